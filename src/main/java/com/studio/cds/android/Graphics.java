/*
 * Draws onto an Android Canvas with a J2ME-style API. Each shape, text, image and region call adds
 * the accumulated dx/dy translation, turns the anchor bit flags into a top-left or baseline
 * position, and then makes one Canvas call. Shapes use the shared Paint p, whose color setColor
 * sets and whose style each draw method sets. Text uses the static Font.paint directly. Image
 * builds one of these for its own bitmap, and Implement reuses one per frame by swapping in the
 * view's canvas and resetting the translation.
 */
package com.studio.cds.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics{
	
	/**
	 * Protected, so package code such as Image and Implement creates the wrappers. The clip starts
	 * empty, so the clip getters report zeros until setClip is called.
	 */
	protected Graphics(Canvas c) { 
		_canvas = c;
		clip = new Rect(0,0,0,0);
		resetTranslate();
	}

	private Graphics(){}

	/**
	 * Stores the clip in canvas coordinates with the translation included, and replaces the canvas
	 * clip rather than intersecting it. For example, with dx=10, setClip(5,0,20,30) gives a clip
	 * from left 15 to right 35.
	 */
	public void setClip(int x, int y, int width, int height) {
		clip.left = dx + x;
		clip.top = dy + y;
		clip.right = dx + x + width;
		clip.bottom = dy + y + height;
		_canvas.clipRect(clip, Region.Op.REPLACE);
	}
	
	/**
	 * Saves the whole canvas state before intersecting the clip, so each call must be matched by
	 * restoreClip. The coordinates are not offset by dx/dy, and the stored clip rectangle stays
	 * unchanged.
	 */
	public void setClip1(int x, int y, int width, int height) {
		_canvas.save(Canvas.ALL_SAVE_FLAG); 
		_canvas.clipRect(x, y, x+width, y+height);
	}
	public void restoreClip(){
		_canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		p.setStyle(Paint.Style.STROKE);
		_canvas.drawLine(dx + x1, dy + y1, dx + x2, dy + y2, p);
	}
	
	/**
	 * Copies every attribute of the static Font.paint into p, including its color, so it overrides
	 * an earlier setColor. The font argument itself is not read.
	 */
	public void setFont(Font font){
		p.set(Font.paint);
	}
	
	/**
	 * Anchor 0 means LEFT|TOP. TOP subtracts the negative ascent, which moves the baseline down so
	 * the top of the text lands on y. BOTTOM lifts the text by the descent and VCENTER by half the
	 * text size. With none of these, y is the baseline.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		if (anchor == 0){
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		Font.paint.setAntiAlias(true);
		// For example, text 60 px wide drawn at x=100 starts at 40 with RIGHT and at 70 with
		// HCENTER.
		if( (anchor & Graphics.RIGHT) == Graphics.RIGHT){
			x = (int)(x - Font.paint.measureText(str));
		}else if((anchor & Graphics.HCENTER) == Graphics.HCENTER){
			x -= (int)Font.paint.measureText(str)>>1;
		}
		
		if( (anchor & Graphics.TOP) == Graphics.TOP){
			y -= Font.paint.getFontMetricsInt().ascent;
		}else if( (anchor & Graphics.BOTTOM) == Graphics.BOTTOM){
			y -= Font.paint.getFontMetricsInt().descent;
		}else if( (anchor & Graphics.VCENTER) == Graphics.VCENTER){
			y -= (int)Font.paint.getTextSize()>>1;
		}
		
		_canvas.drawText(str, dx + x, dy + y, Font.paint);    
	}

	/**
	 * Uses the same anchoring as drawString, but first forces Font.paint to FILL with stroke width
	 * 1, so a stroke style left on the shared font paint does not carry into the glyphs.
	 */
	public void drawStringStore(String str, int x, int y, int anchor) {
		if (anchor == 0){
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		Font.paint.setStyle(Paint.Style.FILL);
		Font.paint.setStrokeWidth(1);
		Font.paint.setAntiAlias(true);
		if( (anchor & Graphics.RIGHT) == Graphics.RIGHT){
			x = (int)(x - Font.paint.measureText(str));
		}else if((anchor & Graphics.HCENTER) == Graphics.HCENTER){
			x -= (int)Font.paint.measureText(str)>>1;
		}
		
		if( (anchor & Graphics.TOP) == Graphics.TOP){
			y -= Font.paint.getFontMetricsInt().ascent ;
		}else if( (anchor & Graphics.BOTTOM) == Graphics.BOTTOM){
			y -= Font.paint.getFontMetricsInt().descent ;
		}else if( (anchor & Graphics.VCENTER) == Graphics.VCENTER){
			y -= (int)Font.paint.getTextSize()>>1;
		}
		
		_canvas.drawText(str, dx + x, dy + y, Font.paint); 
	}
	
	public void drawChar(char ch, int x, int y, int anchor) {
		drawString(String.valueOf(ch), x, y, anchor);
	}
	
	/**
	 * Copies a width×height window of rgbData into a packed array, starting at offset and stepping
	 * scanlength per row, then wraps it as an image drawn at (x,y) anchored LEFT|TOP. Zero width
	 * or height draws nothing. A null array or an out-of-range value throws before anything is
	 * drawn.
	 */
	public void drawRGB(int[] rgbData,
        int offset,
        int scanlength,
        int x,
        int y,
        int width,
        int height,
        boolean processAlpha)
	{
		if (rgbData == null)
		{
			throw new NullPointerException();
		}
		if ((width == 0) || (height == 0))
		{
			return;
		}
		int data_length = rgbData.length;
		if (    (width < 0) ||
		        (height < 0) ||
		        (offset < 0 || offset >= data_length) ||
		        ( (scanlength < 0) && (((height-1)*scanlength) < 0) ) ||
		        ( (scanlength >= 0) && (((height-1)*scanlength + width-1) >= data_length) )
		   )
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		int []rgb = new int[width*height];
		int Mask;
		// With processAlpha the source alpha is kept. Otherwise OR-ing 0xff000000 makes every
		// pixel opaque, so 0x00123456 becomes 0xff123456.
		if (processAlpha)
		{
			Mask = 0x00000000;
		}
		else
		{
			Mask = 0xff000000;
		}
		for (int i = 0; i < height; i++)
		{
			for (int j = 0; j < width; j++)
			{
				rgb[i*width+j] = rgbData[offset + j] | Mask;
			}
			// Rows advance by scanlength, which may be larger than width to skip padding between
			// rows.
			offset += scanlength;
		}
		
        // Passing true always gives an ARGB_8888 bitmap; the mask has already decided opacity.
        Image img = Image.createRGBImage(rgb, width, height, true);
        drawImage(img, x, y, Graphics.LEFT |Graphics.TOP);
	}	
	public void drawImage(Image img, int x, int y, int anchor) {
        // Vertically, any BOTTOM bit shifts up by the full height and VCENTER by half of it;
        // otherwise (x,y) is the top-left. For example, a 40×20 image at (100,50) with
        // HCENTER|VCENTER lands at (80,40). A null image or bitmap only prints a stack trace.
        if(img !=null && img.bmp !=null){
    		if (anchor == 0){
    			anchor = Graphics.LEFT | Graphics.TOP;
    		}
    		if((anchor & Graphics.RIGHT) == Graphics.RIGHT){
    			x -= img.getWidth();
    		}else if((anchor & Graphics.HCENTER)== Graphics.HCENTER){
    			x -= img.getWidth()>>1;
    		}
    		if((anchor & Graphics.BOTTOM) != 0){
    			y -= img.getHeight();
    		}else if((anchor & Graphics.VCENTER)== Graphics.VCENTER){
    			y -= img.getHeight()>>1;
    		}
    		_canvas.drawBitmap(img.bmp, dx + x, dy + y, null);
        }else{
            new Exception("img is null").printStackTrace();
        }
	}
	
	public void drawRegion(Image src, int x_src, int y_src, int width, int height,
			int transform, int x_dst, int y_dst, int anchor) {
		// Oversized areas are cut at the image edge. For example, x_src=90 with width 20 on a
		// 100-wide image becomes width 10. Only an area that starts outside the image is rejected.
		if (x_src + width > src.getWidth())
			width = src.getWidth() - x_src;
		if (y_src + height > src.getHeight())
			height = src.getHeight() - y_src;
		if (width < 0 || height < 0 || x_src < 0 || y_src < 0)
			throw new IllegalArgumentException("Area out of Image");
		if (src.getGraphics() == this)
			throw new IllegalArgumentException("Image is source and target");

		if (anchor == 0){
			anchor = Graphics.LEFT | Graphics.TOP;
		}
		if((anchor & Graphics.RIGHT) == Graphics.RIGHT){
			x_dst -= width;
		}else if((anchor & Graphics.HCENTER)== Graphics.HCENTER){
			x_dst -= width>>1;
		}
		
		if((anchor & Graphics.BOTTOM) != 0){
			y_dst -= height;
		}else if((anchor & Graphics.VCENTER)== Graphics.VCENTER){
			y_dst -= height>>1;
		}
		
		// mirrored transforms flip the whole canvas, so the target x is mirrored too
		if(transform == TRANS_MIRROR ||
				transform == TRANS_MIRROR_ROT180 ||
				transform == TRANS_MIRROR_ROT90 ||
				transform == TRANS_MIRROR_ROT270){
			// Transforms that rotate by 90 or 270 make the drawn area height pixels wide, so
			// height replaces width here. For example, with view width 480, x_dst 100 and width
			// 50, TRANS_MIRROR gives 330, which the canvas flip maps back to 100..150.
			if(transform == TRANS_MIRROR || transform == TRANS_MIRROR_ROT180)
				x_dst = Static.view.getWidth() - (x_dst + width);
			else x_dst = Static.view.getWidth() - (x_dst + height);
		}
			
		// Transforms change only the canvas matrix, inside save/restore, so the bitmap is
		// untouched and later draws are unaffected. Each rotation pivots on the destination
		// corner, and the translate after it shifts the rotated image back so its top-left stays
		// at that corner.
		if(transform != TRANS_NONE) {
			_canvas.save();
			switch (transform) {
			case TRANS_ROT90:
				_canvas.rotate(90, dx + x_dst, dy + y_dst);
				_canvas.translate(0, -height);
				break;
			case TRANS_ROT180:
				_canvas.rotate(180, dx + x_dst, dy + y_dst);
				_canvas.translate(-width, -height);
				break;
			case TRANS_ROT270:
				_canvas.rotate(270, dx + x_dst, dy + y_dst);
				_canvas.translate(-width, 0);
				break;
			case TRANS_MIRROR:
				_canvas.scale(-1, 1);
				_canvas.translate(-Static.view.getWidth(), 0);
				break;
			case TRANS_MIRROR_ROT270:
				_canvas.scale(-1, 1);
				_canvas.translate(-Static.view.getWidth(), 0);
				_canvas.rotate(90, dx + x_dst, dy + y_dst);
				_canvas.translate(0, -height);
				break;
			case TRANS_MIRROR_ROT180:
				_canvas.scale(-1, 1);
				_canvas.translate(-Static.view.getWidth(), 0);
				_canvas.rotate(180, dx + x_dst, dy + y_dst);
				_canvas.translate(-width, -height);
				break;
			case TRANS_MIRROR_ROT90:
				_canvas.scale(-1, 1);
				_canvas.translate(-Static.view.getWidth(), 0);
				_canvas.rotate(270, dx + x_dst, dy + y_dst);
				_canvas.translate(-width, 0);
				break;
			default:
				break;
			}
		}

		// The destination has the same size as the source, so nothing is scaled; only the canvas
		// transform changes the orientation.
		Rect srcRect = new Rect(x_src, y_src, x_src + width, y_src + height);
		Rect dstRegion = new Rect(dx + x_dst, dy + y_dst, dx + x_dst + width, dy + y_dst + height);
		_canvas.drawBitmap(src.bmp, srcRect, dstRegion, null);
		if(transform != TRANS_NONE)
		_canvas.restore();
	}
	
	/**
	 * Unlike fillRect, this sets p's color exactly as given, alpha byte included, and that color
	 * stays on p for later shapes.
	 */
	public void fillColor(int x, int y, int w, int h, int color){
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		_canvas.drawRect(dx + x, dy + y, dx + x + w, dy + y + h, p);
	}

	/**
	 * Alpha is forced to 0xff, so colors set here are always opaque.
	 */
	public void setColor(int rgb) { 
		p.setColor(0xff000000 | rgb);
	}

	/**
	 * For example, (255,128,0) sets 0xffff8000.
	 */
	public void setColor(int red, int green, int blue) { 
		int rgb = ((red << 16) | (green << 8) | blue);
		p.setColor(0xff000000 | rgb);
	}

	/**
	 * The style is set on every call because the fill methods share the same Paint.
	 */
	public void drawRect(int x, int y, int w, int h){        
		p.setStyle(Paint.Style.STROKE);
		_canvas.drawRect(dx + x, dy + y, dx + x + w, dy + y + h, p);
	}

	public void fillRect(int x, int y, int w, int h){
		p.setStyle(Paint.Style.FILL);
		_canvas.drawRect(dx + x, dy + y, dx + x + w, dy + y + h, p);
	}

	public void drawRoundRect(int x, int y, int w, int h,int rx, int ry){
		p.setStyle(Paint.Style.STROKE);
		_canvas.drawRoundRect(new RectF(dx + x, dy + y, dx + x + w, dy + y + h),rx,ry, p);		
	}

	public void fillRoundRect(int x, int y, int w, int h,int rx, int ry){
		p.setStyle(Paint.Style.FILL);
		_canvas.drawRoundRect(new RectF(dx + x, dy + y, dx + x + w, dy + y + h),rx,ry, p);
	}

	/**
	 * The translation accumulates until resetTranslate. It shifts only later draw and setClip
	 * calls, not a clip that is already set.
	 */
	public void translate ( int x, int y ) {
		dx += x;
		dy += y;
	}

	public int getTranslateX(){
		return dx;
	}

	public int getTranslateY(){
		return dy;
	}
	
	protected void resetTranslate(){
		dy = 0;
		dx = 0;
	}

	/**
	 * These getters return the rectangle last passed to setClip, in translated canvas coordinates.
	 */
	public int getClipX(){
		return clip.left;
	}

	public int getClipY(){
		return clip.top;
	}

	public int getClipWidth(){
		return clip.width();
	}


	public int getClipHeight(){
		return clip.height();
	}

	/**
	 * Package-visible so that Implement can point an existing wrapper at each new frame's canvas.
	 */
	Canvas _canvas = null;
	private Rect clip = null;
	
	/**
	 * Anchor values are bit flags combined with |; for example, LEFT|TOP is 20. BASELINE has no
	 * branch of its own, so text anchored only by it keeps y as the baseline.
	 */
	public  final static int DOTTED = 1;
	public  final static int SOLID = 0;
	public  final static int HCENTER = 1;
	public  final static int VCENTER = 2;
	public  final static int TOP  = 16;
	public  final static int BOTTOM  = 32;
	public  final static int BASELINE = 64;
	public  final static int LEFT  = 4;
	public  final static int RIGHT = 8;

	// J2ME Sprite transform codes
	private final static int TRANS_NONE = 0;
	private final static int TRANS_MIRROR_ROT180 = 1;
	private final static int TRANS_MIRROR = 2;
	private final static int TRANS_ROT180 = 3;
	private final static int TRANS_MIRROR_ROT270 = 4;
	private final static int TRANS_ROT90 = 5;
	private final static int TRANS_ROT270 = 6;
	private final static int TRANS_MIRROR_ROT90 = 7;
	
	/**
	 * Shared by every shape method. Each call overwrites its style, so no style carries over
	 * between calls.
	 */
	public Paint p = new Paint();
	private int dx = 0, dy =0;
}
