/*
 * Checks the main menu through the host: its four labels, Play's press colours and the level
 * picker it opens, the tutorial that only the first launch starts, and the bonus screen that opens
 * once when both unlocks are stored. Robolectric gives each test fresh preferences, so each test
 * starts as a first run unless it seeds them.
 */
package com.melriza.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuShowsFourLabelsAndTheUpOnPlayOpensTheLevelPicker() {
		MainThing menu = Host.launch();
		assertEquals(menu.getString(R.string.en_play), label(menu, R.id.play));
		assertEquals(menu.getString(R.string.en_highscore), label(menu, R.id.highsc));
		assertEquals(menu.getString(R.string.en_bonuscus), label(menu, R.id.help));
		assertEquals(menu.getString(R.string.en_rateus), label(menu, R.id.rate));

		Button play = menu.findViewById(R.id.play);
		// Down alone sets the pressed colour and opens nothing; the picker appears only on up,
		// which also puts the text back to white.
		Host.finger(play, MotionEvent.ACTION_DOWN);
		assertEquals(Color.parseColor("#6F9FA4"), play.getCurrentTextColor());
		assertNull(ShadowDialog.getLatestDialog());
		Host.finger(play, MotionEvent.ACTION_UP);
		assertEquals(Color.WHITE, play.getCurrentTextColor());
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertEquals(menu.getString(R.string.en_a), label(picker.findViewById(R.id.checkBox1)));
	}

	@Test
	public void firstLaunchOpensTheTutorialAndTheNextDoesNot() {
		MainThing menu = Host.launch();
		tutorial shown = Host.next(menu, tutorial.class).setup().get();
		assertEquals(menu.getString(R.string.en_tutorial), label(shown, R.id.textFront));

		// setup() ran tutorial's onCreate, which stored "firsttime" false, so this second launch
		// starts no screen.
		assertNull(shadowOf(Host.launch()).getNextStartedActivity());
	}

	@Test
	public void bothUnlocksOpenBonusUnlockedOnceFromTheLevelPicker() {
		// "New Record" 10 and "c_2" true are the two unlocks; "firsttime" false keeps the tutorial
		// from taking the next-screen slot.
		Host.prefs().edit().putBoolean("firsttime", false).putInt("New Record", 10).putBoolean("c_2", true).commit();
		MainThing menu = Host.launch();
		Host.touch(menu.findViewById(R.id.play));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.checkBox2).getVisibility());
		bonusunlocked shown = Host.next(menu, bonusunlocked.class).setup().get();
		assertEquals(menu.getString(R.string.en_bonusunlocked), label(shown, R.id.textFront));
		assertFalse(Host.prefs().getBoolean("bonusshow", true));

		Host.touch(menu.findViewById(R.id.play));
		// bonusunlocked stored "bonusshow" false, so opening the picker a second time starts
		// nothing.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	private static String label(Activity screen, int id) {
		return label(screen.findViewById(id));
	}

	private static String label(View view) {
		return ((TextView) view).getText().toString();
	}
}
