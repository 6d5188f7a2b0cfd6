/*
 * Binds a list of info-center headlines to rows showing the title, coloured by read state, a
 * publication date and source line, and an optional thumbnail fetched through
 * AutogenAsyncImageLoader. Rows keep their child views in an InfoCenterAdapterHolder stored as the
 * view's tag and are reused when the list recycles them, except row 0, which is inflated fresh on
 * every bind with extra top padding equal to the top bar height and is never tagged. Thumbnails
 * show a returned bitmap or placeholder at once; the loader callback later finds the ImageView by
 * its URL tag, so a result for a row that has since been rebound is dropped.
 */
package com.brasanix.autogen.infocenter.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.model.InfoCenterModel;
import com.brasanix.autogen.infocenter.ui.activity.adapter.holder.InfoCenterAdapterHolder;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.util.List;

public class InfoCenterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InfoCenterModel> infoCenterList;
    private final int rowResourceId = R.layout.info_center_item;
    private Context context;
    public AutogenAsyncImageLoader asyncImageLoader;

    public InfoCenterAdapter(Context context, List<InfoCenterModel> infoCenterList,
            String moduleTitle) {
        super();
        this.context = context;
        this.infoCenterList = infoCenterList;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asyncImageLoader = new AutogenAsyncImageLoader(context);
    }

    public int getCount() {
        return infoCenterList.size();
    }

    public InfoCenterModel getItem(int position) {
        return infoCenterList.get(position);
    }

    public long getItemId(int position) {
        // Row ids are the model ids, not positions.
        return infoCenterList.get(position).getId();
    }

    public List<InfoCenterModel> getInfoCenterList() {
        return infoCenterList;
    }

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged is called on this
     * adapter.
     */
    public void setInfoCenterList(List<InfoCenterModel> infoCenterList) {
        this.infoCenterList = infoCenterList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final InfoCenterModel infoCenterModel = infoCenterList.get(position);

        InfoCenterAdapterHolder holder;
        // Row 0 ignores convertView and gets its own padded view, so the padding never leaks into
        // recycled rows; its view carries no holder tag.
        if (position == 0) {
            convertView = inflater.inflate(R.layout.info_center_item, null);
            convertView.setPadding(convertView.getPaddingLeft(), (int) context.getResources()
                    .getDimension(R.dimen.widget_info_top_bar_height), convertView
                    .getPaddingRight(), convertView.getPaddingBottom());
            holder = new InfoCenterAdapterHolder();
            initInfoCenterAdapterHolder(convertView, holder);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.info_center_item, null);
                holder = new InfoCenterAdapterHolder();
                convertView.setTag(holder);
                initInfoCenterAdapterHolder(convertView, holder);
            } else {
                holder = (InfoCenterAdapterHolder) convertView.getTag();
            }
        }

        // Reached when a recycled view was once row 0: its tag is null, so the cast gave a null
        // holder and the row is inflated again.
        if (holder == null) {
            convertView = inflater.inflate(R.layout.info_center_item, null);
            holder = new InfoCenterAdapterHolder();
            convertView.setTag(holder);
            initInfoCenterAdapterHolder(convertView, holder);
        }

        // 标题
        TextView title = holder.getTitle();
        title.setText(infoCenterModel.getTitle());

        if (infoCenterModel.isReaded()) {
            title.setTextColor(context.getResources()
                    .getColor(R.color.text_list_title_clicked_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.text_list_title_color));
        }

        // 时间作者
        StringBuffer sb = new StringBuffer();
        // Blank values are skipped; for example date "10:30" and source "News" give "10:30 "
        // followed by the from label and "News", while a blank date leaves only the from part.
        if (infoCenterModel.getPubDate() != null && infoCenterModel.getPubDate().trim().length() > 0) {
            sb.append(infoCenterModel.getPubDate() + " ");
        }
        if (infoCenterModel.getFrom() != null && infoCenterModel.getFrom().trim().length() > 0) {
            sb.append(context.getResources().getString(R.string.from) + infoCenterModel.getFrom());
        }
        holder.getPudDateAndFrom().setText(sb.toString());

        // 缩略图
        ImageView thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnail);

        // 初始化缩略图模块,使其不可见
        goneThumbnail(thumbnailImageView);

        if (infoCenterModel.getIcon() != null && infoCenterModel.getIcon().trim().length() > 0) {
            // The full URL is base URL and icon joined with no separator added.
            updateThumbnailImage(infoCenterModel.getBaseUrl() + infoCenterModel.getIcon(),
                    convertView, thumbnailImageView);
        } else {
            // 不可见
            goneThumbnail(thumbnailImageView);
            // Clearing the tag means a late callback for this view's old URL can no longer find
            // it.
            thumbnailImageView.setTag(null);
        }

        return convertView;
    }

    private void goneThumbnail(ImageView thumbnailImageView) {
        thumbnailImageView.setVisibility(View.GONE);
    }

    private void initInfoCenterAdapterHolder(View convertView, InfoCenterAdapterHolder holder) {
        // 标题
        TextView tv = (TextView) convertView.findViewById(R.id.title);
        holder.setTitle(tv);

        // 时间作者
        TextView tv1 = (TextView) convertView.findViewById(R.id.pudDateAndFrom);
        holder.setPudDateAndFrom(tv1);

        // 缩略图
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.setThumbnail(thumbnail);
    }

    private void updateThumbnailImage(final String imgURL, final View convertView,
            ImageView thumbnail) {

        // The returned bitmap, possibly null, is shown immediately below; the callback delivers
        // the loaded one later.
        Bitmap cachedImage = asyncImageLoader.loadBitmap(imgURL, "100x100", false, false,
                new MCLibBitmapCallback() {

                    @Override
                    public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                        // Searches the row for a view still tagged with this URL; if the row was
                        // rebound to another item the lookup fails and nothing is changed.
                        ImageView imageViewByTag = (ImageView) convertView.findViewWithTag(imgURL);
                        if (imageViewByTag != null) {
                            // 设置图片可见
                            imageViewByTag.setVisibility(View.VISIBLE);
                            // A missing or recycled bitmap falls back to the unloaded placeholder,
                            // here and in the direct path below.
                            if (imageBitmap == null) {
                                imageViewByTag
                                        .setImageResource(R.drawable.text_list_img_unloaded);
                            } else {
                                if (imageBitmap.isRecycled()) {
                                    imageViewByTag
                                            .setImageResource(R.drawable.text_list_img_unloaded);
                                } else {
                                    imageViewByTag.setImageBitmap(imageBitmap);
                                }
                            }
                        }
                    }

                });
        // 设置图片可见
        thumbnail.setVisibility(View.VISIBLE);
        if (cachedImage == null) {
            thumbnail.setImageResource(R.drawable.text_list_img_unloaded);
        } else {
            if (cachedImage.isRecycled()) {
                thumbnail.setImageResource(R.drawable.text_list_img_unloaded);
            } else {
                thumbnail.setImageBitmap(cachedImage);
            }
        }
        // The URL tag is what the callback's lookup matches against.
        thumbnail.setTag(imgURL);
    }
}
