/*
 * Shows a paged list of videos for the module id and itemId, trying the local database first and
 * fetching page 1 from the service when the database holds none. GetIntentVideoDataTask loads one
 * page of 25 items: page 1 replaces the list, later pages are appended, and the footer shows
 * "more" while fewer items than the reported total are loaded. onRefresh resets the page to 1 and
 * onLoadMore moves to the next page, which the task rolls back on error or cancel. onPause cancels
 * the latest stored task, and onResume rebuilds everything unless the intent carries "back". A
 * scroll listener recycles cached icons far from the visible rows.
 */
package com.brasanix.autogen.video.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoListActivity;
import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.model.VideoInfoModel;
import com.brasanix.autogen.base.service.VideoService;
import com.brasanix.autogen.base.service.impl.VideoServiceImpl;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.video.ui.activity.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VideoListActivity extends BaseInfoListActivity implements AutogenConstant {

    /**
     * Handler message code used when cached database data is shown without a network request.
     */
    public static final int INIT_VIDEO_LIST = 1;
    /**
     * Created in initVideoListData and used from the task's background thread.
     */
    public VideoService videoService;

    private VideoListAdapter videoListAdapter;
    /**
     * Each completed load assigns a new list here instead of changing the old one, and the adapter
     * is given the same new list.
     */
    private ArrayList<VideoInfoModel> videoList = new ArrayList<VideoInfoModel>();
    private GetIntentVideoDataTask getIntentVideoDataTask;

    /**
     * One-based page number of the last page requested.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the task replace the list instead of appending to it.
        page = 1;
        getIntentVideoDataTask = new GetIntentVideoDataTask();
        getIntentVideoDataTask.execute(page);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request and is rolled back by the task if the
        // request returns an error or is cancelled.
        page++;
        // Only the newest task is kept in the field, so cancelAsyncTask reaches only that one.
        getIntentVideoDataTask = new GetIntentVideoDataTask();
        getIntentVideoDataTask.execute(page);
    }

    @Override
    protected void processExtraData(Intent intent) {
        // A missing or zero extra leaves the inherited id unchanged.
        if (intent.getLongExtra("modulesId", 0) != 0) {
            id = intent.getLongExtra("modulesId", 0);
        }
    }

    @Override
    protected void requestPluginLayout() {
        // This screen has no plugin panel: zero width and no delegate.
        setPluginPanelWidthScale(0.0f);
        setShowPluginPanelDelegate(null);
    }

    @Override
    protected void initFunctionBar() {
        initFunctionBar(4, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_panel);

        // The adapter is created before initVideoListData, which calls setVideoList on it.
        findInfoTitleView();
        initTitleAlpha();
        initListView();
        initVideoListViewAdapter();
        initVideoListData();
    }

    private void initVideoListData() {
        videoService = new VideoServiceImpl(this);
        // Database contents for this module and item are shown first; an empty result triggers a
        // remote load of page 1.
        videoList = videoService.getDataBaseVideoInfoList(id, itemId);
        if (videoList.size() == 0) {
            page = 1;
            onHeadLoadIng();
            // This task is not stored in getIntentVideoDataTask, so cancelAsyncTask does not
            // cancel it.
            new GetIntentVideoDataTask().execute(page);
        } else {
            videoListAdapter.setVideoList(videoList);
            // Posting a message runs the footer, endUpdate and notify steps in a later pass of the
            // UI loop.
            videoHandler.sendEmptyMessage(INIT_VIDEO_LIST);
        }
    }

    private void initVideoListViewAdapter() {
        videoListAdapter = new VideoListAdapter(this, videoList, id, typeId);
        mRefreshListView.setAdapter(videoListAdapter);
        // Installs the listener that recycles far-away icons when scrolling stops.
        mRefreshListView.setOnScrollListener(listOnScrollListener);
    }

    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_VIDEO_LIST) {
                onFooterLoaded();
                endUpdate();
                notifyAdapterChange();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        resetPullDownView();
        cancelAsyncTask();
    }

    private void cancelAsyncTask() {
        // Skips finished tasks; a cancelled task rolls back the page in onCancelled.
        if (getIntentVideoDataTask != null && getIntentVideoDataTask.getStatus() != AsyncTask.Status.FINISHED) {
            getIntentVideoDataTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A "back" return keeps the list as it was; a null intent also skips the reload.
        if (intent != null && !intent.getBooleanExtra("back", false)) {
            videoList.clear();
            // The old adapter is dropped and a new one is built around the cleared list.
            videoListAdapter = null;

            findInfoTitleView();
            initTitleAlpha();
            initVideoListViewAdapter();
            initVideoListData();
        }

    }

    private void notifyAdapterChange() {
        videoListAdapter.notifyDataSetInvalidated();
        videoListAdapter.notifyDataSetChanged();
    }

    // Recycles cached icons that lie more than 25 rows outside the visible range
    protected AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {

        // These three fields are copied from onScroll and read when scrolling stops.
        private int firstVisibleItem;

        private int visibleItemCount;

        private int totalItemCount;

        private Vector<String> currentUrls;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Work is done only when scrolling stops, not on every scroll event.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                List<String> imageUrls = new ArrayList<String>();
                parseCurrentUrls();
                List<String> preUrls = getPreviousUrls();
                List<String> nextUrls = getNextImageUrls();

                if (null != preUrls)
                    imageUrls.addAll(preUrls);

                if (null != nextUrls)
                    imageUrls.addAll(nextUrls);

                // Recycles icons of rows more than 25 before the first visible row or at least 25
                // past the last, except URLs also used inside the kept window.
                videoListAdapter.asyncImageLoader.recycleBitmap(imageUrls);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            // Stored one less than the real count, so the loops below stop one row short of the
            // end; for 50 rows they stop after index 48.
            this.totalItemCount = totalItemCount - 1;
            onScrollTitleAlpha(firstVisibleItem);
        }

        private void parseCurrentUrls() {
            currentUrls = new Vector<String>();
            int firstIndex = 0;
            // Kept window example: first visible 40 and 10 visible give rows 15 up to 75, the end
            // capped at the stored total.
            int endIndex = firstVisibleItem + visibleItemCount
                    + 25;

            if ((firstVisibleItem - 25) > 0) {
                firstIndex = firstVisibleItem
                        - 25;
            }
            if (endIndex >= totalItemCount) {
                endIndex = totalItemCount;
            }

            // List positions are used directly as indices into videoList.
            for (int i = firstIndex; i < endIndex; i++) {
                if (null != videoList.get(i).getIcon() && !videoList.get(i).getIcon().trim().equals("")) {
                    currentUrls.add(videoList.get(i).getIcon());
                }
            }
        }

        private List<String> getPreviousUrls() {
            // With the first visible row at 25 or less nothing lies before the window, so there is
            // nothing to recycle above.
            if ((firstVisibleItem - 25) <= 0) {
                return null;
            }

            List<String> list = new ArrayList<String>();

            for (int i = 0; i < firstVisibleItem
                    - 25; i++) {
                if (null != videoList.get(i).getIcon() && !videoList.get(i).getIcon().trim().equals("")) {
                    if (!currentUrls.contains(videoList.get(i).getIcon())) {
                        list.add(videoList.get(i).getIcon());
                    }
                }
            }
            return list;
        }

        private List<String> getNextImageUrls() {
            int currentVisibleBottom = firstVisibleItem + visibleItemCount;
            int interval = 25;
            // Only when more than 25 rows remain below the visible part is there anything past the
            // window.
            if ((totalItemCount - currentVisibleBottom) > interval) {
                List<String> list = new ArrayList<String>();

                for (int i = currentVisibleBottom
                        + 25; i < totalItemCount; i++) {
                    if (null != videoList.get(i).getIcon() && !videoList.get(i).getIcon().trim().equals("")) {
                        if (!currentUrls.contains(videoList.get(i).getIcon())) {
                            list.add(videoList.get(i).getIcon());
                        }
                    }
                }
                return list;
            }
            return null;
        }
    };

    /**
     * Loads one page from the service and merges it into the list, handling error results and
     * footer state.
     */
    private class GetIntentVideoDataTask extends AsyncTask<Integer, Void, ArrayList<VideoInfoModel>> {

        private int requestPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread, so later changes to page do not affect how this result is
            // merged.
            requestPage = page;
            // Only page 2 and later show the footer loading indicator; page 1 uses the header.
            if (page >= 2) {
                onFooterLoadIng();
            }
        }

        @Override
        protected ArrayList<VideoInfoModel> doInBackground(Integer... params) {
            int page = params[0];
            // Asks for 25 items per page.
            return videoService.getIntentVideoInfoList(id, itemId, page, 25);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoInfoModel> result) {
            if (result.size() > 0) {
                // A single item whose error code is not "1" is treated as an error carrier, not as
                // a video.
                if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
                    rollBackPage();
                    onFooterLoaded();
                    Toast.makeText(VideoListActivity.this,
                        AutogenErrorUtil.convertErrorCode(VideoListActivity.this, result.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<VideoInfoModel> tempList = new ArrayList<VideoInfoModel>();
                    // Page 1 replaces the list; later pages go after the existing items.
                    if (requestPage > 1) {
                        tempList.addAll(videoList);
                    }
                    tempList.addAll(result);
                    videoListAdapter.setVideoList(tempList);
                    notifyAdapterChange();
                    videoList = tempList;

                    // The total comes from the first item: 50 loaded of a total of 120 shows the
                    // "more" footer.
                    if (videoList.size() < videoList.get(0).getTotalNum()) {
                        onFooterMore();
                    } else {
                        onFooterLoaded();
                    }
                }
                // Only page 1 requests end the header refresh.
                if (requestPage <= 1) {
                    endUpdate();
                }
            } else {
                // An empty page ends loading without rolling the page number back.
                onFooterLoaded();
                if (requestPage <= 1) {
                    endUpdate();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            rollBackPage();
        }

        private void rollBackPage() {
            // Rolls back only when this request went past page 1 and no newer request has changed
            // page: after load more sets page 3 and that request fails, page returns to 2; if a
            // refresh reset page to 1 in between, nothing changes.
            if (requestPage > 1 && page == requestPage) {
                page--;
            }
        }
    }

}
