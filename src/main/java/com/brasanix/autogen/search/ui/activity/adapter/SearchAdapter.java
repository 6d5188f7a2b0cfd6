/*
 * Backs the search result list. Each SearchInfoModel becomes a row showing a type icon, its name
 * and a localized "from" label, and a click on that row builds an Intent for the matching detail
 * screen. The row icon and the click target both depend on the item's type id: 5 and 18 open the
 * info center detail, 6 and 7 the gallery detail, 9 the video info screen and 10 the music player.
 * The Intent is not started here; it is passed to AutoGenApplication.setInfoContentView together
 * with the target activity's class name.
 */
package com.brasanix.autogen.search.ui.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.constant.NavigatorConstant;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.model.MusicInfoModel;
import com.brasanix.autogen.base.model.SearchInfoModel;
import com.brasanix.autogen.base.model.VideoInfoModel;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterDetailActivity;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.search.ui.activity.SearchActivity;
import com.brasanix.autogen.search.ui.activity.adapter.holder.SearchViewHolder;
import com.brasanix.autogen.video.ui.activity.VideoInfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//search搜索的adapter
public class SearchAdapter extends BaseAdapter implements NavigatorConstant{

    /**
     * The hosting activity supplies the inflater, string resources, the Intent context and the
     * Application instance used on click.
     */
    private SearchActivity ctx;
    /**
     * Backing list read directly by getCount, getItem and getView, so it must be non-null before
     * the list view first asks for its count.
     */
    private ArrayList<SearchInfoModel> searchInfoModels;
    private LayoutInflater inflater;

    public SearchAdapter(SearchActivity ctx, ArrayList<SearchInfoModel> searchInfoModels){
        this.ctx = ctx;
        this.searchInfoModels = searchInfoModels;
        this.inflater = LayoutInflater.from(ctx);
    }

    public ArrayList<SearchInfoModel> getSearchInfoModels(){
    	return searchInfoModels;
    }
    
    /**
     * Only swaps the reference and does not notify the list, so the caller must call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void setSearchInfoModels(ArrayList<SearchInfoModel> searchInfoModels){
    	this.searchInfoModels = searchInfoModels;
    }
    
    public int getCount() {
        return searchInfoModels.size();
    }

    public Object getItem(int position) {
        return searchInfoModels.get(position);
    }

    /**
     * Row ids are plain positions, so an id stops matching its item once the list is replaced or
     * reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses or inflates a row, then binds the icon, title, source label and click listener for
     * the item at this position on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        SearchInfoModel searchInfoModel = searchInfoModels.get(position);
        SearchViewHolder viewHolder;
        // A recycled view is reused only for rows other than position 0, which always gets a
        // freshly inflated view and holder. Any recycled view from this adapter carries a
        // SearchViewHolder tag, because the else branch sets one.
        if(convertView != null && position!=0){
            view = convertView;
            viewHolder = (SearchViewHolder)view.getTag();
        }else{
            view = inflater.inflate(R.layout.search_list_item, null);
            viewHolder = new SearchViewHolder();
            initSearchTypeViewHolder(view, viewHolder, searchInfoModel);
            view.setTag(viewHolder);
        }
        // The icon is set on every bind because a recycled row still shows the previous item's
        // image. Type ids outside the switch leave that earlier image in place.
        initFavoritPic(searchInfoModel.getTypeId(), viewHolder);
        viewHolder.getSearchListInfoTitle().setText(searchInfoModel.getName());
        // The label is the localized "from" string, a space, then the source. A source of "Web"
        // gives the from string followed by " Web".
        viewHolder.getSearchListInfoFrom().setText(ctx.getResources().getString(R.string.from)+" " + searchInfoModel.getFrom());
        // A new listener is attached on each bind so that a click acts on the item now shown, not
        // the one the recycled view first displayed.
        view.setOnClickListener(new ItemViewClickListener(searchInfoModel));


        return view;

    }


    /**
     * Types 9 and 10 share the third icon, 6 and 7 the second, and 5 and 18 the first, matching
     * the pairs that onClick sends to the same kind of screen.
     */
    private void initFavoritPic(int typeId, SearchViewHolder viewHolder) {
        switch (typeId){
            case 10: viewHolder.getSearchListInfoPic().setImageResource(R.drawable.search_bar_class_icon3);break;
            case 9: viewHolder.getSearchListInfoPic().setImageResource(R.drawable.search_bar_class_icon3);break;
            case 7: viewHolder.getSearchListInfoPic().setImageResource(R.drawable.search_bar_class_icon2);break;
            case 6: viewHolder.getSearchListInfoPic().setImageResource(R.drawable.search_bar_class_icon2);break;
            case 18: viewHolder.getSearchListInfoPic().setImageResource(R.drawable.search_bar_class_icon1);break;
            case 5: viewHolder.getSearchListInfoPic().setImageResource(R.drawable.search_bar_class_icon1);break;
            default:
                break;
        }
    }

    /**
     * Looks up the three child views once per inflated row so later binds read them from the
     * holder instead of searching the view tree.
     */
    private void initSearchTypeViewHolder(View view, SearchViewHolder searchViewHolder, SearchInfoModel searchInfoModel) {
        searchViewHolder.setSearchListInfoPic((ImageView) view.findViewById(R.id.searchListInfoPic));
        searchViewHolder.setSearchListInfoTitle((TextView)view.findViewById(R.id.searchListInfoTitle));
        searchViewHolder.setSearchListInfoFrom((TextView)view.findViewById(R.id.searchListInfoFrom));
    }

