/*
 * Parses a text sprite description asset into the anims array. IMAGE lines load images by index,
 * MODULES blocks cut rectangles from them, and FRAME blocks place modules. ANIM blocks then
 * sequence frames with timings. Each layer looks up the previous one by id in a Hashtable, and
 * tables are cleared once no longer needed. readLine removes comments before matching, and tokens
 * are taken by position after split on single spaces.
 */
package com.studio.cds.autogt;

import com.studio.cds.android.Static;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class CSpriteManager {
	/**
	 * The parser sets only the single bits FLIP_X, FLIP_Y and ROT_90.
	 */
	public static final byte	FLAG_NONE				= 0;
	public static final byte	FLAG_FLIP_X				= 1;
	public static final byte	FLAG_FLIP_Y				= 2;
	public static final byte	FLAG_ROT_90				= 4;
	public static final byte	FLAG_FLIPX_FLIPY		= 5;
	public static final byte	FLAG_FLIPX_ROT90		= 6;
	public static final byte	FLAG_FLIPX_FLIPY_ROT90	= 7;
	public CAnim[]				anims;

	public void init( final String path ) {
		InputStream is = null;
		try {
			is = Static.App.getAssets().open( path.substring( 1 ) );
		} catch( IOException e ) {
			e.printStackTrace();
		}
		InputStreamReader isr = new InputStreamReader( is );
		Hashtable	hImgData = new Hashtable(), hModule = new Hashtable(), hFrame = new Hashtable();
		Vector vAni = new Vector();
		try {
			String line;
			final String tokenImage = "IMAGE";
			final String tokenModules = "MODULES";
			final String tokenFrame = "FRAME";
			final String tokenAnim = "ANIM";
			while( ( line = readLine( isr ) ) != null ) {
				//=================================LOAD IMAGE ==========================
				if( line.indexOf( tokenImage + " 0x" ) != -1 ) {
					final String[] arrLine = split( line, " " );
					final int index = Integer.parseInt( arrLine[ 1 ].substring( 3 ), 16 );
					final String fileName = arrLine[ 2 ];
					final int posDotPng = fileName.indexOf( ".png" );
					int posStart;
					for( posStart = posDotPng; posStart > 0; posStart-- ) {
						if( fileName.charAt( posStart ) == '\\' ) {
							posStart++;
							break;
						}
					}
					final String path_file = fileName.substring( posStart, posDotPng + 4 );
					final int transp = Integer.parseInt( arrLine[ 4 ].substring( 2 ), 16 );
					final CImageData img = new CImageData( index, path_file, transp );
					hImgData.put( new Integer( index ), img );
				}//=================================LOAD MODULE ==========================
				else if( line.indexOf( tokenModules ) != -1 ) {
					while( true ) {
						line = readLine( isr );
						if( line.indexOf( "MD 0x1" ) != -1 ) {
							final String[] arrLine = split( line, " " );
							final String id = arrLine[ 1 ];
							final int indexImg = Integer.parseInt( arrLine[ 3 ] );
							final int x = Integer.parseInt( arrLine[ 4 ] );
							final int y = Integer.parseInt( arrLine[ 5 ] );
							final int w = Integer.parseInt( arrLine[ 6 ] );
							final int h = Integer.parseInt( arrLine[ 7 ] );
							// An image index with no IMAGE entry yields null, and the CModule
							// constructor then throws.
							final CModule m = new CModule( null, ( CImageData )hImgData.get( new Integer( indexImg ) ), x, y, w, h );
							hModule.put( id, m );
						}//=================================KẾT THÚC MODULE============================
						else if( line.indexOf( "}" ) != -1 ) {
							// Modules already hold their Image directly, so the image table is no
							// longer needed.
							hImgData.clear();
							break;
						}
					}
				}//=====================================LOAD FRAME ============================
				else if( line.indexOf( tokenFrame ) != -1 ) {
					String idFrame = null;
					final Vector vFM = new Vector();
					while( true ) {
						line = readLine( isr );
						if( line.indexOf( "0x2" ) != -1 ) {
							// The whole trimmed line becomes the key, so it matches the
							// single-token frame id on AF lines only when the id line holds
							// nothing else.
							idFrame = line;
						} else if( line.indexOf( "FM 0x1" ) != -1 ) {
							final String[] arrLine = split( line, " " );
							final String idMD = arrLine[ 1 ];
							final int ox = Integer.parseInt( arrLine[ 2 ] );
							final int oy = Integer.parseInt( arrLine[ 3 ] );
							int flag = FLAG_NONE;
							// Each token after ox and oy adds at most one flag, tested in the
							// order FLIP_X, FLIP_Y, ROT_90.
							for( int i = 4; i < arrLine.length; i++ ) {
								if( arrLine[ i ].indexOf( "FLIP_X" ) != -1 ) flag |= FLAG_FLIP_X;
								else if( arrLine[ i ].indexOf( "FLIP_Y" ) != -1 ) flag |= FLAG_FLIP_Y;
								else if( arrLine[ i ].indexOf( "ROT_90" ) != -1 ) flag |= FLAG_ROT_90;
							}
							final CFrameModule fm = new CFrameModule( ( CModule )hModule.get( idMD ), ox, oy, flag );
							vFM.addElement( fm );
						}//=================================KẾT THÚC FRAME============================
						else if( line.indexOf( "}" ) != -1 ) {
							// Filled back to front by index, so module order matches file order.
							CFrameModule[] frameModules = new CFrameModule[ vFM.size() ];
							for( int i = frameModules.length; --i >= 0; )
								frameModules[ i ] = ( CFrameModule )vFM.elementAt( i );
							final CFrame f = new CFrame( null, frameModules );
							hFrame.put( idFrame, f );
							break;
						}
					}
				}//=====================================LOAD ANIMATION ============================
				else if( line.indexOf( tokenAnim ) != -1 ) {
					final Vector vAniFrames = new Vector();
					while( true ) {
						line = readLine( isr );
						if( line.indexOf( "0x3" ) != -1 ) {
							continue;
						} else if( line.indexOf( "AF 0x2" ) != -1 ) {
							final String[] arrLine = split( line, " " );
							final String idFrame = arrLine[ 1 ];
							final int time = Integer.parseInt( arrLine[ 2 ] );
							final int ox = Integer.parseInt( arrLine[ 3 ] );
							final int oy = Integer.parseInt( arrLine[ 4 ] );
							int flag = FLAG_NONE;
							for( int i = 5; i < arrLine.length; i++ ) {
								final String linei = arrLine[ i ];
								final int Iflip_X = linei.indexOf( "FLIP_X" );
								final int Iflip_Y = linei.indexOf( "FLIP_Y" );
								final int Iflip_rot = linei.indexOf( "ROT_90" );
								if( Iflip_X != -1 ) flag |= FLAG_FLIP_X;
								else if( Iflip_Y != -1 ) flag |= FLAG_FLIP_Y;
								else if( Iflip_rot != -1 ) flag |= FLAG_ROT_90;
							}
							// A frame id missing from hFrame passes null, and the CAnimFrame
							// constructor then throws.
							final CAnimFrame af = new CAnimFrame( ( CFrame )hFrame.get( idFrame ), time, ox, oy, flag );
							vAniFrames.addElement( af );
						}//=================================KẾT THÚC ANIMATION============================
						else if( line.indexOf( "}" ) != -1 ) {
							CAnimFrame[] anifs = new CAnimFrame[ vAniFrames.size() ];
							for( int i = anifs.length; --i >= 0; )
								anifs[ i ] = ( CAnimFrame )vAniFrames.elementAt( i );
							final CAnim a = new CAnim( null, anifs );
							vAni.addElement( a );
							break;
						}
					}
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			if( isr != null ) {
				try {
					isr.close();
				} catch( IOException e ) {
					e.printStackTrace();
				}
			}
			hModule.clear();
			hFrame.clear();

			final int size = vAni.size();
			anims = new CAnim[ size ];
			for( int i = 0; i < size; i++ ) {
				anims[ i ] = ( CAnim )vAni.elementAt( i );
			}
			vAni.removeAllElements();
		}
	}

	public void destroy() {
		anims = null;
	}

	/** Reads one line, dropping '//' and '/* ... *\/' comments, carriage returns, and turning tabs into spaces. */
	private String readLine( final InputStreamReader isr ) throws IOException {
		int i = isr.read();
		StringBuffer buf = null;
		if( i != -1 ) {
			buf = new StringBuffer();
			while( i != -1 && i != '\n' ) {
				if( i == '/' ) {
					i = isr.read();
					if( i == -1 || i == '\n' || i == '\r' ) {
						buf.append( '/' );
						break;
					} else if( i == '/' ) {
						do {
							i = isr.read();
							if( i != -1 ) {
								if( i == '\n' || i == '\r' ) break;
							} else break;
						} while( true );
						break;
					} else if( i == '*' ) {
						i = isr.read();
						while( i != -1 && i != '\n' && i != '\r' ) {
							i = isr.read();
							if( i == '*' ) {
								i = isr.read();
								if( i == -1 || i == '\n' || i == '\r' || i == '/' ) break;
							}
						}
					} else buf.append( '/' );
				} else {
					if( i != '\r' ) {
						if( i == '\t' ) i = ' ';
						buf.append( ( char )i );
					}
				}
				i = isr.read();
			}
		}
		// Returns null only when the stream is already at its end, so a final line without '\n' is
		// still returned.
		return buf == null ? null : buf.toString().trim();
	}

	/**
	 * Consecutive separators give empty tokens: split("a  b", " ") returns "a", "", "b", which
	 * shifts the positional tokens the parser reads.
	 */
	public static String[] split( final String original, final String separator ) {
		final Vector nodes = new Vector();
		int index = original.indexOf( separator );
		String parts = original;
		while( index >= 0 ) {
			nodes.addElement( parts.substring( 0, index ) );
			parts = parts.substring( index + separator.length() );
			index = parts.indexOf( separator );
		}
		nodes.addElement( parts );
		String[] result = new String[ nodes.size() ];
		if( nodes.size() > 0 ) {
			for( int loop = 0; loop < nodes.size(); loop++ ) {
				result[ loop ] = ( String )nodes.elementAt( loop );
			}
		}
		return result;
	}
}
