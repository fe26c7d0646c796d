package com.melriza.sexy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar that draws a text label centred over itself, "HP" in black by default.
 */
public class TextProgressBar extends ProgressBar {
	 
	 /** the text that should be displayed */
	 private String text = "HP";
	 /** the paint with which the text should be displayed */
	 private Paint paint = new Paint();
	 Rect bounds = new Rect();
	 
	 /** constructor for TextProgressBar
	  * @param context context of Activity */
	 public TextProgressBar(Context context) {
	  super(context);
	  paint.setColor(Color.BLACK);
	 }
	 
	 /** constructor for TextProgressBar
	  * @param context context of Activity
	  * @param attrs attributes for the progressbar
	  */
	 public TextProgressBar(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  paint.setColor(Color.BLACK);
	 }
	 
	 /** constructor for TextProgressBar
	  * @param context context of Activity
	  * @param attrs attributes for the progressbar
	  * @param defStyle style for progressbar
	  */
	 public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  paint.setColor(Color.BLACK);
	 }
	 
	 /** draws the progressbar (with text) */
	 @Override
	 protected synchronized void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	  
	  // Text bounds are relative to the baseline, so subtracting their centre centres the glyph
	  // box. For example, with width 200 and centerX 20, x is 80; with height 40 and top -16 /
	  // bottom 0, centerY is -8, so y is 28.
	  paint.getTextBounds(text, 0, text.length(), bounds);
	  int x = getWidth() / 2 - bounds.centerX();
	  int y = getHeight() / 2 - bounds.centerY();
	  canvas.drawText(text, x, y, paint);
	 }
	 
	 /** sets the text for this progressbar
	  * @param text text that should be displayed on this progressbar */
	 public synchronized void setText(String text) {
	  this.text = text;
	  invalidate();
	 }
	 
	 /** Set the text color of a TextProgressBar
	  * @param color The color to be set
	  */
	 public void setTextColor(int color) {
	  paint.setColor(color);
	  invalidate();
	 }
	 
	 /** Set the text size of a TextProgressBar
	 * @param size text size that should be set for this progressbar
	 */
	 public void setTextSize(int size) {
		  paint.setTextSize(size);
		  invalidate();
		 }
	 
	 
}
