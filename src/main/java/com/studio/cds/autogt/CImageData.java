/*
 * Loads an image asset by name, reading from "/big/" unless GMain.isSmallScreen is set. It stores
 * the image under an index with its transp value. If loading fails with an IOException, img stays
 * null.
 */
package com.studio.cds.autogt;

import com.studio.cds.Core.GMain;
import com.studio.cds.android.Image;

import java.io.IOException;

public class CImageData {
	public int	index;
	public int	transp;
	public Image	img;

	public CImageData( int id, String path, int transp ) {
		index = id;
		this.transp = transp;
		try {
			if( !GMain.isSmallScreen ) {
				img = Image.createImageAssets( "/big/" + path );
			} else img = Image.createImageAssets( "/" + path );
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}

	public CImageData( int id, Image img, int transp ) {
		index = id;
		this.transp = transp;
		this.img = img;
	}
}
