/*
 * Shows the details of one video passed in the "video_item" extra: title, description, thumbnail
 * and buttons to play, share, favorite or unfavorite it, and to open its comments.
 * processExtraData fills the fields that onCreate and onResume then read (videoName, description,
 * videoInfoModel, moduleId). When the model has no description, GetMusicDescriptionDataTask
 * fetches one in the background and writes it into the description field and text view. The
 * favorite buttons are kept so that exactly one is visible, matching what FavoriteService reports.
 * The comment button and the back button hand control to other panels through the base class.
 */
package com.brasanix.autogen.video.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.model.VideoInfoModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.VideoService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.base.service.impl.VideoServiceImpl;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

/**
 * Acts as its own BackEventDelegate, so back presses come to handleBackEvent instead of the
 * default behaviour.
 */
public class VideoInfoActivity extends BaseInfoActivty implements BackEventDelegate {

    private Button play;
    private Button    videoShareto;
    private Button    videoAddfavor;
    private Button    videoRemovefavor;
    private TextView  videoDescription;
    private ImageView videoPlayBg;

    private AutogenAsyncImageLoader asyncImageLoader;
    /**
     * These empty defaults are replaced in processExtraData from the video model.
     */
    private String             videoUrl        = "";
    private String             description     = "";
    private String             videoName       = "";
    private VideoInfoModel     videoInfoModel;


    /**
     * Activity class to return to on back, read from the "tag" extra and used as both target and
     * panel key in handleBackEvent.
     */
    private Class<?>           tag;
    private long               moduleId;
    private int                typeId;
    private Button videoComment;

    /**
     * Copied from the model's isFrom value in getDescriptionDate and stored on any favorite
     * created here.
     */
    private String from;
    private VideoService videoService;

    @Override
    protected void processExtraData(Intent intent) {
        // The extra must be present, because the lines below call methods on the model without a
        // null check.
        videoInfoModel = (VideoInfoModel) intent.getSerializableExtra("video_item");
        moduleId = intent.getLongExtra("modulesId", 0);
        typeId = intent.getIntExtra("typeId", 0);
        tag = (Class<?>) intent.getSerializableExtra("tag");

        videoName = videoInfoModel.getTitle();
        videoUrl = videoInfoModel.getLink();
        description = videoInfoModel.getDescription();
        // Must run after videoInfoModel is set, since it reads the model and also creates
        // videoService for the description task.
        getDescriptionDate(videoInfoModel);
    }


    @Override
    protected void requestPluginLayout() {
        // The comment panel takes 80% of the width; the delegate below builds its content.
        setPluginPanelWidthScale(0.8f);
        setShowPluginPanelDelegate(showPluginPanelDelegate);
    }

