/*
 * Fills a list view with one row per WeiboModel, showing the author, the text, the time and
 * origin, an optional photo and an optional embedded source entry that has its own photo. getView
 * reuses row views through a WeiboAdapterHolder stored as each view's tag, except for the first
 * row, which is inflated anew every time and given extra top padding. Photos go through one shared
 * async loader. A returned bitmap or a placeholder is shown at once, and the loader's callback
 * later finds the image view whose tag still equals the requested URL.
 */
package com.brasanix.autogen.weibo.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.weibo.ui.activity.adapter.holder.WeiboAdapterHolder;
import com.brasanix.autogen.weibo.ui.activity.constant.WeiboConstant;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.util.List;

public class WeiboAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing list that getCount, getItem and getView read directly; after setWeiboList replaces
     * it, the list view only redraws once notifyDataSetChanged is called.
     */
    private List<WeiboModel> weiboList;
    
    private LayoutInflater inflater;
    
    public AutogenAsyncImageLoader asyncImageLoader;
    
    public WeiboAdapter(Context context, List<WeiboModel> weiboList) {

        this.context = context;
        this.weiboList = weiboList;
        
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A single loader created per adapter and used for every photo in every row.
        asyncImageLoader = new AutogenAsyncImageLoader(context);
    }

    @Override
    public int getCount() {

        return weiboList.size();
    }

    @Override
    public WeiboModel getItem(int position) {

        return weiboList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {        
        
        final WeiboModel weiboModel = weiboList.get(position);
        
        WeiboAdapterHolder holder = null;
        
        // The first row ignores any offered view and is inflated fresh each time, with its top
        // padding replaced by the top bar height while the other padding is kept.
        if (position == 0) {
            convertView = inflater.inflate(R.layout.weibo_list_item, null);
            convertView.setPadding(convertView.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.widget_info_top_bar_height), convertView.getPaddingRight(), convertView.getPaddingBottom());
            holder = new WeiboAdapterHolder();
            initWeiboAdapterHolder(convertView, holder);
            
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.weibo_list_item, null);                
                holder = new WeiboAdapterHolder();
                convertView.setTag(holder);
                initWeiboAdapterHolder(convertView, holder);
            } else {
                // A view that came from the first row has no tag, so this yields null and is
                // handled by the check below.
                holder = (WeiboAdapterHolder) convertView.getTag();
            }
        }
        
        // the first row carries no tag, so a recycled copy of it has no holder
        if (holder == null) { 
            convertView = inflater.inflate(R.layout.weibo_list_item, null);                
            holder = new WeiboAdapterHolder();
            convertView.setTag(holder);
            initWeiboAdapterHolder(convertView, holder);
        }
        
        holder.getUserNameTextView().setText(weiboModel.getName() + context.getString(R.string.colon));
    
        holder.getContentTextView().setText(weiboModel.getContent());
        
        holder.getTimeAndFromTextView().setText(weiboModel.getWeiboServerTime() + " " + context.getString(R.string.from) + " " + weiboModel.getWeiboName());
        
        // A photo counts as absent when its URL is null, blank after trimming, or the literal text
        // "null". Clearing the tag means a load still pending for this view's earlier URL can no
        // longer find it.
        if (weiboModel.getPhotoUrl() == null || weiboModel.getPhotoUrl().trim().length() <= 0 || weiboModel.getPhotoUrl().equals(WeiboConstant.NULL)) {
            holder.getImgView().setVisibility(View.GONE);
            holder.getImgView().setTag(null);
        } else {
            // Base URL and photo path are joined directly, so any separator between them must
            // already be in one of the two strings.
            updateImage(weiboModel.getBaseUrl() + weiboModel.getPhotoUrl(), convertView, holder.getImgView());
        }
        
        final WeiboModel sourceModel = weiboModel.getSource();
     
        if (sourceModel != null) {
            holder.getSourceBox().setVisibility(View.VISIBLE);
            
            String simpleString = sourceModel.getName() + context.getString(R.string.colon);
            // For example, with a source name of Ann, a colon resource of ":" and content "hi",
            // the text is "Ann:hi" and the span covers indices 0 to 4, colouring only "Ann:" in
            // the link colour.
            SpannableStringBuilder builder = new SpannableStringBuilder(simpleString
                    + sourceModel.getContent());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context
                    .getResources().getColor(R.color.text_link_color));
            builder.setSpan(redSpan, 0, simpleString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.getSourceTextView().setText(builder);
      
            holder.getSourceTimeTextView().setText(sourceModel.getWeiboServerTime());
            
            if (sourceModel.getPhotoUrl() == null || sourceModel.getPhotoUrl().trim().length() <= 0 || sourceModel.getPhotoUrl().equals(WeiboConstant.NULL)) {
                holder.getSourceImgView().setVisibility(View.GONE);
                holder.getSourceImgView().setTag(null);
            } else {
                // The source photo path is prefixed with the outer entry's base URL, not with one
                // taken from sourceModel.
                updateImage(weiboModel.getBaseUrl() + sourceModel.getPhotoUrl(), convertView, holder.getSourceImgView());
            }
        } else {
            holder.getSourceBox().setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    
    /**
     * Looks up every child view of a row once, so rebinding a reused row needs no further
     * findViewById calls; this must run before any holder getter is used on that row.
     */
    private void initWeiboAdapterHolder(View convertView, WeiboAdapterHolder holder) {
        
        holder.setUserNameTextView((TextView)convertView.findViewById(R.id.userName));
        holder.setContentTextView((TextView)convertView.findViewById(R.id.content));
        holder.setImgView((ImageView)convertView.findViewById(R.id.img));
        holder.setSourceBox((LinearLayout)convertView.findViewById(R.id.sourceBox));  
        holder.setSourceTextView((TextView)convertView.findViewById(R.id.source));
        holder.setSourceImgView((ImageView)convertView.findViewById(R.id.sourceImg));
        holder.setSourceTimeTextView((TextView)convertView.findViewById(R.id.sourceTime));
        holder.setTimeAndFromTextView((TextView)convertView.findViewById(R.id.timeAndFrom));   
    }

    public List<WeiboModel> getWeiboList() {
    
        return weiboList;
    }

    public void setWeiboList(List<WeiboModel> weiboList) {
    
        this.weiboList = weiboList;
    }

    private void updateImage(final String imgURL, final View convertView,
            final ImageView imgView) {

        // Whatever the loader returns now is shown at once below; the callback handles an image
        // that arrives later.
        Bitmap bmp = asyncImageLoader.loadBitmap(imgURL, "100x100", false,
                false, new MCLibBitmapCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap, String imageUrl) {

                        // the row may have been recycled meanwhile, so find the view by its url tag
                        ImageView imgViewByTag = (ImageView) convertView
                                .findViewWithTag(imgURL);

                        // The lookup returns null when this image view's tag has since been
                        // cleared or set to another row's URL, so a late image is dropped rather
                        // than drawn into the wrong entry.
                        if (imgViewByTag != null) {
                            imgViewByTag.setVisibility(View.VISIBLE);
                            // A null or recycled bitmap can't be drawn, so the unloaded
                            // placeholder is shown in either case.
                            if (imageBitmap == null) {
                                imgViewByTag
                                        .setImageResource(R.drawable.text_list_img_unloaded);
                            } else if (imageBitmap.isRecycled()) {
                                imgViewByTag
                                        .setImageResource(R.drawable.text_list_img_unloaded);
                            } else {
                                imgViewByTag.setImageBitmap(imageBitmap);
                            }
                        }
                    }
                });

        imgView.setVisibility(View.VISIBLE);
        if (bmp == null) {
            imgView.setImageResource(R.drawable.text_list_img_unloaded);
        } else if (bmp.isRecycled()) {
            imgView.setImageResource(R.drawable.text_list_img_unloaded);
        } else {
            imgView.setImageBitmap(bmp);
        }

        // The tag is set last and is the value the callback matches with findViewWithTag.
        imgView.setTag(imgURL);
    }

}
