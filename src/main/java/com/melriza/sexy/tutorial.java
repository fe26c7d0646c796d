/*
 * Shows a one-off help text in the app's current language, then stores its shown flag false in the
 * "Inner" preferences. Subclasses set layout, textKey and shownFlag in an instance initializer,
 * which runs before onCreate reads them.
 */
package com.melriza.sexy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows how to play and stores "firsttime" false in the "Inner" preferences, so MainThing opens it
 * only on the first run. bonusunlocked shows its own text and clears its own flag the same way.
 */
public class tutorial extends Activity{
	int layout=R.layout.tutorial;
	String textKey="_tutorial", shownFlag="firsttime";
	@Override
    protected void onCreate (Bundle sis){
    	super.onCreate(sis);
    	setContentView(layout);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView textView=(TextView)findViewById(R.id.textFront);
        try{
        	// getIdentifier gives 0 for a name that is not defined, and getString(0) throws, so a
        	// language without this text falls back to the en_ string.
        	textView.setText(getResources().getString(getResources().getIdentifier(MainThing.language+textKey, "string", getPackageName())));
        }
        catch(Exception e){
        	textView.setText(getResources().getString(getResources().getIdentifier("en"+textKey, "string", getPackageName())));
        }
        SharedPreferences.Editor editor=getSharedPreferences("Inner", MODE_PRIVATE).edit();
        editor.putBoolean(shownFlag, false);
        editor.commit();
    }
}
