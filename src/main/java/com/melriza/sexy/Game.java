/*
 * Runs one timed level of a tap game in which each tap on the hit area, or in auto mode each
 * finished voice clip, calls advanceProgress until progress reaches a target derived from the
 * level. advanceProgress feeds updateProgressStyle, which picks a clip set, bar drawable and
 * background from the percentage done and hands the clip set to playRandomSound, whose completion
 * callback drives the next step in auto mode. The on-screen timer is a self-reposting Runnable on
 * timerHandler; showPauseMenu folds the running time into accumulated and parks auto mode, and the
 * countdown dialog restarts both. onLevelComplete stores records in the "Inner" preferences,
 * vibrates, plays a win clip and closes the screen when that clip ends.
 */
package com.melriza.sexy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.notify.android.f;
import com.startapp.android.publish.StartAppAd;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class Game extends Activity{
	
	/**
	 * Created with the activity but loaded only on the 40% path in onCreate; adPending records
	 * whether that happened.
	 */
	private StartAppAd ad =new StartAppAd(Game.this);
	
	String savedText;
	TextView timerText;
	ColorStateList savedTextColors;
	ImageView backgroundImage;
	private int progress;
	/**
	 * startUptime is the uptime at the start of the current run; bestTime is the stored best time,
	 * compared only when the same level is finished again.
	 */
	private long startUptime=0, bestTime;
	private Handler timerHandler=new Handler();
	/**
	 * elapsed covers the current run only, accumulated sums the runs before earlier pauses, and
	 * totalTime is their sum as shown on screen.
	 */
	long elapsed=0, accumulated=0, totalTime=0;
	private boolean running=false;
	private MediaPlayer player;
	Vibrator vibrator;
	TextProgressBar progressBar;
	/**
	 * The level*30 target is replaced in onCreate once the real level is read.
	 */
	private int level=1, bestLevel, target=level*30;
	/**
	 * soundFree is true while no level clip plays; tapReady is false while a splash fades;
	 * autoPlayPending holds auto mode while the pause menu or countdown is up.
	 */
	private boolean soundFree=true, autoPlay=false, autoPlayPending=false, started = false, tapReady=true, finished=false;
	private int newRecordCount, backPressCount=0;

	/**
	 * Clip sets ordered by progress band, from the lowest band to the highest, plus two win sets
	 * chosen by level.
	 */
	private int[] lowSounds={R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7},
	      			midSounds={R.raw.b1, R.raw.b2, R.raw.b3, R.raw.b4, R.raw.b5, R.raw.b6, R.raw.b7, R.raw.b8, R.raw.b9, R.raw.b10, R.raw.b11, R.raw.b12, R.raw.b13},
	      			highSounds={R.raw.c1, R.raw.c2, R.raw.c3, R.raw.c4, R.raw.c5, R.raw.c6, R.raw.c7, R.raw.c8},
	      			peakSounds={R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5, R.raw.d6, R.raw.d7, R.raw.d8, R.raw.d9, R.raw.d10, R.raw.d11, R.raw.d12},
	      			winSoundsLow={R.raw.e1, R.raw.e2, R.raw.e3},
	      			winSoundsHigh={R.raw.f1, R.raw.f2, R.raw.f3, R.raw.f4, R.raw.f5, R.raw.f6};
    boolean enabled=true;
    SharedPreferences prefs;
    private boolean adPending =false;
    @Override
    protected void onCreate (Bundle sis){
    	super.onCreate(sis);
    	StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
    	setContentView(R.layout.game_show);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setupHitArea();
	    // nextInt(100) yields 0 to 99, so 40 of the 100 values preload the ad, and adPending later
	    // decides whether exit shows it.
	    int rNum=new Random().nextInt(100);
        if(rNum<40) {
        	ad.loadAd();
        	adPending =true;
        }
        timerText=(TextView)findViewById(R.id.textFront);
    	prefs=getSharedPreferences("Inner", MODE_PRIVATE);
		backgroundImage=(ImageView)findViewById(R.id.imageView1);
		backgroundImage.setBackgroundResource(R.drawable.b);
		Bundle data=getIntent().getExtras();
        level=data.getInt("Level");
        autoPlay = data.getBoolean("Auto");
        // A level below 1 is treated as level 1.
        if(level<1) level=1;
        // For example level 19 gives 19*5 = 95 steps, level 20 gives (int)(20*4.8) = 96 and level
        // 25 gives 120.
        if(level>=20) target=(int)(level*4.8);
        else target=level*5;
    	bestLevel=prefs.getInt("Level", 0);
		// The large default means a missing stored time loses to any finished run.
		bestTime=prefs.getLong("time", 100000000);
		newRecordCount=prefs.getInt("New Record", 0);
        progressBar=(TextProgressBar)findViewById(R.id.textProgressBar1);
        progress=0;
        progressBar.setMax(target);
        progressBar.setProgress(progress);
    	progressBar.setTextSize(30);
    	progressBar.setText("");
    	progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progress));
    	progressBar.setBackgroundColor(Color.parseColor("#55000000"));
    	// Auto mode starts without a tap: the timer begins and the first step is taken here, and
    	// later steps come from clip completions in playRandomSound.
    	if(autoPlay){
    		if(!running){
    			running=true;
    			startUptime=SystemClock.uptimeMillis();
    			timerHandler.postDelayed(timerTick, 0);
    		}
    		
    		if(!started){
    			started=true;
    		}
    		advanceProgress();
    	}
    }
    public void setupHitArea(){
    	final RelativeLayout container=(RelativeLayout)findViewById(R.id.hitout);
    	// The hit area is 70% of the display height, e.g. 896 px on a 1280 px display.
    	container.getLayoutParams().height=(int)(getWindowManager().getDefaultDisplay().getHeight()*0.7);
    	OnTouchListener onTouchListener = new OnTouchListener() {

    	    @Override
    	    public boolean onTouch(final View v, MotionEvent event) {
    	    	// Once the level is complete, touches are ignored.
    	    	if(finished) return false;
    			float x = event.getX();
    	        float y = event.getY();
    	        // Each accepted touch plays the hit clip on its own player, released when it ends,
    	        // even when no splash is added.
    	        final MediaPlayer player=MediaPlayer.create(getApplicationContext(), R.raw.smac);
    	        player.start();
    	        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                public void onCompletion(MediaPlayer mp) {
	                    mp.release();
	                }
	            });
    	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        	            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	    final ImageView iv = new ImageView(getApplicationContext());
        	    iv.setLayoutParams(params);
        	    iv.setImageDrawable(getResources().getDrawable(R.drawable.piak));
        	    Animation a = new AlphaAnimation(1.00f, 0.00f);
        	    a.setInterpolator(new AccelerateInterpolator());
        	    a.setDuration(100);
        	    a.setAnimationListener(new Animation.AnimationListener() {
        	        public void onAnimationStart(Animation a) {
        	        }

        	        public void onAnimationRepeat(Animation a) {

        	        }

        	        // The splash was added last, so removing the last child removes it; progress
        	        // advances only here, after the 100 ms fade, giving one step per splash.
        	        public void onAnimationEnd(Animation a) {
        	            int count = ((ViewGroup)v).getChildCount();
        	            ((ViewGroup)v).removeViewAt(count - 1);
    					if(!running){
    		    			running=true;
    		    			startUptime=SystemClock.uptimeMillis();
    		    			timerHandler.postDelayed(timerTick, 0);
    		    		}
    		    		
    		    		if(!started){
    		    			started=true;
    		    		}
    		    		advanceProgress();
    					tapReady=true;
        	        }
        	    });
        	    // For a 200x100 drawable, width is 100, height 50, dx 20 and dy 10, so a touch at
        	    // (300,400) gets margins left 180 and top 340.
        	    int width = iv.getDrawable().getIntrinsicWidth()/2;
        	    int height = iv.getDrawable().getIntrinsicHeight()/2;

        	    int dx = width/5;
        	    int dy = height/5;
        	    // center the splash image on the touch point, shifted slightly up and left
        	    params.setMargins((int)x - width - dx, (int)y - height - dy, 0, 0);
        	    iv.setAnimation(a);
        	    Log.i("value", String.valueOf(dx));
        	    // While a splash is fading, later touches add none, so their animation never runs
        	    // and they take no step.
        	    if(tapReady)((ViewGroup)v).addView(iv);
        	    tapReady=false;
    	        return false;
    	    }
    	  };
    	  container.setOnTouchListener(onTouchListener);
    }
    /**
     * Blinks the new-record text once a second until the win clip ends or a double back press
     * removes it.
     */
    private Runnable newRecordMessage=new Runnable() {
        public void run() {
        	try{
        		// getIdentifier returns 0 for a missing language-prefixed key, getString then
        		// throws, and the English key is used instead.
        		toggleMessage(getResources().getString(getResources().getIdentifier(language+"_newre", "string", getPackageName())));
        	}
        	catch(Exception e){
        		toggleMessage(getResources().getString(getResources().getIdentifier("en_newre", "string", getPackageName())));
        	}
            messageHandler.postDelayed(this,1000);
        }
    };
    private Handler messageHandler=new Handler();
    /**
     * Read once when the activity object is created.
     */
    String language=MainThing.language;
    /**
     * The first branch saves the shown text and colours and shows the message in red; the second
     * restores what was saved, so repeated calls alternate.
     */
    private void toggleMessage(String message){
    	if(timerText.getText().toString()!=message){
    		savedText=timerText.getText().toString();
    		savedTextColors=timerText.getTextColors();
    		timerText.setText(message);
    		timerText.setTextColor(Color.RED);
    	}
    	else{
    		timerText.setText(savedText);
    		timerText.setTextColor(savedTextColors);
    	}
    }
    /**
     * Reposting with no delay refreshes the display on each pass of the main loop until
     * removeCallbacks stops it.
     */
    private Runnable timerTick=new Runnable() {
        public void run() {
            elapsed = SystemClock.uptimeMillis() - startUptime;
            totalTime=accumulated+elapsed;
            timerText.setText(formatTime(totalTime));
            timerHandler.postDelayed(this,0);
        }
    };
    /**
     * For example 3,725,042 ms gives "01:02:05.042" and 65,042 ms gives "01:05.042"; the hour part
     * appears only when non-zero and wraps at 24.
     */
    public static final String formatTime(long elapsedMs) {
        long millis = elapsedMs%1000;
        long secs = (int)(elapsedMs/1000)%60;
        long mins = elapsedMs/(60*1000)%60;
        long hours = elapsedMs/(60*60*1000)%24;
        String timeString="";
        if(hours>0)
            timeString=String.format("%02d:", hours);
        return timeString+String.format("%02d:%02d.%03d", mins,secs,millis);
    }
    public void showCountdown(){
    	// Auto mode parked by showPauseMenu is restored before the countdown, so clips ending from
    	// here on advance again.
    	if(autoPlayPending) {
    		autoPlay=autoPlayPending;
    		autoPlayPending=false;
    	}
        final Dialog countdownDialog=new Dialog(this);
        countdownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countdownDialog.setContentView(R.layout.cdtimershow);
        countdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog cannot end the countdown early.
        countdownDialog.setCanceledOnTouchOutside(false);
        countdownDialog.setOnDismissListener(new OnDismissListener (){
        	public void onDismiss(DialogInterface arg0) {
        		if(!running){
	    			 running=true;
	    			 startUptime=SystemClock.uptimeMillis();
	    			 timerHandler.postDelayed(timerTick, 0);
        		}
        		if(autoPlay){
        			// A clip that ended during the pause took no step; with no clip playing, the step is taken here.
        			if(soundFree) advanceProgress();
        		}
				}
        	});
        countdownDialog.show();
        // Runs for 4000 ms with a tick every 100 ms; whole seconds left are shown, e.g. 2950 ms
        // shows "2", and under one second the localized begin text replaces the number.
        new CountDownTimer(4000,100) {
            TextView textView;
            {
                textView=(TextView)countdownDialog.findViewById(R.id.cdtxt);
            }
            public void onTick(long millisUntilFinished) {
            	if(millisUntilFinished/1000<1) {
            		try{
                    	textView.setText(getResources().getString(getResources().getIdentifier(language+"_begin", "string", getPackageName())));
                    }
                    catch(Exception e){
                    	textView.setText(getResources().getString(getResources().getIdentifier("en_begin", "string", getPackageName())));
                    }
            	}
            	else textView.setText(String.valueOf(millisUntilFinished/1000));
            }
            public void onFinish() {
            	countdownDialog.dismiss();
            }
        }.start();
    }
    public void showPauseMenu(){
    	// Folding elapsed into accumulated lets the next run restart from a fresh startUptime
    	// without losing time.
    	if(running) {
    		running=false;
    		accumulated+=elapsed;
    		timerHandler.removeCallbacks(timerTick);
    	}
    	// Clearing autoPlay stops clip completions from advancing progress while paused.
    	autoPlayPending=autoPlay;
    	autoPlay=false;
        final Dialog pauseDialog=new Dialog(this);
        pauseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pauseDialog.setContentView(R.layout.pause_menu);
        pauseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pauseDialog.setOnDismissListener(new OnDismissListener (){
        	public void onDismiss(DialogInterface arg0) {
				// After play has started, resuming goes through the countdown; after a restart or
				// before the first step, auto mode resumes at once and manual play waits for the
				// next tap.
				if(started)showCountdown();
				else if(autoPlayPending){
					autoPlay=autoPlayPending;
	    			autoPlayPending=false;
	    			if(!running){
		    			 running=true;
		    			 startUptime=SystemClock.uptimeMillis();
		    			 timerHandler.postDelayed(timerTick, 0);
	        			}
	        			if(!started) started=true;
	        			advanceProgress();
				}
				}
        	});
        Button restartButton=(Button)pauseDialog.findViewById(R.id.restx);
        restartButton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	// Restart clears progress and every timer field; started=false makes the
	            	// dismiss handler skip the countdown.
	            	progress=0;
			        progressBar.setProgress(progress);
			    	backgroundImage.setBackgroundResource(R.drawable.b);
					startUptime=0;
					accumulated=0;
					totalTime=0;elapsed=0;started=false;
					timerText.setText("00:00.000");
					pauseDialog.dismiss();
				}
            });
        Button exitButton=(Button)pauseDialog.findViewById(R.id.exit);
        exitButton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	if(autoPlayPending){
	            		autoPlay=autoPlayPending;
		    			autoPlayPending=false;
	            	}
	            	try{
						// The exception is swallowed when no level clip was ever created or it was
						// already released.
						player.release();
					}
					catch(Exception e){}
	            	// A preloaded ad is shown on exit; otherwise f.c is called on half of the
	            	// exits.
	            	if(adPending) ad.showAd();
	            	else if(new Random().nextInt(100)<50) f.c(getApplicationContext());
					finish();
				}
            });
        Button resumeButton=(Button)pauseDialog.findViewById(R.id.res);
        resumeButton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {pauseDialog.dismiss();}});
        pauseDialog.show();
    }
    public void updateProgressStyle(int prg, int max, TextProgressBar pBar){
    	// Integer percentage of the target; e.g. with target 50, progress 11 is 22% (middle set,
    	// yellow) and progress 21 is 42% (peak set, red); at 100% nothing changes.
    	if((prg*100/max)<100){
    		
        	if(((prg*100)/max)>40){
        		playRandomSound(peakSounds);
        		pBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress));
    			backgroundImage.setBackgroundResource(R.drawable.d);
        	}
        	else if(((prg*100)/max)>30){
        		playRandomSound(highSounds);
        		pBar.setProgressDrawable(getResources().getDrawable(R.drawable.yellow_progress));
    			backgroundImage.setBackgroundResource(R.drawable.c);
        	}
        	else if(((prg*100)/max)>20){
        	    playRandomSound(midSounds);
        		pBar.setProgressDrawable(getResources().getDrawable(R.drawable.yellow_progress));
    			backgroundImage.setBackgroundResource(R.drawable.c);
        	}
        	else{
        		playRandomSound(lowSounds);
        		pBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progress));
        		backgroundImage.setBackgroundResource(R.drawable.b);
        	}
    	}
    }
    private void playRandomSound(int[] soundCat){
    	// Only one level clip plays at a time, so steps taken while a clip plays change the
    	// visuals but start no clip.
    	if(soundFree){
    		soundFree=false;
            player=MediaPlayer.create(getApplicationContext(), soundCat[new Random().nextInt(soundCat.length)]);
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 public void onCompletion(MediaPlayer mp) {
                	 mp.release();
                	 soundFree=true;
                	 // In auto mode this is the loop: each finished clip takes the next step,
                	 // which starts the next clip.
                	 if(autoPlay) advanceProgress();
                 }
            });
    	}
    }
    public void onLevelComplete(){
    	// finished makes the hit area ignore touches and switches back presses to the exit path.
    	finished=true;
        SharedPreferences.Editor editor=prefs.edit();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		accumulated+=elapsed;
    	timerHandler.removeCallbacks(timerTick);
    	// A higher level stores level and time; the same level stores only a faster time; either
    	// case starts the blinking message after one second and bumps the record count.
    	if(level>bestLevel){
    		editor.putInt("Level", level);
    		editor.putLong("time", accumulated);
    		messageHandler.postDelayed(newRecordMessage, 1000);
    		editor.putInt("New Record", newRecordCount+1);
    	}
    	else if(level==bestLevel&&accumulated<bestTime){
    		editor.putLong("time", accumulated);
    		messageHandler.postDelayed(newRecordMessage, 1000);
    		editor.putInt("New Record", newRecordCount+1);
    	}
    	// Set when a level of 20 or more is finished within 20,000 ms.
    	if(level>=20&&accumulated<=20000) editor.putBoolean("c_2", true);
    	// commit writes synchronously before the win clip starts.
    	editor.commit();
    	timerText.setVisibility(TextView.VISIBLE);
        long[] pattern = {0, 1000, 200, 300, 100, 500, 300, 1500, 100, 800, 400, 1000, 200, 1500, 100, 800, 300, 2000, 100, 1000, 300, 1500};
        // Repeat index -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
        timerHandler.removeCallbacks(timerTick);
        // The level clip may already be released by its completion callback, in which case stop
        // throws and the exception is swallowed.
        try{
        	player.stop();
        	player.release();
    	}
    	catch(Exception e){}
        // Levels above 9 draw the win clip from the larger set.
        if(level>9) player=MediaPlayer.create(getApplicationContext(), winSoundsHigh[new Random().nextInt(winSoundsHigh.length)]);
	    else player=MediaPlayer.create(getApplicationContext(), winSoundsLow[new Random().nextInt(winSoundsLow.length)]);
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // The screen closes only when the win clip ends, after the blinking message is stopped
            // and the ad or f.c step runs.
            public void onCompletion(MediaPlayer mp) {
           	 mp.release();
           	 soundFree=true;
           	 messageHandler.removeCallbacks(newRecordMessage);
           	 if(adPending) ad.showAd();
           	 else if(new Random().nextInt(100)<50) f.c(getApplicationContext());
           	 finish();
           	 try{
				vibrator.cancel();
           	 }catch(Exception e){}
           }
        });
    }
    @Override
	protected void onResume() {
		// Analytics session hooks, paired with onPause below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
    @Override
    public void onBackPressed(){
    	// During play, back opens the pause menu instead of leaving.
    	if(!finished) {
			showPauseMenu();
    	}
    	else{
    		// After completion, each press shows the localized exit hint; the second press stops
    		// the win clip, message and vibration and closes the screen.
    		backPressCount++;
    		String mess="";
    		try{
        		mess=getResources().getString(getResources().getIdentifier(language+"_pressexit", "string", getPackageName()));
        	}
        	catch(Exception e){
        		mess=getResources().getString(getResources().getIdentifier("en_pressexit", "string", getPackageName()));
        	}
    		Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
    		if(backPressCount>=2){
	    		try{
	    			player.stop();
	    			player.release();
	    		} catch (Exception e){}
	    		messageHandler.removeCallbacks(newRecordMessage);
	    		vibrator.cancel();
	    		soundFree=true;
	    		backPressCount=0;
	    		if(adPending) ad.showAd();
	    		else if(new Random().nextInt(100)<50) f.c(getApplicationContext());
	    		finish();
	    		try{
					vibrator.cancel();
	           	 }catch(Exception e){}
    		}
    	}
    }
    private void advanceProgress(){
    	
		progress++;
		// Progress is clamped to the target, so updateProgressStyle sees 100% after completion and
		// does not replace the win clip.
		if(progress>=target) {
			progress=target;
			onLevelComplete();
		}
		// On API 15 and lower, the bounds of the current drawable are taken before
		// updateProgressStyle swaps it and applied to the new one after setProgress.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			Rect bound = progressBar.getProgressDrawable().getBounds();
			updateProgressStyle(progress, target, progressBar);
			progressBar.setProgress(progress);
			progressBar.getProgressDrawable().setBounds(bound);
		}
		else{
			updateProgressStyle(progress, target, progressBar);
			progressBar.setProgress(progress);
		}
    }

	 @Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// Leaving the screen opens the pause menu, so it is up on return; a finishing screen opens none.
		if(!isFinishing()) showPauseMenu();
	 }

	 @Override
	 public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	 }
}
