/*
 * Shows the in-game pause menu as four image rows: resume, sound toggle, save, and back to menu.
 * init loads the images once for the small or big layout, and onResize stacks the rows centred on
 * the screen. paint draws the rows with the focus image on the selected Index. Keys and taps both
 * move Index and call doAction. A save starts a 20-update countdown that update runs down while
 * paint blinks a message.
 */
package com.studio.cds.Pages;

import com.studio.cds.Const.IDSound;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.KEY;
import com.studio.cds.Core.Slide;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

import java.io.IOException;

public class InMenu extends Slide{
	private String[] sMenu = null;
	private Image[] imgmenu = null;
	private int 	Index = 0;
	private Image 	imgloa;
	private Image 	imgOff;
	private Image 	imgfocus;
	private int 	posMenu[][];
	/**
	 * Frames left for the save message. show sets it to 20, and update lowers it by one per call
	 * while isAction is set.
	 */
	int 	count ;
	boolean isAction = false;
	private Image imgBgText;
	private Image imgSlogan;
	
	private int ITEM_WIDTH;
	private int ITEM_HEIGHT;
	
	private String sFile = "";
	
	public void init() {
		try {
			// imgfocus doubles as the loaded flag. destroy clears it, so the next init reloads
			// every image, while a repeat init without destroy only resets Index and the layout.
			if(imgfocus == null)
			{	
				System.out.println("InGameMenu Init");
		
				if(!GMain.isSmallScreen)
				{
					sFile = "big/";
					ITEM_HEIGHT = 38;
					ITEM_WIDTH = 193;
				}
				else 
				{
					sFile = "";
					ITEM_HEIGHT = 22;
					ITEM_WIDTH = 92;
				}
				// This row order fixes the meaning of Index in doAction and keeps the sound icon
				// on row 1.
				sMenu = new String[]{sFile+"m_choitiep",sFile+"m_amthanh",sFile+"m_luugame",sFile+"m_vemenu"};
				imgmenu 	= new Image[sMenu.length];
				imgloa 		= Image.createImageAssets("/"+sFile+"soundOn.png");
				imgOff 		= Image.createImageAssets("/"+sFile+"soundOff.png");
				imgfocus 	= Image.createImageAssets("/"+sFile+"focus.png");
				
				for(int i = 0;i < sMenu.length;i++)
					imgmenu[i] = Image.createImageAssets("/"+sMenu[i]+"_"+GLives.LANGUAGE+".png");
				imgBgText 	= Image.createImageAssets("/"+sFile+"bgText.png");
				imgSlogan 	= Image.createImageAssets("/"+sFile+"slogan_pause_"+GLives.LANGUAGE+".png");
				
			}
			Index = 0;
			sound.stopAll();
			// Runs after the arrays exist, because onResize sizes posMenu from sMenu.
			onResize();

		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void destroy() {
		imgloa 	 = null;
		imgfocus = null;
		if(imgmenu!=null)
		{
			for (int i = 0; i < sMenu.length; i++)
			{
				if(imgmenu[i]!=null)
				{
					imgmenu[i] = null;
				}
			}
		}
		imgmenu = null;
		imgOff  = null;
		imgBgText = null;
		imgSlogan = null;
	}

	public void touchDown(int ID, int x, int y) {
		if(posMenu	==  null)
			return;
		
		if (!GMain.isSmallScreen)
		{
			if(x < posMenu[0][0]*GMain.scale || x > posMenu[0][0]*GMain.scale + ITEM_WIDTH*GMain.scale||
					y < posMenu[0][1]*GMain.scale || y > posMenu[sMenu.length-1][1]*GMain.scale + ITEM_HEIGHT*GMain.scale )
				return;
			// Row index comes from the tap's offset below the first row, in scaled pixels. Example
			// on the big layout with scale 1 and the first row at y 164: a tap at y 250 gives
			// (250-164)/38 = 2, the save row. A tap exactly on the bottom edge yields
			// sMenu.length, which the range check below drops.
			int i = (int) ((y-posMenu[0][1]*GMain.scale)/(ITEM_HEIGHT*GMain.scale));
			
			// A tap on the already selected row runs it; a tap on any other row only selects it.
			if(i==Index)
			{
				doAction();
			}
			else
			{
				if (i <= sMenu.length-1 && i>=0)
					Index = i;
			}
		}
		else
		{
			if(x < posMenu[0][0]*GMain.pScale || x > posMenu[0][0]*GMain.pScale + ITEM_WIDTH*GMain.pScale||
					y < posMenu[0][1]*GMain.pScale || y > posMenu[sMenu.length-1][1]*GMain.pScale + ITEM_HEIGHT*GMain.pScale )
				return;
			int i = (int) ((y-posMenu[0][1]*GMain.pScale)/(ITEM_HEIGHT*GMain.pScale));
			
			if(i==Index)
			{
				doAction();
			}
			else
			{
				if (i <= sMenu.length-1 && i>=0)
					Index = i;
			}
		}
	}
	
	public void onResize() 
	{
		posMenu = new int[sMenu.length][2];
		for (int i = 0; i < posMenu.length; i++) {
			posMenu[i][0] = GLives.W/2   - ITEM_WIDTH/2;
			// Small screens shift the whole stack 50 pixels down. Example, big layout with H 480:
			// 240 - 38*4/2 + 38*i gives y 164, 202, 240 and 278.
			posMenu[i][1] = GLives.H/2   - ITEM_HEIGHT*sMenu.length/2  + ITEM_HEIGHT*i + ((GMain.isSmallScreen)?50:0);

		}
	}

	public void paint(Graphics g) 
	{

		for (int i = 0; i < sMenu.length; i++)
		{
			g.drawImage(imgBgText, posMenu[i][0], posMenu[i][1], 20);
			g.drawImage(imgmenu[i], posMenu[i][0], posMenu[i][1], 20);
		}
		// The sound row gets an on or off icon on top of its label, following the current sound
		// state.
		if (!sound.isEnable()) {
			g.drawImage(imgOff, posMenu[1][0], posMenu[1][1], 20);
		} else {
			g.drawImage(imgloa, posMenu[1][0], posMenu[1][1], 20);
		}
		g.drawImage(imgfocus, posMenu[Index][0], posMenu[Index][1], 17);
		
		g.drawImage(imgSlogan, (GLives.W /2) + 10, posMenu[0][1]-20, 3);
		// The message is hidden whenever count is a multiple of 10. Starting from 20, it blinks
		// off at 20 and 10 and shows on the other frames until update clears isAction.
		if(isAction && count%10!=0)
		{
			drawString(g, GLives.INFO_GAME[4], GLives.W/2, posMenu[sMenu.length-1][1]+ITEM_HEIGHT, 2, 0xffffff, GLives.W-20);
		}
	}

	public void update() {
		if(isAction)
		{
			count--;
			if(count<=0){
				isAction = false;
			}
		}
	}

	public void onkeyDown(int keyCode) 
	{
		switch (keyCode) {
		// UP and DOWN move the selection and stop at the ends. BACK jumps to row 0 and runs
		// it, and OK runs the selected row.
		case KEY.UP:
		{
			if(Index > 0)
				Index--;
		}
			break;
		case KEY.DOWN:
		{
			if(Index < sMenu.length-1)
				Index++;
		}
			break;
		case KEY.BACK:
		{
			Index = 0;
			doAction();
		}
			break;
		case KEY.OK:
		{
			if(Index >= 0)
				doAction();
		}
			break;
		}
	}
	private void doAction()
	{
		switch (Index) {
		case 0:
			// Resuming leaves this slide, clears the owner's pause-menu flag and resumes the sound
			// that init stopped with stopAll.
			backSlide();
			((MainGame)owned).isShowIGM = false;
			sound.resume();
			break;
		case 1:
		{
			// toggle sound on/off
			sound.ONOFF_Switch(false);
			// ONOFF_Switch flips the state, so the confirm sound plays only when the switch turned
			// sound on.
			if(sound.isEnable())
				sound.play(IDSound.SFX_CONFIRM);
		}
			break;
		case 2:
		{
			((MainGame)owned).saveGame();
			// Saving keeps the menu open and only starts the blinking confirmation.
			show();
		}
		break;
		case 3:

			// The casts below assume the slide current after backSlide is a MainGame. That slide
			// is re-initialised, taken out of demo mode and set to step 2.
			backSlide();
			((MainGame)GLives.ins.currSlide).init();
			((MainGame)GLives.ins.currSlide).isDemo = false;
			
			MainGame.iStep = 2;
			break;
		}
	}
	private void show()
	{
		isAction = true;
		count = 20;
	}
}
