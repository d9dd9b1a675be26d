/*
 * Wraps an Android Bitmap as a J2ME-style image. Static factories build it from a size, file,
 * pixel array, bytes, asset path or drawable name, and each returns null when no bitmap results.
 * Drawing onto an image goes through getGraphics, which works only for mutable bitmaps. Graphics
 * draws the wrapped bmp directly.
 */
package com.studio.cds.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	public Image(Bitmap bm){
		bmp = bm;
	}	
	/**
	 * Produces a mutable ARGB_8888 bitmap, so this is the factory for an image that will be drawn
	 * onto.
	 */
	public static Image createImage(int w, int h){
		Bitmap tmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if( tmp != null ){
			return new Image(tmp) ;
		}
		
		return null;
	}
	public static Image createImageFromFile(String filePath){
		Bitmap tmp = BitmapFactory.decodeFile(filePath);

		if( tmp != null ){
			return new Image( tmp );
		}

		return null;
	}

	/**
	 * processAlpha selects ARGB_8888 to keep per-pixel alpha, or RGB_565, which has no alpha. rgb
	 * is read row by row with width as the stride.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha){
		Bitmap tmp = Bitmap.createBitmap(rgb, width, height, processAlpha ? Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
		if(tmp != null)
			return new Image(tmp);
		return null;
	}

	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength) throws IOException {
		Bitmap tmp = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if(tmp != null)
			return new Image(tmp);
		return null;
	}

	/**
	 * Drops the first character, expected to be a leading '/', because asset paths are relative;
	 * "/img/a.png" opens asset "img/a.png".
	 */
	public static Image createImageAssets(String sRes) throws IOException{
		sRes = sRes.substring(1);
		InputStream in = Static.App.getAssets().open(sRes);
		Bitmap tmp = BitmapFactory.decodeStream(in);
		in.close();
		if( tmp != null ){
			return new Image( tmp );
		}
		return null;
	}

	/**
	 * The drawable is looked up by the text between the last '/' and the last '.' (or the end).
	 * Example: "/res/hero.png" becomes "hero". Returns null when that part is empty or no drawable has that
	 * name.
	 */
	public static Image createImage(String sRes) throws IOException{
		int slashIndex = sRes.lastIndexOf('/');
		Image rec = null;
		int endIndex = sRes.lastIndexOf('.');
		if(endIndex <= 0)
			endIndex = sRes.length();
		if(endIndex - slashIndex > 1){
			sRes = sRes.substring(slashIndex+1,endIndex);
		}
		else
			return rec;
		int imgId = Static.App.getResources().getIdentifier(sRes, "drawable", Static.App.getPackageName());
		if( imgId != 0 ){
			Bitmap tmp = BitmapFactory.decodeResource(Static.App.getResources(), imgId);
			if( tmp != null ){
				rec = new Image( tmp );
			}
		}
		return rec;
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}

	/**
	 * Creates the wrapper once and caches it, and returns null for an immutable bitmap. drawRegion
	 * relies on this cached instance to detect an image being copied onto itself.
	 */
	public Graphics getGraphics() {
		if(g == null && bmp.isMutable()){
			g = new Graphics(new Canvas(bmp));
		}
		return g;
	}
	/**
	 * Follows Bitmap.getPixels: pixels of the (x,y,width,height) area go into data starting at
	 * offset, scanlength apart per row.
	 */
	public void getRGB(int[] data,
	        int offset,
	        int scanlength,
	        int x,
	        int y,
	        int width,
	        int height){ 
		bmp.getPixels(data, offset, scanlength, x, y, width, height);
	}
	/**
	 * Public because Graphics draws it directly.
	 */
	public Bitmap bmp = null;
	private Graphics g = null;
}
