/*
 * Plays one raw resource, either as an effect in a SoundPool shared by every effect player or as a
 * stream through the player's own MediaPlayer, chosen by isSFX at construction. Each player owns a
 * VolumeControl whose level, divided by 10, sets the volume at start and on every level change.
 * The state field is moved by the lifecycle methods and feeds getState. For effects, start must
 * run first, because only play yields the mStreamID that stop, updateVolume and looping act on.
 */
package com.studio.cds.android;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public class Player {

    public Player( int res, boolean isSFX)
    {
        this.isSFX = isSFX;
        if(this.isSFX)
        {
            // The first effect player creates the pool, and it stays in a static field for all
            // later ones.
            if(mSoundPool == null)
            {
                mSoundPool = new SoundPool(SP_MAX_STEAMS, SP_STEAM_TYPE, 0);
                mSoundPoolIndexLoad = -1;
            }
            // Field initializers run before this body, so the index is always -1 here and every
            // effect player loads its own sample into the shared pool; play and unload use that
            // sample ID.
            if(mSoundPoolIndexLoad<0)
                mSoundPoolIndexLoad = mSoundPool.load(Static.App, res, 1);
        }
        else
        {
            mSounds = MediaPlayer.create(Static.App, res);
            mSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
        state = -1;
    }

    private static SoundPool mSoundPool = null;
    public static final int SP_MAX_STEAMS = 20;
    public static final int SP_STEAM_TYPE = AudioManager.STREAM_MUSIC;
    public static final float SP_SOUND_RATE = 1;
    public static void destroySoundPool()
    {
    }

    public static final int STARTED = 0;
    public static final int REALIZED = 1;
    public static final int PREFETCHED = 2;
    public static final int UNREALIZED = 3;
    public static final int CLOSED = 4;
    public static final int UNKNOWN = -1;

    private MediaPlayer mSounds = null;
    private int state = -1;

    public int getState()
    {
        // An effect reports STARTED at all times until close, since the pool gives no playback
        // status; a stream reports STARTED while playing, otherwise the stored state.
        if(isSFX)
        {
            if(state != CLOSED) return STARTED;
            else return CLOSED;
        }
        else
        {
            return mSounds!=null && mSounds.isPlaying()?STARTED:state;
        }
    }

    public void prefetch() throws MediaException
    {
        if(isSFX)
        {
        }
        else
        {
            // Exceptions from prepare are printed and swallowed, so state still becomes
            // PREFETCHED.
            try {
                mSounds.prepare();
            }
            catch(IllegalStateException iex)
            {iex.printStackTrace();}
            catch(IOException ioex)
            {ioex.printStackTrace();}
        }

        state = PREFETCHED;
    }

    private int nLoopCount = 1;
    public void setLoopCount(int n)
    {
        // 0 is ignored. -1 loops forever: an effect keeps it for the next start and loops its
        // current stream, and a stream sets looping. Other counts are stored, but start plays them
        // once.
        if(n!=0)
            if(n==-1)
            {
                if(isSFX)
                {
                    nLoopCount = n;
                    mSoundPool.setLoop(mStreamID, -1);
                }
                else if(mSounds!=null)
                    mSounds.setLooping(true);
            }
            else
            {
                nLoopCount = n;
            }
    }

    public void realize() throws MediaException
    {
        state = REALIZED;
    }

    public void start() throws MediaException
    {
        if(isSFX)
        {
            float vol = getVolume();
            // Priority 0, looping forever after setLoopCount(-1), else no loop, normal rate.
            mStreamID = mSoundPool.play(mSoundPoolIndexLoad, vol, vol, 0, nLoopCount == -1 ? -1 : 0, 1.0f);
        }
        else
        {
            updateVolume();
            mSounds.start();
        }
        state = STARTED;
    }

    protected void updateVolume()
    {
        float fVol = getVolume();
        if(isSFX)
        {
            mSoundPool.setVolume(mStreamID, fVol, fVol);
        }
        else
        {
            mSounds.setVolume(fVol, fVol);
        }
    }
    private VolumeControl vol = new VolumeControl(this);
    private int mSoundPoolIndexLoad = -1;
    private int mStreamID = 0;

    /**
     * Level 10 maps to 1.0 and level 5 to 0.5.
     */
    private float getVolume()
    {
        return isSFX ? (float) (vol.getLevel() / 10.0) : (float) (vol.getLevel() / 10.0);
    }

    public VolumeControl getControl(String sType)
    {
        if(sType.equals("VolumeControl"))
            return vol;
        return null;
    }

    private boolean isSFX = true;
    public void stop() throws MediaException
    {
        // Stopping an effect leaves state as it was; a paused stream resumes from where it stopped
        // on the next start.
        if(isSFX)
        {
            mSoundPool.stop(mStreamID);
        }
        else
        {
            if(mSounds!=null)
            {
                mSounds.pause();
                state = PREFETCHED;
            }
        }
    }

    /**
     * After close an effect has no sample loaded. A streamed player has no MediaPlayer, and only
     * getState, stop and deallocate check for that.
     */
    public void close() throws MediaException
    {
        if(isSFX)
        {
            mSoundPool.unload(mSoundPoolIndexLoad);
            mSoundPoolIndexLoad = -1;
            state = CLOSED;
        }
        else
        {
            mSounds.release();
            mSounds = null;
            state = CLOSED;
        }
    }

    public void deallocate()
    {
        // Rewinding to 0 makes the next start play from the beginning; effects and closed streams
        // are left as they are.
        if(!isSFX && mSounds!=null)
        {
            mSounds.seekTo(0);
            state = REALIZED;
        }
    }
}
