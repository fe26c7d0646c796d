// Stand-in for the StartApp ad SDK, which no registry here serves: only the members the app
// calls. It shows no ad and sends nothing anywhere.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {
	public StartAppAd(Context context) {}

	public static void init(Context context, String developerId, String appId) {}

	public static void showSlider(Activity activity) {}

	/**
	 * Returns at once; StartApp's showSplash puts a splash screen over the activity before its
	 * content.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState) {}

	public void loadAd() {}

	public void showAd() {}

	public void onResume() {}

	public void onPause() {}

	/**
	 * Empty; StartApp's onBackPressed shows an ad as the activity is left.
	 */
	public void onBackPressed() {}
}
