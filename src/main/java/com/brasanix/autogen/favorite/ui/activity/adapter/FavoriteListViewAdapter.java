/*
 * Binds favorites to list rows and opens a detail screen for a tapped row. Each row shows the
 * title, a source line and an icon picked by typeId; its delete button removes the item through
 * FavoriteService and, on success, from the list shared with FavoriteListActivity. A row tap
 * builds an Intent for the screen matching the typeId, with common extras from createIntent plus
 * type-specific extras, and hands it to AutoGenApplication.setInfoContentView instead of starting
 * it.
 */
package com.brasanix.autogen.favorite.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.constant.NavigatorConstant;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.model.MusicInfoModel;
import com.brasanix.autogen.base.model.VideoInfoModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.favorite.ui.activity.FavoriteListActivity;
import com.brasanix.autogen.favorite.ui.activity.adapter.holder.FavoriteListViewAdapterHolder;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterDetailActivity;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.video.ui.activity.VideoInfoActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteListViewAdapter extends BaseAdapter implements NavigatorConstant {
	private Activity ctx;
	private ArrayList<FavoriteModel> favoriteList;
	private LayoutInflater inflater;

	public FavoriteListViewAdapter(Activity ctx, ArrayList<FavoriteModel> favoriteList) {
		this.ctx = ctx;
		this.favoriteList = favoriteList;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return favoriteList.size();
	}

	@Override
	public Object getItem(int position) {
		return favoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift after an item is removed.
		return position;
	}

	public ArrayList<FavoriteModel> getFavoriteList() {
		return favoriteList;
	}

	public void setFavoriteList(ArrayList<FavoriteModel> favoriteList) {
		this.favoriteList = favoriteList;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Captured for the delete listener, which removes by this bind-time position.
		final int index = position;
		final FavoriteModel favoriteModel = favoriteList.get(position);
		FavoriteListViewAdapterHolder holder;
		// Row 0 always gets a freshly inflated view even when a recycled one is offered; other
		// rows reuse the holder stored in the tag.
		if (view == null || position == 0) {
			view = inflater.inflate(R.layout.favorite_list_item, null);
			holder = new FavoriteListViewAdapterHolder();
			initFavoriteListViewAdapterHolder(view, holder);
			view.setTag(holder);
		} else {
			holder = (FavoriteListViewAdapterHolder) view.getTag();
		}
		holder.getTitle().setText(favoriteModel.getTitle());
		// Example: source "News" shows the from string, a space, then "News"; a null or empty
		// source clears the line so a recycled row drops the old text.
		if (favoriteModel.getFrom() != null && !favoriteModel.getFrom().equals("")) {
			holder.getFrom().setText(ctx.getResources().getString(R.string.from) + " " + favoriteModel.getFrom());
		} else {
			holder.getFrom().setText("");
		}
		// A typeId outside the listed cases leaves whatever image the view already holds.
		initFavoritPic(favoriteModel.getTypeId(), holder);
		// The listener is replaced on every bind, so it always refers to this row's model and
		// position.
		holder.getFavoriteDele().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FavoriteService favoriteService = new FavoriteServiceImpl(ctx);
				// Deletes by module id and item id; on success the entry at the captured index
				// leaves the shared list, e.g. removing index 2 of 5 leaves 4, and later rows
				// rebind with new indexes after the notify calls.
				boolean ret = favoriteService.deleteFavoriteItem(favoriteModel.getModuleId(), favoriteModel.getId());
				if (ret) {
					favoriteList.remove(index);
					FavoriteListViewAdapter.this.notifyDataSetInvalidated();
					FavoriteListViewAdapter.this.notifyDataSetChanged();
					Toast.makeText(ctx, ctx.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ctx, ctx.getResources().getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
				}
			}
		});
		view.setOnClickListener(new ItemViewClickListener(favoriteModel));
		return view;
	}

	private void initFavoriteListViewAdapterHolder(View view, FavoriteListViewAdapterHolder holder) {
		holder.setFavoritePic((ImageView) view.findViewById(R.id.favoritPic));
		holder.setTitle((TextView) view.findViewById(R.id.favoriteTitle));
		holder.setFrom((TextView) view.findViewById(R.id.favoriteFrom));
		holder.setFavoriteDele((Button) view.findViewById(R.id.favoriteDelete));
	}

	/**
	 * Types 6 and 7 use icon2, types 2, 4, 5 and 18 use icon1, and types 9 and 10 use icon3.
	 */
	private void initFavoritPic(int typeId, FavoriteListViewAdapterHolder holder) {
		switch (typeId) {
		case 7:
		case 6:
			holder.getFavoritePic().setImageResource(R.drawable.search_bar_class_icon2);
			break;
		case 2:
		case 4:
		case 18:
			holder.getFavoritePic().setImageResource(R.drawable.search_bar_class_icon1);
			break;
		case 9:
		case 10:
			holder.getFavoritePic().setImageResource(R.drawable.search_bar_class_icon3);
			break;
		case 5:
			holder.getFavoritePic().setImageResource(R.drawable.search_bar_class_icon1);
			break;
		}
	}

	/**
	 * Common extras for each detail screen: "tag" carries the FavoriteListActivity class, plus the
	 * module id and typeId.
	 */
	private Intent createIntent(Class<?> clazz, FavoriteModel favoriteModel) {
		Intent intent = new Intent(ctx, clazz);
		intent.putExtra("tag", FavoriteListActivity.class);
		intent.putExtra("modulesId", favoriteModel.getModuleId());
		intent.putExtra("typeId", favoriteModel.getTypeId());
		return intent;
	}

	class ItemViewClickListener implements View.OnClickListener {
		FavoriteModel favoriteModel;

		public ItemViewClickListener(FavoriteModel favoriteModel) {
			this.favoriteModel = favoriteModel;
		}

		@Override
		public void onClick(View v) {
			AutoGenApplication app = (AutoGenApplication) ctx.getApplication();
			Intent intent;
			// Types 5 and 18 open info center detail, 9 video, 10 the music player, 6 and 7
			// gallery detail, 2 and 4 weibo detail; other types do nothing.
			switch (favoriteModel.getTypeId()) {
			case 5:
			case 18:
				intent = createIntent(InfoCenterDetailActivity.class, favoriteModel);
				intent.putExtra("inforId", favoriteModel.getId());
				intent.putExtra("moduleTitle", favoriteModel.getItemName());
				app.setInfoContentView(InfoCenterDetailActivity.class.getName(), intent);
				break;
			case 9:
				intent = createIntent(VideoInfoActivity.class, favoriteModel);

				// The video screen gets a VideoInfoModel rebuilt from the favorite's fields, with
				// its video picture as the icon.
				VideoInfoModel videoInfoModel = new VideoInfoModel();
				videoInfoModel.setId(favoriteModel.getId());
				videoInfoModel.setTitle(favoriteModel.getTitle());
				videoInfoModel.setLink(favoriteModel.getLink());
				videoInfoModel.setDescription(favoriteModel.getDescription());
				videoInfoModel.setIcon(favoriteModel.getVideoPic());
				videoInfoModel.setIsFrom(favoriteModel.getFrom());
				intent.putExtra("video_item", videoInfoModel);
				app.setInfoContentView(VideoInfoActivity.class.getName(), intent);
				break;
			case 10:
				intent = createIntent(MusicPlayerActivity.class, favoriteModel);
				ArrayList<MusicInfoModel> musicList = new ArrayList<MusicInfoModel>();

				MusicInfoModel musicInfoModel = new MusicInfoModel();
				musicInfoModel.setId(favoriteModel.getId());
				musicInfoModel.setTitle(favoriteModel.getTitle());
				musicInfoModel.setLink(favoriteModel.getLink());
				musicInfoModel.setDescription(favoriteModel.getDescription());
				musicInfoModel.setIsFrom(favoriteModel.getFrom());
				musicList.add(musicInfoModel);
				// The player gets a one-track list and position 0, so it starts on this favorite.
				intent.putExtra("musicList", musicList);
				intent.putExtra("position", 0);
				app.setInfoContentView(MusicPlayerActivity.class.getName(), intent);
				break;
			case 6:
				intent = createIntent(GalleryDetailActivity.class, favoriteModel);
				List<GalleryModel> mygalleryModels = new ArrayList<GalleryModel>();
				GalleryModel mygalleryModel = new GalleryModel();
				mygalleryModel.setId(favoriteModel.getId());
				mygalleryModel.setTagList(favoriteModel.getPicTag());
				mygalleryModel.setDesc(favoriteModel.getDescription());
				mygalleryModel.setUrl(favoriteModel.getLink());
				mygalleryModels.add(mygalleryModel);
				// Type 6 also passes its source as galleryFrom; type 7 is otherwise built the same
				// way.
				intent.putExtra("galleryFrom", favoriteModel.getFrom());
				intent.putExtra("galleryId", favoriteModel.getId());
				// The cast picks the Serializable overload of putExtra for the List-typed
				// variable; the object is an ArrayList.
				intent.putExtra("galleryModels", (Serializable) mygalleryModels);
				app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
				break;
			case 7:
				intent = createIntent(GalleryDetailActivity.class, favoriteModel);
				List<GalleryModel> publicgalleryModels = new ArrayList<GalleryModel>();
				GalleryModel publicgalleryModel = new GalleryModel();
				publicgalleryModel.setId(favoriteModel.getId());
				publicgalleryModel.setTagList(favoriteModel.getPicTag());
				publicgalleryModel.setDesc(favoriteModel.getDescription());
				publicgalleryModel.setUrl(favoriteModel.getLink());
				publicgalleryModels.add(publicgalleryModel);
				intent.putExtra("galleryId", favoriteModel.getId());
				intent.putExtra("galleryModels", (Serializable) publicgalleryModels);
				app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
				break;
			case 2:
			case 4:
				intent = createIntent(WeiboDetailActivity.class, favoriteModel);
				// The weibo id is passed as a String, e.g. id 42 becomes "42".
				intent.putExtra("weiboId", "" + favoriteModel.getId());
				intent.putExtra("moduleTitle", favoriteModel.getItemName());
				app.setInfoContentView(WeiboDetailActivity.class.getName(), intent);
				break;
			default:
				break;
			}
		}
	}
}
