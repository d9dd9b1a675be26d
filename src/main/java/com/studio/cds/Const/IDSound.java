/*
 * Sound IDs and their file names, with background and effect IDs in separate groups. Each constant
 * is an index into sFile, so BKG_MAIN (0) selects "bg.mp3" and SFX_STEP (21) selects "step.wav".
 * stSoundPath is a shared folder string kept next to the file list.
 */
package com.studio.cds.Const;

public class IDSound {
	
//bkg
	public static final int BKG_MAIN = 0;
	public static final int BKG_END = 3;
	
//sfx
	public static final int SFX_CONFIRM = 1;
	public static final int SFX_DRINK = 2;
	/**
	 * The effect IDs are not contiguous: these two come after the slogan IDs 4 to 19 because their
	 * files sit at the end of sFile.
	 */
	public static final int SFX_SNACKDOWN = 20;	
	public static final int SFX_STEP = 21;
	
	public static final int SFX_SLOGAN1 = 4;	
	public static final int SFX_SLOGAN2 = 5;	
	public static final int SFX_SLOGAN3 = 6;	
	public static final int SFX_SLOGAN4 = 7;	
	public static final int SFX_SLOGAN5 = 8;	
	public static final int SFX_SLOGAN6 = 9;	
	public static final int SFX_SLOGAN7 = 10;	
	public static final int SFX_SLOGAN8 = 11;	
	public static final int SFX_SLOGAN9 = 12;	
	public static final int SFX_SLOGAN10 = 13;	
	public static final int SFX_SLOGAN11 = 14;	
	public static final int SFX_SLOGAN12 = 15;	
	public static final int SFX_SLOGAN13 = 16;	
	public static final int SFX_SLOGAN14 = 17;	
	public static final int SFX_SLOGAN15 = 18;	
	public static final int SFX_SLOGAN16 = 19;	
	
//sound settings		
	public static final String stSoundPath  = "/sound/";
	
	/**
	 * Order is the contract. An entry's position is the ID used above, so inserting a file shifts
	 * every later ID. For example, SFX_SLOGAN1 = 4 selects "nhaunuadi.mp3".
	 */
	public static final String[] sFile ={
		"bg.mp3", //0
		"confirm.wav", //1		
		"drink.wav",	//2	
		"sleep.mp3",	//3	
		"nhaunuadi.mp3",	//4
		"divephanha.mp3",	//5
		"anhchuasay.mp3",	//6
		"batconga.mp3",	//7
		"zolazo.mp3",	//8
		"anhdaucosay.mp3",	//9
		"volavo.mp3",	//10
		"concopcai.mp3",	//11
		"gianghohiemac.mp3",	//12
		"nhamnhogi.mp3",	//13
		"taquennhau.mp3",	//14
		"uongtiepde.mp3",	//15				
		"xemteluon.mp3",	//16		
		"coemaohong.mp3",	//17
		"motkhianhuong.mp3",	//18
		"uongphaisay.mp3",	//19
		"snackdown.wav",	//20
		"step.wav"	//21
	};
	
	/**
	 * Derived from the array length (22 here), so it follows any file that is added or removed.
	 */
	public static final int COUNT = sFile.length;
	
}
