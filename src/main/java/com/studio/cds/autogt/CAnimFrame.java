/*
 * One animation frame: it lasts a set number of ticks and applies its own offset and flip flag on
 * top of a list of frame modules taken from a CFrame. Rendering passes these values to each module
 * in turn.
 */
package com.studio.cds.autogt;

import com.studio.cds.android.Graphics;

public class CAnimFrame {
	public int				time, tick = 0;
	public int				ox, oy;
	public int				flag;

	public CFrameModule[]	frameModules;
	private int				totalFM;

	/**
	 * Used by clone, which fills every field itself.
	 */
	public CAnimFrame() {
	}

	public CAnimFrame( final CFrame frame, final int time, final int ox, final int oy, final int flag ) {
		this.time = time;
		this.ox = ox;
		this.oy = oy;
		this.flag = flag;
		frameModules = frame.frameModules;
		totalFM = frameModules.length;
	}

	public boolean tick() {
		boolean finished = false;
		tick++;
		// The frame lasts time + 1 ticks: with time 2, calls one and two return false and call
		// three returns true and resets.
		if( tick > time ) {
			tick = 0;
			finished = true;
		}
		return finished;
	}

	public void render( final int x, final int y, final Graphics g ) {
		for( int i = 0; i < totalFM; i++ )
			frameModules[ i ].render( x, y, ox, oy, flag, g );
	}

	public void renderMirror( final int x, final int y, final Graphics g ) {
		// Toggling bit 0 and negating ox mirrors the frame; each module's x is shifted by its own
		// width.
		final int flagMirror = flag ^ 1;
		for( int i = 0; i < totalFM; i++ )
			frameModules[ i ].render( frameModules[ i ].w + x, y, -ox, oy, flagMirror, g );
	}

	public void reset() {
		tick = 0;
	}

	@Override
	public CAnimFrame clone() {
		final CAnimFrame cani = new CAnimFrame();
		cani.flag = flag;
		cani.frameModules = frameModules;
		cani.ox = ox;
		cani.oy = oy;
		cani.tick = tick;
		cani.time = time;
		cani.totalFM = totalFM;
		return cani;
	}
}
