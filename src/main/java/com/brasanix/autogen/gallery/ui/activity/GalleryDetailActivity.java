/*
 * Shows a swipeable full-screen gallery of the images passed in through the launching intent, with
 * a menu to download, share, favorite or comment on the image in view. processExtraData reads the
 * model list and picks the starting index. initDatas builds a GalleryFlingView from the list's
 * URLs, and touch events reach that view through a GestureDetector. The fling view reports the
 * shown index back through myHandler as a what-0 message, and updateTagAndDescView stores it in
 * currentImageID, which every menu action uses to pick its GalleryModel. Favorite changes run on
 * worker threads and post their results back through the same handler.
 */
package com.brasanix.autogen.gallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.activity.constant.NavigatorConstant;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.MyGalleryService;
import com.brasanix.autogen.base.service.PublicGalleryService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.base.service.impl.MyGalleryServiceImpl;
import com.brasanix.autogen.base.service.impl.PublicGalleryServiceImpl;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.base.widget.GalleryFlingView;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenMediaStoreInsertImageCallBack;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailActivity extends BaseInfoActivty implements MyGalleryRestfulApiConstants, BaseRestfulApiConstant,NavigatorConstant {

    private RelativeLayout galleryDetailPanel;
    private GalleryFlingView galleryFlingView;
    private List<GalleryModel> galleryModels;
    private AutogenAsyncImageLoader asyncImageLoader;
    private GestureDetector gesture;
    /**
     * Activity class to return to on back; handleBackEvent builds its navigation intent from it.
     */
    private Class<?> tag = null;
    private RelativeLayout galleryDescribe;//标签描述信息
    private TableLayout galleryMenuBtns;//功能按钮菜单
    private TextView describlePhotoTextView;//照片描述
    private TextView tagPhotoTextView;//照片标签
    private ImageButton detailGalleryBack;//详细页面返回按钮
    private ImageButton detailGalleryShareTo;//分享按钮
    private ImageButton detailGalleryFavorite;//收藏按钮
    private ImageButton detailGalleryDownload;//下载按钮
    private ImageButton detailGalleryComment;//评论按钮
    /**
     * Kept across onResume, so the rebuilt fling view opens on the last image shown.
     */
    private int currentImageID = 0;//当前图片在列表中的位置
    /**
     * True while the current image is not a favorite, so the button adds; false makes it delete.
     * isFavorite and the favorite worker results keep this in step with the button's drawable.
     */
    private boolean addFavoriteMode = true;

    private long moduleId;
    private int typeId;
    private String from;

    /**
     * Created with the activity on the main thread, so posted runnables and handled messages run
     * there. A what-0 message carries the Integer index of the image now shown.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateTagAndDescView(msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_detail_panel);
        // initDatas must run before initViews, because initViews adds the fling view that
        // initDatas creates.
        initDatas();
        initViews();
        initFlingEnable(false);
    }

    /**
     * Needs galleryModels already filled by processExtraData. URLs are collected in list order, so
     * positions in the fling view match indexes into galleryModels.
     */
    private void initDatas() {
        asyncImageLoader = new AutogenAsyncImageLoader(GalleryDetailActivity.this);
        gesture = new GestureDetector(new FlingGestureListener());
        List<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < galleryModels.size(); i++) {
            imageUrls.add(galleryModels.get(i).getUrl());
        }
        // The view starts at currentImageID and gets myHandler so it can report later position
        // changes.
        galleryFlingView = new GalleryFlingView(this, imageUrls, currentImageID, myHandler);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift first sends a zero-velocity fling. A real fling then follows from
        // FlingGestureListener.onFling with its measured speed, because the detector runs after
        // this switch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                galleryFlingView.onFling(0);
                break;
        }
        return gesture.onTouchEvent(event);
    }

    private void initViews() {
        galleryMenuBtns = (TableLayout) findViewById(R.id.myGalleryMenuBtns);
        galleryDescribe = (RelativeLayout) findViewById(R.id.myGalleryDescribe);
        describlePhotoTextView = (TextView) findViewById(R.id.describlePhotoTextView);
        tagPhotoTextView = (TextView) findViewById(R.id.tagPhotoTextView);
        galleryDetailPanel = (RelativeLayout) findViewById(R.id.mygalleryDetailPanel);
        detailGalleryBack = (ImageButton) findViewById(R.id.mygallery_detail_back);
        detailGalleryShareTo = (ImageButton) findViewById(R.id.mygallery_detail_shareto);
        detailGalleryFavorite = (ImageButton) findViewById(R.id.mygallery_detail_favorite);
        detailGalleryDownload = (ImageButton) findViewById(R.id.mygallery_detail_download);
        detailGalleryComment = (ImageButton) findViewById(R.id.mygallery_detail_comment);

        // The fling view fills the whole detail panel.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        galleryDetailPanel.addView(galleryFlingView, lp);

        detailGalleryBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	backEventDelegate.handleBackEvent();
            }
        });

        detailGalleryDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentImageUrl = galleryModels.get(currentImageID).getUrl();
                // The callback reports the insert outcome with a toast. A false return value shows
                // the failure toast at once.
                boolean insertSucc = asyncImageLoader.insertImageToMediaStore(currentImageUrl + "", "original" , new AutogenMediaStoreInsertImageCallBack() {

                    @Override
                    public void insertImage(boolean isInsertImageSuccess) {
                        if (isInsertImageSuccess) {
                            Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.download_image_success),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.download_image_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                if (!insertSucc) {
                    Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.download_image_fail),Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        detailGalleryFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The mode set by isFavorite or by the last favorite result decides whether this
                // tap removes or adds.
                if (addFavoriteMode == false) {
                    deleteFavorite();
                } else {
                    addFavorite();
                }
            }
        });

        detailGalleryShareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryModel galleryModel = galleryModels.get(currentImageID);
                String urlString = galleryModel.getUrl();
                // Swaps the size segment for the full-size image, e.g. ".../xgsize/a.jpg" becomes
                // ".../original/a.jpg"; replace changes every occurrence.
                if(urlString.indexOf("xgsize")>-1){
                	urlString = urlString.replace("xgsize", "original");
                }
				// The shared text is the share label followed by StringUtil.getShareContent of the
				// description; both trailing string arguments are empty.
				MCShareLaunchShareHelper.shareContentWithImageUrl(
						getResources().getString(R.string.share_gallery) + StringUtil.getShareContent(galleryModel.getDesc()),
						urlString, "", "",
						GalleryDetailActivity.this);
            }
        });
        
        detailGalleryComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the plugin panel with the comment list for the current image before
                // showPulgin runs.
                showPluginPanelDelegate.showPluginPanel();
                showPulgin();
            }
        });
    }

    /**
     * 判断是否有收藏过
     */
    private void isFavorite() {
        FavoriteService favoriteService = new FavoriteServiceImpl(GalleryDetailActivity.this);
        // Checked against this module and the current image id. Because each position change calls
        // this, the button always matches the image in view.
        if(favoriteService.isFavorite(moduleId, galleryModels.get(currentImageID).getId())){        	
            detailGalleryFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_removefavor));
            addFavoriteMode=false;
        } else {
            detailGalleryFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_addfavor));
            addFavoriteMode=true;
        }
    }

    /**
     * 收藏
     */
    private void addFavorite() {
        // Runs off the main thread; toasts and button changes are posted back through myHandler.
        new Thread() {
            public void run() {
                FavoriteModel favoriteModel = new FavoriteModel();
                // currentImageID is read when the thread runs, not when the button was tapped.
                GalleryModel galleryModel = galleryModels.get(currentImageID);
                favoriteModel.setId(galleryModel.getId());
                favoriteModel.setDescription(galleryModel.getDesc());
                favoriteModel.setPicTag(galleryModel.getTagList());
                favoriteModel.setLink(galleryModel.getUrl());
                favoriteModel.setTypeId(typeId);
                favoriteModel.setModuleId(moduleId);
                // The description doubles as the favorite's title.
                favoriteModel.setTitle(galleryModel.getDesc());
                favoriteModel.setFrom(from);
                FavoriteService favoriteService = new FavoriteServiceImpl(GalleryDetailActivity.this);
                
                AutoGenApplication app = (AutoGenApplication) getApplicationContext();
                // The module type is the title of this module's attribute model, looked up through
                // the application object.
                String moduleType =app.getModuleModel(moduleId).getModuleAttributeModel().getTitle();
                favoriteModel.setModuleType(moduleType);
                
                // On success the button switches to its remove drawable and the next tap deletes.
                if (favoriteService.addFavorite(favoriteModel)) {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.favorite_success),
                                    Toast.LENGTH_SHORT).show();
                            detailGalleryFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_removefavor));
                            addFavoriteMode = false;
                        }
                    });
                } else {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.favorite_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * 删除收藏
     */
    private void deleteFavorite() {
        new Thread() {
            public void run() {
                FavoriteService favoriteService = new FavoriteServiceImpl(GalleryDetailActivity.this);
                GalleryModel galleryModel = galleryModels.get(currentImageID);
                // Deletes by module id and image id. On success the button returns to add mode.
                if (favoriteService.deleteFavoriteItem(moduleId, galleryModel.getId())) {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.delete_success),
                                    Toast.LENGTH_LONG).show();
                            detailGalleryFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_addfavor));
                            addFavoriteMode = true;
                        }
                    });
                } else {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GalleryDetailActivity.this, getResources().getString(R.string.delete_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    private void updateTagAndDescView(Object object) {
        // Unboxes the Integer index first, so isFavorite and the labels below read the new image.
        currentImageID = (Integer) object;
        GalleryModel galleryModel = galleryModels.get(currentImageID);
        isFavorite();
        // A null description or tag list leaves its text empty; otherwise the value follows its
        // label string.
        if(galleryModel.getDesc() != null){
            describlePhotoTextView.setText(getResources().getString(R.string.mygallery_description)+  galleryModel.getDesc()); 
        }else
            describlePhotoTextView.setText("");
        if (galleryModel.getTagList() != null) {
            tagPhotoTextView.setText(getResources().getString(R.string.mygallery_tag) + galleryModel.getTagList());
        } else
            tagPhotoTextView.setText("");
    }
    
    /**
     * Clears both labels until the fling view reports a position.
     */
    private void initTagAndDesc() {
        describlePhotoTextView.setText("");
        tagPhotoTextView.setText("");
    }

    /**
     * 隐藏标签和描述
     */
    private void hideTagAndDesc() {
        // INVISIBLE keeps the layout space; a single tap in FlingGestureListener shows both again.
        galleryMenuBtns.setVisibility(View.INVISIBLE);
        galleryDescribe.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the old fling view, so the panel holds only the one rebuilt below.
        galleryDetailPanel.removeAllViews();
        initTagAndDesc();
        hideTagAndDesc();

        // Rebuilds the fling view from the current list and currentImageID, reopening on the image
        // last shown.
        initDatas();
        initFlingEnable(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        galleryDetailPanel.addView(galleryFlingView, layoutParams);
    }


    @Override
    protected void processExtraData(Intent intent) {
        // Defaults to 0 when absent and is used only to find the starting index below.
        long mygalleryModelId = intent.getLongExtra("galleryId", 0);
        // The list arrives in the extras; the cast to List<GalleryModel> is unchecked.
        galleryModels = (List<GalleryModel>) intent.getExtras().get("galleryModels");
        tag = (Class<?>) intent.getSerializableExtra("tag");
        moduleId = intent.getLongExtra("modulesId", 0);
        typeId = intent.getIntExtra("typeId", 0);
        from = intent.getStringExtra("galleryFrom");
        boolean fromSearchMyGallery = intent.getBooleanExtra("fromSearchMyGalleryToGalleryDetailActivity", false);
        boolean fromSearchPublicGallery = intent.getBooleanExtra("fromSearchPublicGalleryToGalleryDetailActivity", false);
        
        // A single search hit is fetched again by id and URL on a worker thread. The list's only
        // entry is then replaced, and a what-0 message selects index 0, refreshing the labels and
        // favorite state.
        if(fromSearchMyGallery && galleryModels.size() == 1){
        	new Thread() {
               public void run() {
                   GalleryModel model =  galleryModels.get(0) ;
                   MyGalleryService myGalleryService = new MyGalleryServiceImpl(GalleryDetailActivity.this);
                   model = myGalleryService.getGalleryModelById(model.getId() , model.getUrl());
                   
                   model.setFrom(model.getFrom());
                   galleryModels.clear();
                   galleryModels.add(model);
                   // obtainMessage(what, obj) boxes the second 0 into the Integer that
                   // updateTagAndDescView expects.
                   Message message =   myHandler.obtainMessage(0, 0);
	               myHandler.sendMessage(message);
               }
        	}.start();
        }
        // Same refresh as above, using the public gallery service.
        if(fromSearchPublicGallery && galleryModels.size() == 1){
        	new Thread() {
               public void run() {
                   GalleryModel model =  galleryModels.get(0) ;
                   PublicGalleryService publicGalleryService = new PublicGalleryServiceImpl(GalleryDetailActivity.this);
                   model = publicGalleryService.getGalleryModelById(model.getId() , model.getUrl());
                   
                   model.setFrom(model.getFrom());
                   galleryModels.clear();
                   galleryModels.add(model);
                   Message message =   myHandler.obtainMessage(0, 0);
	               myHandler.sendMessage(message);
               }
        	}.start();
        }
        
        // Picks the first model whose id equals galleryId. With ids [5, 9, 12] and galleryId 9,
        // the index becomes 1. When no id matches, or the list is empty, it stays 0.
        currentImageID = 0;
        if (galleryModels == null || galleryModels.isEmpty()) {
            return;
        } else {
            int size = galleryModels.size();
            for (int i = 0; i < size; i++) {
                if (galleryModels.get(i).getId() == mygalleryModelId) {
                    currentImageID = i;
                    return;
                }
            }
        }
    }

    @Override
    protected void requestPluginLayout() {
        // The plugin panel takes 0.8 of the width.
        setPluginPanelWidthScale(0.8f);
        setShowPluginPanelDelegate(showPluginPanelDelegate);
    }

    @Override
    protected void initFunctionBar() {
        // Hides both function bar items and routes back events to backEventDelegate.
        initFunctionBar(View.INVISIBLE, View.INVISIBLE);
        setBackEventDelegate(backEventDelegate);
    }

    /**
     * Turns detector callbacks into fling view calls and toggles the overlays on a single tap.
     */
    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes gesture.onTouchEvent report the down event as handled, which
            // onTouchEvent returns.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated before it is passed on: a rightward swipe at 800 px/s becomes
            // onFling(-800).
            galleryFlingView.onFling((int) -velocityX);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is cast to int before negation, so 12.7 becomes -12; the sign flip turns
            // the detector's scroll distance into the opposite direction for handleScroll.
            galleryFlingView.handleScroll((int) distanceX * -1);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Toggles only when both overlays agree; if one is visible and the other is not, the
            // tap changes nothing.
            if (galleryMenuBtns.getVisibility() == View.INVISIBLE && galleryDescribe.getVisibility() == View.INVISIBLE) {
                galleryMenuBtns.setVisibility(View.VISIBLE);
                galleryDescribe.setVisibility(View.VISIBLE);
            } else if (galleryMenuBtns.getVisibility() == View.VISIBLE && galleryDescribe.getVisibility() == View.VISIBLE) {
                galleryMenuBtns.setVisibility(View.INVISIBLE);
                galleryDescribe.setVisibility(View.INVISIBLE);
            }
            // Returning false leaves the tap reported as unhandled.
            return false;
        }
    }
    private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {
        @Override
        public void showPluginPanel() {
            GalleryModel galleryModel = galleryModels.get(currentImageID);
            Intent in = new Intent(GalleryDetailActivity.this.getMultiplePanelActivtyGroup(), CommentListActivity.class);
            // typeId 6 maps to "auto_myGallery" and 7 to "auto_publicGallery". For any other
            // value, no commentType extra is added.
            if(typeId==6){
                in.putExtra("commentType", "auto_myGallery");
            }else if(typeId==7){
                in.putExtra("commentType", "auto_publicGallery");
            }
            // The id is sent as a string.
            in.putExtra("objectId",galleryModel.getId() + "");
            in.putExtra("content", "");
            in.putExtra("addrPath", galleryModel.getUrl());
            setPluginPanel(CommentListActivity.class.getName(), in);
        }
    };
    private BackEventDelegate backEventDelegate = new BackEventDelegate() {

		@Override
		public void handleBackEvent() {
            // Releases the fling view's bitmaps before the content is swapped to the tag activity.
            galleryFlingView.recycleBimap();
            Intent intent = new Intent(getMultiplePanelActivtyGroup(), tag);
            // Tells the target activity it was reached through back navigation.
            intent.putExtra("back", true);
            setInfoContentView(tag.getName(), intent);
		}
	};
}
