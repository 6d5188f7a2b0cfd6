/*
 * Holds the four views of one favorites list row (delete button, thumbnail, title and source text)
 * so an adapter can look them up once and reuse them. It only stores references, and each field
 * stays null until its setter is called.
 */
package com.brasanix.autogen.favorite.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 收藏展示ListView holder
 * */
public class FavoriteListViewAdapterHolder {
	
	//删除收藏的按钮
	private Button favoriteDele;
	
	//收藏所用的小图片
	private ImageView favoritePic;
	
	//收藏的标题
	private TextView title;
	
	//收藏的来源
	private TextView From;

	public Button getFavoriteDele() {
		return favoriteDele;
	}

	public void setFavoriteDele(Button favoriteDele) {
		this.favoriteDele = favoriteDele;
	}

	public ImageView getFavoritePic() {
		return favoritePic;
	}

	public void setFavoritePic(ImageView favoritePic) {
		this.favoritePic = favoritePic;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public TextView getFrom() {
		return From;
	}

	public void setFrom(TextView from) {
		From = from;
	}

}
