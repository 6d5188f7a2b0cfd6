/*
 * Drives the share screens under Robolectric for the share tests. Each UI step clicks a view and
 * then calls Phone.settle, so the next check sees the app's reaction. The wait helpers poll until
 * an adapter replaces the one the caller captured before the action. Activities the app starts are
 * taken from the shadow application's queue with started and built by open, so a screen runs only
 * when a test moves to it and stops the screen it leaves. The bind page is driven over HTTP: its
 * HTML is fetched, its form is posted with redirects off, and the Location header is handed to the
 * WebView's client by hand. get, post and bind wrap checked exceptions in RuntimeException, so
 * tests need no throws clauses.
 */
package com.brasanix.autogen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.MCShareBindSitesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps of the share tests: the composer's site panel, the site list and the bind page, which the
 * host's WebView does not load (the test posts its form to the stand-in and hands the page it
 * redirects to back to the page's WebViewClient).
 */
class ShareSteps {

	/** The activity the app started last, which must be of this class. */
	static Intent started(Class<?> activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
		// one start; if nothing was started it returns null and the getComponent call fails the
		// test with an exception.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible; settle
		// follows it, as it follows every tap here, before the test reads the screen.
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		Phone.settle();
		return controller;
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Phone.settle();
	}

	/** Share, then "Share to sites": the site panel opens once its grid is built. */
	static void openSitePanel(MCShareAppActivity app) {
		tap(app, R.id.mcSharePublishBtn);
		tap(app, R.id.mcShareSendByWeb);
		waitForNewGrid(app, null);
	}

