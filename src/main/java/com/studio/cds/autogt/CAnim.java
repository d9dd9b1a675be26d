/*
 * Plays a looping sequence of CAnimFrame objects. tick() advances the current frame's timer, moves
 * to the next frame when that timer ends, and reports each completed loop. The render methods draw
 * whichever frame is current at a given position. clone gives a copy with its own frame timers but
 * the same frame modules.
 */
package com.studio.cds.autogt;

import com.studio.cds.android.Graphics;

public class CAnim {
	public CAnimFrame[]	animFrame;

	public CAnimFrame	curFrame;
	public int			iAnim;
	public String		id;
	public int			x, y;

	public CAnim( final String id, final CAnimFrame[] af ) {
		this.id = id;
		animFrame = af;

		iAnim = 0;
		// The frame array must hold at least one frame; an empty array throws here.
		curFrame = animFrame[ iAnim ];
	}

	public void reset() {
		iAnim = 0;
		for( int i = animFrame.length; --i >= 0; ) {
			animFrame[ i ].reset();
		}
		curFrame = animFrame[ iAnim ];
	}

	public boolean tick() {
		boolean finished = false;
		if( curFrame.tick() ) {
			// With 3 frames, the call in which frame 2 finishes wraps iAnim to 0 and returns true,
			// so true comes back once per full cycle.
			if( ++iAnim >= animFrame.length ) {
				iAnim = 0;
				curFrame = animFrame[ iAnim ];
				finished = true;
			} else curFrame = animFrame[ iAnim ];
		}
		return finished;
	}

	public void render( final Graphics g ) {
		curFrame.render( x, y, g );
	}

	public void render( final int x, final int y, final Graphics g ) {
		curFrame.render( x, y, g );
	}

	/**
	 * Draws clipped to the rectangle (x1, y1, w, h), then restores the clip that was set before.
	 */
	public void renderRegion( final int x, final int y, final int x1, final int y1, final int w, final int h, final Graphics g ) {
		final int xx = g.getClipX();
		final int yy = g.getClipY();
		final int ww = g.getClipWidth();
		final int hh = g.getClipHeight();
		g.setClip( x1, y1, w, h );
		curFrame.render( x, y, g );
		g.setClip( xx, yy, ww, hh );
	}

	public void renderMirror( final int x, final int y, final Graphics g ) {
		curFrame.renderMirror( x, y, g );
	}

	/**	ĐẢO HÌNH	*/
	public void daoHinh( boolean f ) {
		// true sets the current frame's flag to 0 (unflipped) and false sets it to 1 (flipped
		// horizontally); other frames keep their own flags.
		if( f ) curFrame.flag = 0;
		else curFrame.flag = 1;
	}

	@Override
	public CAnim clone() {
		final CAnimFrame[] ca = new CAnimFrame[ animFrame.length ];
		for( int i = 0; i < ca.length; i++ )
			ca[ i ] = animFrame[ i ].clone();
		final CAnim ani = new CAnim( id, ca );
		ani.x = x;
		ani.y = y;
		ani.iAnim = iAnim;
		// The copy resumes at the same frame index and position; its frames share frameModules
		// with this animation.
		ani.curFrame = ca[ iAnim ];
		return ani;
	}
}
