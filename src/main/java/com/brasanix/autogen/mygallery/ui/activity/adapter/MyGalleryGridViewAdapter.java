/*
 * Binds a list of GalleryModel items to grid cells and opens a detail screen when a cell is
 * touched. getView reuses or inflates a cell, keeps its ImageView in a MyGalleryGridViewHolder
 * stored as the cell's tag, and passes it to updateViews. updateViews marks the ImageView with the
 * position as a string and asks the async loader for a 100x100 image. That mark is checked again
 * when the image arrives, so a late result never lands in a cell that now shows another position.
 * On a touch release the cell plays an animation and, when it ends, hands GalleryDetailActivity
 * every model flattened from galleryAllModels.
 */
package com.brasanix.autogen.mygallery.ui.activity.adapter;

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
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.adapter.GalleryGridViewBaseAdapter;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.mygallery.ui.activity.MyGalleryActivity_GridView;
import com.brasanix.autogen.mygallery.ui.activity.adapter.holder.MyGalleryGridViewHolder;
import com.brasanix.autogen.mygallery.ui.delegate.MyGalleryDelegate;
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

public class MyGalleryGridViewAdapter extends GalleryGridViewBaseAdapter implements
        MyGalleryRestfulApiConstants, BaseRestfulApiConstant {
    /**
     * Used to load animations and, through getApplication, to reach AutoGenApplication for
     * switching screens.
     */
    private final Activity context;
    /**
     * Backs getCount, getItem and getView; the same list is also handed to the base adapter's
     * constructor.
     */
    private List<GalleryModel> mygalleryBeans;
    /**
     * One loader per adapter, shared by every cell; its loadBitmap returns a cached bitmap when it
     * has one.
     */
    public AutogenAsyncImageLoader asyncImageLoader;

    /* 图片缓存ImageView标记用途 */
    private HashMap<String, String> positionCache;
    protected MyGalleryDelegate delegate;
    private long modulesId;
    private int typeId;
    private String moduleTitle;
    /**
     * Layout id inflated for each new cell; it must contain a view with id mygalleryImage, which
     * both the holder and the touch listener look up.
     */
    private int resource;


    public LinkedHashMap<String, List<GalleryModel>> galleryAllModels;

    public LinkedHashMap<String, List<GalleryModel>> getGalleryAllModels() {
        return galleryAllModels;
    }

    public void setGalleryAllModels(LinkedHashMap<String, List<GalleryModel>> galleryAllModels) {
        this.galleryAllModels = galleryAllModels;
    }

    /**
     * Concatenates every list in the map in key insertion order, e.g. a->[m1,m2] and b->[m3] give
     * [m1,m2,m3]; returns an empty list when no map was set.
     */
    private List<GalleryModel> getGalleryModelFromHash() {
        List<GalleryModel> galleryAllModeltoIntents = new ArrayList<GalleryModel>();
        if (getGalleryAllModels() != null) {
            Set<String> keySet = getGalleryAllModels().keySet();
            for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
                String key = it.next();
                List<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
                galleryModels = getGalleryAllModels().get(key);
                for (GalleryModel galleryModel : galleryModels) {
                    galleryAllModeltoIntents.add(galleryModel);
                }
            }
        }
        return galleryAllModeltoIntents;
    }

    public MyGalleryGridViewAdapter(final Activity context, long modulesId, int typeId,
                                    String moduleTitle, GridView gradView, final int resource,
                                    List<GalleryModel> mygalleryBeans, MyGalleryDelegate delegate,
                                    boolean isReplyHistory, boolean isCommentList, Handler myHandler) {
        super(context, resource, mygalleryBeans);
        this.resource = resource;
        // inflater belongs to the base adapter; it is set here because getView inflates new cells
        // with it.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mygalleryBeans = mygalleryBeans;

        this.delegate = delegate;
        this.modulesId = modulesId;
        this.typeId = typeId;
        this.moduleTitle = moduleTitle;

        asyncImageLoader = new AutogenAsyncImageLoader(context);
        positionCache = new HashMap<String, String>();
    }

    public int getCount() {
        return mygalleryBeans.size();
    }

    public Object getItem(int position) {
        return mygalleryBeans.get(position);
    }

    /**
     * Looks up the ImageView once, so a recycled cell reaches it through the holder.
     */
    private void initMyGalleryGradViewHolder(View view, MyGalleryGridViewHolder holder) {
        holder.setMygalleryPhotoImage((ImageView) view.findViewById(R.id.mygalleryImage));

    }

    private void setDefaultBitmap(MyGalleryGridViewHolder holder) {
        // The placeholder goes in the background, so a bitmap later set with setImageBitmap is
        // drawn over it rather than replacing it.
        holder.getMygalleryPhotoImage().setBackgroundResource(R.drawable.pic_list_unloaded);
    }

    /**
     * A load starts the first time a position is shown, and again whenever the cell is bound to a
     * position other than the one it last showed.
     */
    private void updateViews(String urlString, MyGalleryGridViewHolder holder, int position) {
        String key = position + "";
        // Example: a cell that showed position 3 and is now bound to 7 carries tag "3", so it
        // reloads even if 7 was seen before; the same cell redrawn at 3 skips loading.
        if (!positionCache.containsKey(key) || !key.equals(holder.getMygalleryPhotoImage().getTag())) {
            positionCache.put(key, "");
            // The tag must be set before loadBitmap, which captures it to reject results meant for
            // an earlier binding.
            holder.getMygalleryPhotoImage().setTag(key);
            setDefaultBitmap(holder);
            loadBitmap(urlString, "100x100", holder);
        }
    }

    /**
     * If the loader has no cached bitmap, the placeholder is shown at once; the callback later
     * replaces it, or puts the placeholder back when the bitmap is null or recycled, but only if
     * the cell is still bound to the same position as when the load started.
     */
    public void loadBitmap(String imgUrl, String resolution,
                           final MyGalleryGridViewHolder holder) {
        // Captured before the request so the callback can compare it with the tag the ImageView
        // carries when the result arrives.
        final Object boundTag = holder.getMygalleryPhotoImage().getTag();
        Bitmap cacheBitmap = asyncImageLoader.loadBitmap("" + imgUrl, resolution,
                new MCLibBitmapCallback() {

                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        Object currentTag = holder.getMygalleryPhotoImage().getTag();
                        // A null-safe inequality: a null captured tag matches only a current tag
                        // that is still null.
                        if (boundTag == null ? currentTag != null : !boundTag.equals(currentTag)) {
                            return;
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The async path and the cached path both scale through zoomBitmap
                            // before display.
                            Bitmap newbitmap = AutogenImageUtil.zoomBitmap(bitmap);
                            turnPhotoAnimation(holder.getMygalleryPhotoImage(), newbitmap, imageUrl);
                        } else {
                            setDefaultBitmap(holder);
                        }
                    }
                });
        // A null return means the image is not cached yet, and the callback above delivers it
        // later.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final GalleryModel galleryModel = mygalleryBeans.get(position);
        MyGalleryGridViewHolder holder;

        // With no recycled cell, one is inflated and its holder created; otherwise the holder is
        // read back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new MyGalleryGridViewHolder();
            initMyGalleryGradViewHolder(convertView, holder);
            // The cell's tag holds the holder while the ImageView's tag holds the position key, so
            // the two never collide.
            convertView.setTag(holder);
        } else {
            holder = (MyGalleryGridViewHolder) convertView.getTag();
        }
        updateViews(galleryModel.getUrl(), holder, position);

        // A fresh listener is set on every bind, so a recycled cell opens the model of its current
        // position and not its previous one.
        convertView.setOnTouchListener(new ConvertViewOnTouchListener(galleryModel));

        return convertView;
    }

    public void turnPhotoAnimation(ImageView imageview, Bitmap newbitmap, String imageUrl) {
        // The animation still runs when no bitmap is set, playing over the existing content.
        if (newbitmap != null && newbitmap.isRecycled() == false) {
            imageview.setImageBitmap(newbitmap);
        }

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.show_photo);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(400);
        // With fillAfter false the view returns to its unanimated state after the 400 ms.
        anim.setFillAfter(false);
        imageview.startAnimation(anim);
    }

    class ConvertViewOnTouchListener implements View.OnTouchListener {
        private GalleryModel galleryModel;

        public ConvertViewOnTouchListener(GalleryModel galleryModel) {
            super();
            this.galleryModel = galleryModel;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only a release navigates; since onTouch always returns true, the other events are
            // consumed with no action.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ImageView theViewImage = (ImageView) view.findViewById(R.id.mygalleryImage);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.grow_to_middle);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(200);
                theViewImage.startAnimation(anim);
                // Navigation waits for onAnimationEnd, so the 200 ms grow animation finishes
                // before the screen switches.
                anim.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationEnd(Animation animation) {
                        AutoGenApplication app = (AutoGenApplication) context
                                .getApplication();
                        Intent intent = new Intent(app.getMultiplePanelActivtyGroup(),
                                GalleryDetailActivity.class);
                        // The models come from galleryAllModels, not from the adapter's own list;
                        // if no map was set, the detail screen gets an empty list.
                        intent.putExtra("galleryModels",
                                (Serializable) getGalleryModelFromHash());
                        intent.putExtra("galleryId", galleryModel.getId());
                        intent.putExtra("galleryFrom", moduleTitle);
                        intent.putExtra("tag", MyGalleryActivity_GridView.class);
                        intent.putExtra("modulesId", modulesId);
                        intent.putExtra("typeId", typeId);
                        // The screen is switched through the application's panel mechanism instead
                        // of startActivity.
                        app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
                    }
                });
            } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            }
            return true;
        }

    }

}
