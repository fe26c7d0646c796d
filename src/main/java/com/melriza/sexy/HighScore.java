/*
 * Shows the best level and best time stored by the game screen in the "Inner" preferences, with
 * localized labels, and may preload an ad that is shown when the screen is left. A missing level
 * shows as "0" and a missing time as "00:00.000".
 */
package com.melriza.sexy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.notify.android.f;
import com.startapp.android.publish.StartAppAd;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class HighScore extends Activity{
	private StartAppAd ad =new StartAppAd(HighScore.this);
	private boolean adPending = false;
	@Override
    protected void onCreate (Bundle sis){
    	super.onCreate(sis);
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
    	setContentView(R.layout.high_score);
    	
    	// Values 0 to 49 of nextInt(100) preload the ad, half of the openings.
    	int rNum=new Random().nextInt(100);
	    if(rNum<50) {
	    	ad.loadAd();
	    	adPending = true;
	    }
	    
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs=getSharedPreferences("Inner", MODE_PRIVATE);
        ((TextView)findViewById(R.id.exptxt)).setText(String.valueOf((prefs.getInt("Level", 0))));
        ((TextView)findViewById(R.id.timetxtv)).setText(formatTime(prefs.getLong("time", 0)));
        String language=MainThing.language;
        // A missing language-prefixed string makes getString throw, and the labels are set again
        // from the English keys.
        try{
        	showLocalizedText(language);
        }
        catch(Exception e){
        	showLocalizedText("en");
        }
    }
    @Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    public void showLocalizedText(String language){
        TextView textView=(TextView)findViewById(R.id.textFront);
        textView.setText(getResources().getString(getResources().getIdentifier(language+"_record", "string", getPackageName())));
        textView=(TextView)findViewById(R.id.textQs2);
        textView.setText(getResources().getString(getResources().getIdentifier(language+"_girlexp", "string", getPackageName())));
        textView=(TextView)findViewById(R.id.textQs1);
        textView.setText(getResources().getString(getResources().getIdentifier(language+"_girlorg", "string", getPackageName())));
    }
    /**
     * Same format as the game timer, e.g. 65,042 ms gives "01:05.042".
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
    @Override
    public void onBackPressed(){
    	// super.onBackPressed is called first, then the preloaded ad is shown, or f.c is called on
    	// half of the presses without one.
    	super.onBackPressed();
		if(adPending) ad.showAd();
		else if(new Random().nextInt(100)<50) f.c(getApplicationContext());
    	finish();
    }
}
