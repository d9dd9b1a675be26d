/*
 * Keeps one Player per IDSound id and plays them only while enabled. load picks a MIME type from
 * the file extension, creates the player from /sound/, realizes and prefetches it, then applies
 * the master volume and the loop count. play loads on demand, playBackground records the id and
 * loop count it was given, and resume and ONOFF_Switch use that record to restart background
 * sound. Every per-index method indexes the player array directly, so index must lie in
 * 0..IDSound.COUNT-1.
 */
package com.studio.cds.Core;

import com.studio.cds.Const.IDSound;
import com.studio.cds.android.Manager;
import com.studio.cds.android.MediaException;
import com.studio.cds.android.Player;
import com.studio.cds.android.VolumeControl;

import java.io.IOException;

/**
 * This class for sound of game 
 */

public class Sound
{
	/** LOOP FOREVER */
	public static final int LOOP_FOREVER = -1;
	/** LOOP ONLY ONE TIMES */
	public static final int LOOP_ONETIMES = 1;

	/** instance of this class - singleton*/
	public static Sound ins = null;
	/**
	 * Starts false, so play, playBackground and resume do nothing until setEnable or ONOFF_Switch
	 * turns sound on.
	 */
	private boolean isEnable = false; 
	private Player[] player = null;
	private int iVolume = 100; 
	/**
	 * A value of -1 means no background sound has been recorded yet, and resume then does nothing.
	 */
	private int idSoundResumed = -1 ;
	private int iResumeLoopC = 1;
	public Sound(){
		player = new Player[IDSound.COUNT];
	}
	/**
	 * Turning sound off stops every player but keeps it loaded. Turning it on restarts the
	 * recorded background only when the argument is true and that sound is not already playing.
	 */
	public boolean ONOFF_Switch(boolean isAutoResumeIfEnable ){
		setEnable( !isEnable );
		if (isEnable) 
		{
			if(!isAutoResumeIfEnable)
				return isEnable;
			if(idSoundResumed >= 0 && isPlaying(idSoundResumed))
				return isEnable;
			resume();
		} else {
			stopAll();
		}
		return isEnable;
	}

	public boolean isEnable()
	{
		return isEnable;
	}

	public void setEnable( boolean bEnable)
	{
		isEnable = bEnable;
	}

	/** load sound */
	public void load(int index, int numOfLoop)
	{
		try
		{
			if(player[index] !=null)
			{
				try
				{ 
					// Steps an existing player down according to its state before replacing it, so
					// a reload does not leave the old player holding resources.
					if (player[index].getState() == Player.STARTED) player[index].stop();
					if (player[index].getState() == Player.PREFETCHED) player[index].deallocate();
					if (player[index].getState() == Player.REALIZED || player[index].getState() == Player.UNREALIZED) player[index].close(); 
				}
				catch (Exception ex)
				{ 
					ex.printStackTrace();
				}
				player[index] = null;
				System.gc();
			}
			String sName = IDSound.sFile[index];
			//extension of file  
			String sType = "audio/x-wav";
			// Only the last three characters are compared, lowercased, so "theme.MID" maps to
			// audio/midi; an unrecognised extension keeps audio/x-wav.
			String sExt = sName.substring(sName.length() - 3).toLowerCase();
			if(sExt.equals("mid"))
			{
				sType = "audio/midi";
			}
			else if(sExt.equals("mmf"))
			{
				sType = "audio/x-smaf";
			}
			else if(sExt.equals("wav"))
			{
				sType = "audio/x-wav";
			}
			else if(sExt.equals("mp3"))
			{
				sType = "audio/mpeg";
			}
			 
			player[index] = Manager.createPlayer("/sound/" + sName, sType);
			if (player[index].getState() != Player.REALIZED) player[index].realize();
			if (player[index].getState() != Player.PREFETCHED) player[index].prefetch();
			 
			VolumeControl volume = player[index].getControl("VolumeControl");
			volume.setLevel(iVolume);
			 
			player[index].setLoopCount(numOfLoop);
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	} 
	
	public void playBackground(int index, int numOfLoop){
		// The id and loop count are recorded even while sound is disabled, so a later resume can
		// start them.
		idSoundResumed = index;
		iResumeLoopC = numOfLoop;
		// Returns early when this sound is already started, so repeated calls do not restart it.
		if(!isEnable || isPlaying(index)  )
			return;
		if(player[index] == null)
		{
			load(index,numOfLoop);
			System.out.println(">>> load sound Background");
		}
		play(index); 
	}
	public void resume(){
		if( isEnable && (idSoundResumed>=0&&idSoundResumed < IDSound.COUNT) ){ 
			// A sound that was never loaded goes through playBackground to reuse the saved loop
			// count.
			if(player[idSoundResumed] == null)
				playBackground(idSoundResumed,iResumeLoopC);
			else 
				play(idSoundResumed);
		} 
	} 
	
	/** set volume*/
	public int setVolume(int index, int Value)
	{
		int i = -1;
		// Returns -1 when Value is outside 0..100 or no player is loaded.
		if(  Value>=0 && Value <=100 )
		{
			if (player[index] != null)
			{
				// The level is capped at the master volume: with master 60, a request of 80 sets
				// 60 and a request of 40 sets 40.
				int iRise = Value > iVolume?iVolume:Value;
				VolumeControl volume = player[index].getControl("VolumeControl");
				i = volume.setLevel(iRise);
			}
		}
		return i;
	}

	public int getVolume(int index)
	{
		int i;
		if (player[index] == null)
		{
			i = -1;
		}
		else
		{
			VolumeControl volume = player[index].getControl("VolumeControl");
			i = volume.getLevel();
		}
		return i;
	}
	public int getMasterrVolume()
	{
		return iVolume;
	}

	public void setMasterVolume(int volume)
	{
		// The master value is stored before the loop. A value outside 0..100 is still stored, but
		// setVolume then leaves every player unchanged.
		iVolume = volume;
		for (int i = 0; i < IDSound.COUNT; i++)
			setVolume(i,iVolume);
	}
 
	/** play */
	public void play(final int index)
	{ 
		if(!isEnable )
			return;

		try { 
			if (player[index] != null) {
				player[index].start();   
			} else {
				// A sound played without loading first gets a loop count of 1, the value of
				// LOOP_ONETIMES.
				load(index, 1);
				if (player[index] != null) {
					player[index].start();  
				} 
			}  
		}
		catch (MediaException e)
		{  
			e.printStackTrace();
		}
	}

	/** stop */
	public void stop(int index)
	{
		try
		{
			if (player[index] != null) player[index].stop();
		}
		catch (MediaException e)
		{ 
			e.printStackTrace();
		}
	}

	/** stop all */
	public void stopAll()
	{
		for (int i = 0; i < IDSound.COUNT; i++)
			stop(i);
	}

	/** is playing */
	public boolean isPlaying(int index)
	{
		return player[index] != null && player[index].getState() == Player.STARTED;
	}

	/** close */
	public void close(int index)
	{
		if (player[index] == null) return;
		try
		{
			player[index].stop();
			player[index].close();
			player[index] = null;
			System.gc();
		}
		catch (MediaException e)
		{ 
			e.printStackTrace();
		}
	} 
	public void destroy() {
		try
		{
			for (int i = 0; i < IDSound.COUNT; i++)
			{
				if (player[i] != null)
				{
					player[i].stop();
					player[i].close();
					player[i] = null;
				}
			}
			System.gc();
		}
		catch (MediaException bme)
		{
			System.out.println("ERROR="+bme);
		}
	} 
}
