// Stand-in for the Umeng analytics SDK, which no registry here serves: only the members the app
// calls. It records nothing and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Both bodies are empty, so no session is kept; Umeng's onResume and onPause start and end a
	 * usage session.
	 */
	public static void onResume(Context context) {}

	public static void onPause(Context context) {}
}
