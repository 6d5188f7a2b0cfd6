/*
 * A single runner that launches the app and prints the navigator titles and the shown activity's
 * class and texts, asserting nothing.
 */
package com.brasanix.autogen;

import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: runs the app's launcher activity on Robolectric against the stand-in server with the
 * start data (stubs/data), and prints what the screen shows.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		// Started here, before Phone.launch makes its own startServer call with the tests' data.
		stubs.StandInServer.start(new File("stubs/data"));
		MultiplePanelActivtyGroup group = Phone.launch();
		System.out.println("Navigator: " + Phone.navigator(group));
		System.out.println("Shown: " + Phone.shown(group).getClass().getSimpleName() + " "
				+ Phone.texts(Phone.shown(group)));
	}
}
