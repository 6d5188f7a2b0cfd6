/*
 * Drives the public-gallery upload screen end to end under Robolectric, from the launcher group to
 * the photo wall. Each test reaches the upload screen through openUpload, then uses choose to tap
 * the picture area and take the intent that the chosen dialog item starts. It answers that intent
 * with returnResult, which replays how the system hands a result back to the hosting group. Before
 * every test external storage is reported as mounted, and ShadowMediaStore replaces
 * MediaStore.scanFile so the camera path gets a file uri. The first test covers the gallery
 * picker, field limits, login and the upload; the second covers the camera preview and the leave
 * confirmation.
 */
package com.brasanix.autogen.publicgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.api.PublicGalleryRestfulApiRequester;
import com.brasanix.autogen.publicgallery.ui.activity.PreviewActivity;
import com.brasanix.autogen.publicgallery.ui.activity.PublicGalleryActivity;
import com.brasanix.autogen.publicgallery.ui.activity.UploadPictureActivity;
import com.brasanix.autogen.user.ui.dialog.AutoRegLoginDialog;
import com.brasanix.lib.android.Community;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/** Uploading a picture to the public gallery (type 7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadTest.ShadowMediaStore.class)
public class UploadTest {

	/**
	 * A relative path, so it resolves against the working directory the tests run in; both tests
	 * read their images from here.
	 */
	private static final String PICTURES = "src/test/resources/stubdata/images/";

	@Before
	public void sdCard() {
		// Runs before each test, so every test starts with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void pickedPictureUploadsAfterLoginAndLeadsTheWall() throws Exception {
		// Final because the anonymous Callables below read it.
		final MultiplePanelActivtyGroup group = Phone.launch();
		Activity upload = openUpload(group);
		// With no picture chosen, the upload tap only shows a toast, and the screen stays as it
		// was for the steps that follow.
		upload.findViewById(R.id.uploadPictureButton).performClick();
		Phone.settle();
		assertEquals("Please choose a picture first", ShadowToast.getTextOfLatestToast());

		// Dialog item 1 starts the gallery picker; item 0 starts the camera, as the second test
		// uses.
		Intent pick = choose(upload, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picture = Uri.parse("content://media/external/images/media/77");
		// The shadow resolver only serves uris registered this way, so this is what lets the app
		// read the picked picture.
		shadowOf(upload.getContentResolver()).registerInputStream(picture, new FileInputStream(PICTURES + "pic1.png"));
		// A picker returns the chosen uri as the result's data, so the test passes it the same
		// way.
		returnResult(group, upload, new Intent().setData(picture));
		assertEquals(View.VISIBLE, upload.findViewById(R.id.selectPhotoImageView).getVisibility());

		((EditText) upload.findViewById(R.id.photoTitleEditText)).setText("Pier at sunset");
		((EditText) upload.findViewById(R.id.photoDescEditText)).setText("Boats come home");
		// The title is cut to ten characters: "Pier at sunset" has 14 and keeps "Pier at su".
		assertEquals("Pier at su", ((EditText) upload.findViewById(R.id.photoTitleEditText)).getText().toString());
		// The counter follows the description: "Boats come home" is 15 characters against a limit
		// of 300.
		assertEquals("15/300", ((TextView) upload.findViewById(R.id.textNum)).getText().toString());

		// A second tap, now with a picture but no user logged in, opens the login dialog instead
		// of uploading.
		upload.findViewById(R.id.uploadPictureButton).performClick();
		Phone.settle();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof AutoRegLoginDialog);
		Community.logIn(login);

		// The third tap, after login, uploads; the wait ends only once the group has switched to
		// the gallery screen.
		upload.findViewById(R.id.uploadPictureButton).performClick();
		Phone.waitFor("upload", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.shown(group) instanceof PublicGalleryActivity;
			}
		});
		assertEquals("Picture uploaded", ShadowToast.getTextOfLatestToast());
		// Reads the gallery back from the server, page 1 of 24 in "107", where the new upload
		// comes first; the title is stored as tagList and the description as desc.
		JSONObject first = new JSONObject(PublicGalleryRestfulApiRequester.getGalleryModels(upload, "107", 1, 24))
				.getJSONArray("list").getJSONObject(0);
		assertEquals("Boats come home", first.getString("desc"));
		assertEquals("Pier at su", first.getString("tagList"));
		// The wall reloads after the return, so the wait covers both the footer text and the new
		// child count.
		Phone.waitFor("the new picture on the wall", new Callable<Boolean>() {
			public Boolean call() {
				// Four pictures and the footer.
				return Phone.texts(Phone.shown(group)).contains("All loaded")
						&& ((ViewGroup) Phone.shown(group).findViewById(R.id.galleryLayout)).getChildCount() == 5;
			}
		});
	}

	@Test
	public void cameraShotShowsItsPreviewAndBackWithInputAsksFirst() throws Exception {
		MultiplePanelActivtyGroup group = Phone.launch();
		Activity upload = openUpload(group);
		Intent camera = choose(upload, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names the file the camera must write; the test stands in for the camera by
		// copying pic2 to that path.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get(PICTURES + "pic2.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
		// A camera result carries no data; the app reads the file it named itself.
		returnResult(group, upload, null);
		Activity preview = Phone.shown(group);
		assertTrue(preview instanceof PreviewActivity);
		// A positive intrinsic width shows the written file was decoded into the preview's
		// background.
		assertTrue(preview.findViewById(R.id.previewImage).getBackground().getIntrinsicWidth() > 0);

		// Confirming the preview brings back the same upload screen with the picture set.
		preview.findViewById(R.id.takePhotoOk).performClick();
		Phone.settle();
		assertTrue(Phone.shown(group) == upload);
		assertEquals(View.VISIBLE, upload.findViewById(R.id.selectPhotoImageView).getVisibility());

		// The back key goes to the group, which hosts the upload screen; with a picture chosen it
		// asks before leaving.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.settle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the upload", shadowOf(confirm).getTitle());
		assertTrue(Phone.shown(group) == upload);
		// Confirming leaves for the gallery and deletes the camera file, as the last assertion
		// checks.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		assertTrue(Phone.shown(group) instanceof PublicGalleryActivity);
		assertFalse(new File(output.getPath()).exists());
	}

	/**
	 * Switches the group to the photo wall, taps its upload button and fails unless the upload
	 * screen is then shown.
	 */
	private static Activity openUpload(MultiplePanelActivtyGroup group) {
		Phone.tap(group, "Photo wall");
		Phone.shown(group).findViewById(R.id.picUnloadButton).performClick();
		Phone.settle();
		Activity upload = Phone.shown(group);
		assertTrue(upload instanceof UploadPictureActivity);
		return upload;
	}

	/** Taps the picture area and picks a way in the dialog; returns the intent it starts. */
	private static Intent choose(Activity upload, int way) {
		upload.findViewById(R.id.selectPhotoButton).performClick();
		Phone.settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		Phone.settle();
		// getNextStartedActivity takes the intent off the application's queue, so each call
		// returns only what this choice started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * As the system does when the picker or camera closes: the launcher, paused meanwhile, gets
	 * the result for its hosted screen, then resumes.
	 */
	private static void returnResult(MultiplePanelActivtyGroup group, Activity upload, Intent data) throws Exception {
		// Pause, result, resume: the same order the system keeps when the picker or camera closes.
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(group);
		// getDeclaredMethod throws NoSuchMethodException if the SDK in use lacks this exact
		// signature.
		Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		dispatch.setAccessible(true);
		// The first argument is the upload screen's class name, the id it is hosted under in the
		// group.
		dispatch.invoke(group, upload.getClass().getName(), 1, Activity.RESULT_OK, data, null, "result");
		instrumentation.callActivityOnResume(group);
		Phone.settle();
	}

	/**
	 * Starting the camera with a file to write to makes the platform ask the media provider for
	 * the file's uri; Robolectric has no media provider, so the file's own uri stands for it.
	 */
	@Implements(MediaStore.class)
	public static class ShadowMediaStore {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			// A file uri's getPath is the file's own path, which the camera test writes to and
			// later checks.
			return Uri.fromFile(file);
		}
	}
}
