/*
 * Exercises the share library's composer and its site list, reached from the app, against the
 * server Phone starts. The steps these tests share come from ShareSteps, whose list and grid
 * helpers take the current adapter so a later wait can tell when a new one replaces it. The
 * composer keeps its bound sites in a static list, so newProcess clears it before each test to
 * keep one test's sites out of the next. The first test binds a site through its sign-in page in a
 * chosen language, then unbinds it. The second binds sites on the server directly and checks which
 * ones a send reaches after the site list changes them.
 */
package com.brasanix.autogen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.bulletin.ui.activity.BulletinActivity;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.MCShareBindSitesActivity;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Binding and unbinding share sites from the composer's "+" tile, and what the composer sends after. */
@RunWith(RobolectricTestRunner.class)
public class ShareBindTest {

	/** Each test is a new start of the app: the composer's static site list starts empty. */
	@Before
	public void newProcess() {
		// A static field keeps its value across tests that share a class loader, so without this
		// the tiles of an earlier test would show.
		MCShareAppActivity.userSyncSiteModelList = null;
	}

	@Test
	public void bindsInTheChosenLanguageAndUnbinds() throws Exception {
		// Final because the anonymous Callable below reads it.
		final MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Bulletin");
		final Activity bulletin = group.getLocalActivityManager().getActivity(BulletinActivity.class.getName());
		// Waits for the notice to load before tapping repost, so the composer is started for it.
		Phone.waitFor("the notice", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.texts(bulletin).contains("The summer sale starts on Friday.");
			}
		});
		bulletin.findViewById(com.brasanix.autogen.R.id.bulletinRepostBtn).performClick();
		ActivityController<MCShareAppActivity> app = ShareSteps.open(MCShareAppActivity.class,
				ShareSteps.started(MCShareAppActivity.class));
		ShareSteps.openSitePanel(app.get());
		// Only the "+" tile: no site is bound yet.
		assertEquals(Arrays.asList("+"), ShareSteps.tiles(app.get()));

		// The site list comes in the phone's language, and in the one chosen.
		ActivityController<MCShareBindSitesActivity> sites = ShareSteps.openSiteList(app);
		// The language button's text names the list's current language.
		assertEquals("English", label(sites.get()));
		assertEquals(Arrays.asList("Weibo Bind", "Blog Bind"), ShareSteps.rows(sites.get()));
		ShareSteps.tap(sites.get(), R.id.mcShareSelectLanBtn);
		// The old adapter is kept so waitForList can wait until switching the language brings in a
		// new one.
		ListAdapter english = ShareSteps.list(sites.get());
		ShareSteps.tap(sites.get(), R.id.mcShareZhCnBtn);
		ShareSteps.waitForList(sites.get(), english);
		Phone.settle();
		assertEquals("Chinese (Simplified)", label(sites.get()));
		assertEquals(Arrays.asList("微博 Bind", "博客 Bind"), ShareSteps.rows(sites.get()));

		// Bind: the site's sign-in page; once it reaches success.jsp the site is bound.
		ShareSteps.tapRowButton(sites.get(), 1);
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = (WebView) page.findViewById(R.id.mcShareWebView);
		// The user id comes from the same service the library uses, so the expected page address
		// matches.
		int user = new MCShareSyncSiteServiceImpl(sites.get()).getShareLastUser();
		assertEquals("http://share.vendor-api.example/sharesdk/site/bind.do?mark=2&userId=" + user
				+ "&appKey=app593key&packageName=com.brasanix.autogen", shadowOf(web).getLastLoadedUrl());
		String next = ShareSteps.signInOnBindPage(web, "ann");
		assertEquals("http://share.vendor-api.example/sharesdk/site/success.jsp?mark=2", next);
		assertEquals("Site bound", ShadowToast.getTextOfLatestToast());
		// On reaching the success page the bind dialog closes and the row turns to Unbind.
		assertFalse(page.isShowing());
		assertEquals(Arrays.asList("微博 Bind", "博客 Unbind"), ShareSteps.rows(sites.get()));
		// The share server has it too.
		ListAdapter bound = ShareSteps.list(sites.get());
		ShareSteps.tap(sites.get(), R.id.mcShareRefreshBtn);
		ShareSteps.waitForList(sites.get(), bound);
		assertEquals(Arrays.asList("微博 Bind", "博客 Unbind"), ShareSteps.rows(sites.get()));

		ShareSteps.backToComposer(sites, app);
		// Back in the composer the bound site is a tile, and the star marks it as selected, as
		// tapping it in the second test clears it.
		assertEquals(Arrays.asList("+", "博客*"), ShareSteps.tiles(app.get()));

		// Unbind asks first; the list keeps the chosen language.
		sites = ShareSteps.openSiteList(app);
		// Reopened, the list keeps the language chosen before.
		assertEquals("Chinese (Simplified)", label(sites.get()));
		assertEquals(Arrays.asList("微博 Bind", "博客 Unbind"), ShareSteps.rows(sites.get()));
		ShareSteps.tapRowButton(sites.get(), 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unbind this site?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The unbind goes to the server, so the rows are checked only after its toast.
		Phone.waitFor("the unbind", new Callable<Boolean>() {
			public Boolean call() {
				return "Site unbound".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(Arrays.asList("微博 Bind", "博客 Bind"), ShareSteps.rows(sites.get()));
		ShareSteps.backToComposer(sites, app);
		assertEquals(Arrays.asList("+"), ShareSteps.tiles(app.get()));
		// The server's list for the user is empty again.
		assertEquals("[]", syncList(user).getJSONArray("list").toString());
	}

	/**
	 * Back from the site list, the panel's selection is its sites: a site deselected after it is
	 * not sent, nor one unbound there, and a site is not sent twice.
	 */
	@Test
	public void sendsOnlyTheSitesSelectedAfterTheSiteList() throws Exception {
		// Nothing is launched here, so the server is started directly.
		Phone.startServer();
		MCShareLaunchShareHelper.shareContent("Spring sale", "http://www.share-host.example/p", "",
				Robolectric.setupActivity(Activity.class));
		ActivityController<MCShareAppActivity> app = ShareSteps.open(MCShareAppActivity.class,
				ShareSteps.started(MCShareAppActivity.class));
		ShareSteps.openSitePanel(app.get());
		int user = new MCShareSyncSiteServiceImpl(app.get()).getShareLastUser();
		// Binds both sites on the server directly, skipping the sign-in page; the composer only
		// learns of them after Refresh.
		ShareSteps.bind(user, 1, "ann");
		ShareSteps.bind(user, 2, "ann");
		// The old grid adapter lets waitForNewGrid tell when the refreshed one is in.
		ListAdapter before = ShareSteps.grid(app.get());
		ShareSteps.tap(app.get(), R.id.mcShareRefreshSyncSiteBtn);
		assertEquals("Refreshing your sites...", ShadowToast.getTextOfLatestToast());
		ShareSteps.waitForNewGrid(app.get(), before);
		// Both new sites arrive selected.
		assertEquals(Arrays.asList("+", "Weibo*", "Blog*"), ShareSteps.tiles(app.get()));

		ActivityController<MCShareBindSitesActivity> sites = ShareSteps.openSiteList(app);
		// Unbinding the second site removes its tile once back in the composer, leaving only the
		// first.
		ShareSteps.tapRowButton(sites.get(), 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor("the unbind", new Callable<Boolean>() {
			public Boolean call() {
				return "Site unbound".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShareSteps.backToComposer(sites, app);
		assertEquals(Arrays.asList("+", "Weibo*"), ShareSteps.tiles(app.get()));

		// Tile 1 is the first site; tapping it clears the star and so deselects it.
		ShareSteps.tapTile(app.get(), 1);
		assertEquals(Arrays.asList("+", "Weibo"), ShareSteps.tiles(app.get()));
		ShareSteps.tap(app.get(), R.id.mcShareSendShareBtn);
		// With no site selected the send is refused and the composer stays open.
		assertEquals("Please choose at least one site", ShadowToast.getTextOfLatestToast());
		assertFalse(app.get().isFinishing());

		// Selects the site again, so this send goes through.
		ShareSteps.tapTile(app.get(), 1);
		ShareSteps.tap(app.get(), R.id.mcShareSendShareBtn);
		Phone.waitFor("the result", new Callable<Boolean>() {
			public Boolean call() {
				return "Shared".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// One post reached site 1; site 2, unbound earlier, got none.
		assertEquals(1, new JSONObject(ShareSteps.posts(user, 1)).getJSONArray("list").length());
		assertEquals("{\"list\":[]}", ShareSteps.posts(user, 2));
	}

	/**
	 * The language button's text.
	 */
	static String label(Activity sites) {
		return ((TextView) sites.findViewById(R.id.mcShareSelectLanBtn)).getText().toString();
	}

	/** The sites the share server has bound for the user. */
	static JSONObject syncList(int user) throws Exception {
		// Queries the server for the user's bound sites, read back as JSON with a "list" array.
		return new JSONObject(ShareSteps.get("http://share.vendor-api.example/sharesdk/site/syncList.do?userId=" + user
				+ "&appKey=app593key&needUrl=false&imei="));
	}
}
