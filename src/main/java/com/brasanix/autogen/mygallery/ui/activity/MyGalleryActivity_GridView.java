/*
 * Shows one gallery album as a paged photo grid, looking for each page first in a local database,
 * then in an in-memory page cache, then on the network service. Clicks and lifecycle callbacks all
 * go through the delegate's updateList, which hides the grid and starts a loader thread. That
 * thread never touches views itself; it posts messages or runnables to myHandler, which rebuilds
 * or refreshes the grid adapter, toggles the loading box and paging buttons, shows errors and
 * writes fetched pages to the database. Fields such as page, totalNum, pageTotalNum, databaseMode
 * and both model collections are read and written by the main thread and by loader threads.
 */
package com.brasanix.autogen.mygallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.MyGalleryService;
import com.brasanix.autogen.base.service.impl.MyGalleryServiceImpl;
import com.brasanix.autogen.fanwall.constant.FanWallConstant;
import com.brasanix.autogen.mygallery.ui.activity.adapter.MyGalleryGridViewAdapter;
import com.brasanix.autogen.mygallery.ui.delegate.MyGalleryDelegate;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.ImagePageSizeInScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MyGalleryActivity_GridView extends BaseInfoActivty implements MyGalleryRestfulApiConstants, BaseRestfulApiConstant {

    /**
     * Message codes for myHandler. REMOVE_ALL_LIST_ENTRIES and UPDATE_EMPTY_ADAPTER are handled
     * the same way: both replace the adapter with a new one built on the list carried in msg.obj.
     */
    private static final int UPDATE_EMPTY_ADAPTER = 1;
    private static final int UPDATE_EXIST_ADAPTER = 2;
    private static final int REMOVE_ALL_LIST_ENTRIES = 3;
    private static final int HIDE_PRG_BAR = 4;
    private static final int SHOW_PRG_BAR = 5;
    private static final int HIDE_GRIDVIEW_PAGE = 6;
    private static final int CONNECTION_FAIL = 7;

    /**
     * The message with this code carries the three-element list that saveMyGalleryModelToDB
     * builds: module id, album id, then the models.
     */
    private static final int SAVE_TO_DATABASE = 8;

    private GridView myGalleryGridView;
    private TextView myGalleryPageSize;
    private ImageButton myGalleryPicListLast;
    private ImageButton myGalleryPicListNext;
    private ImageButton myGalleryPageRefresh;
    private RelativeLayout myGalleryRefreshContainer;
    private MyGalleryGridViewAdapter myGalleryGridViewAdapter;
    /**
     * One-based page number. The previous and next listeners change it, and initVariableDatas and
     * refreshViews reset it to 1.
     */
    private int page = 1;
    /**
     * Stays 0 until initDatas runs. With a page size of 0, every database slice in
     * checkMyGalleryModelFromDB comes back empty.
     */
    private int pageSize = 0;
    private int totalNum = 0;
    /**
     * Stays 0 until a load succeeds, so the next button shows the last-page toast until then.
     */
    private int pageTotalNum = 0;
    /**
     * Every stored row for the current module and album. It is re-read only when page 1 is
     * requested, and later pages are sliced from it.
     */
    private List<GalleryModel> galleryDBModels;
    /**
     * Page cache whose key is the plain concatenation of module id, album id, page and page size.
     * For example, "12", "3", page 2 and size 9 give the key "12329".
     */
    private LinkedHashMap<String, List<GalleryModel>> galleryAllModels;
    private String moduleId = null;
    private String albumId = null;
    private int tmpTypeId = 0;
    private String tmpModuleTile = null;
    
    /**
     * Starts true and is set to false the first time a database slice comes back empty, or on
     * refresh. After that, loads skip the database and go to the cache or the network.
     */
    public boolean databaseMode = true;

    // Loader threads run one at a time; only the most recently started load may update the views.
    private final ReentrantLock loadLock = new ReentrantLock();
    private volatile int loadGeneration = 0;

    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Every view
     * change requested by the loader threads happens here.
     */
    private Handler myHandler = new Handler() {
        
        public void handleMessage(Message msg){
            if (msg.what == CONNECTION_FAIL){
                showErrorMsg(msg.obj);
            }else if (msg.what == UPDATE_EMPTY_ADAPTER) {
                updateEmptyAdapter(msg.obj);
            } else if (msg.what == UPDATE_EXIST_ADAPTER) {
                updateExistAdapter(msg.obj);
            } else if (msg.what == REMOVE_ALL_LIST_ENTRIES) {
                updateEmptyAdapter(msg.obj);
            } else if (msg.what == HIDE_PRG_BAR) {
                leftAndRightEnabled();
                hideLoadingBox();
            } else if (msg.what == SHOW_PRG_BAR) {
                leftAndRightUnEnabled();
                showLoadingBox();
            } else if (msg.what == HIDE_GRIDVIEW_PAGE) {
                hideGridViewAndPageSize();
            } else if (msg.what == SAVE_TO_DATABASE){
                saveMyGalleryModelToDBInHandler(msg.obj);
            }
        }
    };

    private MyGalleryDelegate delegate = new MyGalleryDelegate() {
        // Runs on the calling thread and touches views directly, so it must be called from the
        // main thread after initViews. The empty-list message is queued before the loader starts,
        // so the old page is cleared before any new results arrive.
        public void updateList(final String moduled, final String albumId, final int page, final int pageSize) {
            hideGridViewAndPageSize();
            Message message = myHandler.obtainMessage(REMOVE_ALL_LIST_ENTRIES, new ArrayList<GalleryModel>());
            myHandler.sendMessage(message);

            // Each call takes a new generation number. A loader whose number is no longer the
            // latest still fills the cache but does not draw its page.
            final int generation = ++loadGeneration;
            new Thread() {
                public void run() {
                    // Taken inside the thread, so rapid clicks start several threads. They then
                    // queue on this lock and load one after another in lock order.
                    loadLock.lock();
                    try {                  
                        boolean connectionSucc = false;
                        List<GalleryModel> galleryNetModels = new ArrayList<GalleryModel>();
                        List<GalleryModel> tmpgalleryDBModels = new ArrayList<GalleryModel>();
                        List<GalleryModel> tmpgalleryMapModels = new ArrayList<GalleryModel>();
                        int tmpTotalNum = 0;
                        //先从数据库拿，再从HashMap拿，最后再发请求得到
                        if (databaseMode) {//数据库
                            // Only page 1 re-reads the database. Other pages slice the list that
                            // the page-1 read left in galleryDBModels.
                            tmpgalleryDBModels = checkMyGalleryModelFromDB(page, pageSize, moduled, albumId);
                        }
                        if (tmpgalleryDBModels.size() > 0) {
                            galleryNetModels = tmpgalleryDBModels;
                            // The total is the larger of the database row count and the first
                            // model's getTotalNum. pageTotalNum is computed from it below.
                            totalNum = Math.max(getMyGalleryCount(moduled, albumId), galleryNetModels.get(0).getTotalNum());
                            connectionSucc = true;
                        } else if (tmpgalleryDBModels.size() == 0) {
                            //如果数据库为空，则置databaseMode = false;
                            databaseMode = false;
                            // The cache is consulted only when the database slice is empty. A
                            // cache hit keeps the previous totalNum.
                            tmpgalleryMapModels = checkMyGalleryHashMap(moduled, albumId, page, pageSize);
                            if (tmpgalleryMapModels.size() > 0) {
                                galleryNetModels = tmpgalleryMapModels;
                                connectionSucc = true;
                            } else {
                                //最后网络接口
                                //显示/隐藏正在加载
                                myHandler.sendEmptyMessage(SHOW_PRG_BAR);
                                // Only this network path shows the loading box and disables the
                                // paging buttons. The database and cache paths skip it.
                                galleryNetModels = getMyGalleryModels(moduled, albumId, page, pageSize);
                                if (galleryNetModels != null && galleryNetModels.size() > 0) {
                                    // A one-element reply whose error code is anything other than
                                    // "1" is treated as a failure. Its code is turned into a
                                    // message and shown as a toast, and the return still runs the
                                    // finally block.
                                    if (galleryNetModels.size() == 1 && !galleryNetModels.get(0).getErrorCode().equals("1")) {
                                        Message message = myHandler.obtainMessage(CONNECTION_FAIL, AutogenErrorUtil.convertErrorCode(MyGalleryActivity_GridView.this, galleryNetModels.get(0).getErrorCode()));
                                        myHandler.sendMessage(message);
                                        myHandler.sendEmptyMessage(HIDE_PRG_BAR);
                                        return;
                                    } else {
                                        tmpTotalNum = galleryNetModels.get(0).getTotalNum();
                                        totalNum = tmpTotalNum;
                                        // The save is queued on myHandler, so the database write
                                        // happens on the handler's thread, not on this loader
                                        // thread.
                                        saveMyGalleryModelToDB(moduled, albumId, galleryNetModels);
                                        
                                        connectionSucc = true;
                                    }
                                }else{
                                    // A null or empty reply counts as success, but the size check
                                    // below then skips caching and drawing. The grid stays hidden
                                    // and the page label is not updated.
                                    connectionSucc = true;
                                }
                            }
                        }
                        if (connectionSucc){
                            //Hashs is empty, add hash
                            if (galleryNetModels != null && galleryNetModels.size() > 0){
                                // The page is cached before the generation check, so even a
                                // superseded load leaves its page ready for the next visit.
                                addMyGalleryAllHashMap(moduled, albumId, page, pageSize, galleryNetModels);
                                if (generation != loadGeneration) {
                                    return;
                                }
                                updatePhotoGridView(galleryNetModels);//更新图形界面
                                // The page count is recomputed from whichever totalNum this load
                                // set or kept, and the label shows page/pageTotalNum.
                                pageTotalNum = ImagePageSizeInScreen.pageCounts(totalNum, pageSize);
                                updatePageView(page, pageTotalNum);
                            }
                        }
                    }catch (Exception e) {
                        // the loading bar is hidden in finally
                    } finally{
                        // Runs on every exit path, including the early return and any caught
                        // exception. This unlocks the next loader and re-enables the paging
                        // buttons.
                        loadLock.unlock();
                        //显示/隐藏正在加载
                        myHandler.sendEmptyMessage(HIDE_PRG_BAR);
                    }
                }
            }.start();
        }
    };
    
    private void updatePageView(final int page, final int pageTotalNum) {
        // Called from the loader thread, so the label update is posted to myHandler instead of
        // being done here.
        myHandler.post(new Runnable() {
            public void run() {
                updateMyGalleryPageSizeView(page, pageTotalNum);
            }
        });
    }
    
    /**
     * The message object must be a String; it is the converted error text sent with
     * CONNECTION_FAIL.
     */
    private void showErrorMsg(Object object){
        myGalleryGridView.setVisibility(View.INVISIBLE);
        myGalleryPageSize.setVisibility(View.INVISIBLE);
        Toast.makeText(MyGalleryActivity_GridView.this, (String)object, Toast.LENGTH_SHORT).show();
    }

    private void hideGridViewAndPageSize() {
        myGalleryGridView.setVisibility(View.INVISIBLE);
        myGalleryPageSize.setVisibility(View.INVISIBLE);
    }

    private void leftAndRightUnEnabled() {
        myGalleryPicListLast.setEnabled(false);
        myGalleryPicListNext.setEnabled(false);
    }

    private void leftAndRightEnabled() {
        myGalleryPicListLast.setEnabled(true);
        myGalleryPicListNext.setEnabled(true);
    }

    /**
     * Makes the grid and the label visible again after updateList hid them. For example, page 2 of
     * 5 shows "2/5  ".
     */
    protected void updateMyGalleryPageSizeView(int page, int pageTotalNum) {
        myGalleryGridView.setVisibility(View.VISIBLE);
        myGalleryPageSize.setVisibility(View.VISIBLE);
        /***显示页面信息***/
        myGalleryPageSize.setText(page + "/" + pageTotalNum + "  ");
    }

    /**
     * Returns the cached list itself on a hit, or a new empty list on a miss. Callers test the
     * size to tell the two apart.
     */
    public List<GalleryModel> checkMyGalleryHashMap(String moduled, String albumId, int page, int pageSize) {
        List<GalleryModel> myGalleryBeans;
        String key = moduled + albumId + page + pageSize;
        if (galleryAllModels.containsKey(key)) {
            myGalleryBeans = galleryAllModels.get(key);
        } else {
            myGalleryBeans = new ArrayList<GalleryModel>();
        }
        return myGalleryBeans;
    }

    /**
     * The first list stored under a key is kept and later ones are ignored. The stored list is a
     * fresh ArrayList, so later changes to the passed list do not change the cache.
     */
    @SuppressWarnings("unchecked")
    private void addMyGalleryAllHashMap(String moduled, String albumId, int page, int pageSize, List<GalleryModel> myGalleryBeans) {
        String key = moduled + albumId + page + pageSize;
        if (!galleryAllModels.containsKey(key)) {
            galleryAllModels.put(key, new ArrayList(myGalleryBeans));
        }
    }

    /**
     * Takes the entries whose indices fall in [(page-1)*pageSize, page*pageSize). For example,
     * page 2 with size 9 copies indices 9 to 17, and fewer if the list is shorter.
     */
    public List<GalleryModel> checkMyGalleryModelFromDB(int page, int pageSize, String moduled, String albumId) {
        if (page == 1){
            getGalleryModelFromDB(moduled, albumId);
        }
            //数据库查询出来，减少调用数据库次数
        List<GalleryModel> galleryModel = new ArrayList<GalleryModel>();
        for (int j = 0, k = galleryDBModels.size(); j < k; j++) {
            if (j >= (page - 1) * pageSize && j < (page - 1) * pageSize + pageSize) {
                galleryModel.add(galleryDBModels.get(j));
            }
        }
        return galleryModel;
    }
    /**
     * Replaces galleryDBModels with the service's result for this module and album. Later pages
     * read this list until page 1 is loaded again.
     */
    public void getGalleryModelFromDB(String moduled, String albumId) {
        MyGalleryService myGalleryService = new MyGalleryServiceImpl(this);
        galleryDBModels = new ArrayList<GalleryModel>();
        galleryDBModels = myGalleryService.checkMyGalleryModelFromDB(moduled, albumId);
    }

    public int getMyGalleryCount(String moduled, String albumId) {
        MyGalleryService myGalleryService = new MyGalleryServiceImpl(this);
        return myGalleryService.getMyGalleryCount(moduled, albumId);
    }

    /**save mygallery in DB**/
    public void saveMyGalleryModelToDB(String moduled, String albumId, List<GalleryModel> galleryModels) {
        // The order module id, album id, models must match the casts in
        // saveMyGalleryModelToDBInHandler.
        List list = new ArrayList();
        list.add(moduled);
        list.add(albumId);
        list.add(galleryModels);
        Message message = myHandler.obtainMessage(SAVE_TO_DATABASE, list);
        myHandler.sendMessage(message);
    }

    /**save mygallery to db in handler**/
    public void saveMyGalleryModelToDBInHandler(Object obj) {
        // Runs on myHandler's thread. The third element is cast to ArrayList, which holds for the
        // lists the loader passes in.
        List list = (List) obj;
        String moduled = (String) list.get(0);
        String albumId = (String) list.get(1);
        List<GalleryModel> galleryModels = (ArrayList<GalleryModel>)list.get(2);
        MyGalleryService myGalleryService = new MyGalleryServiceImpl(this);
        myGalleryService.saveMyGalleryModelToDB(moduled, albumId, galleryModels);
    }

    /**
     * Runs on the loader thread. A single result carrying an error code is how the caller
     * recognizes a failure.
     */
    private List<GalleryModel> getMyGalleryModels(String moduled, String albumId, int page, int pageSize) {
        MyGalleryService gallerys = new MyGalleryServiceImpl(this);
        return gallerys.getMyGalleryModels(moduled, albumId, page, pageSize);
    }

    /**
     * Builds a new adapter on every call and gives it the current cache map, the delegate and
     * myHandler. It parses moduleId as a long.
     */
    @SuppressWarnings("unchecked")
    private void updateEmptyAdapter(Object obj) {
        myGalleryGridViewAdapter = new MyGalleryGridViewAdapter(this, Long.parseLong(moduleId), tmpTypeId, tmpModuleTile, myGalleryGridView,
                R.layout.mygallery_gridview_item, (List<GalleryModel>) obj, delegate, true, false, myHandler);
        myGalleryGridViewAdapter.setGalleryAllModels(galleryAllModels);
        myGalleryGridView.setAdapter(myGalleryGridViewAdapter);
    }

    @SuppressWarnings("unchecked")
    private void recycleBitmap(Object obj) {
        List<GalleryModel> galleryModels = (List<GalleryModel>) obj;
        List<String> imageUrls = new ArrayList<String>();
        for (int i = 0, t = galleryModels.size(); i < t; i++) {
            imageUrls.add(galleryModels.get(i).getUrl());
        }
    }

    /**
     * Swaps the adapter's list and cache map in place, then invalidates and notifies so the grid
     * redraws from the new list.
     */
    @SuppressWarnings("unchecked")
    private void updateExistAdapter(Object obj) {
        myGalleryGridViewAdapter.setMygalleryBeans((List<GalleryModel>) obj);
        myGalleryGridViewAdapter.setGalleryAllModels(galleryAllModels);
        myGalleryGridViewAdapter.notifyDataSetInvalidated();
        myGalleryGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the loader thread. It only chooses which message to post; the adapter work
     * happens on myHandler.
     */
    @SuppressWarnings("unchecked")
    private void updatePhotoGridView(List<GalleryModel> myGalleryBeans) {
        // update picture
        // recycle bitmap
        recycleBitmap(myGalleryBeans);

        if (myGalleryGridViewAdapter == null) {
            Message message = myHandler.obtainMessage(UPDATE_EMPTY_ADAPTER, myGalleryBeans);
            myHandler.sendMessage(message);
        } else {
            // 更新图集
            Message message = myHandler.obtainMessage(UPDATE_EXIST_ADAPTER, myGalleryBeans);
            myHandler.sendMessage(message);
        }
    }

    /**
     * Derives string ids from the inherited id and itemId fields and starts a new cache. Because
     * of this, a reload from onResume begins at page 1 with nothing cached.
     */
    private void initVariableDatas() {
        galleryAllModels = new LinkedHashMap<String, List<GalleryModel>>();
        galleryDBModels = new ArrayList<GalleryModel>();
        albumId = "" + itemId;
        moduleId = "" + id;
        tmpTypeId = typeId;
        tmpModuleTile = moduleTitle;
        page = 1;
        totalNum = 0;
        pageTotalNum = 0;
        findInfoTitleView();
    }

    /**
     * Page size depends on the screen and must be set before the first updateList call.
     */
    private void initDatas() {
        pageSize = ImagePageSizeInScreen.getImagePageSize(this, 0);
    }

    private void initViews() {
        myGalleryGridView = (GridView) findViewById(R.id.myGalleryGridView);
        myGalleryPageSize = (TextView) findViewById(R.id.mygalleryPageSize);
        myGalleryPicListLast = (ImageButton) findViewById(R.id.mygalleryPicListLast);
        myGalleryPicListNext = (ImageButton) findViewById(R.id.mygalleryPicListNext);
        myGalleryPageRefresh = (ImageButton) findViewById(R.id.myGalleryPageRefresh);
        myGalleryRefreshContainer = (RelativeLayout) findViewById(R.id.myGalleryRefreshContainer);
        myGalleryPicListLast.setOnClickListener(new PicListLastOnClickListener());
        myGalleryPicListNext.setOnClickListener(new PicListNextOnClickListener());
        myGalleryPageRefresh.setOnClickListener(new PicRefreshOnClickListener());
        myGalleryRefreshContainer.setOnClickListener(new PicRefreshOnClickListener());
    }

    /**
     * Clears the cache, turns off database mode and deletes this album's stored rows, so the
     * reload of page 1 has to go to the network. The delete runs on the main thread before the
     * loader starts.
     */
    private void refreshViews() {
        page = 1;
        galleryAllModels = new LinkedHashMap<String, List<GalleryModel>>();
        //只能从网络获取数据
        databaseMode = false;
        //删除数据库
        MyGalleryService myGalleryService = new MyGalleryServiceImpl(this);
        myGalleryService.deleteMyGalleryDataFromDB(moduleId, albumId);
        //调用接口
        delegate.updateList(moduleId, albumId, page, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading box and the views are set up before the first load, because updateList and
        // the handler messages use them right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygallery_gridview_panel);
        initLoadingBox(); 
        initVariableDatas(); 
        initDatas();
        initViews();
        delegate.updateList(moduleId, albumId, page, pageSize);
    }

    /**
     * When the inherited intent is non-null and its BACK extra is false, the state is reset and
     * page 1 is reloaded. On first start this follows the load from onCreate, and the generation
     * check keeps only the later load's result on screen.
     */
    protected void onResume() {
        super.onResume();
        if(intent != null && !intent.getBooleanExtra(FanWallConstant.BACK, false)){
            initVariableDatas();
            delegate.updateList(moduleId, albumId, page, pageSize);
        }
    }

    class PicRefreshOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            refreshViews();
        }

    }

    class PicListLastOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Page 1 is the lower bound; below it a toast is shown and no load starts.
            if (page > 1) {
                page--;
                delegate.updateList(moduleId, albumId, page, pageSize);
            } else {
                Toast.makeText(MyGalleryActivity_GridView.this, getResources().getString(R.string.fallwall_page_min), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PicListNextOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // The upper bound comes from pageTotalNum as computed by the last successful load.
            if (page < pageTotalNum) {
                page++;
                delegate.updateList(moduleId, albumId, page, pageSize);
            } else {
                Toast.makeText(MyGalleryActivity_GridView.this, getResources().getString(R.string.fallwall_page_max), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void processExtraData(Intent intent) {
    }

    @Override
    protected void requestPluginLayout() {
        setPluginPanelWidthScale(0);
        setShowPluginPanelDelegate(null);
    }

    @Override
    protected void initFunctionBar() {
        initFunctionBar(4, 4);
        setBackEventDelegate(null);
    }
}