    @Override
    protected void initFunctionBar() {
        initFunctionBar(0, 0);
        setBackEventDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_info_panel);
        // Relies on videoName having been filled by processExtraData.
        findInfoTitleView(videoName);
        initView();
        initViewListener();
        // Runs after initView because it sets visibility on the buttons that initView looks up.
        initFavoriteButtonState();
    }

    private void initView() {
        videoDescription = (TextView) findViewById(R.id.videoDescription);
        // May be empty at this point; the description task can fill it in later.
        videoDescription.setText(description);

        videoPlayBg = (ImageView) findViewById(R.id.videoPlayBg);
        play = (Button)findViewById(R.id.videoPlay);
        videoAddfavor = (Button)findViewById(R.id.videoAddfavor);
        videoRemovefavor = (Button)findViewById(R.id.videoRemovefavor);
        videoShareto = (Button)findViewById(R.id.videoShareto);

        // The loader must exist before loadBitmap below, which calls it.
        asyncImageLoader = new AutogenAsyncImageLoader(this);
        
        loadBitmap(videoInfoModel.getIcon(), videoPlayBg);

        videoComment = (Button)findViewById(R.id.videoComments);
    }

    private void initViewListener() {
        play.setOnClickListener(new PlayClickListener());
        videoAddfavor.setOnClickListener(new VideoAddFavorListener());
        videoRemovefavor.setOnClickListener(new VideoRemoveFavorListener());
        videoShareto.setOnClickListener(new VideoSharetoListener());
        videoComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and installs the comment list panel first, then asks the base class to
                // show it.
                showPluginPanelDelegate.showPluginPanel();
                showPulgin();
            }
        });
    }

    /**
     * Exactly one of the two buttons is visible; INVISIBLE keeps the hidden one's layout space.
     */
    private void initFavoriteButtonState() {
        FavoriteService favoriteService = new FavoriteServiceImpl(this);
        if (favoriteService.isFavorite(moduleId, videoInfoModel.getId())) {
            videoRemovefavor.setVisibility(View.VISIBLE);
            videoAddfavor.setVisibility(View.INVISIBLE);
        } else {
            videoRemovefavor.setVisibility(View.INVISIBLE);
            videoAddfavor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleBackEvent() {
        // Rebuilds the previous activity with "back" set to true; VideoListActivity.onResume skips
        // its reload when it sees that extra.
        Intent intent = new Intent(getMultiplePanelActivtyGroup(), tag);
        intent.putExtra("modulesId", moduleId);
        intent.putExtra("back", true);
        setInfoContentView(tag.getName(), intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate setup: views are looked up again, listeners and the image loader
        // are recreated, the thumbnail reloads, and the favorite state is re-read so changes made
        // elsewhere show up.
        findInfoTitleView(videoName);
        initView();
        initViewListener();
        initFavoriteButtonState();
    }

    private void setDefaultBitmap(ImageView image) {
        image.setBackgroundResource(R.drawable.video_play_bg);
    }

    private void loadBitmap(String urlString, ImageView image) {
        // Always requests the "320x480" size and allows cached or non-HTTP results.
        loadBitmap(urlString, "320x480", image, false, false);
    }
    
    public void loadBitmap(String imgUrl, final String resolution, final ImageView image, final boolean isForceReload,
            final boolean isForceGetByHttp) {

        // The loader returns a cached bitmap at once or null, and reports the loaded image later
        // through imageLoaded; concatenation with "" turns a null URL into the string "null".
        Bitmap cacheBitmap = asyncImageLoader.loadBitmap("" + imgUrl, resolution, isForceReload, isForceGetByHttp,
                new MCLibBitmapCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        // A missing or recycled bitmap falls back to the default background rather
                        // than being drawn.
                        if (null == bitmap) {
                            setDefaultBitmap(image);
                        } else if (bitmap.isRecycled()) {
                            setDefaultBitmap(image);
                        } else {
                            // Passes offset 0,0 and size 320x200 to AutogenImageUtil.cutBitmap and
                            // shows the returned bitmap.
                            Bitmap serverBitmap = AutogenImageUtil.cutBitmap(bitmap, 0,
                                    0, 320, 200);
                            image.setImageBitmap(serverBitmap);
                        }
                    }
                });

        // With nothing cached the default background is shown right away; the callback may replace
        // it later.
        if (null == cacheBitmap) {
            setDefaultBitmap(image);
        }
    }

    class VideoSharetoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Share text is the share_video string followed by
            // StringUtil.getShareContent(videoName), sent with the icon URL and the video link.
            MCShareLaunchShareHelper.shareContentWithImageUrl(getResources().getString(R.string.share_video)+StringUtil.getShareContent(videoName), videoInfoModel.getIcon(), videoUrl, "", VideoInfoActivity.this);
        }

    }

    /**
     * 收藏
     */
    class VideoAddFavorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Copies the video's fields into a new FavoriteModel keyed by moduleId and the video
            // id, the same pair checked in initFavoriteButtonState.
            FavoriteService favoriteService = new FavoriteServiceImpl(VideoInfoActivity.this);
            FavoriteModel favoriteModel = new FavoriteModel();

                favoriteModel.setTypeId(typeId);
                favoriteModel.setModuleId(moduleId);
                favoriteModel.setId(videoInfoModel.getId());
                favoriteModel.setTitle(videoInfoModel.getTitle());
                favoriteModel.setFrom(from);
                favoriteModel.setDescription(videoInfoModel.getDescription());
                favoriteModel.setLink(videoInfoModel.getLink());
                favoriteModel.setVideoPic(videoInfoModel.getIcon());

            AutoGenApplication app = (AutoGenApplication) getApplicationContext();
            // The module type label comes from the application's module model for moduleId.
            String moduleType = app.getModuleModel(moduleId).getModuleAttributeModel().getTitle();
            favoriteModel.setModuleType(moduleType);

            // Buttons swap only on success; on failure both stay as they were and a toast reports
            // it.
            if (favoriteService.addFavorite(favoriteModel)) {
                Toast.makeText(VideoInfoActivity.this,
                    getResources().getString(R.string.favorite_success),
                    Toast.LENGTH_LONG).show();
                videoAddfavor.setVisibility(View.INVISIBLE);
                videoRemovefavor.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(VideoInfoActivity.this, getResources().getString(R.string.favorite_fail),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    class VideoRemoveFavorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            FavoriteService favoriteService = new FavoriteServiceImpl(VideoInfoActivity.this);
            // Deletes by the same moduleId and video id pair that the add and the initial check
            // use.
            if (favoriteService.deleteFavoriteItem(moduleId, videoInfoModel.getId())) {
                Toast.makeText(VideoInfoActivity.this,
                    getResources().getString(R.string.delete_success),
                    Toast.LENGTH_LONG).show();
                videoAddfavor.setVisibility(View.VISIBLE);
                videoRemovefavor.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(VideoInfoActivity.this, getResources().getString(R.string.delete_fail),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hands the raw video link to whichever app handles ACTION_VIEW for that URI.
            Uri uri = Uri.parse(videoUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }
    /**
     * Fetches the description for one video id off the UI thread and applies it only if that video
     * is still the one shown.
     */
    private class GetMusicDescriptionDataTask extends AsyncTask<Long, Void, String> {
    	private long requestedId;

		@Override
		protected String doInBackground(Long... params) {
			long musicId = params[0];
			// Kept so onPostExecute can compare it with the current model's id.
			requestedId = musicId;
			String musicDescription = videoService.getVideoDescription(musicId);
			return musicDescription;
		}
		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected void onPostExecute(String result){
    		// A result for a video that is no longer shown is dropped.
    		if (requestedId != videoInfoModel.getId()) {
    			return;
    		}
    		// Writing the field as well as the view means a later onResume, which calls initView,
    		// shows the fetched text instead of the old empty one.
    		description = result;
    		videoDescription.setText(description);
    		super.onPostExecute(result);
    	}
    	
    }
    
    /**
     * Sets from and videoService for later use, then starts the remote fetch only when the
     * description is null or empty.
     */
    private void getDescriptionDate(VideoInfoModel videoInfoModel) {
    	from = videoInfoModel.getIsFrom();
    	videoService = new VideoServiceImpl(this);
		
        // Only null or exactly "" triggers the fetch; a description of " " is kept as it is.
        if (videoInfoModel.getDescription() == null || videoInfoModel.getDescription().equals("")) {
			new GetMusicDescriptionDataTask().execute(videoInfoModel.getId());
    	}
	}
    
    /**
     * Fills the plugin panel with CommentListActivity for this video when the comment button is
     * pressed.
     */
    private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {
        @Override
        public void showPluginPanel() {
            Intent in = new Intent(getMultiplePanelActivtyGroup(), CommentListActivity.class);
            in.putExtra("commentType", "auto_video");
            // The id is sent as a string, for example 42 becomes "42".
            in.putExtra("objectId", videoInfoModel.getId()+"");
            String content = videoInfoModel==null?"":videoInfoModel.getTitle();
            if(content != null){
                // Titles longer than 100 characters are cut: a 130-character title becomes its
                // first 100 characters plus "...", 103 in all; a null title becomes "".
                if(content.length() > 100){
                    content = content.substring(0, 100) + "...";
                }
            }else{
                content = "";
            }
            in.putExtra("content", content);
            in.putExtra("addrPath", videoInfoModel.getLink());
            // The panel is keyed by the comment activity's class name.
            setPluginPanel(CommentListActivity.class.getName(), in);
        }
    };

}
