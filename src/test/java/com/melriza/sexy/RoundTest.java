/*
 * Drives Game from the level picker and from its Intent: taps on the hit area, the bar's colour
 * tiers, the clock, auto mode, the pause menu and the records stored at a level's end. Host time
 * and the main looper are moved by hand, one task or one fixed span at a time, since the game's
 * clock keeps posting work. Media players are caught as they are made, so a test can name a clip
 * or end it.
 */
package com.melriza.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The round: level picker, taps, auto difficulty, pause, and the level's end. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	/**
	 * Every MediaPlayer the app makes, in creation order: index 0 is the first clip and the last
	 * is the newest.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// Clips are a minute long to the host, so a clip ends only when a test ends it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Without this, launch would start the tutorial, and that Intent would take the
		// next-screen slot the tests read.
		Host.prefs().edit().putBoolean("firsttime", false).commit();
	}

	@Test
	public void levelPickerOffersTheNextLevelAndPlayStartsTheGame() {
		Host.prefs().edit().putInt("Level", 4).putInt("New Record", 7).commit();
		MainThing menu = Host.launch();
		Host.touch(menu.findViewById(R.id.play));
		Dialog picker = ShadowDialog.getLatestDialog();
		EditText level = picker.findViewById(R.id.XX);
		// Stored level 4 makes the field offer 5, and "New Record" 7 shows as (7/10) after the
		// lock text.
		assertEquals("5", level.getText().toString());
		assertEquals(menu.getString(R.string.en_e) + " (7/10)", text(picker.findViewById(R.id.TextView02)));
		picker.findViewById(R.id.checkBox1).performClick();
		// checkBox1 puts the stored level back, 5 becomes 4, and Play then sends 4 with Auto
		// false.
		assertEquals("4", level.getText().toString());

		picker.findViewById(R.id.button1).performClick();
		Intent game = Host.next(menu, Game.class).getIntent();
		assertEquals(4, game.getIntExtra("Level", 0));
		assertFalse(game.getBooleanExtra("Auto", true));
		assertFalse(picker.isShowing());
	}

	@Test
	public void levelPickerRejectsAnEmptyLevel() {
		MainThing menu = Host.launch();
		Host.touch(menu.findViewById(R.id.play));
		Dialog picker = ShadowDialog.getLatestDialog();
		EditText level = picker.findViewById(R.id.XX);
		level.setText("");
		picker.findViewById(R.id.button1).performClick();
		assertEquals(menu.getString(R.string.en_exper), ShadowToast.getTextOfLatestToast());
		assertEquals("", level.getText().toString());
		assertTrue(picker.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void tapsFillTheBarThroughTheTiersAndTheLastCompletesTheLevel() throws Exception {
		Game game = start(1, false).get();
		ViewGroup area = game.findViewById(R.id.hitout);
		TextProgressBar bar = game.findViewById(R.id.textProgressBar1);
		Host.finger(area, MotionEvent.ACTION_DOWN);
		assertEquals("smac", clip(players.get(0)));
		assertEquals(1, area.getChildCount());
		// The touch alone leaves the bar at 0; it counts only once the splash's fade ends.
		assertEquals(0, bar.getProgress());
		fadeSplash(area);
		assertEquals(0, area.getChildCount());
		assertEquals(1, bar.getProgress());
		assertTrue(clip(players.get(1)).matches("a\\d"));
		// Progress 1 is the green tier; 2 and 3 below turn it yellow and red, each with its own
		// background.
		assertTier(game, R.drawable.green_progress, R.drawable.b);

		clock(game, 1500);
		// The clock reads mm:ss.SSS from the first tap: 1500 ms shows as 00:01.500.
		assertEquals("00:01.500", timer(game));
		tap(game);
		assertTier(game, R.drawable.yellow_progress, R.drawable.c);
		tap(game);
		assertTier(game, R.drawable.red_progress, R.drawable.d);
		tap(game);
		tap(game);
		// Level 1 ends on its fifth counted tap; the later taps took no host time, so exactly 1500
		// ms is stored.
		assertEquals(1, Host.prefs().getInt("Level", 0));
		assertEquals(1500, Host.prefs().getLong("time", 0));
		assertEquals(1, Host.prefs().getInt("New Record", 0));
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		MediaPlayer win = players.get(players.size() - 1);
		assertTrue(clip(win).matches("e\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second after the end, the clock's text is replaced by the new-record text.
		assertEquals(game.getString(R.string.en_newre), timer(game));

		shadowOf(win).invokeCompletionListener();
		// Ending the win clip finishes the game.
		assertTrue(game.isFinishing());
	}

	@Test
	public void targetAndRecordRules() {
		assertEquals(95, ((TextProgressBar) start(19, false).get().findViewById(R.id.textProgressBar1)).getMax());
		assertEquals(96, ((TextProgressBar) start(20, false).get().findViewById(R.id.textProgressBar1)).getMax());

		// Each finish builds a new Game, but the preferences persist across the calls within this
		// test.
		finish(1, 3000); // a higher level stores level and time
		assertRecords(1, 3000, 1);
		finish(1, 2000); // the same level faster stores the time
		assertRecords(1, 2000, 2);
		finish(1, 2500); // the same level slower stores nothing
		assertRecords(1, 2000, 2);
		// Level 20 at 20001 ms stores the level but not "c_2"; 20000 ms, one less, sets it, so the
		// limit includes 20000.
		finish(20, 20001);
		assertFalse(Host.prefs().getBoolean("c_2", false));
		finish(20, 20000);
		assertTrue(Host.prefs().getBoolean("c_2", false));
	}

	@Test
	public void autoDifficultyTakesAStepPerFinishedClipAlsoAfterAPause() {
		Game game = start(1, true).get();
		TextProgressBar bar = game.findViewById(R.id.textProgressBar1);
		// Auto mode starts at progress 1 before any tap, and each clip that ends adds one.
		assertEquals(1, bar.getProgress());
		endLastClip();
		assertEquals(2, bar.getProgress());

		game.onBackPressed();
		endLastClip(); // ends while the pause menu is up: no step
		assertEquals(2, bar.getProgress());
		resume(game);
		// After resume the bar is one ahead of where the pause left it: 2 becomes 3.
		assertEquals(3, bar.getProgress());

		endLastClip();
		endLastClip();
		assertEquals(5, bar.getProgress());
		// Two more clips reach 5, the end of level 1, which stores level 1 as taps do.
		assertEquals(1, Host.prefs().getInt("Level", 0));
	}

	@Test
	public void backPausesAndResumeCountsDownThenTheClockGoesOnFromWhereItStopped() {
		Game game = start(1, false).get();
		tap(game);
		clock(game, 2000);
		game.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// 2000 ms before the pause plus 1000 after gives 00:03.x; the 30 s paused and the 4.1 s of
		// countdown are left out, or it would read 00:37.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		resume(game);
		clock(game, 1000);
		assertTrue(timer(game).startsWith("00:03."));
	}

	@Test
	public void restartZeroesBarAndClockAndExitLeavesAlsoFromTheMenuTheStopOpens() {
		ActivityController<Game> screen = start(1, false);
		Game game = screen.get();
		tap(game);
		clock(game, 2000);
		tap(game);
		game.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.restx).performClick();
		assertEquals(0, ((TextProgressBar) game.findViewById(R.id.textProgressBar1)).getProgress());
		assertEquals("00:00.000", timer(game));

		// Stopping the activity opens the pause menu as well, and exit from that menu finishes the
		// game.
		screen.pause().stop();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		pause.findViewById(R.id.exit).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void afterTheLevelTheFirstBackAsksAndTheSecondLeaves() {
		Game game = finish(1, 1000);
		game.onBackPressed();
		assertEquals(game.getString(R.string.en_pressexit), ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	/** Game started from the Intent that MainThing's level picker sends. */
	private static ActivityController<Game> start(int level, boolean auto) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class)
				.putExtra("Level", level).putExtra("Auto", auto);
		// setup() would idle the main looper, which never ends once the game's clock runs.
		return Robolectric.buildActivity(Game.class, intent).create().start().postCreate(null).resume();
	}

	/** Plays a level with taps, the clock running for ms after the first. */
	private Game finish(int level, long ms) {
		Game game = start(level, false).get();
		tap(game);
		// The clock starts at the first tap, so ms is the time the level's end records; the loop's
		// taps take no host time.
		clock(game, ms);
		// Starts at 1 because the first tap already counted, so progress ends exactly at the bar's
		// max.
		for (int step = 1; step < ((TextProgressBar) game.findViewById(R.id.textProgressBar1)).getMax(); step++)
			tap(game);
		return game;
	}

	private static void tap(Game game) {
		ViewGroup area = game.findViewById(R.id.hitout);
		Host.finger(area, MotionEvent.ACTION_DOWN);
		fadeSplash(area);
	}

	/** Runs the newest splash's fade to its end, as the host's drawing would. */
	private static void fadeSplash(ViewGroup area) {
		Animation fade = area.getChildAt(area.getChildCount() - 1).getAnimation();
		// The first call sets the start time to 0, and the second, 1000 ms on, ends the fade and
		// fires its end listener, provided its duration is at most 1000 ms.
		fade.getTransformation(0, new Transformation());
		fade.getTransformation(1000, new Transformation());
	}

	/** The host's time moves on by ms, and tasks run until the game's clock shows it. */
	private static void clock(Game game, long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		String before = timer(game);
		// Runs one task at a time until the clock text changes, at most 50, so a clock that never
		// updates fails the test's assertion instead of hanging.
		for (int task = 0; task < 50 && timer(game).equals(before); task++)
			shadowOf(Looper.getMainLooper()).runOneTask();
	}

	/** Resume on the pause menu: the countdown ends with "Go!", and its close after 4 s goes on with play. */
	private static void resume(Game game) {
		ShadowDialog.getLatestDialog().findViewById(R.id.res).performClick();
		// Stops 100 ms short of the 4 s close, so the countdown is still up and showing its last
		// text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		Dialog countdown = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.en_begin), text(countdown.findViewById(R.id.cdtxt)));
		// Passes the 4 s mark, then runs a fixed 20 tasks rather than idling, which would not end
		// once the clock runs again.
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		for (int task = 0; task < 20; task++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(countdown.isShowing());
	}

	private void endLastClip() {
		// Calls the completion listener of the newest player, as if its minute-long clip had
		// played out.
		shadowOf(players.get(players.size() - 1)).invokeCompletionListener();
	}

	private static void assertTier(Game game, int bar, int background) {
		assertEquals(bar, resource(((TextProgressBar) game.findViewById(R.id.textProgressBar1)).getProgressDrawable()));
		assertEquals(background, resource(game.findViewById(R.id.imageView1).getBackground()));
	}

	private static void assertRecords(int level, long time, int records) {
		assertEquals(level, Host.prefs().getInt("Level", 0));
		assertEquals(time, Host.prefs().getLong("time", 0));
		assertEquals(records, Host.prefs().getInt("New Record", 0));
	}

	private static int resource(Drawable drawable) {
		// The resource id the drawable was inflated from, so a tier is checked by resource, not by
		// pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The name of the raw clip that a player was made for. */
	private static String clip(MediaPlayer player) throws IllegalAccessException {
		// Builds each raw clip's android.resource URI from its id and compares it with the
		// player's data source; gives null if none match.
		for (Field raw : R.raw.class.getFields())
			if (DataSource.toDataSource("android.resource://com.melriza.sexy/" + raw.getInt(null))
					.equals(shadowOf(player).getDataSource()))
				return raw.getName();
		return null;
	}

	private static String timer(Game game) {
		return text(game.findViewById(R.id.textFront));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
