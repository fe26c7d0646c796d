/*
 * Runs the app's main menu: four localized, custom-styled buttons lead to a level dialog, the high
 * scores, the bonus screen or the store page. Each string is looked up by a resource name built
 * from the device language code, and a failed lookup falls back to English. Settings are read from
 * and written to the "Inner" preferences, which bonuscus also uses. Back presses go through a
 * rate-or-exit dialog until the "rated" flag is set. An ad object and analytics are paired with
 * the resume, pause, start and stop callbacks.
 */
package com.melriza.sexy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.airdemon.Myin;
import com.google.analytics.tracking.android.EasyTracker;
import com.startapp.android.publish.StartAppAd;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Random;

public class MainThing extends Activity  {
	private StartAppAd ad = new StartAppAd(this);
	SharedPreferences prefs;
	/**
	 * online is written only by updateNetworkState. It is read when deciding on the first-run
	 * splash and when the rate dialog's yes button is pressed.
	 */
	private boolean firstTime,rated, online = false;
	/**
	 * Set once when the class loads and not updated afterwards; bonuscus also reads it. It
	 * prefixes string resource names, so "de" looks up names such as "de_play".
	 */
	static String language = Locale.getDefault().getLanguage();
	@Override 
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Myin.All(this);
			
		// The same preference file name is used in bonuscus, so the level, record and "c_2" values
		// read here match those read there.
		prefs = getSharedPreferences("Inner", Context.MODE_PRIVATE);
		firstTime = prefs.getBoolean("firsttime", true);
		rated = prefs.getBoolean("rated", false);

		// Initiate StartApp
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

		setContentView(R.layout.activity_main_thing);
		
		// This must run before the firstTime check below, or online would still be false and the
		// splash would never show.
		updateNetworkState();
		
		// getIdentifier returns 0 when no string has the built name, and getString(0) throws, so
		// an unsupported language such as "xx" is retried with "en" and all four buttons are
		// styled again.
		try {
			setupButtonLabels(language);
		} catch ( Exception e ) {
			setupButtonLabels("en");
		}
		
