/*
 * Opens the menu's other screens from a launched MainThing and checks what they show, store and
 * start: high score, the bonus screen's locks and rewards, the store page, and the rate prompt on
 * back. Wallpaper setting goes through HostWallpaper, which records the resource instead of
 * changing anything; setUp clears it and skips the tutorial, so the next-screen slot holds the
 * screen under test.
 */
package com.melriza.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's other screens: high score, bonus icons and wallpapers, rate us, and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SideScreensTest.HostWallpaper.class)
public class SideScreensTest {
	/**
	 * The host's wallpaper service. Robolectric 4.18.1's own shadow of WallpaperManager can't load on
	 * SDK 35 (it names android.app.wallpaper.WallpaperDescription, an SDK 36 class), so this one
	 * takes its place and keeps the wallpaper's resource.
	 */
	@Implements(WallpaperManager.class)
	public static class HostWallpaper {
		/**
		 * Static because the test reads it without the shadow instance; it survives between tests,
		 * so setUp sets it back to 0.
		 */
		static int resource;

		@Implementation
		protected int setResource(int resid, int which) {
			resource = resid;
			// setResource's result is the new wallpaper's id, with 0 meaning failure, so a nonzero
			// value reports success.
			return 1;
		}
	}

	@Before
	public void setUp() {
		HostWallpaper.resource = 0;
		Host.prefs().edit().putBoolean("firsttime", false).commit();
	}

	@Test
	public void highScoreShowsTheStoredLevelAndTime() {
		Host.prefs().edit().putInt("Level", 7).putLong("time", 65432).commit();
		MainThing menu = Host.launch();
		Host.touch(menu.findViewById(R.id.highsc));
		HighScore screen = Host.next(menu, HighScore.class).setup().get();
		assertEquals("7", text(screen, R.id.exptxt));
		// 65432 ms is 1 minute, 5 seconds and 432 ms, shown as 01:05.432.
		assertEquals("01:05.432", text(screen, R.id.timetxtv));
		assertEquals(screen.getString(R.string.en_record), text(screen, R.id.textFront));
		assertEquals(screen.getString(R.string.en_girlexp), text(screen, R.id.textQs2));
		assertEquals(screen.getString(R.string.en_girlorg), text(screen, R.id.textQs1));
	}

	@Test
	public void bonusItemsToastTheirLockBelowTenRecords() {
		// Nine records keep both items locked even with "c_2" set; each click only toasts its lock
		// text.
		Host.prefs().edit().putInt("New Record", 9).putBoolean("c_2", true).commit();
		bonuscus screen = openBonus();
		screen.findViewById(R.id.imageView1).performClick();
		assertEquals(screen.getString(R.string.en_e), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.imageView2).performClick();
		assertEquals(screen.getString(R.string.en_f), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tenRecordsLetTheIconsSwitchTheLauncherAliasWhileWallpapersStayLocked() {
		Host.prefs().edit().putInt("New Record", 10).commit();
		bonuscus screen = openBonus();
		screen.findViewById(R.id.ImageViewXX).performClick();
		// Each icon enables its own launcher alias and disables the one before, storing its number
		// in "icon": ImageViewXX is 1 and ImageView03 is 2.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".MainThing"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".Main2"));
		assertEquals(1, Host.prefs().getInt("icon", 0));
		assertEquals(screen.getString(R.string.en_icontoast), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.ImageView03).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(".Main2"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(".Main3"));
		assertEquals(2, Host.prefs().getInt("icon", 0));

		screen.findViewById(R.id.imageView2).performClick();
		assertEquals(screen.getString(R.string.en_f), ShadowToast.getTextOfLatestToast());
		// Without "c_2" the wallpaper item gives the same lock text as below ten records, and no
		// wallpaper is set.
		assertEquals(0, HostWallpaper.resource);
	}

	@Test
	public void bothUnlocksLetTheWallpapersBeSet() {
		Host.prefs().edit().putInt("New Record", 10).putBoolean("c_2", true).commit();
		bonuscus screen = openBonus();
		screen.findViewById(R.id.ImageView04).performClick();
		// With both unlocks, the item sets drawable d as the wallpaper through HostWallpaper.
		assertEquals(R.drawable.d, HostWallpaper.resource);
		assertEquals(screen.getString(R.string.en_wpptoast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateUsOpensTheStorePageOrSaysItCouldNot() {
		MainThing menu = Host.launch();
		Host.touch(menu.findViewById(R.id.rate));
		assertStorePage(menu);

		// With this on, Robolectric throws ActivityNotFoundException for an Intent that no
		// installed activity handles, which the menu turns into the en_couldnt toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Host.touch(menu.findViewById(R.id.rate));
		assertEquals(menu.getString(R.string.en_couldnt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheMenuAsksToRateUntilRatedOnline() {
		MainThing menu = Host.launch();
		menu.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.en_rateexit), ((TextView) ask.findViewById(R.id.textrt)).getText().toString());
		// The back key closes the prompt without finishing the menu.
		ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ask.isShowing());
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.rtys).performClick();
		assertTrue(Host.prefs().getBoolean("rated", false));
		assertStorePage(menu);
		assertTrue(menu.isFinishing());

		Dialog last = ShadowDialog.getLatestDialog();
		MainThing again = Host.launch();
		again.onBackPressed();
		assertTrue(again.isFinishing());
		// Once rated, back finishes at once: no new dialog is made, so the latest is still the one
		// from before.
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noLeavesUnratedAndYesOfflineOpensTheStoreWithoutStoringRated() {
		MainThing menu = Host.launch();
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.rtno).performClick();
		assertTrue(menu.isFinishing());
		assertFalse(Host.prefs().getBoolean("rated", false));

		Context app = RuntimeEnvironment.getApplication();
		// With no active network, yes still opens the store but leaves "rated" false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainThing offline = Host.launch();
		offline.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.rtys).performClick();
		assertFalse(Host.prefs().getBoolean("rated", false));
		assertStorePage(offline);
		assertTrue(offline.isFinishing());
	}

	private static bonuscus openBonus() {
		MainThing menu = Host.launch();
		Host.touch(menu.findViewById(R.id.help));
		return Host.next(menu, bonuscus.class).setup().get();
	}

	private static int state(String alias) {
		Context app = RuntimeEnvironment.getApplication();
		// Aliases are named by the package plus a suffix such as ".Main2"; the result is one of
		// PackageManager's COMPONENT_ENABLED_STATE values.
		return app.getPackageManager().getComponentEnabledSetting(
				new ComponentName(app.getPackageName(), app.getPackageName() + alias));
	}

	private static void assertStorePage(Activity from) {
		Intent store = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is a market: URI carrying the app's package name.
		assertEquals("market://details?id=com.melriza.sexy", store.getDataString());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
