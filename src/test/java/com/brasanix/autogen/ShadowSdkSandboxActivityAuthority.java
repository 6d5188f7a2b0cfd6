/*
 * Replaces the hidden platform check with one that always answers false, so LocalActivityManager
 * starts every activity of the app as an ordinary one.
 */
package com.brasanix.autogen;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: LocalActivityManager asks this hidden class whether an intent is for the SDK sandbox,
 * which Robolectric cannot answer. No intent of this app is.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Static and protected like the real method, so Robolectric can route calls to it;
	 * isInAndroidSdk = false lets it shadow a class absent from the public SDK.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
