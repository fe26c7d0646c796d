/*
 * Reuses tutorial's screen, setting its own layout, text key and shown flag before tutorial's
 * onCreate reads them.
 */
package com.melriza.sexy;

/**
 * Tells what the two unlocks opened and stores "bonusshow" false, so MainThing's level picker opens
 * it only once.
 */
public class bonusunlocked extends tutorial{
	{
		layout=R.layout.bonusunlocked;
		textKey="_bonusunlocked";
		shownFlag="bonusshow";
	}
}
