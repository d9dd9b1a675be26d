/*
 * Shows the game-over menu with three rows: play again, save score and quit. It loads its images
 * once per layout and stacks the rows centred on the screen. init starts the BKG_END music, and
 * keys and taps drive selection the same way as the pause menu. doAction stops the music and hands
 * control to the main game or to the end screen, which receives the distance reached.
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

public class Lose extends Slide {
	private String[] sMenu = null;
	public Image[] imgmenu = null;
	private int 	Index = 0;
	public Image imgfocus;
	private int 	posMenu[][];
	private Image imgBgText;
	private Image imgSlogan;

	private int ITEM_WIDTH;
	private int ITEM_HEIGHT;
	
	private String sFile = "";
	
	public void init() {
		try {
			// Images load only while imgfocus is null. destroy clears it, so each destroy and init
			// pair reloads them.
			if(imgfocus == null)
			{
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
				// This row order fixes the meaning of Index in doAction.
				sMenu = new String[]{sFile+"m_choilai",sFile+"m_luudiem",sFile+"m_thoat"};
			
				imgmenu 	= new Image[sMenu.length];
		
				for(int i = 0;i < sMenu.length;i++)
					imgmenu[i] = Image.createImageAssets("/"+sMenu[i]+"_"+GLives.LANGUAGE+".png");
				imgfocus = Image.createImageAssets("/"+sFile+"focus.png");
				imgBgText 	= Image.createImageAssets("/"+sFile+"bgText.png");
				imgSlogan 	= Image.createImageAssets("/"+sFile+"slogan_over_"+GLives.LANGUAGE+".png");
			}
	
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// These steps run even when loading an image failed. While sound is enabled, BKG_END
		// restarts on every entry.
		Index = 0;
		sound.stopAll();
		if(sound.isEnable())
			sound.playBackground(IDSound.BKG_END,-1);
		onResize();
	}
	
	
	public void destroy() {
		imgfocus= null;
		imgfocus =null;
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
		imgSlogan = null;
		sound.stopAll();
		imgBgText = null;
		// Clearing posMenu makes touchDown ignore taps until init runs onResize again.
		posMenu = null;
		
		
	}
	
	

	public void touchDown(int ID, int x, int y) {
		if(posMenu	==  null)
			return;
		
		if (!GMain.isSmallScreen)
		{
			if(x < posMenu[0][0]*GMain.scale || x > posMenu[0][0]*GMain.scale + ITEM_WIDTH *GMain.scale||
					y < posMenu[0][1]*GMain.scale || y > posMenu[sMenu.length-1][1]*GMain.scale + ITEM_HEIGHT*GMain.scale )
				return;
			// Same row mapping as the pause menu: the tap's scaled offset below the first row is
			// divided by the scaled row height. Taps outside the stack or on its bottom edge are
			// ignored.
			int i = (int) ((y-posMenu[0][1]*GMain.scale)/(ITEM_HEIGHT*GMain.scale));
			
			// Tapping the selected row runs it; any other row only becomes selected.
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
			// Unlike the pause menu, there is no 50 pixel shift on small screens. Example, small
			// layout with H 320: 160 - 22*3/2 + 22*i gives y 127, 149 and 171, since 66/2 is 33.
			posMenu[i][1] = GLives.H/2   - ITEM_HEIGHT*sMenu.length/2  + ITEM_HEIGHT*i ;

		}

	}

	public void paint(Graphics g) 
	{

		for (int i = 0; i < sMenu.length; i++)
		{
			g.drawImage(imgBgText, posMenu[i][0], posMenu[i][1], 20);
			g.drawImage(imgmenu[i], posMenu[i][0], posMenu[i][1], 20);
	
		}	
		// The focus image sits 5 pixels left of the selected row, anchored top-left.
		g.drawImage(imgfocus, posMenu[Index][0]-5, posMenu[Index][1], 20);
		// The slogan is anchored by its centre (flag 3), 20 pixels above the first row.
		g.drawImage(imgSlogan, GLives.W /2, posMenu[0][1]-20, 3);
	}

	public void update() {
	}

	public void onkeyDown(int keyCode) 
	{
		switch (keyCode) {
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
			// BKG_END was started in init, so every exit path stops it first.
			sound.stop(IDSound.BKG_END);
			// Play again returns to the main game and starts a new run with initGame.
			backSlide();
			((MainGame)GLives.ins.currSlide).initGame();
			break;
		case 1:
		{
			sound.stop(IDSound.BKG_END);
			// The cast assumes changeState made an EndGame current; it receives 0 and the run's
			// distance.
			changeState(State.THEEND);
			((EndGame)GLives.ins.currSlide).setContent(0, MainGame._distance);;
		}
			break;
		case 2:
		{
			sound.stop(IDSound.BKG_END);
			// Quit returns to the main game, re-initialises it and clears its demo flag.
			backSlide();
			((MainGame)GLives.ins.currSlide).init();
			((MainGame)GLives.ins.currSlide).isDemo = false;

		}
		break;

		}
	}

}