    /**
     * Adds the extras shared by every target screen. The "tag" value is the SearchActivity Class
     * object, which putExtra accepts because Class implements Serializable.
     */
    private Intent createIntent(Class<?> clazz,SearchInfoModel searchInfoModel){
        Intent intent = new Intent(ctx, clazz);
        intent.putExtra("tag", SearchActivity.class);
        intent.putExtra("modulesId",searchInfoModel.getModuleId());
        intent.putExtra("typeId", searchInfoModel.getTypeId());
        return intent;
    }

    /**
     * Holds the model captured at bind time, so a click opens the item the row showed when it was
     * last bound.
     */
    class ItemViewClickListener implements View.OnClickListener{
        SearchInfoModel searchInfoModel;
        public ItemViewClickListener(SearchInfoModel searchInfoModel){
            this.searchInfoModel = searchInfoModel;
        }
        public void onClick(View v) {
            // The cast requires the application class declared for the app to be
            // AutoGenApplication.
            AutoGenApplication app = (AutoGenApplication)ctx.getApplication();
            Intent intent;
            // For a type id with no case, no Intent is built and the click does nothing.
            switch (searchInfoModel.getTypeId()){
                case 9:
                    intent = createIntent(VideoInfoActivity.class,searchInfoModel);
                    // The search hit is repackaged as a single VideoInfoModel with an empty
                    // description, because the video screen reads the "video_item" extra.
                    VideoInfoModel videoInfoModel = new VideoInfoModel();
                    videoInfoModel.setId(searchInfoModel.getId());
                    videoInfoModel.setTitle(searchInfoModel.getName());
                    videoInfoModel.setLink(searchInfoModel.getLink());
                    videoInfoModel.setDescription("");
                    videoInfoModel.setIsFrom(searchInfoModel.getFrom());

                    intent.putExtra("video_item",videoInfoModel);
                    app.setInfoContentView(VideoInfoActivity.class.getName(), intent);
                    break;
                case 10:
                    intent = createIntent(MusicPlayerActivity.class,searchInfoModel);

                    // Builds a one-track playlist, and the "position" extra of 0 points the player
                    // at that only track.
                    ArrayList<MusicInfoModel> musicList = new ArrayList<MusicInfoModel>();
                    MusicInfoModel musicInfoModel = new MusicInfoModel();
                    musicInfoModel.setId(searchInfoModel.getId());
                    musicInfoModel.setTitle(searchInfoModel.getName());
                    musicInfoModel.setLink(searchInfoModel.getLink());
                    musicInfoModel.setDescription("");
                    musicInfoModel.setIsFrom(searchInfoModel.getFrom());

                    musicList.add(musicInfoModel);
                    intent.putExtra("musicList", musicList);
                    intent.putExtra("position", 0);
                    app.setInfoContentView(MusicPlayerActivity.class.getName(), intent);
                    break;
                // Cases 7 and 6 are the same except for the boolean flag key. The List is cast to
                // Serializable so the Serializable putExtra overload is chosen, which works
                // because the runtime object is an ArrayList.
                case 7:
                    intent = createIntent(GalleryDetailActivity.class,searchInfoModel);
                    List<GalleryModel> publicgalleryModels = new ArrayList<GalleryModel>();
                    GalleryModel publicgalleryModel = new GalleryModel();
                    publicgalleryModel.setId(searchInfoModel.getId());
                    publicgalleryModel.setUrl(searchInfoModel.getLink());
                    publicgalleryModel.setFrom(searchInfoModel.getFrom());
                    publicgalleryModels.add(publicgalleryModel);
                    intent.putExtra("galleryFrom", searchInfoModel.getFrom());
                    intent.putExtra("fromSearchPublicGalleryToGalleryDetailActivity", true);
                    intent.putExtra("galleryId", searchInfoModel.getId());
                    intent.putExtra("galleryModels", (Serializable)publicgalleryModels);
                    app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
                    break;
                case 6:
                    intent = createIntent(GalleryDetailActivity.class,searchInfoModel);
                    List<GalleryModel> mygalleryModels = new ArrayList<GalleryModel>();
                    GalleryModel mygalleryModel = new GalleryModel();
                    mygalleryModel.setId(searchInfoModel.getId());
                    mygalleryModel.setUrl(searchInfoModel.getLink());
                    mygalleryModel.setFrom(searchInfoModel.getFrom());
                    mygalleryModels.add(mygalleryModel);
                    intent.putExtra("galleryFrom", searchInfoModel.getFrom());
                    intent.putExtra("fromSearchMyGalleryToGalleryDetailActivity", true);
                    intent.putExtra("galleryId", searchInfoModel.getId());
                    intent.putExtra("galleryModels", (Serializable)mygalleryModels);
                    app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
                    break;
                // Types 18 and 5 both open the info center detail, passing the item id and the
                // upname as its module title.
                case 18:
                case 5:
                    intent = createIntent(InfoCenterDetailActivity.class,searchInfoModel);
                    intent.putExtra("inforId", searchInfoModel.getId());
                    intent.putExtra("moduleTitle", searchInfoModel.getUpname());
                    app.setInfoContentView(InfoCenterDetailActivity.class.getName(), intent);
                    break;
            }
        }
    }
}
