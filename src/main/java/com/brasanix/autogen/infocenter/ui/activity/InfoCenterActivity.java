/*
 * Shows a paged list of info-center items for a module, with pull-to-refresh, load-more and
 * per-item read marks. onCreate builds the list and adapter, then runs ObtainInfoCenterTask with
 * true. On the first run (inherited isFirst) that task loads stored read ids into readCache, then
 * tries local data before a network fetch of 25 items for the current page. Load-more passes false
 * and always goes to the network and appends. RefreshInfoCenterTask fetches page 1 and replaces
 * the list. Both tasks stamp read flags from readCache, take totalNum from the first item, and
 * advance page while fewer than totalNum items are held. The scroll listener asks the adapter's
 * image loader to recycle icons more than 25 rows away from the visible rows.
 */
package com.brasanix.autogen.infocenter.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoListActivity;
import com.brasanix.autogen.base.model.InfoCenterModel;
import com.brasanix.autogen.base.service.InfoCenterService;
import com.brasanix.autogen.base.service.impl.InfoCenterServiceImpl;
import com.brasanix.autogen.infocenter.ui.activity.adapter.InfoCenterAdapter;
import com.brasanix.autogen.infocenter.ui.activity.constant.InfoCenterConstant;
import com.brasanix.autogen.util.AutogenErrorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class InfoCenterActivity extends BaseInfoListActivity implements
        InfoCenterConstant {

    /**
     * Task references are kept so onPause can cancel them. Each AsyncTask instance can run only
     * once, so every run creates a new instance.
     */
    private RefreshInfoCenterTask refreshInfoCenterTask;
    private ObtainInfoCenterTask obtainInfoCenterTask;
    private List<InfoCenterModel> infoCenterList;
    private InfoCenterAdapter adapter;
    /**
     * The next page number to request from the network. It is advanced only after a batch that
     * leaves the list short of totalNum.
     */
    private int page = 1;
    /**
     * 0 means unknown; it is filled from the first item of the first successful batch after a
     * reset.
     */
    private int totalNum;
    /**
     * Ids of items marked read, used by signInfoRead to flag models from any source.
     */
    private InfoReadCache readCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_center_panel);
        findInfoTitleView();
        initTitleAlpha();
        initListView();
        readCache = new InfoReadCache();
        infoCenterList = new ArrayList<InfoCenterModel>();
        // The adapter is still null here, so this builds a fresh list and adapter, attaches them
        // and installs the scroll listener.
        initInfoCenterList();
        initAsyncTask();
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                final InfoCenterModel infoCenterModel = infoCenterList
                        .get(position);
                // Both the model and the cache are marked, so a later refresh or load-more keeps
                // the item flagged through signInfoRead.
                infoCenterModel.setReaded(true);
                readCache.addRead(infoCenterModel.getId());
                TextView textView = (TextView) view.findViewById(R.id.title);
                // Recolours the tapped row at once, without waiting for the adapter to rebind it.
                textView.setTextColor(getResources().getColor(
                        R.color.text_list_title_clicked_color));
                // Persists the read sign off the main thread; navigation below does not wait for
                // it.
                new Thread() {

                    public void run() {
                        InfoCenterService infoCenterService = new InfoCenterServiceImpl(
                                InfoCenterActivity.this);
                        infoCenterService.updateReadedSign(
                                InfoCenterActivity.this.id,
                                InfoCenterActivity.this.itemId,
                                infoCenterModel.getId());
                    }
                }.start();

                Intent in = new Intent(getMultiplePanelActivtyGroup(),
                        InfoCenterDetailActivity.class);
                in.putExtra("typeId", typeId);
                in.putExtra("modulesId", InfoCenterActivity.this.id);
                in.putExtra("itemId", itemId);
                in.putExtra("inforId", infoCenterModel.getId());
                in.putExtra("moduleTitle", moduleTitle);
                setInfoContentView(InfoCenterDetailActivity.class.getName(), in);
            }
        });
        // true asks the task to try locally stored items before the network.
        obtainInfoCenterTask.execute(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops early when there is no intent or the "back" extra is true, so returning from the
        // detail screen keeps the current list. Otherwise everything is rebuilt and reloaded.
        if (intent == null || intent.getBooleanExtra("back", false)) {
            return;
        }
        findInfoTitleView();
        initTitleAlpha();
        // Nulling both the list and the adapter forces initInfoCenterList to create and attach a
        // new pair.
        infoCenterList = null;
        adapter = null;
        // Clears the list object the cache currently holds, which may be the one set from stored
        // read signs.
        readCache.clean();
        removeFooter();
        initInfoCenterList();
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
        // Fresh task instances are needed before execute, since each task can run only once.
        initAsyncTask();
        obtainInfoCenterTask.execute(true);
    }

    private void initInfoCenterList() {
        // Paging state is reset on every call, but the list and adapter are rebuilt only when
        // either is missing.
        page = 1;
        totalNum = 0;
        if (infoCenterList == null || adapter == null) {
            infoCenterList = new ArrayList<InfoCenterModel>();
            adapter = new InfoCenterAdapter(this, infoCenterList,moduleTitle);
            mRefreshListView.setAdapter(adapter);
            mRefreshListView.setOnScrollListener(listOnScrollListener);
        }
    }

    private void initAsyncTask() {
        refreshInfoCenterTask = new RefreshInfoCenterTask();
        obtainInfoCenterTask = new ObtainInfoCenterTask();
    }

    @Override
    public void onRefresh() {
        refreshInfoCenterTask = new RefreshInfoCenterTask();
        refreshInfoCenterTask.execute();
    }

    @Override
    public void onLoadMore() {
        obtainInfoCenterTask = new ObtainInfoCenterTask();
        // false skips the local lookup and requests the current page from the network.
        obtainInfoCenterTask.execute(false);
    }

    @Override
    protected void processExtraData(Intent intent) {

    }

    @Override
    protected void requestPluginLayout() {
        setPluginPanelWidthScale(0.0f);
        setShowPluginPanelDelegate(null);
    }

    @Override
    protected void initFunctionBar() {
        initFunctionBar(8, 4);
        setBackEventDelegate(null);
    }

    private class RefreshInfoCenterTask extends
            AsyncTask<Void, Void, List<InfoCenterModel>> {

        protected List<InfoCenterModel> doInBackground(Void... v) {
            InfoCenterService infoCenterService = new InfoCenterServiceImpl(
                    InfoCenterActivity.this);
            List<InfoCenterModel> list = infoCenterService
                    .getInfoCenterModelsByNet(id, itemId, 1, 25, true);
            list = signInfoRead(list, readCache);
            return list;
        }

        @Override
        protected void onPostExecute(List<InfoCenterModel> result) {
            // Nothing came back, so only the pull-down indicator is closed and the current list
            // stays.
            if (result == null || result.size() <= 0) {
                endUpdate();
                return;
            }

            // A lone item whose error code is not "1" is treated as an error marker: its code is
            // shown as a mapped message and the list is kept. A single item with code "1" is
            // handled as a normal one-item page.
            if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
                Toast.makeText(
                        InfoCenterActivity.this,
                        AutogenErrorUtil.convertErrorCode(InfoCenterActivity.this,
                                result.get(0).getErrorCode()),
                        Toast.LENGTH_SHORT
                ).show();
                endUpdate();
                onFooterMore();
                return;
            }

            // A refresh restarts paging, so totalNum is always re-read from this batch.
            page = 1;
            totalNum = 0;
            if (totalNum == 0) {
                totalNum = result.get(0).getTotalNum();
            }

            endUpdate();
            // The result is copied into a new list that the adapter and the field then share.
            List<InfoCenterModel> tempList = new ArrayList<InfoCenterModel>();
            tempList.addAll(result);
            adapter.setInfoCenterList(tempList);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            infoCenterList = tempList;

            // For example, with totalNum 60 and 25 items held, the footer offers more and page
            // becomes 2 for the next load-more.
            if (infoCenterList.size() < totalNum) {
                onFooterMore();
                page++;
            } else {
                onFooterLoaded();
            }
        }
    }

    private class ObtainInfoCenterTask extends
            AsyncTask<Boolean, Void, List<InfoCenterModel>> {

        @Override
        protected void onPreExecute() {
            obtainTaskPreExecute();
        }

        protected List<InfoCenterModel> doInBackground(Boolean... params) {
            List<InfoCenterModel> list = null;
            InfoCenterService infoCenterService = new InfoCenterServiceImpl(
                    InfoCenterActivity.this);

            if (isFirst) {
                List<Long> readSignList = infoCenterService.getReadedSigns(
                        InfoCenterActivity.this.id,
                        InfoCenterActivity.this.itemId
                );

                // Replaces the cache's list object with the stored one; later addRead calls add to
                // that list.
                readCache.setReadList(readSignList);
            }

            boolean isLocal = params[0];
            if (isLocal) {
                list = infoCenterService.getInfoCenterModelsByLocal(
                        InfoCenterActivity.this.id,
                        InfoCenterActivity.this.itemId
                );
            }

            // The network is used when local data is missing or empty, or whenever the call is a
            // load-more (false).
            if (list == null || list.isEmpty() || !isLocal) {
                list = infoCenterService.getInfoCenterModelsByNet(
                        InfoCenterActivity.this.id,
                        InfoCenterActivity.this.itemId, page, 25,
                        false
                );
            }

            list = signInfoRead(list, readCache);
            return list;
        }

        @Override
        protected void onPostExecute(List<InfoCenterModel> result) {
            obtainTaskPostExecute();

            // An empty batch still shows the "more" footer so the user can try again.
            if (result == null || result.size() <= 0) {
                onFooterMore();
                return;
            }

            if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
                Toast.makeText(
                        InfoCenterActivity.this,
                        AutogenErrorUtil.convertErrorCode(InfoCenterActivity.this,
                                result.get(0).getErrorCode()),
                        Toast.LENGTH_SHORT
                ).show();
                onFooterMore();
                return;
            }

            // Set only once after a reset, so later pages keep the first total.
            if (totalNum == 0) {
                totalNum = result.get(0).getTotalNum();
            }


            // Appends the new batch to a copy of the current list. For example, with totalNum 60:
            // 25 plus 25 gives 50 and page moves to 3; a final batch of 10 reaches 60 and shows
            // the loaded footer.
            List<InfoCenterModel> tempList = new ArrayList<InfoCenterModel>();
            tempList.addAll(infoCenterList);
            tempList.addAll(result);
            adapter.setInfoCenterList(tempList);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            infoCenterList = tempList;

            if (infoCenterList.size() < totalNum) {
                onFooterMore();
                page++;
            } else {
                onFooterLoaded();
            }
        }
    }

    /**
     * Sets the read flag in place on every model whose id is in the cache and returns the same
     * list. A null or empty list, or an empty cache, is returned untouched.
     */
    private List<InfoCenterModel> signInfoRead(List<InfoCenterModel> infoList,
                                               InfoReadCache readCache) {
        List<Long> readList = readCache.getReadList();
        if (readList == null
                || readList.isEmpty()
                || infoList == null
                || infoList.isEmpty()) {
            return infoList;
        }

        Iterator<InfoCenterModel> it = infoList.iterator();
        while (it.hasNext()) {
            InfoCenterModel model = it.next();
            if (readList.contains(model.getId())) {
                model.setReaded(true);
            }
        }

        return infoList;
    }

    /**
     * Holds the ids of read items in a plain list. addRead skips duplicates, and every lookup
     * scans the list linearly.
     */
    class InfoReadCache {

        private List<Long> readList = new ArrayList<Long>();

        public InfoReadCache() {
        }

        public List<Long> getReadList() {
            return readList;
        }

        public void setReadList(List<Long> readList) {
            this.readList = readList;
        }

        public void addRead(long id) {
            if (!readList.contains(id)) {
                readList.add(id);
            }
        }

        public void removeRead(long id) {
            if (readList.contains(id)) {
                readList.remove(Long.valueOf(id));
            }
        }

        public boolean isRead(long id) {
            return readList.contains(id);
        }

        public void clean() {
            readList.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling unfinished tasks stops their onPostExecute from running, so the list is not
        // updated while the activity is paused.
        resetPullDownView();
        cancelAsyncTask();
    }

    private void cancelAsyncTask() {
        if (obtainInfoCenterTask != null
                && obtainInfoCenterTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainInfoCenterTask.cancel(true);
        }
        if (refreshInfoCenterTask != null
                && refreshInfoCenterTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshInfoCenterTask.cancel(true);
        }
    }

    private List<String> getAllImageURL() {
        List<String> imgURLs = new ArrayList<String>();
        int size = infoCenterList.size();
        for (int i = 0; i < size; i++) {
            if (infoCenterList.get(i).getIcon() == null
                    || infoCenterList.get(i).getIcon().trim().equals("")) {
                continue;
            }
            imgURLs.add(infoCenterList.get(i).getIcon());
        }
        return imgURLs;
    }

    /**
     * Tracks the visible range from onScroll and, when scrolling stops, frees icons far from it.
     */
    protected AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
        // 当前页面可见item中的第一个item的位置
        private int firstVisibleItem;
        // 当前页面可见的item个数
        private int visibleItemCount;
        // 当前页面总共的item数量
        private int totalItemCount;
        // 当前页面的所有图片
        private Vector<String> currentUrls;

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
            // Works only when scrolling has stopped, not on every scroll frame.
            if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                List<String> imageUrls = new ArrayList<String>();
                parseCurrentUrls();
                List<String> preUrls = getPreviousUrls();
                List<String> nextUrls = getNextImageUrls();
                if (preUrls != null) {
                    imageUrls.addAll(preUrls);
                }
                if (nextUrls != null) {
                    imageUrls.addAll(nextUrls);
                }
                // The adapter's image loader is given every icon URL more than 25 rows above or
                // below the visible rows.
                adapter.asyncImageLoader.recycleBitmap(imageUrls);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            // Stored one less than the reported count; the methods below use this value as their
            // upper bound into infoCenterList.
            this.totalItemCount = totalItemCount - 1;

            //刷新title背景透明度
            onScrollTitleAlpha(firstVisibleItem);
        }

        private void parseCurrentUrls() {
            currentUrls = new Vector<String>();

            int start = 0;
            // The kept window spans 25 rows on each side of the visible rows. For example, first
            // 40, visible 10 and stored total 99 give start 15 and end 75.
            int end = firstVisibleItem + visibleItemCount + 25;

            start = firstVisibleItem - 25;
            start = start > 0 ? start : 0;
            end = end >= totalItemCount ? totalItemCount : end;

            for (int i = start; i < end; i++) {
                if (infoCenterList.get(i).getIcon() == null ||
                        infoCenterList.get(i).getIcon().trim().equals("")) {
                    continue;
                }
                currentUrls.add(infoCenterList.get(i).getIcon());
            }
        }

        private List<String> getPreviousUrls() {
            // For example, with first 40, icons of rows 0 to 14 are returned; with first 25 or
            // less, the result is null.
            if (firstVisibleItem - 25 <= 0) {
                return null;
            } else {
                List<String> urls = new ArrayList<String>();
                for (int i = 0; i < firstVisibleItem - 25; i++) {
                    if (infoCenterList.get(i).getIcon() == null ||
                            infoCenterList.get(i).getIcon().trim().equals("")) {
                        continue;
                    }
                    // Icons also used inside the kept window are excluded, so a shared URL is not
                    // recycled while it is still shown nearby.
                    if (! currentUrls.contains(infoCenterList.get(i).getIcon())) {
                        urls.add(infoCenterList.get(i).getIcon());
                    }
                }
                return urls;
            }
        }

        private List<String> getNextImageUrls() {
            int currentVisableBottom = firstVisibleItem + visibleItemCount;
            // For example, with visible bottom 50 and stored total 99, icons of rows 75 to 98 are
            // returned. A gap of 25 rows or less returns null.
            if ((totalItemCount - currentVisableBottom) > 25) {
                List<String> urls = new ArrayList<String>();
                for (int i = currentVisableBottom + 25; i < totalItemCount; i++) {
                    if (infoCenterList.get(i).getIcon() == null ||
                            infoCenterList.get(i).getIcon().trim().equals("")) {
                        continue;
                    }

                    if (! currentUrls.contains(infoCenterList.get(i).getIcon())) {
                        urls.add(infoCenterList.get(i).getIcon());
                    }
                }
                return urls;
            } else {
                return null;
            }
        }
    };
}
