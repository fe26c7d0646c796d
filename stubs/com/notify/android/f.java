// Stand-in for the notify ad SDK, which no registry here serves: only the member the app calls,
// under the SDK's own short name. It shows no ad and sends nothing anywhere.
package com.notify.android;

import android.content.Context;

public class f {
	public static void c(Context context) {}
}
