/*
 * Shows gallery images in a grid and opens a detail screen when a cell is tapped. getView binds
 * each cell through a holder and passes its URL to updateViews, which tags the image view with the
 * position and starts a load. loadBitmap shows a cached bitmap at once or a placeholder. Its
 * callback fades in the loaded image through turnPhotoAnimation, but only if the view still
 * carries the same tag. On touch release, ConvertViewOnTouchListener plays a grow animation and
 * then gives the application an Intent for GalleryDetailActivity. That Intent carries every model
 * flattened from galleryAllModels, so that map must be set through its setter, or an empty list is
 * sent.
 */
package com.brasanix.autogen.publicgallery.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.adapter.GalleryGridViewBaseAdapter;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.publicgallery.ui.activity.PublicGalleryActivity_GridView;
import com.brasanix.autogen.publicgallery.ui.activity.adapter.holder.PublicGalleryGridViewHolder;
import com.brasanix.autogen.publicgallery.ui.delegate.PublicGalleryDelegate;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class PublicGalleryGridViewAdapter extends GalleryGridViewBaseAdapter implements MyGalleryRestfulApiConstants, BaseRestfulApiConstant {
    private final Activity context;
    public AutogenAsyncImageLoader asyncImageLoader;
    //子版块的Id
    private  long modulesId;
    //文件类型的ID
    private int typeId;
    //得到版块的标题，专辑列表页面展示
    private  String moduleTitle;
    /**
     * Layout resource inflated by getView for each new cell.
     */
    private  int resource;
    /**
     * Backs getCount, getItem and getView. It is a different source from galleryAllModels, which
     * feeds only the detail screen.
     */
    private  List<GalleryModel>  mygalleryBeans;
    //得到所有的Gallery
    private  LinkedHashMap<String, List <GalleryModel>>  galleryAllModels;

    public LinkedHashMap<String, List<GalleryModel>> getGalleryAllModels() {
        return galleryAllModels;
    }

    public void setGalleryAllModels(LinkedHashMap<String, List<GalleryModel>> galleryAllModels) {
        this.galleryAllModels = galleryAllModels;

    }
    /**
     * Builds a new list by walking the keys in LinkedHashMap insertion order and appending each
     * group's models in list order. For example, {"a":[m1,m2],"b":[m3]} gives [m1,m2,m3]. A null
     * map gives an empty list, and a key mapped to null throws NullPointerException in the inner
     * loop.
     */
    private  List<GalleryModel> getGalleryModelFromHash(){
        List<GalleryModel>  gm=new ArrayList<GalleryModel>();
        if(getGalleryAllModels()!=null){
            Set<String>  set=getGalleryAllModels().keySet();
            for(Iterator<String> it=set.iterator();it.hasNext();){
                String key=it.next();
                List<GalleryModel> gl=new ArrayList<GalleryModel>();
                gl=getGalleryAllModels().get(key);
                for(GalleryModel gmdel:gl){
                    gm.add(gmdel);
                }
            }

        }
        return  gm;
    }

    protected  PublicGalleryDelegate delegate;
    /**
     * Maps a position string to an empty string. Only the presence of a key matters: it records
     * which positions have started a load, and entries are only ever added.
     */
    private HashMap<String, String> positionCache;
    
    public PublicGalleryGridViewAdapter(Activity context, long modulesId, 
    		                             int typeId,String moduleTitle ,GridView gradView,int resource, 
    		                             List<GalleryModel> mygalleryBeans, PublicGalleryDelegate delegate,
    		                             boolean isReplyHistory,boolean isCommentList ,Handler myHandler) {
		
    	super(context, resource, mygalleryBeans);
        this.resource=resource;
        // inflater is not declared here, so it comes from GalleryGridViewBaseAdapter. getView
        // needs it set before the first call.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    	this.mygalleryBeans = mygalleryBeans;
        this.delegate= delegate;
        this.modulesId=modulesId;
        this.typeId=typeId;
        this.moduleTitle=moduleTitle;


        // One loader per adapter, shared by all cells.
        asyncImageLoader = new AutogenAsyncImageLoader(context);
        positionCache = new HashMap<String, String>();
    }
    
	@Override
	public int getCount() {
		// Follows whatever list setMygalleryBeans last installed; the grid shows a new list only
		// after the adapter is notified.
		return this.mygalleryBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mygalleryBeans.get(position);
	}

	private void initMyGalleryGradViewHolder(View view, PublicGalleryGridViewHolder holder) {
		holder.setMygalleryPhotoImage((ImageView) view.findViewById(R.id.publicGalleryImage));
	}
	
	private void setDefaultBitmap(PublicGalleryGridViewHolder holder) {
        holder.getMygalleryPhotoImage().setImageResource(R.drawable.pic_list_unloaded);
    }
	
	private void updateViews(String urlString, PublicGalleryGridViewHolder holder, int position) {

        // The position string, for example "7" for position 7, is both the positionCache key and
        // the ImageView tag that loadBitmap's callback compares against.
        String key = "" + position;
        // A load starts the first time a position is shown, and again whenever the view is bound
        // to a position other than the one it last showed.
        if (!(positionCache.containsKey(key)) || !key.equals(holder.getMygalleryPhotoImage().getTag())) {
            positionCache.put(key, "");
            // The tag must be set before loadBitmap, because loadBitmap captures it when the load
            // starts. Tagging afterwards would let a stale image from the previous position
            // through.
            holder.getMygalleryPhotoImage().setTag(key);
            setDefaultBitmap(holder);
            // Uses a fixed "100x100" resolution, and both force flags are false, so the loader may
            // answer from its cache.
            loadBitmap(urlString, "100x100", holder, false, false);
        }
    }
	
    /**
     * The callback writes to the holder's view only if it is still bound to the same position
     * as when the load started.
     */
    public void loadBitmap(String imgUrl,String resolution, final PublicGalleryGridViewHolder holder, boolean isForceReload, boolean isForceGetByHttp) {
        final Object boundTag = holder.getMygalleryPhotoImage().getTag();
        Bitmap cacheBitmap = asyncImageLoader.loadBitmap("" + imgUrl, resolution, isForceReload, isForceGetByHttp, new MCLibBitmapCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                Object currentTag = holder.getMygalleryPhotoImage().getTag();
                // Null-safe tag comparison. If a load started with tag "3" and the view has since
                // been rebound to "12", the bitmap is dropped.
                if (boundTag == null ? currentTag != null : !boundTag.equals(currentTag)) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Both the callback path and the cached path scale through zoomBitmap before
                    // display.
                    Bitmap bitmap1 = AutogenImageUtil.zoomBitmap(bitmap);
                    turnPhotoAnimation(holder.getMygalleryPhotoImage(), bitmap1, imageUrl);
                }
                else {
                    setDefaultBitmap(holder);
                }
            }
        });
        // A null return means no cached bitmap was available right away, so the placeholder stays
        // until the callback runs; a cached bitmap is shown at once.
        if (cacheBitmap == null) {
            setDefaultBitmap(holder);
        } else {
            holder.getMygalleryPhotoImage().setImageBitmap(AutogenImageUtil.zoomBitmap(cacheBitmap));
        }
    }
    
	public List<GalleryModel> getMygalleryBeans() {
		return mygalleryBeans;
	}

	public void setMygalleryBeans(List<GalleryModel> mygalleryBeans) {
		this.mygalleryBeans = mygalleryBeans;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GalleryModel galleryModel = mygalleryBeans.get(position);
		PublicGalleryGridViewHolder holder;
        // A new cell is inflated with no parent and its holder is stored in the cell's tag. The
        // ImageView's own tag holds the position string, a separate value.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new PublicGalleryGridViewHolder();
            initMyGalleryGradViewHolder(convertView, holder);
            convertView.setTag(holder);
        }
        else {
            holder = (PublicGalleryGridViewHolder)convertView.getTag();
        }

        updateViews(galleryModel.getUrl(), holder, position);
        // A new listener on every bind captures the model now at this position, so a recycled cell
        // does not keep the old model.
        convertView.setOnTouchListener(new ConvertViewOnTouchListener(galleryModel));
        return convertView;
	}

    /**
     * The show_photo animation plays for 300 ms even when the bitmap is unusable. With fillAfter
     * false, the view returns to its untransformed state afterwards.
     */
    public void turnPhotoAnimation(final ImageView imageview, Bitmap bitmap, String imageUrl) {
        if (bitmap != null && !bitmap.isRecycled()) {
            imageview.setImageBitmap(bitmap);
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.show_photo);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(false);
        imageview.startAnimation(anim);

    }
    
    class ConvertViewOnTouchListener implements View.OnTouchListener {

        private GalleryModel galleryModel;
        
        public ConvertViewOnTouchListener(GalleryModel galleryModel) {
            this.galleryModel = galleryModel;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP starts the open sequence; other actions are consumed and ignored.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final ImageView theViewImage = (ImageView) v.findViewById(R.id.publicGalleryImage);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.grow_to_middle);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(200);
                theViewImage.startAnimation(anim);
                // Navigation waits for onAnimationEnd, so the 200 ms grow animation finishes
                // before the detail screen is requested.
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The screen is not started directly: the Intent is built against the
                        // application's panel activity group and passed to setInfoContentView
                        // under the detail class name.
                        AutoGenApplication application = ((AutoGenApplication) context.getApplication());
                        Intent intent = new Intent(application.getMultiplePanelActivtyGroup(), GalleryDetailActivity.class);
                        // The cast holds because getGalleryModelFromHash returns an ArrayList.
                        intent.putExtra("galleryModels", (Serializable)getGalleryModelFromHash());
                        intent.putExtra("galleryId", galleryModel.getId());
                        intent.putExtra("galleryFrom",moduleTitle);
                        // Passes the grid activity's Class object as a Serializable extra.
                        intent.putExtra("tag", PublicGalleryActivity_GridView.class);
                        intent.putExtra("modulesId", modulesId);
                        intent.putExtra("typeId", typeId);
                        application.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
                    }

                });
            }
            else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                
            }

            // Returning true consumes every event, including ACTION_DOWN, so this view goes on to
            // receive the matching ACTION_UP.
            return true;
        }
        
    }
}