	/**
	 * Passing the adapter seen before an action as old makes the wait end only when the grid holds
	 * a different adapter object, which tells a rebuilt grid from the stale one; openSitePanel
	 * passes null, so the first adapter set ends the wait.
	 */
	static void waitForNewGrid(MCShareAppActivity app, final ListAdapter old) {
		final GridView grid = (GridView) app.findViewById(R.id.mcShareSitesGridView);
		Phone.waitFor("the site grid", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter() != old;
			}
		});
		Phone.settle();
	}

	static ListAdapter grid(MCShareAppActivity app) {
		return ((GridView) app.findViewById(R.id.mcShareSitesGridView)).getAdapter();
	}

	static ListAdapter list(Activity sites) {
		return ((ListView) sites.findViewById(R.id.mcShareSiteListView)).getAdapter();
	}

	/** The tiles of the site panel: their names, "+" for the add tile, "*" after a selected site. */
	static List<String> tiles(MCShareAppActivity app) {
		// Layout is forced first because a GridView creates child views only for laid-out
		// positions; getChildCount then counts the tiles on screen, not every adapter item.
		Phone.layout(app);
		GridView grid = (GridView) app.findViewById(R.id.mcShareSitesGridView);
		List<String> tiles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			String name = ((TextView) tile.findViewById(R.id.mcShareSiteNameText)).getText().toString();
			boolean selected = tile.findViewById(R.id.mcShareSiteSelectedIndicator).getVisibility() == View.VISIBLE;
			// A tile whose name text is empty is reported as "+" whatever its indicator shows; for
			// example an empty tile, a selected "A" and an unselected "B" give ["+", "A*", "B"].
			tiles.add(name.length() == 0 ? "+" : name + (selected ? "*" : ""));
		}
		return tiles;
	}

	static void tapTile(MCShareAppActivity app, int position) {
		Phone.layout(app);
		((GridView) app.findViewById(R.id.mcShareSitesGridView)).getChildAt(position).performClick();
		Phone.settle();
	}

	/** The "+" tile opens the site list; the composer goes to the background meanwhile. */
	static ActivityController<MCShareBindSitesActivity> openSiteList(ActivityController<MCShareAppActivity> app) {
		// The "+" tile is expected at position 0 of the grid.
		tapTile(app.get(), 0);
		Intent intent = started(MCShareBindSitesActivity.class);
		// The composer is paused and stopped by hand because Robolectric does not move it into the
		// background itself; backToComposer later brings it back through restart from this stopped
		// state.
		app.pause().stop();
		ActivityController<MCShareBindSitesActivity> sites = open(MCShareBindSitesActivity.class, intent);
		waitForList(sites.get(), null);
		return sites;
	}

	/** Back from the site list to the composer. */
	static void backToComposer(ActivityController<MCShareBindSitesActivity> sites,
			ActivityController<MCShareAppActivity> app) {
		tap(sites.get(), R.id.mcShareBackBtn);
		// isFinishing shows that the back button itself called finish; the controller then carries
		// the activity through to destroy, which Robolectric does not do on its own.
		assertTrue(sites.get().isFinishing());
		sites.pause().stop().destroy();
		// restart, start and resume is the order Android uses when a stopped activity comes back
		// to the front.
		app.restart().start().resume();
		Phone.settle();
	}

	static void waitForList(Activity sites, final ListAdapter old) {
		final ListView list = (ListView) sites.findViewById(R.id.mcShareSiteListView);
		Phone.waitFor("the site list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter() != old;
			}
		});
		Phone.settle();
	}

	/** The site list as "name button" rows. */
	static List<String> rows(Activity sites) {
		Phone.layout(sites);
		ListView list = (ListView) sites.findViewById(R.id.mcShareSiteListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = Phone.texts(list.getChildAt(i));
			// The first text of a row is taken as the site name and the second as the button
			// label, so a row with fewer than two texts makes get(1) throw; a row might read "Blog
			// Bind".
			rows.add(texts.get(0) + " " + texts.get(1));
		}
		return rows;
	}

	static void tapRowButton(Activity sites, int position) {
		Phone.layout(sites);
		ListView list = (ListView) sites.findViewById(R.id.mcShareSiteListView);
		// As with tiles, position is a visible child index, so the row must be on screen after the
		// layout above.
		list.getChildAt(position).findViewById(R.id.mcShareBindUnbindBtn).performClick();
		Phone.settle();
	}

	/**
	 * The user signs in on the bind page shown in the WebView: the page's form goes to the
	 * stand-in, and the page it redirects to goes to the WebView's client as the next page.
	 */
	static String signInOnBindPage(WebView web, String account) {
		// The shadow WebView records the URL the app asked it to load but fetches nothing, so the
		// page is fetched here over HTTP.
		String page = get(shadowOf(web).getLastLoadedUrl());
		Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		// The whole page is the assertion message, so a page without a form action is printed when
		// the test fails.
		assertTrue(page, form.find());
		StringBuilder fields = new StringBuilder("account=" + account);
		// Only inputs written with type, name and value in that order match; each adds a
		// "&name=value" pair after the account, as in account=demo&mark=3&userId=7.
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (hidden.find()) {
			fields.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
		}
		// The action is taken as relative to the page: the replaceAll drops everything after the
		// last slash of the page URL, so a page ".../site/bind.do?x=1" with action "submit.do"
		// posts to ".../site/submit.do".
		String action = shadowOf(web).getLastLoadedUrl().replaceAll("[^/]*$", "") + form.group(1);
		// Because post turns redirects off, the reply's Location header can be read here instead
		// of being followed; it is null when the reply is not a redirect.
		String next = post(action, fields.toString()).getHeaderField("Location");
		// Finishing the current page's load callbacks first keeps the client's calls in the order
		// a real WebView makes them before the next navigation.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// Nothing navigates in the shadow WebView, so the redirect target reaches the app's client
		// only through this direct call.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		Phone.settle();
		return next;
	}

	/** A page or reply of the stand-in. */
	static String get(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// The body is decoded as UTF-8 whatever the reply declares; a status of 400 or above
			// makes getInputStream throw, which surfaces as a RuntimeException.
			return new String(read(c.getInputStream()), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The loop stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A form post to the stand-in, redirects not followed. */
	static HttpURLConnection post(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// getResponseCode sends the request and waits for the reply before returning, so a
			// caller such as bind sees the server's effect done even though it never reads the
			// connection.
			c.getResponseCode();
			return c;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Binds a site for a share user the way the bind page's form does. */
	static void bind(int userId, int mark, String account) {
		try {
			// mark and userId are integers and need no encoding; the account is URL-encoded as
			// UTF-8 because it may hold characters such as "@" or spaces.
			post("http://share.vendor-api.example/sharesdk/site/bindSubmit.do", "mark=" + mark + "&userId=" + userId
					+ "&account=" + URLEncoder.encode(account, "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** What a site shows of a share user's posts (the stand-in's JSON). */
	static String posts(int userId, int mark) {
		// The reply comes back as raw text; reading the JSON is left to the caller.
		return get("http://share.vendor-api.example/sharesdk/site/posts.do?userId=" + userId + "&mark=" + mark);
	}

}
