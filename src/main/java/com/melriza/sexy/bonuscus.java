/*
 * Shows bonus icons and wallpapers and applies the user's choice. onCreate reads the record and
 * the "c_2" flag from the shared "Inner" preferences to pick an unlock tier, which sets two flags
 * and the dimming. clicked reads those flags to either apply an item or show a locked toast. An
 * icon change disables the launcher component stored under "icon", enables the chosen one and
 * saves its index. applyLocalizedText fills in the texts and toast strings for the device
 * language, falling back to English.
 */
package com.melriza.sexy;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class bonuscus extends Activity {

	// Initiate ad
	private StartAppAd ad = new StartAppAd(this);
	
	// Initiate necessery booleans , ints and strings
	int iconIndex, newRecord;
	/**
	 * Both flags default to false. When no tier is met, every item in clicked shows a locked
	 * toast.
	 */
	boolean mainIconsUnlocked, hasBonusUnlock;
	boolean wallpapersUnlocked = false;
	String lockedToast, wallpaperLockedToast, iconToast, wallpaperToast;
	
	
	SharedPreferences prefs;
	
	@Override
	public void onResume(){
	  super.onResume();
	  
	  MobclickAgent.onResume(this);
	 }
	@Override
	public void onPause(){
	  super.onPause();
	  MobclickAgent.onPause(this);
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initiate the ad
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.bonus_set);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Locale Stuff
	     String lan = MainThing.language;
		try {
			// This also loads the four toast strings that clicked uses. A missing "<lan>_..."
			// string throws, and the whole set is then loaded again from the "en" names.
			applyLocalizedText(lan);
		} catch (Exception e) {
			applyLocalizedText("en");		
		}
		
		// Load ad
		ad.loadAd();
		
		// Load preference data
		prefs = getSharedPreferences("Inner", Context.MODE_PRIVATE);
		hasBonusUnlock = prefs.getBoolean("c_2", false);
		newRecord = prefs.getInt("New Record", 0);
		// There are three tiers. Record of at least 10 plus "c_2" unlocks icons and wallpapers. A
		// record of at least 10 alone unlocks icons only and dims the wallpapers. Anything less
		// dims all four groups. Only unlocked items get the touch dimming.
		iconIndex = prefs.getInt("icon", 0);
		
		// Check if main icons are unlocked and handle visual representation based on
    	// Whether they are unlocked
    	if ( newRecord >= 10 && hasBonusUnlock ) {
    		mainIconsUnlocked = true;
    		wallpapersUnlocked = true;
    		// Add OnTouches for Icons
    		dimOnTouch(R.id.imageView1);
			dimOnTouch(R.id.ImageViewXX);
			dimOnTouch(R.id.ImageView03);
			// Add OnTouches for Wallpapers
			dimOnTouch(R.id.imageView2);
			dimOnTouch(R.id.ImageView05);
			dimOnTouch(R.id.ImageView02);
			dimOnTouch(R.id.ImageView04);
    	} else if ( newRecord >= 10 ) {
    		mainIconsUnlocked = true;
    		/* Wallpapers will still be locked */
    		// Add OnTouches for Icons
    		dimOnTouch(R.id.imageView1);
			dimOnTouch(R.id.ImageViewXX);
			dimOnTouch(R.id.ImageView03);
			// Set low alpha for wallpapers
			findViewById(R.id.LLout).setAlpha((float) 0.5);
    	} else {
    		// Set low alpha for all
    		findViewById(R.id.rlayout1).setAlpha((float) 0.5);
    		findViewById(R.id.rlayout2).setAlpha((float) 0.5);
    		findViewById(R.id.rlayout3).setAlpha((float) 0.5);
    		findViewById(R.id.LLout).setAlpha((float) 0.5);
    	}
	}
	
	/**
	 * This disables the component for the index saved in "icon": 0, 1 and 2 map to .MainThing,
	 * .Main2 and .Main3. Any other index disables nothing.
	 */
	private void disableIconComponent() {
		if ( iconIndex == 0 ) {
			//disable component
			PackageManager pm = getPackageManager();
			ComponentName compName =
			new ComponentName(getPackageName(),
			getPackageName() + ".MainThing");
			pm.setComponentEnabledSetting(compName,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			PackageManager.DONT_KILL_APP);
		} else if ( iconIndex == 1 ) {
			PackageManager pm = getPackageManager();
			ComponentName compName =
			new ComponentName(getPackageName(),
			getPackageName() + ".Main2");
			pm.setComponentEnabledSetting(compName,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			PackageManager.DONT_KILL_APP);
		} else if ( iconIndex == 2 ) {
			PackageManager pm = getPackageManager();
			ComponentName compName =
			new ComponentName(getPackageName(),
			getPackageName() + ".Main3");
			pm.setComponentEnabledSetting(compName,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			PackageManager.DONT_KILL_APP);
		}
	}
	
	// onclick for wallpapers + icons
		public void clicked(View v) {
			
			// Each case checks the flag for its group. Icons use mainIconsUnlocked with the "_e"
			// text, and wallpapers use wallpapersUnlocked with the "_f" text.
			switch (v.getId()) {
			// Icons
			case R.id.imageView1:
				if ( mainIconsUnlocked ) {
					// Change preferences and change icon
					selectIcon(".MainThing", 0);
				} else {
					Toast.makeText(getApplicationContext(),
							lockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			
			case R.id.ImageViewXX:
				if ( mainIconsUnlocked ) {
					selectIcon(".Main2", 1);
				} else {
					Toast.makeText(getApplicationContext(),
							lockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			
			case R.id.ImageView03:
				if ( mainIconsUnlocked ) {
					selectIcon(".Main3", 2);
				} else {
					Toast.makeText(getApplicationContext(),
							lockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			
			// Wallpapers
			case R.id.imageView2:
				if ( wallpapersUnlocked ) {
					setWallpaper(R.drawable.a);
				} else {
					Toast.makeText(getApplicationContext(),
							wallpaperLockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			
			case R.id.ImageView05:
				if ( wallpapersUnlocked ) {
					setWallpaper(R.drawable.b);
				} else {
					Toast.makeText(getApplicationContext(),
							wallpaperLockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			
			case R.id.ImageView02:
				if ( wallpapersUnlocked ) {
					setWallpaper(R.drawable.c);
				} else {
					Toast.makeText(getApplicationContext(),
							wallpaperLockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			
			case R.id.ImageView04:
				if ( wallpapersUnlocked ) {
					setWallpaper(R.drawable.d);
				} else {
					Toast.makeText(getApplicationContext(),
							wallpaperLockedToast, Toast.LENGTH_LONG).show();
				}
			break;
			}
		}

		/**
		 * The old icon is disabled before the new one is enabled. Picking the icon already in use
		 * disables it and then enables it again, so one launcher entry stays enabled. For example,
		 * with index 0, picking .Main2 disables .MainThing, enables .Main2 and stores 1.
		 */
		private void selectIcon(String iconName, int index) {
			// Get editor ready
			Editor editor = prefs.edit();
			// Disable old component
			disableIconComponent();
			// Enable new component
			enableComponent(iconName);
			// Remember the new index
			this.iconIndex = index;
			// Put new index at shared preferences
			editor.putInt("icon", iconIndex);
			// The index is saved so that the next change, even in a later session, disables the
			// right component.
			editor.commit();
			// Display toast
			Toast.makeText(getApplicationContext(),
					iconToast, Toast.LENGTH_LONG).show();
		}
		
		private void enableComponent(String iconName) {
			PackageManager pm = getPackageManager();
			ComponentName compName =
			new ComponentName(getPackageName(),
			getPackageName() + iconName);
			pm.setComponentEnabledSetting(compName,
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
			PackageManager.DONT_KILL_APP);
		}
		
		private void setWallpaper(int drawable) {
			WallpaperManager myWallpaperManager 
	           = WallpaperManager.getInstance(getApplicationContext());
				// The 720x1280 size is only a hint. If setResource throws IOException, it is
				// printed, and no toast shows.
				myWallpaperManager.suggestDesiredDimensions(720, 1280);
			try {
				myWallpaperManager.setResource(drawable);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Toast.makeText(getApplicationContext(), 
					wallpaperToast, Toast.LENGTH_LONG).show();
		
		}
		
		// Perform actions to dim images
		private void dimOnTouch(int id) {
			// This dims a view to half alpha on press and restores full alpha on release, as
			// feedback only.
			findViewById(id).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ( event.getAction() ==  MotionEvent.ACTION_DOWN ) {
						v.setAlpha((float) 0.5);
					}
					
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						v.setAlpha(1);
					}
		
					// Returning false leaves the event unconsumed, so the view's normal click
					// handling still runs after the dimming.
					return false;
				}
			});
		}
		
public void applyLocalizedText(String lan) {
		
		int resourceId; 
		Resources resource = getResources();
		
		
		// Set up title in both
		resourceId = this.getResources().getIdentifier(lan + "_bonuscus", "string", this.getPackageName());
		( (TextView) findViewById(R.id.textTitle)).setText(resource.getString(resourceId));
		// Set the descriptions
		// Icons
		// First part text
		resourceId = this.getResources().getIdentifier(lan + "_boniconset", "string", this.getPackageName());
		( (TextView) findViewById(R.id.textFirst)).setText(resource.getString(resourceId));
		// Description
		resourceId = this.getResources().getIdentifier(lan + "_bonicondec", "string", this.getPackageName());
		( (TextView) findViewById(R.id.textDesc)).setText(resource.getString(resourceId));
		// Wallpapers
		// First part text
		resourceId = this.getResources().getIdentifier(lan + "_bonwppset", "string", this.getPackageName());
		( (TextView) findViewById(R.id.TextView0A)).setText(resource.getString(resourceId));
		// Description
		resourceId = this.getResources().getIdentifier(lan + "_bonwppdec", "string", this.getPackageName());
		( (TextView) findViewById(R.id.TextView05)).setText(resource.getString(resourceId));
		// Prepare lan specific toast
		// For icon
		resourceId = this.getResources().getIdentifier(lan + "_icontoast", "string", this.getPackageName());
		iconToast  = resource.getString(resourceId);
		//For wallpaper
		resourceId = this.getResources().getIdentifier(lan + "_wpptoast", "string", this.getPackageName());
		wallpaperToast  = resource.getString(resourceId);
		// Toasts for locked items
		resourceId = this.getResources().getIdentifier(lan + "_e", "string", this.getPackageName());
		// These reuse the same "_e" and "_f" strings that the level dialog in MainThing shows as
		// unlock hints.
		lockedToast = resource.getString(resourceId);
		resourceId = this.getResources().getIdentifier(lan + "_f", "string", this.getPackageName());
		wallpaperLockedToast = resource.getString(resourceId);
	}
		
@Override
    public void onBackPressed() {
        // After the default back handling, an ad is shown and then finish is called.
        super.onBackPressed();
        ad.showAd();
    	this.finish();
    }
}
