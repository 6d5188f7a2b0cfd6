/*
 * Lets the user pick a picture with the camera or from local content, stores it in the image cache
 * as a compressed JPEG, and uploads it with a title and description to the public gallery. The
 * select button opens a choice dialog. That dialog records the chosen method in
 * CURRENT_SELECT_PHOTO_METHOD and starts another activity. onActivityResult reads that method,
 * saves the returned image to a temp file and compresses it to compressPath; for camera shots it
 * also hands that path to PreviewActivity. The upload button checks the file and
 * UserInfoInterceptor, calls the gallery service on a background thread, and posts all UI work
 * back through myHandler.
 */
package com.brasanix.autogen.publicgallery.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.service.PublicGalleryService;
import com.brasanix.autogen.base.service.impl.PublicGalleryServiceImpl;
import com.brasanix.autogen.base.sys.service.UserInfoInterceptor;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.lib.android.utils.MCLibImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadPictureActivity extends BaseInfoActivty {

	private EditText photoTitleEditText;
	private EditText photoDescEditText;
	private TextView textNum;
	private ImageButton selectPhotoButton;
	private ImageButton selectPhotoCloseButton;
	private ImageView selectPhotoImageView;
	private Button uploadPictureButton;
	private ProgressBar uploadPictureProgressBar;

	/**
	 * Path of the compressed JPEG that gets uploaded; it stays empty until onActivityResult sets
	 * it. The screen tests whether this file exists, not the string itself, so deleting the file
	 * in cleanTempFiles resets the picture area even though the path remains.
	 */
	private String compressPath = "";
	/**
	 * Created with the activity on the UI thread, so runnables posted from the upload thread run
	 * on the main thread and may touch views and show toasts.
	 */
	private Handler myHandler = new Handler();
	private static int NONE = 0;
	private static int BY_TAKE_PHOTO = 1;
	private static int BY_SELECT_LOCAL_PHOTO = 2;
	/**
	 * Set in the choice dialog before the picker starts and read in onActivityResult. That
	 * callback runs before onResume, so the reset to NONE in initDatas comes only after the value
	 * has been used.
	 */
	private int CURRENT_SELECT_PHOTO_METHOD = NONE;
	/**
	 * The text watchers enforce both limits by cutting the text with substring, so they count
	 * UTF-16 chars.
	 */
	private int upperPhotoTitleLimit = 10;
	private int upperPhotoDescLimit = 300;
	private boolean intentFromList = false;
	private long moduleId = 0;
	/**
	 * The upload path never sets it to true. onActivityResult sets it to false, and so does a
	 * rejection by UserInfoInterceptor; initDatas sets it back to true. Its only reader is the
	 * field clearing in initVariableView.
	 */
	private boolean success = true; //记录上传图片成功与否
	public static final String MOB_CAMERA_FILE_NAME = "_mob_camera_image_.jpg";
	public static final String MOB_SELECTED_FILE_NAME = "_mob_select_image_.jpg";
	public static final String MOB_COMPRESS_FILE_NAME = "_mob_compress_image_.jpg";
	/**
	 * Thumbnail decoded for selectPhotoImageView; cleanTempFiles recycles it and sets it to null.
	 */
	public Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicgallery_upload_picture_panel);
		// Must run first, because initVariableView and initDatas use the view fields it assigns.
		initViews();
		initVariableView();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hideProgressBar();
		// Runs again on every resume so a file written in onActivityResult shows up as a thumbnail
		// when control returns from the picker or camera.
		initVariableView();
		initDatas();
	}

	/**
	 * Shows either the select button or the thumbnail with its close button, depending on whether
	 * the compressed file is on disk.
	 */
	private void initVariableView() {

		// Trace: returning from the picker, onActivityResult has set success to false, so the
		// typed title and description survive this call; initDatas then sets success back to true,
		// so a later plain resume clears them if the screen was opened from the list.
		if (intentFromList && success) {
			photoDescEditText.setText("");
			photoTitleEditText.setText("");
		}

		boolean isFileExist = MCLibIOUtil.isFileExist(compressPath);
		if (!isFileExist) {
			selectPhotoButton.setVisibility(View.VISIBLE);
			selectPhotoCloseButton.setVisibility(View.INVISIBLE);
			selectPhotoImageView.setVisibility(View.INVISIBLE);
		} else {
			selectPhotoButton.setVisibility(View.INVISIBLE);
			selectPhotoCloseButton.setVisibility(View.VISIBLE);
			selectPhotoImageView.setVisibility(View.VISIBLE);
			// Decodes the compressed file again for display and keeps it in bitmap so
			// cleanTempFiles can recycle it.
			bitmap = AutogenImageUtil.compressBitmap(this, compressPath, 100, false);
			selectPhotoImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		uploadPictureProgressBar.setVisibility(View.INVISIBLE);
		uploadPictureButton.setVisibility(View.VISIBLE);
	}

	private void initDatas() {
		findInfoTitleView(getResources().getString(R.string.unload_picture_title));
		// Safe here because onActivityResult has already consumed the method before this resume.
		CURRENT_SELECT_PHOTO_METHOD = NONE;
		photoTitleEditText.clearFocus();
		photoDescEditText.clearFocus();

		success = true;
	}

	private void initViews() {
		photoTitleEditText = (EditText) findViewById(R.id.photoTitleEditText);
		photoDescEditText = (EditText) findViewById(R.id.photoDescEditText);
		textNum = (TextView) findViewById(R.id.textNum);
		textNum.setText("0/" + upperPhotoDescLimit);
		selectPhotoButton = ((ImageButton) findViewById(R.id.selectPhotoButton));
		selectPhotoCloseButton = ((ImageButton) findViewById(R.id.selectPhotoCloseButton));
		selectPhotoImageView = (ImageView) findViewById(R.id.selectPhotoImageView);
		uploadPictureButton = (Button) findViewById(R.id.uploadPictureButton);
		uploadPictureProgressBar = (ProgressBar) findViewById(R.id.uploadPictureProgressBar);

		selectPhotoButton.setOnClickListener(new TakePhotoOnClickListener());
		// Discards the current picture. Because cleanTempFiles deletes the compressed file, the
		// upload button and the back delegate then treat the screen as having no picture.
		selectPhotoCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhotoButton.setVisibility(View.VISIBLE);
				selectPhotoCloseButton.setVisibility(View.GONE);
				selectPhotoImageView.setVisibility(View.GONE);
				cleanTempFiles();
			}
		});

		photoTitleEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = photoTitleEditText.getText();
				int len = editable.length();
				// Example: pasting to 13 chars with the cursor at 13 cuts the text to the first 10
				// chars and clamps the cursor to 10. The setText call fires this watcher again,
				// but the length is then 10, so it stops.
				if (len > upperPhotoTitleLimit) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, upperPhotoTitleLimit);
					photoTitleEditText.setText(newStr);
					editable = photoTitleEditText.getText();

					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		photoTitleEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the delete key, replaces the field's filters with one that returns null;
				// under the InputFilter contract that accepts every edit unchanged. Returning
				// false lets the key event go on to normal handling.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					photoTitleEditText.setFilters(new InputFilter[] { new InputFilter() {

						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
								int dend) {
							return null;
						}
					} });
				}
				return false;
			}
		});

		photoDescEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = photoDescEditText.getText();
				int len = editable.length();
				// The counter updates before truncation. When setText cuts the text, the watcher
				// runs again and the counter ends at 300/300.
				textNum.setText(len + "/" + upperPhotoDescLimit);
				if (len > upperPhotoDescLimit) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, upperPhotoDescLimit);
					photoDescEditText.setText(newStr);
					editable = photoDescEditText.getText();

					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		photoDescEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					photoDescEditText.setFilters(new InputFilter[] { new InputFilter() {

						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
								int dend) {
							return null;
						}
					} });
				}
				return false;
			}
		});

		AutoGenApplication app = (AutoGenApplication) getApplication();
		app.addEditTextList(photoDescEditText);
		uploadPictureButton.setOnClickListener(new UploadPictureListener());
	}

	private void showWarnMsg(final String warnMsg) {
		// Posted so it can be called from the upload thread. It also hides the progress bar, so
		// each warning ends the busy state.
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(UploadPictureActivity.this, warnMsg, Toast.LENGTH_SHORT).show();
				hideProgressBar();
			}
		});
	}

	private void showProgressBar() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				uploadPictureProgressBar.setVisibility(View.VISIBLE);
				uploadPictureButton.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void hideProgressBar() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				uploadPictureProgressBar.setVisibility(View.INVISIBLE);
				uploadPictureButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 上传图片并返回操作结果信息
	 * 
	 * @return
	 */
	private String uploadPicture() {
		// The title field's text is passed to the service as the tag list argument.
		String tagList = photoTitleEditText.getText().toString();
		String desc = photoDescEditText.getText().toString();

		// Runs on the background thread started by UploadPictureListener, including these reads of
		// the edit fields.
		MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(this);
		MCLibUserInfo info = uis.getLoginUser();

		// 返回 "uploadPictureFail"：失败, "uploadPictureSuccess": 成功, 其他为错误标识
		PublicGalleryService publicGalleryService = new PublicGalleryServiceImpl(this);
		return publicGalleryService.uploadPicture(compressPath, desc, tagList, moduleId, "2", info.getUid());

	}

	/**
	 * Turns the camera or picker result into the compressed upload file; every failure shows a
	 * toast and returns before compressPath is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap requestbitmap;

		String path = "";
		// Set before any early return, so the following onResume keeps the text the user typed.
		success = false;
		if (CURRENT_SELECT_PHOTO_METHOD == BY_TAKE_PHOTO) { // 相机
			path = MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS + MOB_CAMERA_FILE_NAME;
			// The camera was asked to write this file through EXTRA_OUTPUT. If that file is
			// missing, the small bitmap in the "data" extra is saved under the same name instead.
			if (!new File(path).exists()) {
				if (data == null || data.getExtras() == null) {
					showMsg(R.string.select_picture_fail);
					return;
				}
				requestbitmap = (Bitmap) data.getExtras().get("data");
				if (!MCLibIOUtil.saveImageFile(this, requestbitmap, Bitmap.CompressFormat.JPEG, MOB_CAMERA_FILE_NAME,
						MCLibImageLoader.getImageCacheBasePath())) {
					showMsg(R.string.select_picture_fail);
					return;
				}
				if (requestbitmap != null)
					requestbitmap.recycle();
			}
		} else if (CURRENT_SELECT_PHOTO_METHOD == BY_SELECT_LOCAL_PHOTO) {// 选择图片

			// A cancelled picker lands here with a result code other than RESULT_OK and leaves no
			// file.
			if (resultCode != RESULT_OK) {
				showMsg(R.string.select_picture_fail);
				return;
			}

			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				// Decodes the full image through the content resolver, so any content URI the
				// picker returns can be read, not just file paths.
				requestbitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
			} catch (FileNotFoundException e) {
				showMsg(R.string.select_picture_fail);
				return;
			}

			path = MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS + MOB_SELECTED_FILE_NAME;
			if (!MCLibIOUtil.saveImageFile(this, requestbitmap, Bitmap.CompressFormat.JPEG, MOB_SELECTED_FILE_NAME,
					MCLibImageLoader.getImageCacheBasePath())) {
				showMsg(R.string.select_picture_fail);
				return;
			} 
			
			if (requestbitmap != null)
				requestbitmap.recycle();
		}

		// Target width is 80 percent of the screen width.
		int targetScreenWidth = AutogenImageUtil.getTargetScreenWidth(this, 0.8f);
		Bitmap compressBitmap = AutogenImageUtil.compressBitmap(this, path, targetScreenWidth, false);

		compressPath = MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS + MOB_COMPRESS_FILE_NAME;
		// This local success hides the field of the same name, so the upload flag is unchanged;
		// the local value only decides between cleanup and preview.
		boolean success = AutogenImageUtil.compressBitmap(compressPath, compressBitmap,
				480, 95, 3, this);

		if (compressBitmap != null && !compressBitmap.isRecycled()) {
			compressBitmap.recycle();
		}
		// If compression fails, all temp files are deleted. If a camera shot compresses, the panel
		// switches to PreviewActivity with the compressed path. A local selection stays on this
		// screen, where onResume shows its thumbnail.
		if (!success)
			cleanTempFiles();
		else if (CURRENT_SELECT_PHOTO_METHOD == BY_TAKE_PHOTO)
		{
			Intent intent = new Intent(this.getMultiplePanelActivtyGroup(), PreviewActivity.class);
			intent.putExtra("compressedImagePath", compressPath);
			setInfoContentView(PreviewActivity.class.getName(), intent);
		} 

	}

	class TakePhotoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Builds the source chooser. Item 0 of publcgallery_takephoto is the camera and item 1
			// is local selection.
			AlertDialog.Builder takephotoDialog = new AlertDialog.Builder(UploadPictureActivity.this);
			takephotoDialog.setTitle(getResources().getString(R.string.take_photo_method));
			takephotoDialog
					.setIcon(UploadPictureActivity.this.getApplicationInfo().loadIcon(getPackageManager()));

			takephotoDialog.setItems(R.array.publcgallery_takephoto, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cleared first because the camera branch of onActivityResult reuses any
					// existing camera file; a leftover from an earlier pick would otherwise
					// replace the new shot.
					cleanTempFiles();

					File file;
					if (which == 0) { // 相机

						CURRENT_SELECT_PHOTO_METHOD = BY_TAKE_PHOTO;
						file = new File(MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS
								+ MOB_CAMERA_FILE_NAME);
						// The cache directory must exist before the camera app can write the
						// EXTRA_OUTPUT file.
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						// Both choices use request code 1, so onActivityResult tells them apart
						// only by CURRENT_SELECT_PHOTO_METHOD.
						startActivityForResult(intent, 1);
					} else if (which == 1) { // 选择图片

						CURRENT_SELECT_PHOTO_METHOD = BY_SELECT_LOCAL_PHOTO;
						file = new File(MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS
								+ MOB_SELECTED_FILE_NAME);
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);// 获取文件！
						startActivityForResult(intent, 1);

					}
				}
			});

			Dialog dialog = takephotoDialog.show();
			dialog.show();
		}

	}

	/**
	 * Takes a string resource id. Unlike showWarnMsg, it leaves the progress bar as it is.
	 */
	private void showMsg(final int msg) {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(UploadPictureActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Deletes the camera, selected and compressed files if present and recycles the thumbnail.
	 * compressPath keeps its value, so existence checks on it then return false.
	 */
	private void cleanTempFiles() {
		File cameraFile = new File(MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS + MOB_CAMERA_FILE_NAME);
		File selectFile = new File(MCLibImageLoader.getImageCacheBasePath() + MCLibIOUtil.FS + MOB_SELECTED_FILE_NAME);
		if (cameraFile.exists()) {
			cameraFile.delete();
		}
		if (selectFile.exists()) {
			selectFile.delete();
		}
		if (compressPath != null && !"".equals(compressPath)) {
			File compressFile = new File(compressPath);
			if (compressFile.exists())
				compressFile.delete();
		}
		
		if (bitmap != null) {
			if (!bitmap.isRecycled())
				bitmap.recycle();
			bitmap = null;
		}
		
	}

	class UploadPictureListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every path below hides the bar again: each warning through showWarnMsg, and a
			// rejection through hideProgressBar.
			showProgressBar();

			boolean isFileExist = MCLibIOUtil.isFileExist(compressPath);

			if (!isFileExist) {
				showWarnMsg(getResources().getString(R.string.select_picture_warn));
				return;
			}

			// On rejection, success is set to false so the next onResume does not clear the typed
			// text.
			if (UserInfoInterceptor.doInterceptor(UploadPictureActivity.this.getMultiplePanelActivtyGroup(), null)) {
				new Thread() {
					@Override
					public void run() {
						// The service call blocks, so it runs on this worker thread rather than
						// the UI thread.
						String successed = uploadPicture();
						if (successed.equals("uploadPictureFail")) {
							showWarnMsg(getResources().getString(R.string.upload_picture_fail));
							return;
						} else if (successed.equals("uploadPictureSuccess")) {
							// Cleanup and navigation run on the UI thread. The nested showWarnMsg
							// posts once more, so its toast and bar hiding follow this runnable.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									cleanTempFiles();
									showWarnMsg(getResources().getString(R.string.upload_picture_success));
									refreshbackEventDelegate.handleBackEvent();
								}
							});
						} else
							showWarnMsg(AutogenErrorUtil.convertErrorCode(UploadPictureActivity.this, successed));
					}
				}.start();
			} else {
				success = false;
				hideProgressBar();
			}

		}
	}

	@Override
	protected void processExtraData(Intent intent) {
		// moduleId changes only when the intent comes from the list; otherwise it keeps its
		// earlier value, starting at 0.
		intentFromList = intent.getBooleanExtra("fromPublicGalleryList", false);
		if (intentFromList) {
			moduleId = intent.getLongExtra("modulesId", 0);
		}
	}

	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0f);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		// Registers backEventDelegate, so the back action goes through the discard check below.
		initFunctionBar(0, 0);
		setBackEventDelegate(backEventDelegate);
	}

	/**
	 * Leaves at once when there is no compressed file and the description is empty; otherwise asks
	 * for confirmation first. The title field is not checked here.
	 */
	private BackEventDelegate backEventDelegate = new BackEventDelegate() {

		@Override
		public void handleBackEvent() {
			boolean isFileExist = MCLibIOUtil.isFileExist(compressPath);

			if (!isFileExist&&photoDescEditText.getText().length()<=0) {
				backToList();
				return;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(UploadPictureActivity.this)
						.setTitle(getString(R.string.upload_picture_back)).setIcon(R.drawable.info_icon2)
						.setMessage(getString(R.string.upload_picture_back_sure));

				builder.setPositiveButton(getString(R.string.upload_picture_back_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								backToList();
							}
						});

				// Cancel has an empty handler, so the dialog just closes and the screen stays as
				// it is.
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});

				builder.show();
			}
		}
	};

	/**
	 * Used after a successful upload; the refreshList extra set to true separates it from the
	 * plain back path in backToList.
	 */
	private BackEventDelegate refreshbackEventDelegate = new BackEventDelegate() {

		@Override
		public void handleBackEvent() {
			cleanTempFiles();
			hideSoftInputFromWindow();
			Intent intent = new Intent(UploadPictureActivity.this.getMultiplePanelActivtyGroup(),
					PublicGalleryActivity.class);
			intent.putExtra("back", false);
			intent.putExtra("refreshList", true);
			setInfoContentView(PublicGalleryActivity.class.getName(), intent);
		}
	};

	/**
	 * Plain back navigation with back set to true and no refresh request; temp files are deleted
	 * first.
	 */
	private void backToList() {
		cleanTempFiles();
		hideSoftInputFromWindow();
		Intent intent = new Intent(UploadPictureActivity.this.getMultiplePanelActivtyGroup(),
				PublicGalleryActivity.class);
		intent.putExtra("back", true);
		setInfoContentView(PublicGalleryActivity.class.getName(), intent);
	}

	/**
	 * 返回之前隐藏键盘
	 */
	private void hideSoftInputFromWindow() {
		// Both fields share the window, but each token is passed so the keyboard closes whichever
		// field had focus.
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(photoDescEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(photoTitleEditText.getWindowToken(), 0);
	}

}
