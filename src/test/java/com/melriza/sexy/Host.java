/*
 * Shared steps for driving the app as the Android host would: the preferences the app writes, the
 * launcher's start, touches, and the next screen. launch and next assert the Intent's component
 * first, so a wrong screen fails as an unequal class name rather than as a cast error.
 */
package com.melriza.sexy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Android host's part in the tests: the launcher's start, a finger on a view, the next screen. */
final class Host {
	/**
	 * The same preferences file and mode that tutorial writes, so tests can seed the app's flags
	 * and read them back.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Inner", Context.MODE_PRIVATE);
	}

	/** Starts the activity named by the manifest's launcher intent, as a phone's launcher does. */
	static MainThing launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainThing.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainThing.class, intent).setup().get();
	}

	static void finger(View view, int action) {
		// A touch at (10, 10) in the view's coordinates, with zero times and no meta keys.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	static void touch(View view) {
		finger(view, MotionEvent.ACTION_DOWN);
		finger(view, MotionEvent.ACTION_UP);
	}

	/** The screen that an activity asked for last, checked to be the given one, ready to start. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// Robolectric removes the Intent it returns, so a second call gives the one after it or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent);
	}
}
