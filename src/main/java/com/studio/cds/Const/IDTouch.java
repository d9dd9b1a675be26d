/*
 * Short constant IDs gathered in one interface; the values 6 and 7 are skipped.
 */
package com.studio.cds.Const;

public interface IDTouch {
	short BUY = 0;
	short UPGRATE = 1;
	
	short HOME = 2;
	short NONE_KH = 3;
	short KH = 4;
	short ANCHOR = 5;
	short LUU_DIEM = 8;
}
