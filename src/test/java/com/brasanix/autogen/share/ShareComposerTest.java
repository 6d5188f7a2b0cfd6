/*
 * Covers the share composer from a video's share button: its preset text and picture, the topic
 * and mention buttons, the character counter, the SMS and mail intents, the length limit, and a
 * send to a bound site that the server's post then confirms. The second test starts the more-apps
 * page directly and calls its web client's callbacks by hand to see the loading state. CLIP and
 * TEXT are the video link and preset text the composer builds from the chosen video, and the
 * assertions compare against them.
 */
package com.brasanix.autogen.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.MCShareMoreInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The share composer, from the share button of a video, and the more-apps page. */
@RunWith(RobolectricTestRunner.class)
public class ShareComposerTest {

	/**
	 * The chosen video's link; it appears in the SMS and mail texts and as the post's shareUrl.
	 */
	static final String CLIP = "http://www.appplatform.example/media/clip1.mp4";
	static final String TEXT = "Shared a video: Test Harbour film";

	@Test
	public void composesAndSharesAVideoToSitesBySmsAndByMail() throws Exception {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Videos");
		// Final because the anonymous Callables read it.
		final Activity list = Phone.shown(group);
		final ListView lv = (ListView) list.findViewById(com.brasanix.autogen.R.id.lv);
		Phone.waitFor("videos", new Callable<Boolean>() {
			public Boolean call() {
				// More than 3 rows, so the third, at index 2, exists to click.
				return lv.getAdapter().getCount() > 3;
			}
		});
		Phone.layout(list);
		lv.getChildAt(2).performClick();
		Phone.settle();
		Phone.shown(group).findViewById(com.brasanix.autogen.R.id.videoShareto).performClick();
		// The picture is fetched first, then the composer opens.
		Phone.waitFor("the composer", new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so ShareSteps.started can still take it.
				return shadowOf(list.getApplication()).peekNextStartedActivity() != null;
			}
		});
		ActivityController<MCShareAppActivity> controller = ShareSteps.open(MCShareAppActivity.class,
				ShareSteps.started(MCShareAppActivity.class));
		MCShareAppActivity app = controller.get();
		EditText edit = (EditText) app.findViewById(R.id.mcShareContentEditText);
		TextView counter = (TextView) app.findViewById(R.id.mcShareWordsUpperLimit);
		assertEquals(TEXT, edit.getText().toString());
		assertTrue(app.findViewById(R.id.mcShareImageView).getBackground() instanceof BitmapDrawable);
		// The local picture file; the attachments and the uploaded copy are checked against it.
		String picture = app.getIntent().getStringExtra("shareImageFilePath");

		// #topic# goes in at the cursor with the word selected, so typing replaces it; @ follows.
		edit.setSelection(edit.length());
		// With the cursor at the end, the topic goes in at the end.
		ShareSteps.tap(app, R.id.mcShareToTopicBtn);
		assertEquals("topic", edit.getText().subSequence(edit.getSelectionStart(), edit.getSelectionEnd()).toString());
		// Replacing the selection is what typing over it would do.
		edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), "boats");
		edit.setSelection(edit.length());
		// The mention mark goes in at the end, then the name is typed after it.
		ShareSteps.tap(app, R.id.mcShareToBtn);
		edit.getText().append("Ann");
		Phone.settle();
		String text = TEXT + "#boats#@Ann";
		assertEquals(text, edit.getText().toString());
		// The counter counts down from 140: TEXT has 33 characters and "#boats#@Ann" 11, so 44
		// leaves "96 characters left".
		assertEquals((140 - text.length()) + " characters left", counter.getText().toString());

		// SMS with the picture: a picture message; mail: the text with the picture attached.
		String full = text + " Link: " + CLIP + " Get it at: http://www.share-host.example/";
		ShareSteps.tap(app, R.id.mcSharePublishBtn);
		// Publish opens the box of ways to send.
		assertEquals(View.VISIBLE, app.findViewById(R.id.mcShareSendToBox).getVisibility());
		ShareSteps.tap(app, R.id.mcShareSendBySms);
		// getNextStartedActivity takes the intent off the queue, so the mail check below reads its
		// own intent.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("image/jpeg", sms.getType());
		assertEquals(full, sms.getStringExtra("sms_body"));
		assertEquals(Uri.fromFile(new File(picture)), sms.getParcelableExtra(Intent.EXTRA_STREAM));
		// Publish is tapped again to reopen the box before choosing mail.
		ShareSteps.tap(app, R.id.mcSharePublishBtn);
		ShareSteps.tap(app, R.id.mcShareSendByEmail);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(full, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(picture)), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// A site to send to: the user binds Weibo, Refresh brings it in (ShareBindTest checks that path).
		ShareSteps.openSitePanel(app);
		int user = new MCShareSyncSiteServiceImpl(app).getShareLastUser();
		// Binds on the server directly; Refresh then brings the site into the grid, selected.
		ShareSteps.bind(user, 1, "ann");
		ListAdapter before = ShareSteps.grid(app);
		ShareSteps.tap(app, R.id.mcShareRefreshSyncSiteBtn);
		ShareSteps.waitForNewGrid(app, before);

		// Too long a text is not sent.
		edit.getText().append(new String(new char[140]).replace('\0', 'x'));
		Phone.settle();
		assertEquals((140 - text.length() - 140) + " characters left", counter.getText().toString());
		ShareSteps.tap(app, R.id.mcShareSendShareBtn);
		// The send is refused, the counter shows the limit message and the server holds no post.
		assertEquals("You can write at most 140 characters", counter.getText().toString());
		assertEquals("{\"list\":[]}", ShareSteps.posts(user, 1));

		edit.setText(text);
		// Back at 44 characters the send finishes the composer at once; the result toast comes
		// later.
		ShareSteps.tap(app, R.id.mcShareSendShareBtn);
		assertTrue(app.isFinishing());
		Phone.waitFor("the result", new Callable<Boolean>() {
			public Boolean call() {
				return "Shared".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		JSONArray posts = new JSONObject(ShareSteps.posts(user, 1)).getJSONArray("list");
		assertEquals(1, posts.length());
		JSONObject post = posts.getJSONObject(0);
		assertEquals(text, post.getString("content"));
		assertEquals(CLIP, post.getString("shareUrl"));
		// The picture went up first: the post shows the uploaded copy.
		assertTrue(post.getString("picPath").startsWith("http://shareimg.vendor-api.example/"));
		// The uploaded copy has the same bytes as the local picture.
		assertArrayEquals(ShareSteps.read(new FileInputStream(picture)),
				ShareSteps.read(new URL(post.getString("picPath")).openStream()));
	}

	/** Nothing in the app opens this page; started, it shows the share server's more-apps page. */
	@Test
	public void moreAppsPageLoads() {
		Phone.startServer();
		ActivityController<MCShareMoreInfoActivity> controller = ShareSteps.open(MCShareMoreInfoActivity.class,
				new Intent());
		MCShareMoreInfoActivity more = controller.get();
		WebView web = (WebView) more.findViewById(R.id.mcShareWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		// The address carries the default language and country of the test environment, en and US.
		assertEquals("http://share.vendor-api.example/sharesdk/wb/app.do?platType=1&imei=&lan=en&cty=US&appKey=app593key", url);

		// The page callbacks are invoked by hand; after onPageStarted the wait text shows beside
		// the two buttons.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		Phone.settle();
		assertEquals(Arrays.asList("Back", "Refresh", "Please wait..."), Phone.texts(more));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Phone.settle();
		// onPageFinished hides the loading box again.
		assertEquals(View.GONE, more.findViewById(R.id.mcShareLoadingBox).getVisibility());
		ShareSteps.tap(more, R.id.mcShareBackBtn);
		// Back closes the page.
		assertTrue(more.isFinishing());
	}
}
