/*
 * Binds the body of an article, a list of InfoCenterDescriptionModel segments, where type 0 is a
 * text paragraph and type 1 is an image URL. Text and image rows use different layouts, and a
 * recycled view is reused only when its tag casts to the holder kind the row needs; a
 * ClassCastException means it came from the other kind, and a fresh view is inflated. Image rows
 * show placeholder img1 until a bitmap is available, then swap to img2, matching the async
 * loader's callback to img2 by its URL tag. Tapping an image opens ShowBigImageActivity inside the
 * application's MultiplePanelActivtyGroup.
 */
package com.brasanix.autogen.infocenter.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.InfoCenterDescriptionModel;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterDetailActivity;
import com.brasanix.autogen.infocenter.ui.activity.adapter.holder.InfoCenterDescriptionImgHolder;
import com.brasanix.autogen.infocenter.ui.activity.adapter.holder.InfoCenterDescriptionTextHolder;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.weibo.ui.activity.ShowBigImageActivity;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.util.List;

public class InfoCenterDescriptionAdapter extends BaseAdapter {

    private Context context;
    private List<InfoCenterDescriptionModel> descriptionList;
    private LayoutInflater inflater;
    public AutogenAsyncImageLoader asyncImageLoader;

    public InfoCenterDescriptionAdapter(Context context,
            List<InfoCenterDescriptionModel> descriptionList) {

        super();
        this.context = context;
        this.descriptionList = descriptionList;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asyncImageLoader = new AutogenAsyncImageLoader(context);
    }

    public int getCount() {
        return descriptionList.size();
    }

    public InfoCenterDescriptionModel getItem(int position) {
        return descriptionList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public List<InfoCenterDescriptionModel> getDescriptionList() {
        return descriptionList;
    }

    public void setDescriptionList(List<InfoCenterDescriptionModel> descriptionList) {
        this.descriptionList = descriptionList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // getInfor carries the paragraph text for type 0 and the image URL for type 1.
        final InfoCenterDescriptionModel dsModel = (InfoCenterDescriptionModel) getItem(position);
        if (dsModel.getType() == 0) {// 文字
            InfoCenterDescriptionTextHolder textHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.info_center_detail_text_item, null);
                textHolder = new InfoCenterDescriptionTextHolder();
                convertView.setTag(textHolder);
                initInfoCenterDescriptionTextHolder(convertView, textHolder);
            } else {
                try {
                    textHolder = (InfoCenterDescriptionTextHolder) convertView.getTag();
                    // On reuse the child views are looked up again and stored in the existing
                    // holder.
                    initInfoCenterDescriptionTextHolder(convertView, textHolder);
                } catch (ClassCastException e) {
                    // The tag held an image holder, so this view came from an image row and cannot
                    // be reused for text.
                    convertView = inflater.inflate(R.layout.info_center_detail_text_item, null);
                    textHolder = new InfoCenterDescriptionTextHolder();
                    convertView.setTag(textHolder);
                    initInfoCenterDescriptionTextHolder(convertView, textHolder);
                }
            }
            textHolder.getText().setText(dsModel.getInfor());
        } else if (dsModel.getType() == 1) {// 图片

            InfoCenterDescriptionImgHolder imgHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.info_center_detail_image_item, null);
                imgHolder = new InfoCenterDescriptionImgHolder();
                convertView.setTag(imgHolder);
                initInfoCenterDescriptionImgHolder(convertView, imgHolder);
            } else {
                try {
                    imgHolder = (InfoCenterDescriptionImgHolder) convertView.getTag();
                    initInfoCenterDescriptionImgHolder(convertView, imgHolder);
                } catch (ClassCastException e) {
                    // The tag held a text holder, so this view came from a text row and cannot be
                    // reused for an image.
                    convertView = inflater.inflate(R.layout.info_center_detail_image_item, null);
                    imgHolder = new InfoCenterDescriptionImgHolder();
                    convertView.setTag(imgHolder);
                    initInfoCenterDescriptionImgHolder(convertView, imgHolder);
                }
            }
            ImageView img = imgHolder.getImg2();
            // A new listener is set on every bind and captures this row's model, so a recycled
            // view opens the image it currently shows.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context must be an Activity whose Application is AutoGenApplication;
                    // otherwise these casts throw.
                    AutoGenApplication autoGenApplication = ((AutoGenApplication) ((Activity) context)
                            .getApplication());
                    MultiplePanelActivtyGroup mp = autoGenApplication.getMultiplePanelActivtyGroup();
                    Intent in = new Intent(mp, ShowBigImageActivity.class);
                    in.putExtra("imgURL", dsModel.getInfor());
                    // The detail activity's class is passed as a Serializable extra under "tag".
                    in.putExtra("tag", InfoCenterDetailActivity.class);
                    // The big-image screen is shown through the panel group, keyed by the
                    // activity's class name, rather than started with startActivity.
                    mp.setInfoContentView(ShowBigImageActivity.class.getName(), in);
                }
            });

            updateImage(dsModel.getInfor(), convertView, imgHolder);
        }
        return convertView;
    }

    private void initInfoCenterDescriptionImgHolder(View convertView,
            InfoCenterDescriptionImgHolder imgHolder) {

        // 图片
        ImageView img1 = (ImageView) convertView.findViewById(R.id.img1);
        ImageView img2 = (ImageView) convertView.findViewById(R.id.img2);
        imgHolder.setImg1(img1);
        imgHolder.setImg2(img2);

    }

    private void initInfoCenterDescriptionTextHolder(View convertView,
            InfoCenterDescriptionTextHolder textHolder) {

        // 正文
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        textHolder.setText(tv);
    }

    private void updateImage(final String imgURL, final View convertView,
            final InfoCenterDescriptionImgHolder imgHolder) {

        // This overload takes only the URL and callback, unlike the thumbnail call with a size and
        // flags.
        Bitmap cachedImage = asyncImageLoader.loadBitmap(imgURL, new MCLibBitmapCallback() {

            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                // img2 is found only while its tag still equals this URL, so a bitmap arriving
                // after the row was rebound to another image is ignored.
                ImageView imageViewByTag = (ImageView) convertView.findViewWithTag(imgURL);

                if (imageViewByTag != null) {

                    // A usable bitmap hides placeholder img1 and shows in img2; a null or recycled
                    // one shows the placeholder and hides img2.
                    if (imageBitmap != null && !imageBitmap.isRecycled()) {

                        imgHolder.getImg1().setVisibility(View.GONE);
                        imageViewByTag.setVisibility(View.VISIBLE);
                        imageViewByTag.setImageBitmap(imageBitmap);

                    } else {
                        imgHolder.getImg1().setVisibility(View.VISIBLE);
                        imageViewByTag.setVisibility(View.GONE);
                    }

                }
            }

        });
        ImageView imageView = imgHolder.getImg2();
        // The same switch is applied at once to the bitmap the loader returned directly.
        if (cachedImage != null && !cachedImage.isRecycled()) {
            imgHolder.getImg1().setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(cachedImage);
        } else {
            imgHolder.getImg1().setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        // The URL tag is set on img2, not on the row, so convertView's tag stays the image holder
        // that later binds cast.
        imageView.setTag(imgURL);

    }

}
