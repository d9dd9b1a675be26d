/*
 * Compile-time settings held as interface constants: debug, cheat and thread flags, a record store
 * name, several short sizes and a 240 by 320 screen size.
 */
package com.studio.cds.Const;

public interface GConfig {
	boolean isDebug = false;
	boolean hasCheat = false;
	boolean isDestroyThread = true;
	boolean isModeGame = true;
	boolean isStretchSize = false;
	String	recordStoreName = "AnhSay";
	short maxHightScore = 20;
	short k_iStatusBarH = 20;
	short k_iMenu_W = 30;
	short k_iPanelH = 20;
	short k_iPanelTextY = 3;
	short k_iTimePassLevel = 3; 
	int[] ScreenSize = {240, 320};
}
