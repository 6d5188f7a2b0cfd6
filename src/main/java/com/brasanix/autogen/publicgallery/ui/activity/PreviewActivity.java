/*
 * Shows a preview of the image whose path arrives in the compressedImagePath extra, decoded to fit
 * 90% of the screen width, with OK and Cancel buttons. Both buttons, like the function bar's back
 * event, recycle the preview bitmap and switch back to UploadPictureActivity. Cancel first deletes
 * the camera, selected and compressed temporary files from the image cache directory.
 */
package com.brasanix.autogen.publicgallery.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.lib.android.utils.MCLibImageLoader;

import java.io.File;

public class PreviewActivity extends BaseInfoActivty {
	/**
	 * These are file names under the image cache base path, and back() deletes all three.
	 */
	public static final String MOB_SELECTED_FILE_NAME = "_mob_select_image_.jpg";
	public static final String MOB_CAMERA_FILE_NAME = "_mob_camera_image_.jpg";
	public static final String MOB_COMPRESS_FILE_NAME = "_mob_compress_image_.jpg";
	
	private Button takePhotoOk;
	private Button takePhotoCancel;
	private ImageView previewImage;
	/**
	 * Owned here; handleBackEvent recycles it and clears the field.
	 */
	private Bitmap bitmap = null;
	/**
	 * Empty until processExtraData reads the extra; initDatas decodes whatever path it holds.
	 */
	private String uploadPictureImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publicgallery_preview_panel);
		initViews();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate, so a first start decodes the image twice,
		// and each later resume decodes it again from the same path.
		initDatas();
	}
	private void initDatas(){
		// 0.9f requests 90% of the screen width as the target.
		int targetScreenWidth = AutogenImageUtil.getTargetScreenWidth(this, 0.9f);
		bitmap = AutogenImageUtil.compressBitmap(this, uploadPictureImagePath, targetScreenWidth,false);
		// Shown as the view's background, so the bitmap stretches to the view's bounds.
		previewImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	/**
	 * Shared by both buttons and, through setBackEventDelegate, by the function bar's back event.
	 */
	private BackEventDelegate backEventDelegate = new BackEventDelegate() {

		public void handleBackEvent() {
			if(bitmap != null){
				// Guards against recycling twice; nulling the field afterwards keeps later calls
				// away from the recycled bitmap.
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
				bitmap = null;
			}
			Intent intent = new Intent(getMultiplePanelActivtyGroup(), UploadPictureActivity.class);
			setInfoContentView(UploadPictureActivity.class.getName(), intent);
		}
	};

	private void initViews(){
		takePhotoOk = (Button) findViewById(R.id.takePhotoOk);
		takePhotoCancel = (Button) findViewById(R.id.takePhotoCancel);
		previewImage = (ImageView) findViewById(R.id.previewImage);
		
		takePhotoOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				backEventDelegate.handleBackEvent();
			}
		});
		
		takePhotoCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Temporary files are deleted before leaving; the OK button leaves them in place.
				back();
				backEventDelegate.handleBackEvent();
			}
		});
		
	}

	@Override
	protected void processExtraData(Intent intent) {
		uploadPictureImagePath = intent.getStringExtra("compressedImagePath");
	}

	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0.0f);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(4, 4);
		setBackEventDelegate(backEventDelegate);

	}
	
	private void back() {
		File cameraFile = new File(MCLibImageLoader.getImageCacheBasePath()
				+ MCLibIOUtil.FS + MOB_CAMERA_FILE_NAME);

		File selectFile = new File(MCLibImageLoader.getImageCacheBasePath()
				+ MCLibIOUtil.FS + MOB_SELECTED_FILE_NAME);

		File compressFile = new File(MCLibImageLoader.getImageCacheBasePath()
				+ MCLibIOUtil.FS + MOB_COMPRESS_FILE_NAME);
		// Each file is deleted only if it exists, and a failed delete is ignored.
		if (cameraFile.exists()) {
			cameraFile.delete();
		}
		if (selectFile.exists()) {
			selectFile.delete();
		}
		if (compressFile.exists()) {
			compressFile.delete();
		}
	}
}
