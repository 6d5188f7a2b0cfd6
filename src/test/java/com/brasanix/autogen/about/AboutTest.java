/*
 * Checks the About us screen reached through the navigator: its texts in order, the link colour,
 * the QR image loaded from the server, and the dial and mail intents its rows send. The second
 * test switches the module's click flags off in the loaded config before opening the screen and
 * expects no intent.
 */
package com.brasanix.autogen.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.about.ui.activity.AboutActivity;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.config.ModuleAttributeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheContactsAndQrImageAndDialsAndMails() {
		MultiplePanelActivtyGroup group = Phone.launch();
		// Home first moves off About us, which launch already shows, so the next tap opens it
		// through the navigator.
		Phone.tap(group, "Home");
		Phone.tap(group, "About us");
		Activity about = Phone.shown(group);
		assertTrue(about instanceof AboutActivity);
		assertEquals(Arrays.asList("About us",
				"We are a small team that makes this app for our readers and friends.",
				"+1 555 0100", "1 Main Street, Springfield", "contact@autogen.example"), Phone.texts(about));
		TextView tel = (TextView) about.findViewById(R.id.aboutTel);
		assertEquals(about.getResources().getColor(R.color.about_link), tel.getCurrentTextColor());

		final ImageView qr = (ImageView) about.findViewById(R.id.aboutQRCode);
		// The server's image file gives the width to expect; the wait ends once the view holds a
		// bitmap of that width rather than whatever it showed first.
		final int served = BitmapFactory.decodeFile("src/test/resources/stubdata/images/593.png").getWidth();
		Phone.waitFor("the QR image", new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == served;
			}
		});

		about.findViewById(R.id.aboutTelContainer).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is passed on as written, spaces included.
		assertEquals("tel:+1 555 0100", dial.getDataString());
		about.findViewById(R.id.aboutMessage).performClick();
		Intent mail = next();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@autogen.example", mail.getDataString());
	}

	@Test
	public void rowsWhoseClickFlagIsOffSendNothing() {
		MultiplePanelActivtyGroup group = Phone.launch();
		ModuleAttributeModel attribute = ((AutoGenApplication) group.getApplication()).getModuleModel(103)
				.getModuleAttributeModel();
		// Both "0" and an empty value must count as off.
		attribute.setTelClick("0");
		attribute.setEmailClick("");
		Phone.tap(group, "About us");
		Activity about = Phone.shown(group);
		about.findViewById(R.id.aboutTel).performClick();
		about.findViewById(R.id.aboutEmailContainer).performClick();
		// null means the clicks above started no activity at all.
		assertNull(next());
	}

	private static Intent next() {
		// Takes and removes the oldest recorded start, or returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
