// Stand-in for the airdemon ad SDK, which no registry here serves: only the member the app calls.
// It shows no ad and sends nothing anywhere.
package com.android.airdemon;

import android.content.Context;

public class Myin {
	public static void All(Context context) {}
}
