/*
 * Holds a player's integer level and pushes each change to that player through updateVolume.
 * Muting saves the level and sets 0, and unmuting restores it; since 0 counts as muted,
 * setMute(true) at level 0 does nothing.
 */
package com.studio.cds.android;

public class VolumeControl 
{
    public VolumeControl(Player player) {
    	 this.player = player;
	}

	private Player player = null;
    
    private int vol = 0;
    
    public int setLevel(int level)
    {
    	vol = level;
    	player.updateVolume();
    	return vol;
    }
    
    public int getLevel()
    {
    	return vol;
    }
    
    private int unmutedVol = 0;
    
    public void setMute(boolean bMute)
    {
    	if(bMute != isMuted())
    	{
    		if(bMute) unmutedVol = vol;
    		setLevel(bMute ? 0 : unmutedVol);
    	}
    }
    
    public boolean isMuted()
    {
    	return vol==0;
    }
}