		StartAppAd.showSlider(this);
		
		 
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 // "firsttime" defaults to true when it is absent. In that case the tutorial opens on top
		 // of this menu, with the splash shown first only when a network was found.
		 if ( firstTime ) {
			 if ( online ) 
				 StartAppAd.showSplash(this,savedInstanceState);
			 startActivity(new Intent(this, tutorial.class));
		 }

	}
	
	/**
	 * unit is a TypedValue unit; callers pass COMPLEX_UNIT_SP. The font is loaded from assets on
	 * every call.
	 */
	public void styleButton(final Button button, final String tag, String text, int unit, int size) {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/bux.ttf");
		button.setTypeface(tf);
		button.setText(text);
		button.setTextSize(unit, size);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);

		// Handling the touch directly means a click listener is not needed: the pressed look is
		// set on DOWN, and the action runs on UP.
		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				boolean eventConsumed = false;
				// Only DOWN and UP are consumed. Other actions fall to default, return false and
				// leave the current colors as they are.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setTextColor(Color.parseColor("#6F9FA4"));
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.press));
					eventConsumed = true;
					break;
				case MotionEvent.ACTION_UP:
					button.setTextColor(Color.WHITE);
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.unpress));
						// Tags come from setupButtonLabels: "ply" opens the level dialog, "hs"
						// opens high scores, "sh" opens the bonus screen and "rtus" opens the
						// store page.
						if (tag == "ply")
							showLevelDialog();
						else if (tag == "hs")
							openHighScores();
						else if (tag == "sh")
							openBonusCustomize();
						else if (tag == "rtus")
							rateApp();
						eventConsumed = true;
					break;
				default:
					break;
				}

				return eventConsumed;

			}

		});

	}
	
	/**
	 * The sizes are in sp. The checks use contains and the first matching branch wins, e.g. "de"
	 * gives Play, High Score, bonus and Rate 35, 30, 40, 30 and any unlisted code gives 40, 30, 40, 40.
	 */
	public void setupButtonLabels(String lan) {
		
		// Declare Parameteres 
		int rateSize = 0;
		int bonusSize = 0;
		int highScoreSize = 0;
		int playSize = 0;
		
		// The order matters because contains is used. A code is matched by the first group it
		// hits.
		if ( lan.contains("zh") ) {
			playSize = bonusSize = highScoreSize = rateSize = 30;
		} else if ( lan.contains("de") || lan.contains("pt") ) {
			rateSize = 30;
			bonusSize = 40;
			highScoreSize = 30;
			playSize = 35;
		} else if ( lan.contains("el") ) {
			playSize = rateSize = bonusSize = highScoreSize = 25;
		} else if ( lan.contains("id") || lan.contains("ms") 
				|| lan.contains("lt") || lan.contains("nb") 
				|| lan.contains("ro") || lan.contains("sk") 
				|| lan.contains("sl") || lan.contains("es") 
				|| lan.contains("sw") || lan.contains("tr") 
				|| lan.contains("vi") || lan.contains("zu") 
				|| lan.contains("hu") || lan.contains("he") 
				|| lan.contains("fr") || lan.contains("fi") 
				|| lan.contains("tl") || lan.contains("nl") ) {
			rateSize = 30;
			playSize = 40;
			bonusSize = 40;
			highScoreSize = 30;
		} else if ( lan.contains("ja") || lan.contains("th") ) {
			rateSize = 25;
			bonusSize = 40;
			highScoreSize = 30;
			playSize = 40;
		} else if (lan.contains("ko") || lan.contains("lv") 
				|| lan.contains("ru") || lan.contains("sr") ) {
			rateSize = 30;
			bonusSize = 30;
			highScoreSize = 30;
			playSize = 40;
		} else if ( lan.contains("uk") ) {
			rateSize = 30;
			bonusSize = 25;
			highScoreSize = 30;
			playSize = 40;
		} else {
			rateSize = 40;
			bonusSize = 40;
			highScoreSize = 30;
			playSize = 40;
		}
		// Play 
		// Create resource identifier for use by getString
		int resourceId = this.getResources().getIdentifier(lan + "_play", "string", this.getPackageName());
		// Style and add text to button
		styleButton((Button) findViewById(R.id.play), "ply", getResources().getString(resourceId), TypedValue.COMPLEX_UNIT_SP, playSize);
		// HighScore
		// Create resource identifier for use by getString
		resourceId = this.getResources().getIdentifier(lan + "_highscore", "string", this.getPackageName());
		// Style and add text to button
		styleButton((Button) findViewById(R.id.highsc), "hs", getResources().getString(resourceId), TypedValue.COMPLEX_UNIT_SP, highScoreSize);
		// Set Help Text
		resourceId = this.getResources().getIdentifier(lan + "_bonuscus", "string", this.getPackageName());
		// Style and add text to button
		styleButton((Button) findViewById(R.id.help), "sh", getResources().getString(resourceId), TypedValue.COMPLEX_UNIT_SP, bonusSize);
		// Set Rate Us Text
		resourceId = this.getResources().getIdentifier(lan + "_rateus", "string", this.getPackageName());
		// Style and add text to button
		styleButton((Button) findViewById(R.id.rate), "rtus", getResources().getString(resourceId), TypedValue.COMPLEX_UNIT_SP, rateSize);
	}
	
	public void setLevelTexts(int newRecord, CheckBox nextLevelBox, TextView levelText, CheckBox autoDiffBox, TextView unlocksText,
			 TextView recordHint, TextView bonusHint, String lan) {
		int resourceId;
		// Set a Text
		resourceId = this.getResources().getIdentifier(lan + "_a", "string", this.getPackageName());
		nextLevelBox.setText(getResources().getString(resourceId));
		// Set b Text
		resourceId = this.getResources().getIdentifier(lan + "_b", "string", this.getPackageName());
		levelText.setText(getResources().getString(resourceId));
		// Set c Text
		resourceId = this.getResources().getIdentifier(lan + "_c", "string", this.getPackageName());
		autoDiffBox.setText(getResources().getString(resourceId));
		// Set d Text
		resourceId = this.getResources().getIdentifier(lan + "_d", "string", this.getPackageName());
		unlocksText.setText(getResources().getString(resourceId));
		// Set e Text
		resourceId = this.getResources().getIdentifier(lan + "_e", "string", this.getPackageName());
		// The record is shown against a target of ten; with newRecord 7 the hint ends in "
		// (7/10)".
		recordHint.setText(getResources().getString(resourceId) + String.format(" (%d/10)",newRecord));
		// Set f Text
		resourceId = this.getResources().getIdentifier(lan + "_f", "string", this.getPackageName());
		bonusHint.setText(getResources().getString(resourceId));	
	}
	
	@Override
	public void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
		ad.onResume();
		
	}
	public void openHighScores() {
		startActivity(new Intent(getApplicationContext(),HighScore.class));
	}
	
	public void openBonusCustomize() {
		startActivity(new Intent(getApplicationContext(),bonuscus.class));
	}
	
	public void rateApp() {
		openMarketPage();
	}
	
	public void openMarketPage()
	{
		// This builds a store URI for this package, so the page shown is always the page for the
		// installed app.
		Uri market = Uri.parse("market://details?id="+getPackageName()); //Uri for the Application ID, that is being published.
		Intent rateIntent = new Intent(Intent.ACTION_VIEW, market);
		try{
			startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			try {
				int resourceId = // give the identifier for .getString()
						this.getResources().getIdentifier(language + "_couldnt", "string", getPackageName());
				String msg = getResources().getString(resourceId);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} catch ( Exception s ) {
				String msg = getResources().getString(
						(this.getResources().getIdentifier("en_couldnt", "string", getPackageName())));
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
	
	}
	
	
	public void showLevelDialog() {
		
		// Load Preferences
		final int currentlevel = prefs.getInt("Level", 0);
		boolean checked = prefs.getBoolean("checked", true);
		boolean autochecked = prefs.getBoolean("autochecked", false);
		boolean bonusset = prefs.getBoolean("c_2", false);
		int newRecord = prefs.getInt("New Record", 0);
		boolean bonusShow = prefs.getBoolean("bonusshow", true);
		
		// Create and config dialog
		final Dialog levelDialog = new Dialog(this);
		levelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		levelDialog.setContentView(R.layout.setlevel);
		levelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Locate Views
		final EditText editText = (EditText) levelDialog.findViewById(R.id.XX);
		final CheckBox autoDiff = (CheckBox) levelDialog.findViewById(R.id.checkBox2);
		autoDiff.setChecked(autochecked);
		
		// The auto-difficulty choice is saved as soon as it changes, even if the dialog is later
		// closed without playing.
		autoDiff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor = prefs.edit();
				editor.putBoolean("autochecked", isChecked);
				editor.commit();
			}
		});
		
		// Display tick signs
		if ( newRecord >= 10 )
			((ImageView) levelDialog.findViewById(R.id.imageView1)).setImageResource(R.drawable.tick);
		// Along with the record tick above, this marks the second unlock condition, the "c_2"
		// flag, which is the same flag bonuscus reads.
		if ( bonusset )
			((ImageView) levelDialog.findViewById(R.id.ImageView01)).setImageResource(R.drawable.tick);
		
		final CheckBox nextLevelBox = (CheckBox) levelDialog.findViewById(R.id.checkBox1);
		nextLevelBox.setChecked(checked);
		
		// Toggling rewrites the level field. With Level 4 it shows 5 when checked and 4 when
		// unchecked, discarding any number the user typed.
		nextLevelBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if ( isChecked )
					editText.setText(String.valueOf(currentlevel+1));
				else
					editText.setText(String.valueOf(currentlevel));
				Editor editor = prefs.edit();
				editor.putBoolean("checked", isChecked);
				editor.commit();
			}
				});
			
			// This sets the first value shown before any toggle. "checked" defaults to true, so a
			// new player sees level 1.
			if ( checked )
				editText.setText(String.valueOf(currentlevel+1));
			else 
				editText.setText(String.valueOf(currentlevel));
			
			Button play = (Button) levelDialog.findViewById(R.id.button1);
		
			TextView levelText = (TextView) levelDialog.findViewById(R.id.textFront);
			TextView unlocksText = (TextView) levelDialog.findViewById(R.id.TextFront2);
			TextView recordHint = (TextView) levelDialog.findViewById(R.id.TextView02);
			TextView bonusHint = (TextView) levelDialog.findViewById(R.id.TextView03);
		 	
			
			// Both conditions unlock auto difficulty. The ticks and hints are then hidden because
			// there is nothing left to earn.
			if ( newRecord >= 10 && bonusset ) {
				autoDiff.setVisibility(View.VISIBLE);
				levelDialog.findViewById(R.id.ImageView01).setVisibility(View.GONE);
				levelDialog.findViewById(R.id.imageView1).setVisibility(View.GONE);
				unlocksText.setVisibility(View.GONE);
				recordHint.setVisibility(View.GONE);
				bonusHint.setVisibility(View.GONE);
				
				// "bonusshow" is not changed here, so the unlock screen opens each time the dialog
				// opens while it stays true.
				if ( bonusShow ) {
					startActivity(new Intent(getApplicationContext(),bonusunlocked.class));
				}
					
			} else {
				autoDiff.setVisibility(View.INVISIBLE);
			}
			
			// Set up the Text depending on language
			try {
				// autoDiff gets "_c", recordHint gets "_e" with the record suffix, and bonusHint gets "_f".
				setLevelTexts(newRecord, nextLevelBox, levelText, autoDiff, unlocksText, recordHint, bonusHint, language);
			} catch (Exception e) {
				// This runs the same lookups again with English names if any "<language>_a" to
				// "_f" string is missing.
				setLevelTexts(newRecord, nextLevelBox, levelText, autoDiff, unlocksText, recordHint, bonusHint, "en");
			}
			
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(getApplicationContext(),Game.class);
						// parseInt throws on an empty or non-numeric field. The dialog is then
						// only dismissed after the game has been started.
						intent.putExtra("Level",Integer.parseInt(editText.getText().toString()));
						intent.putExtra("Auto",autoDiff.isChecked());
						startActivity(intent);
				    	levelDialog.dismiss();
					} catch (Exception e ) {
						int resourceId;
						String msg;
						try {
							resourceId = // give the identifier for .getString()
									getResources().getIdentifier(language + "_exper", "string", getPackageName());
							msg = getResources().getString(resourceId);
						} catch (Exception ex) {
							msg = getResources().getString
									(getResources().getIdentifier("en_exper", "string", getPackageName()));
						}
						Toast.makeText(getApplicationContext(),
				    			msg, Toast.LENGTH_SHORT).show();
						editText.setText("");
					}
			    }
			});
			
			levelDialog.show();
	}
	
	
	 @Override public void onStart() {
		    super.onStart();
		    EasyTracker.getInstance(this).activityStart(this);
		  }
	 
	 @Override
	    public void onBackPressed() {
			// Refreshed here because the yes button decides from online whether to store "rated".
			updateNetworkState();
			 if ( !rated ) {
					// Load ad
					ad.loadAd();
				 // Create Dialog
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.rateu);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// Because the dialog cannot be cancelled, touches outside it do nothing. It
					// closes only through the key listener or the two buttons.
					dialog.setCancelable(false);
					
					 dialog.setOnKeyListener(new Dialog.OnKeyListener() {

					        @Override
					        public boolean onKey(DialogInterface arg0, int keyCode,
					                KeyEvent event) {
					            // A back press inside the dialog closes only the dialog and leaves
					            // the menu open. nextInt(100) gives 0 to 99, so values 0 to 29
					            // show an ad, about a 30% chance.
					            if (keyCode == KeyEvent.KEYCODE_BACK) {
					            	Random randomGenerator = new Random();                       

					            	// Get a random integer between 0 and 99
					            	int prob = randomGenerator.nextInt(100);
					            	if ( prob < 30 ) {
					            		ad.showAd();
					            		arg0.dismiss();
					            	} else {
					            		arg0.dismiss();
					            	}
					            }

					            // Returning true consumes every key event sent to the dialog, not
					            // only the back key.
					            return true;
					        }
					    });
					 
				     int resourceId;
				     String msg;
				     try {
						resourceId = // give the identifier for .getString()
								this.getResources().getIdentifier(language + "_rateexit", "string", this.getPackageName());
						msg = getResources().getString(resourceId);
					} catch (Exception e) {
						msg = getResources().getString(
								(this.getResources().getIdentifier("en_rateexit", "string", getPackageName())));
					}
				     
					TextView textrt = (TextView) dialog.findViewById(R.id.textrt);
					textrt.setText(msg);
					textrt.setGravity(Gravity.CENTER);
					
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			            public void onDismiss(DialogInterface dialog) {
			            }
			        });
					
					Button btnyes = (Button) dialog.findViewById(R.id.rtys);
					btnyes.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// "rated" is stored only when online, so an offline press still opens
							// the store page but the dialog comes back on the next back press.
							if ( online ) {
								Editor editor = prefs.edit();
								editor.putBoolean("rated", true);
								editor.commit();
							}
							openMarketPage();
							dialog.dismiss();
							finish();
						}
					});
					
					Button btnno = (Button) dialog.findViewById(R.id.rtno);
					btnno.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Declining always shows an ad and then closes the menu.
							ad.showAd();
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();	
				 } else {
					 // Once rated, the activity finishes normally. Values 0 to 49 of nextInt(100)
					 // also pass the press to the ad, about a 50% chance.
					 super.onBackPressed();
					 
					Random randomGenerator = new Random();                       

						// Get a random integer between 0 and 99
						int prob = randomGenerator.nextInt(100);
						if ( prob < 50 ) 
					 ad.onBackPressed();
				 }
	    }

	 @Override
	    public void onPause() {
		 MobclickAgent.onPause(this);
	        super.onPause();
	        ad.onPause();
	       
	    }
	 
	 @Override
	 public void onStop() {
	 super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	 }
	 
	 private void updateNetworkState() {
		    // online is true whenever getActiveNetworkInfo returns a non-null network. Its
		    // connection state is not checked.
		    final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		    final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		    if (activeNetworkInfo == null) {
		        online = false;
		        return;
		    }

		    online = true;

		}
}
