/*
 * Starts the launcher's screen, lets the main looper run what it posted, then prints every text in
 * the view tree and draws the decor view into a PNG. Nothing is asserted beyond the launcher check
 * in Host.launch.
 */
package com.melriza.sexy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the Android host:
 * mvn test -Dtest=Launch. Prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// The host's media player plays only clips whose length it knows.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		MainThing menu = Host.launch();
		// Runs the tasks the screen posted while starting, so the view tree is laid out and filled
		// before it is read and drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = menu.getWindow().getDecorView();
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	/**
	 * Walks depth first; a Button is a TextView, so button labels print too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
