package com.brasanix.lib.android.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brasanix.autogen.Phone;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChangePhotoTest {

	static int face(View photo) {
		return shadowOf(photo.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aBuiltInFaceBecomesTheUsersPhoto() {
		Activity a = Community.logIn("Friends");
		View photo = a.findViewById(R.id.mcLibUserPhotoImageView);
		assertEquals(R.drawable.mc_lib_face_u0, face(photo));

		photo.performClick();
		Phone.idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView entries = menu.getListView();
		assertEquals("[Take a photo, Choose a photo on the phone, Choose a built-in picture]", Phone.texts(menu.getWindow().getDecorView()).toString());
		entries.performItemClick(entries.getChildAt(2), 2, 2);
		Phone.idle();

		// demo is a man: the men's faces come first
		Dialog faces = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) faces.findViewById(R.id.mcLibUserPhotoGridView);
		assertEquals(9, grid.getCount());
		int m10 = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			String name = (String) ((Map<?, ?>) grid.getItemAtPosition(i)).get("name");
			assertTrue(name, name.startsWith("mc_lib_face_m"));
			m10 = name.equals("mc_lib_face_m10.jpg") ? i : m10;
		}
		int shown = ShadowToast.shownToastCount();
		grid.performItemClick(null, m10, m10);
		assertEquals("Photo uploaded", Community.toast(shown));
		assertEquals(R.drawable.mc_lib_face_m10, face(photo));
		assertTrue(Community.post("user/info.do", "userId", "1").contains("\"icon\":\"mc_lib_face_m10.jpg\""));

		// the next screen's header shows it too
		a.findViewById(R.id.mcLibCommunityImageView).performClick();
		Activity community = Community.open(a);
		Phone.settle();
		assertEquals(R.drawable.mc_lib_face_m10, face(community.findViewById(R.id.mcLibUserPhotoImageView)));
	}
}
