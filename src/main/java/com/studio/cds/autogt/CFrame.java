/*
 * Groups frame modules under an id. The list constructor fills frameModules, which CAnimFrame
 * reads. The single-module constructor fills frameModule with an offset and flag, which is the
 * form render uses.
 */
package com.studio.cds.autogt;

import com.studio.cds.android.Graphics;

public class CFrame {
	public CFrameModule[]	frameModules;
	public CFrameModule		frameModule;
	public String			id;

	public int				ox, oy;
	public int				flag;

	public CFrame( final String id, final CFrameModule[] fm ) {
		this.id = id;
		frameModules = fm;
	}

	public CFrame( final int ox, final int oy, final int flag, final CFrameModule fm ) {
		this.ox = ox;
		this.oy = oy;
		this.flag = flag;
		frameModule = fm;
	}

	/**
	 * Needs the single-module constructor; the list constructor leaves frameModule null.
	 */
	public void render( final int x, final int y, final Graphics g ) {
		frameModule.render( x, y, ox, oy, flag, g );
	}
}
