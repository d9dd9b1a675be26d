package com.studio.cds.android;

import java.io.IOException;

public class Manager {


    public static Player createPlayer(String sFile, String sType) throws IOException
    {
        boolean bSFX = true;
        Player player = null;

        // MIDI, MPEG and WAV types stream through MediaPlayer; any other type becomes an effect
        // played from the shared SoundPool.
        if(sType.toLowerCase().equals("audio/midi")
        || sType.toLowerCase().equals("audio/mpegv")
        || sType.toLowerCase().equals("audio/mpeg")
        || sType.toLowerCase().equals("audio/x-wav"))
            bSFX = false;

        // Raw resource name lies between the last '/' and the last '.', so "/snd/boom.wav" gives
        // "boom" (with no '.' the name runs to the end); with no match this returns null.
        int dotIndex = sFile.lastIndexOf(".");
        int slashIndex = sFile.lastIndexOf("/");
        if(dotIndex<=0) dotIndex=sFile.length();
        if(dotIndex - slashIndex > 1)
        {
            String sRes = sFile.substring(slashIndex+1, dotIndex);
            int resID = Static.App.getResources().getIdentifier(sRes, "raw", Static.App.getPackageName());
            if(resID!=0)
            {
                player = new Player( resID, bSFX);
            }
        }

        return player;
    }
}
