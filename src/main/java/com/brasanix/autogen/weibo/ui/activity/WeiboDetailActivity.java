/*
 * Shows one weibo post, with its reposted source, inside a multi-panel activity group, and offers
 * favorite, share and comment actions on it. processExtraData takes either a whole WeiboModel or
 * just a weiboId from the launching intent. fillData then either draws the model at once through
 * updateView or fetches it by id with ObtainWeiboTask, which draws it on success. Either path then
 * opens the comment list in the plugin panel. The fields weiboModel and isFavor are shared by the
 * click handlers, the favorite methods and the task, and every action does nothing or shares empty
 * text while weiboModel is still null.
 */
package com.brasanix.autogen.weibo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.WeiboService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.base.service.impl.WeiboServiceImpl;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.AutogenFileUtil;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.autogen.util.TouchUtil;
import com.brasanix.autogen.weibo.ui.activity.constant.WeiboConstant;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single post; the base class supplies typeId, id, moduleTitle, intent and the
 * panel plumbing used throughout.
 */
public class WeiboDetailActivity extends BaseInfoActivty implements
		WeiboConstant {

	/**
	 * Id used to fetch the post when the launching intent carried no model; ignored while
	 * weiboModel is set.
	 */
	private String weiboId;

	private WeiboModel weiboModel;

	/**
	 * Kept so onPause can cancel a fetch that is still pending or running.
	 */
	private ObtainWeiboTask obtainWeiboTask;

	/**
	 * Screen that launched this one, read from the "tag" extra; the back handler returns to it.
	 */
	private Class<?> fromClass;

	private LinearLayout sourceBoxLayout;

	private ImageView imgView;

	private ImageView sourceImgView;

	private TextView contentTextView;

	private TextView sourceTextView;

	private TextView sourceTimeTextView;

	private TextView userNameTextView;

	private TextView timeAndFromTextView;

	private ImageView favorImageView;

	private ImageView sharetoImageView;

	private ImageView commentImageView;

	/**
	 * Mirrors whether the current post is stored as a favorite; it decides whether the favor
	 * button removes or adds.
	 */
	private boolean isFavor;

	private AutogenAsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncImageLoader = new AutogenAsyncImageLoader(this);
		setContentView(R.layout.weibo_detail_panel);

		findInfoTitleView(moduleTitle);

		initWidget();

		// The loading box is hidden at once so it only shows while ObtainWeiboTask runs.
		initLoadingBox();
		hideLoadingBox();
		fillData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A "back" extra means a screen this one opened is returning here, so the drawn post is
		// kept; otherwise the views are cleared and filled from the extras.
		if (intent != null) {
			boolean back = intent.getBooleanExtra("back", false);
			if (!back) {
				findInfoTitleView(moduleTitle);

				resetWidget();
				fillData();
			}
		}
	}

	private void initWidget() {
		favorImageView = (ImageView) findViewById(R.id.addfavor);
		sharetoImageView = (ImageView) findViewById(R.id.shareto);
		commentImageView = (ImageView) findViewById(R.id.comment);
		imgView = (ImageView) findViewById(R.id.img);
		sourceImgView = (ImageView) findViewById(R.id.sourceImg);
		userNameTextView = (TextView) findViewById(R.id.userName);
		contentTextView = (TextView) findViewById(R.id.content);
		sourceTextView = (TextView) findViewById(R.id.source);
		sourceTimeTextView = (TextView) findViewById(R.id.sourceTime);
		timeAndFromTextView = (TextView) findViewById(R.id.timeAndFrom);
		sourceBoxLayout = (LinearLayout) findViewById(R.id.sourceBox);

		imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weiboModel != null) {
					// The full-size image URL is the model's base URL joined with its relative
					// photo path, and the "tag" extra lets the viewer return here.
					Intent in = new Intent(getMultiplePanelActivtyGroup(),
							ShowBigImageActivity.class);
					in.putExtra("imgURL", weiboModel.getBaseUrl()
							+ weiboModel.getPhotoUrl());
					in.putExtra("tag", WeiboDetailActivity.class);
					setInfoContentView(
							ShowBigImageActivity.class.getName(), in);
				}
			}
		});

		sourceImgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The source image can only be tapped on reposts, so the source model must exist
				// as well as the post.
				if (weiboModel != null && weiboModel.getSource() != null) {
					Intent in = new Intent(getMultiplePanelActivtyGroup(),
							ShowBigImageActivity.class);
					in.putExtra("imgURL", weiboModel.getBaseUrl()
							+ weiboModel.getSource().getPhotoUrl());
					in.putExtra("tag", WeiboDetailActivity.class);
					setInfoContentView(
							ShowBigImageActivity.class.getName(), in);
				}
			}
		});

		favorImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weiboModel == null) {
					return;
				}
				if (isFavor) {
					removeFavor();
				} else {
					addFavor();
				}
			}
		});

		sharetoImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weiboModel != null) {
					// With no model loaded, the share sheet still opens, but with empty content
					// and URL.
					String content = StringUtil
							.getShareContent(weiboModel.getContent());
					String shareUrl = "http://www.sharehost.example/content/detail?moduleType="
							+ typeId + "&objectId=" + weiboModel.getId();
					MCShareLaunchShareHelper.shareContent(content, shareUrl,
							"", WeiboDetailActivity.this);
				} else {
					MCShareLaunchShareHelper.shareContent("", "", "",
							WeiboDetailActivity.this);
				}
			}
		});

		commentImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPulgin();
			}
		});

		// Enlarges the touch area of the three small action icons by a dimension resource, so they
		// are easier to hit than their drawn size.
		int expandWidth = (int) getResources().getDimension(
				R.dimen.weibo_detail_img_expand_touch_width);
		TouchUtil.createTouchDelegate(favorImageView, expandWidth);
		TouchUtil.createTouchDelegate(sharetoImageView, expandWidth);
		TouchUtil.createTouchDelegate(commentImageView, expandWidth);
	}

	/**
	 * Clears every view and hides the images and source box, so a previous post does not flash
	 * while the next one loads.
	 */
	private void resetWidget() {
		imgView.setImageBitmap(null);
		imgView.setVisibility(View.GONE);
		userNameTextView.setText("");
		contentTextView.setText("");
		sourceBoxLayout.setVisibility(View.GONE);
		sourceImgView.setImageBitmap(null);
		sourceImgView.setVisibility(View.GONE);
		sourceTextView.setText("");
		sourceTimeTextView.setText("");
		timeAndFromTextView.setText("");
	}

	/**
	 * Takes one of two paths: a model from the intent is drawn at once, while a bare id is fetched
	 * in the background. If the id is null or blank, the task is created but never run and the
	 * screen stays empty.
	 */
	private void fillData() {
		if (weiboModel == null) {
			obtainWeiboTask = new ObtainWeiboTask();
			if (weiboId != null && !weiboId.trim().equals("")) {
				obtainWeiboTask.execute(weiboId);
			}
		} else {
			updateView();
			// Posted: a panel started while this screen is still being started would stay resumed
			// behind it and miss the next item's intent.
			mHandler.post(new Runnable() {
				public void run() {
					showPluginPanelDelegate.showPluginPanel();
				}
			});
		}
	}

	/**
	 * Needs a non-null weiboModel. It reads the favorite state first so the favor icon matches it,
	 * then fills the text, the main image and the optional source box.
	 */
	private void updateView() {
		isFavor = isFavorite();
		favorImageView.setVisibility(View.VISIBLE);
		updateFavorImageView(isFavor);

		sharetoImageView.setVisibility(View.VISIBLE);
		commentImageView.setVisibility(View.VISIBLE);

		userNameTextView.setText(weiboModel.getName()
				+ getString(R.string.colon));
		contentTextView.setText(weiboModel.getContent());

		// A photo path counts as present only if it is non-blank and not the literal text "null":
		// for example "  " and "null" both hide the image view.
		if (weiboModel.getPhotoUrl() != null
				&& weiboModel.getPhotoUrl().trim().length() > 0
				&& !weiboModel.getPhotoUrl().equals("null")) {
			imgView.setVisibility(View.VISIBLE);
			updateImage(weiboModel.getBaseUrl() + weiboModel.getPhotoUrl(),
					imgView);
		} else {
			imgView.setVisibility(View.GONE);
		}

		timeAndFromTextView.setText(weiboModel.getWeiboServerTime() + " "
				+ getString(R.string.from) + " " + weiboModel.getWeiboName());
		WeiboModel sourceModel = weiboModel.getSource();
		if (sourceModel != null) {
			sourceBoxLayout.setVisibility(View.VISIBLE);
			// The prefix s is the source author's name plus the colon string. Its range [0,
			// s.length()) is colored as a link and the post content follows it uncolored; for a
			// three-letter name and a one-char colon, characters 0 to 3 are colored.
			String s = sourceModel.getName() + getString(R.string.colon);
			SpannableStringBuilder style = new SpannableStringBuilder(
					s + sourceModel.getContent());
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.text_link_color)), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sourceTextView.setText(style);
			sourceTimeTextView.setText(sourceModel.getWeiboServerTime());
			if (sourceModel.getPhotoUrl() != null
					&& sourceModel.getPhotoUrl().trim().length() > 0
					&& !sourceModel.getPhotoUrl().equals("null")) {
				sourceImgView.setVisibility(View.VISIBLE);
				// The source photo path is also joined to the outer post's base URL, not to one
				// from the source model.
				updateImage(
						weiboModel.getBaseUrl() + sourceModel.getPhotoUrl(),
						sourceImgView);
			} else {
				sourceImgView.setVisibility(View.GONE);
			}
		} else {
			sourceBoxLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads asynchronously. When the bitmap arrives, a null or already recycled one is replaced by
	 * the unloaded placeholder, so the view never draws a recycled bitmap.
	 */
	private void updateImage(String imgURL, final ImageView imgView) {
		asyncImageLoader.loadBitmap(imgURL, new MCLibBitmapCallback() {

			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				imgView.setVisibility(View.VISIBLE);
				if (imgView != null) {
					if (bitmap == null) {
						imgView.setImageResource(R.drawable.text_img_unloaded);
					} else {
						if (bitmap.isRecycled()) {
							imgView.setImageResource(R.drawable.text_img_unloaded);
						} else {
							imgView.setImageBitmap(bitmap);
						}
					}
				}
			}
		});
	}

	/**
	 * A "back" return keeps every field as it is. Otherwise the model, title and origin screen are
	 * replaced, and weiboId is only read when no model was passed, so a stale id may remain beside
	 * a new model.
	 */
	@Override
	protected void processExtraData(Intent intent) {
		boolean back = intent.getBooleanExtra("back", false);
		if (!back) {
			weiboModel = (WeiboModel) intent.getSerializableExtra("weiboModel");
			if (weiboModel == null) {
				weiboId = intent.getStringExtra("weiboId");
			}
			moduleTitle = intent.getStringExtra("moduleTitle");
			fromClass = (Class<?>) intent.getSerializableExtra("tag");
		}
	}

	@Override
	protected void requestPluginLayout() {
		// The comment panel takes 0.8 of the width.
		this.setPluginPanelWidthScale(0.8f);
		setShowPluginPanelDelegate(showPluginPanelDelegate);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(0, 0);
		setBackEventDelegate(backEventDelegate);
	}

	private BackEventDelegate backEventDelegate = new BackEventDelegate() {
		@Override
		public void handleBackEvent() {
			// Reopens the origin screen with "back" set, so that screen keeps its own state
			// instead of reloading.
			Intent in = new Intent(getMultiplePanelActivtyGroup(), fromClass);
			in.putExtra("back", true);
			setInfoContentView(fromClass.getName(), in);
		}
	};

	private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {
		@Override
		public void showPluginPanel() {
			Intent in = new Intent(getMultiplePanelActivtyGroup(),
					CommentListActivity.class);
			in.putExtra("commentType", "auto_weibo");
			if (weiboModel != null) {
				in.putExtra("objectId", weiboModel.getId());
			}
			// Content longer than 100 characters is cut to its first 100 plus "...": a 150-char
			// post becomes 103 chars, while exactly 100 chars is passed unchanged. With no model,
			// the text is empty and no objectId is sent.
			String s = weiboModel == null ? "" : weiboModel.getContent();
			in.putExtra("content",
					s.length() > 100 ? s.subSequence(0, 100) + "..." : s);
			in.putExtra("addrPath", "");
			setPluginPanel(CommentListActivity.class.getName(), in);
		}
	};

	/**
	 * 是否收藏
	 */
	private boolean isFavorite() {
		FavoriteService favoriteService = new FavoriteServiceImpl(this);
		// Favorites are looked up by module id plus post id, so the same post can be favorited
		// separately in different modules.
		return favoriteService.isFavorite(id, new Long(weiboModel.getId()));
	}

	/**
	 * Stores the post's JSON through the file util before writing the favorite record. isFavor and
	 * the icon only change when addFavorite reports success, and a failure leaves the saved file
	 * in place.
	 */
	private void addFavor() {
		// 保存文件
		AutogenFileUtil fileUtil = AutogenFileUtil.getInstance(this);
		fileUtil.savaFile(typeId, id, weiboModel.getId(),
				weiboModel.getJsonContent());

		// 保存收藏
		FavoriteService favoriteService = new FavoriteServiceImpl(this);
		FavoriteModel favoriteModel = new FavoriteModel();
		favoriteModel.setTypeId(typeId);
		favoriteModel.setModuleId(id);
		favoriteModel.setId(new Long(weiboModel.getId()));
		favoriteModel.setTitle(weiboModel.getName() + getString(R.string.colon)
				+ weiboModel.getContent());
		favoriteModel.setFrom(weiboModel.getWeiboName());
		favoriteModel.setItemName(moduleTitle);
		AutoGenApplication app = (AutoGenApplication) getApplicationContext();
		// The module type stored with the favorite is the title of this module's attribute model,
		// taken from the application's module registry by id.
		String moduleType = app.getModuleModel(id).getModuleAttributeModel()
				.getTitle();
		favoriteModel.setModuleType(moduleType);

		if (favoriteService.addFavorite(favoriteModel)) {
			Toast.makeText(this,
					getResources().getString(R.string.favorite_success),
					Toast.LENGTH_LONG).show();
			isFavor = true;
			updateFavorImageView(isFavor);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.favorite_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * As with adding, the flag and the icon only flip after the delete succeeds, so a failure
	 * leaves the button offering removal.
	 */
	private void removeFavor() {
		FavoriteService favoriteService = new FavoriteServiceImpl(this);
		if (favoriteService.deleteFavoriteItem(id, new Long(weiboModel.getId()))) {
			Toast.makeText(this,
					getResources().getString(R.string.delete_success),
					Toast.LENGTH_LONG).show();
			isFavor = false;
			updateFavorImageView(isFavor);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.delete_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A favorited post shows the remove icon and any other post the add icon, so the icon names
	 * the action the next tap will take.
	 */
	private void updateFavorImageView(boolean isFavor) {
		if (isFavor) {
			favorImageView.setImageResource(R.drawable.page_removefavor);
		} else {
			favorImageView.setImageResource(R.drawable.page_addfavor);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause stops a fetch from drawing into the screen once it is no longer in
		// front. A cancelled AsyncTask skips onPostExecute.
		cancelAsyncTask();
	}

	private void cancelAsyncTask() {
		// A task created but never executed is PENDING, not FINISHED, so it is cancelled too.
		if (obtainWeiboTask != null
				&& obtainWeiboTask.getStatus() != AsyncTask.Status.FINISHED) {
			obtainWeiboTask.cancel(true);
		}
	}

	/**
	 * Gathers the full URLs of the post photo and the source photo, in that order, using the same
	 * non-blank and not-"null" test as updateView, so the list holds zero, one or two entries.
	 */
	private List<String> getWeiboImgeURL(WeiboModel weiboModel) {
		List<String> imgURLs = new ArrayList<String>();
		if (weiboModel.getPhotoUrl() != null
				&& weiboModel.getPhotoUrl().trim().length() > 0
				&& !weiboModel.getPhotoUrl().equals("null")) {
			imgURLs.add(weiboModel.getBaseUrl() + weiboModel.getPhotoUrl());
		}
		WeiboModel sourceModel = weiboModel.getSource();
		if (sourceModel != null && sourceModel.getPhotoUrl() != null
				&& sourceModel.getPhotoUrl().trim().length() > 0
				&& !sourceModel.getPhotoUrl().equals("null")) {
			imgURLs.add(weiboModel.getBaseUrl() + sourceModel.getPhotoUrl());
		}
		return imgURLs;
	}

	private class ObtainWeiboTask extends AsyncTask<String, Void, WeiboModel> {

		@Override
		protected void onPreExecute() {
			showLoadingBox();
		}

		@Override
		protected WeiboModel doInBackground(String... params) {
			WeiboService weiboService = new WeiboServiceImpl(
					WeiboDetailActivity.this);
			// Runs off the main thread and fetches the post by type id, module id and the single
			// weibo id passed to execute.
			return weiboService.getWeiboModel(typeId, id, params[0]);
		}

		@Override
		protected void onPostExecute(WeiboModel result) {
			hideLoadingBox();
			// Only error code "1" is treated as success and drawn, after which the comment panel
			// opens. Any other code is shown as a converted message, and a null result just hides
			// the loading box.
			if (result != null && result.getErrorCode().equals("1")) {
				weiboModel = result;
				updateView();
				showPluginPanelDelegate.showPluginPanel();
			} else if (result != null) {
				Toast.makeText(
						WeiboDetailActivity.this,
						AutogenErrorUtil.convertErrorCode(
								WeiboDetailActivity.this,
								result.getErrorCode()), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
