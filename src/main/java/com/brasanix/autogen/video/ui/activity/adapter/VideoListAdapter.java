/*
 * Shows a list of videos as rows with a shortened title, a thumbnail and a play button, and turns
 * a row tap into a switch to the video detail screen. getView reuses row views through a
 * VideoListViewHolder stored in each view's tag, fits the title to two rows of text whose width in
 * characters comes from the screen width, and then starts a thumbnail load. Thumbnails come from
 * AutogenAsyncImageLoader: a cached bitmap is shown at once, otherwise a placeholder stays until
 * the callback delivers one. Each ImageView is tagged with the URL it last asked for, so late
 * callbacks for a row that has since been reused are dropped.
 */
package com.brasanix.autogen.video.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.db.constant.VideoDBConstant;
import com.brasanix.autogen.base.model.VideoInfoModel;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.autogen.video.ui.activity.VideoInfoActivity;
import com.brasanix.autogen.video.ui.activity.VideoListActivity;
import com.brasanix.autogen.video.ui.activity.adapter.holder.VideoListViewHolder;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter implements VideoDBConstant {

    private Activity ctx;
    ArrayList<VideoInfoModel> videoList;
    private LayoutInflater inflater;
    public AutogenAsyncImageLoader asyncImageLoader;
    private long modulesId;
    private int typeId;
    /**
     * Characters that fit on one title row at this screen's width; the title may use two rows.
     */
    private  int textNum;
    /**
     * Characters per title row on a screen 320 pixels wide, scaled up or down by the real width.
     */
    private float BASIC_EVERY_ROW_TEXT_NUM =6;
    
    public VideoListAdapter(Activity ctx,
            ArrayList<VideoInfoModel> videoList,long modulesId,int typeId) {
        this.ctx = ctx;
        this.videoList = videoList;
        this.inflater = LayoutInflater.from(ctx);
        this.asyncImageLoader = new AutogenAsyncImageLoader(ctx);
        this.modulesId = modulesId;
        this.typeId = typeId;
        // For example, a 480-pixel-wide screen gives 480 / 320 * 6 = 9 characters per row; the
        // cast truncates any fraction.
        this.textNum = (int)(AutogenImageUtil.getScreenWidth(ctx)/320.0F*BASIC_EVERY_ROW_TEXT_NUM);
    }

    public ArrayList<VideoInfoModel> getVideoList() {
        return videoList;
    }

    /**
     * Only replaces the reference; the list does not redraw until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setVideoList(ArrayList<VideoInfoModel> videoList) {
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoInfoModel videoInfoModel = videoList.get(position);
        VideoListViewHolder holder = null;

        //!内容
        if(position == 0) {
            // The first row always gets a fresh view with extra top padding equal to the top bar
            // height, so the top bar does not cover it; this view is never tagged with a holder.
            convertView = inflater.inflate(R.layout.video_list_item, null);
            convertView.setPadding(
                    convertView.getPaddingLeft(), 
                    (int)ctx.getResources().getDimension(R.dimen.widget_info_top_bar_height), 
                    convertView.getPaddingRight(), 
                    convertView.getPaddingBottom());
            //！获取标签类holder
            holder = new VideoListViewHolder();
            //！初始化holder的各组件
            
            initMusicListViewHolder(convertView, holder, videoInfoModel); 
        }else if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_item, null);
            //！获取标签类holder
            holder = new VideoListViewHolder();
            //！初始化holder的各组件
            initMusicListViewHolder(convertView, holder, videoInfoModel); 
            convertView.setTag(holder);
        }else{
            // A recycled view that was once the padded first row has no tag, so this can return
            // null.
            holder = (VideoListViewHolder)convertView.getTag();
        }
        // Covers a recycled first-row view: it is replaced by a fresh, unpadded, tagged view so
        // its extra top padding is not carried into another position.
        if (holder == null) {
            convertView = inflater.inflate(R.layout.video_list_item, null);
            //！获取标签类holder
            holder = new VideoListViewHolder();
            //！初始化holder的各组件
            initMusicListViewHolder(convertView, holder, videoInfoModel); 
            convertView.setTag(holder);
        }
        String title = videoInfoModel.getTitle();
        // With 9 characters per row the limit is 18; a 25-character title shows its first 17
        // characters followed by "...".
        if(title.length()<=textNum*2){
            holder.getVideoTitle().setText(title);
        }else{
            holder.getVideoTitle().setText(title.subSequence(0, textNum*2-1)+"...");
        }
        // The listener is set on every bind so it always uses this position's model, not one from
        // a row the view showed earlier.
        holder.getVideoListPlay().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(videoInfoModel.getLink());  
                Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                ctx.startActivity(it);  
            }
        });
        //！加载视频图标
        loadBitmap(videoInfoModel.getIcon(), holder);
        
        
        //监听点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The detail screen is shown through the application's setInfoContentView rather
                // than startActivity, with the video model, module id, type id and this list's
                // class as extras.
                AutoGenApplication application = (AutoGenApplication)ctx.getApplication();
                //！将视频的信息发送到视频的详情Activity
                Intent intent = new Intent(application.getMultiplePanelActivtyGroup(),
                        VideoInfoActivity.class);
                intent.putExtra("video_item", videoInfoModel);
                intent.putExtra("modulesId", modulesId);
                intent.putExtra("typeId", typeId);
                intent.putExtra("tag", VideoListActivity.class);
                application.setInfoContentView(VideoInfoActivity.class.getName(),intent);
            }
        });
        return convertView;
    }
    
    //！标签类holder的初始化组件
    private void initMusicListViewHolder(View convertView,
            VideoListViewHolder holder, VideoInfoModel videoInfoModel) {
        // Looks up the three row widgets once per inflated view, so later binds of a reused view
        // skip findViewById.
        holder.setVideoTitle((TextView) convertView
                .findViewById(R.id.videoTitle));
        holder.setVideoPic((ImageView) convertView
                .findViewById(R.id.videoPic));
        holder.setVideoListPlay((Button)convertView
                .findViewById(R.id.videoListPlay));
    }
    
    //！设置默认图片
    private void setDefaultBitmap(VideoListViewHolder holder) {
        // Shows the placeholder as the background and clears the image, so a reused row does not
        // keep showing the previous video's picture.
        holder.getVideoPic().setBackgroundResource(R.drawable.video_list_img_unloaded);
        holder.getVideoPic().setImageDrawable(null);
    }
    
    //！加载图片
    private void loadBitmap(String urlString, VideoListViewHolder holder){
        // Placeholder first, so the row has something to show even when no cached bitmap is
        // returned.
        setDefaultBitmap(holder);

        loadBitmap(urlString, "100x100", holder, false, false);    
        
    }
    /**
     * The size string, force-reload and force-HTTP flags are passed unchanged to the loader.
     */
    public void loadBitmap(String imgUrl, String wh,
            final VideoListViewHolder holder, boolean isForceReload, boolean isForceGetByHttp){
        // Appending "" makes a null URL into the string "null", so the tag and the equals check
        // below never work on null.
        final String requestUrl = imgUrl + "";
        // Records the latest request on the view; a reused row overwrites it, which is what lets
        // older callbacks detect they are stale.
        holder.getVideoPic().setTag(requestUrl);
        Bitmap cacheBitmap
        = asyncImageLoader.loadBitmap(imgUrl + "", wh, isForceReload, isForceGetByHttp, new MCLibBitmapCallback() {

            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                // The row has been rebound to another URL since this request, so this bitmap is
                // not drawn.
                if (!requestUrl.equals(holder.getVideoPic().getTag()))
                {
                    return;
                }
                if (imageBitmap == null)
                {
                    setDefaultBitmap(holder);
                    
                }
                else if(imageBitmap.isRecycled())
                {
                    setDefaultBitmap(holder);
                }
                else
                {
                    // Scaled to 80 x 80 before display, the same size used for a cached bitmap
                    // below.
                    Bitmap bitmap = AutogenImageUtil.zoomBitmap(imageBitmap, 80, 80);
                    holder.getVideoPic().setImageBitmap(bitmap);
                }
            }
        });
        // A null return means nothing is cached yet; the placeholder stays until the callback
        // fires. A cached bitmap is shown at once.
        if (cacheBitmap == null){
            setDefaultBitmap(holder);
        } else if (!cacheBitmap.isRecycled()) {
            holder.getVideoPic().setImageBitmap(AutogenImageUtil.zoomBitmap(cacheBitmap, 80, 80));
        }

    }
    
}
