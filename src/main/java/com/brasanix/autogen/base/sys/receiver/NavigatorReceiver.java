/*
 * Turns a config-update broadcast into a call on the application-wide panel group, so that the
 * group's updateNavData runs.
 */
package com.brasanix.autogen.base.sys.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.autogen.application.AutoGenApplication;

/**
 * Rebuilds the navigator when UpdateInfoService announces a new config or sub-menu, with the
 * action built from the package name plus "configUpdate".
 */
public class NavigatorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The package name has configUpdate appended with no separator, so package a.b listens for
		// a.bconfigUpdate; every other action is ignored.
		if (intent.getAction().equals(context.getPackageName() + "configUpdate")) {
			((AutoGenApplication) context.getApplicationContext())
					.getMultiplePanelActivtyGroup().updateNavData();
		}
	}

}
