/*
 * Maps raw device key codes to logical key indices 0 to 20 and keeps a counter per key in Keys. A
 * raw code first goes through vendor remapping (Motorola, BenQ, BlackBerry). It is then converted
 * to a game key when GLives.ins.isGameKey is set, and finally mapped by a switch. Press sets a
 * counter to 1 and release sets it to 0. update() increments each held counter, so LoopCount tells
 * how long a key has been held. LastCode, LastKey and AsciiKeyPressed describe the most recent
 * event.
 */
package com.studio.cds.Core;

public class KEY
{
    /**
     * Event flags passed to getKey, not key indices.
     */
    public static final short EVENT_PRESS = -2;
    public static final short EVENT_RELEASE = -3;
    /**
     * Sizes Keys; valid key indices run from 0 to 20.
     */
    public static final short KEYCOUNT = 21;
    public static final short NUM0 = 0;
    public static final short NUM1 = 1;
    public static final short NUM2 = 2;
    public static final short NUM3 = 3;
    public static final short NUM4 = 4;
    public static final short NUM5 = 5;
    public static final short NUM6 = 6;
    public static final short NUM7 = 7;
    public static final short NUM8 = 8;
    public static final short NUM9 = 9;
    public static final short POUND = 10;
    public static final short STAR = 11;
    public static final short UP = 12;
    public static final short DOWN = 13;
    public static final short LEFT = 14;
    public static final short RIGHT = 15;
    public static final short CLEAR = 16;
    public static final short BACK = 17;
    public static final short OK = 18;
    /**
     * OK and FIRE share index 18, so both names read the same counter.
     */
    public static final short FIRE = 18;
    public static final short LEFT_SOFTKEY = 19;
    public static final short RIGHT_SOFTKEY = 20;
    public static final short INVALID_KEY = -1;
    /**
     * LastCode keeps the raw code before any remapping; LastKey keeps the mapped index.
     */
    public static int LastCode = -43;
    public static int LastKey = -43;
    public static char AsciiKeyPressed;
    /**
     * Per-key counter: 0 is up, 1 is newly pressed, and higher values count updates while held.
     */
    public static short[] Keys = new short[KEYCOUNT];
    
    public static int getKey(int keyCode, short event)
    {
        int k = INVALID_KEY;
        LastCode = keyCode;
        // Taken from the raw code. Codes below 32, including negative special keys, give char 0;
        // 97 gives 'a'.
        AsciiKeyPressed = keyCode >= 32 ? (char)keyCode : (char)0;
        if (GLives.vendorDevice == GLives.VENDOR.MOTOROLA) {
        	keyCode = motorolaKeys(keyCode);
        }
        else if (GLives.vendorDevice == GLives.VENDOR.BENQ) {
        	keyCode = benqKeys(keyCode);
        }
        else if (GLives.vendorDevice == GLives.VENDOR.BLACKBERRY) {
        	// On BlackBerry, '#' becomes a left soft key, so POUND cannot be produced there. 'q',
        	// 'Q' and '#' go to LEFT_SOFTKEY; '@', 'p' and 'P' go to RIGHT_SOFTKEY.
        	switch (keyCode) {
        	case 'q':
        	case 'Q':
        	case '#':
        		keyCode = -6;
        		break;
        	case '@':
        	case 'p':
        	case 'P':
        		keyCode = -7;
        		break;
        	}
        }
        
        // GLives.ins must already exist. During text input this conversion is skipped, so digits
        // stay digits.
        if (GLives.ins.isGameKey)
        	keyCode = convertToGameKey(keyCode);
        
    	// With game keys on, code 50 is first converted to -1 and lands on UP. With game keys off,
    	// the same code gives NUM2.
    	switch (keyCode)
        {
            case 48:
                k = NUM0;
                break;
            case 49:
                k = NUM1;
                break;
            case 50:
                k = NUM2;
                break;
            case 51:
                k = NUM3;
                break;
            case 52:
                k = NUM4;
                break;
            case 53:
                k = NUM5;
                break;
            case 54:
                k = NUM6;
                break;
            case 55:
                k = NUM7;
                break;
            case 56:
                k = NUM8;
                break;
            case 57:
                k = NUM9;
                break;
            case '#':
                k = POUND;
                break;
            case '*':
                k = STAR;
                break;
            case -1:
            case 1:
            	k = UP;
            	break;
            case -2:
            case 6:
            	k = DOWN;
            	break;
            case -3:
            case 2:	
            	k = LEFT;
            	break;
            case -4:
            case 5:	
            	k = RIGHT;
            	break;
            case -5:
            case '\r':
            case '\n':	
            	k = OK;
            	break;
            case -8:
            case 8:
            	k = CLEAR;
            	break;
            case -11:
            	k = BACK;
            	break;
            case -6:
            	k = LEFT_SOFTKEY;
                break;
            case -7:
                k = RIGHT_SOFTKEY;
                break;        
            default:
                k = INVALID_KEY;
                break;
        }

        // Unmapped codes leave Keys untouched. A repeated press resets a held counter to 1.
        if (k != INVALID_KEY)
            Keys[k] = (short)(event == EVENT_PRESS ? 1 : 0);

        // On release LastKey is always INVALID_KEY. On press it is the mapped index, which may
        // itself be INVALID_KEY.
        LastKey = (short)(event == EVENT_PRESS ? k : INVALID_KEY);
        return k;
    }
    
    // maps Motorola key codes to the standard ones
    private static int motorolaKeys(int key) {
    	// On Motorola, -6 becomes -2 (DOWN) and -5 becomes -4 (RIGHT). Soft keys there come from
    	// -21 and -22 instead.
    	switch (key) {
    		case -23:
    			return -8;
    		case -22:
    			return -7;
    		case -21:
    			return -6;
    		case -20:
    			return -5;
    		case -6:
    			return -2;
    		case -5:
    			return -4;
    		case -2:
    			return -3;
    	}
    	return key;
    }

    // maps BenQ key codes to the standard ones
    private static int benqKeys(int key) {
        // On BenQ, -1 becomes -6, a left soft key rather than UP; up arrives as -59.
        switch (key) {
            case -62:
                return -4;
            case -61:
                return -3;
            case -60:
                return -2;
            case -59:
                return -1;
            case -26:
                return -5;
            case -4:
                return -7;
            case -1:
                return -6;
        }
        return key;
    }
    
    /**
     * On qwerty devices from FPT, Nokia or Samsung, letters map to game codes, with lowercase
     * folded to uppercase by subtracting 32. Unmatched letters fall through to the digit table,
     * which runs for every device and turns 2, 4, 5, 6 and 8 into directions and fire.
     */
    private static int convertToGameKey(int key) {
        final int NOKIA_5230_VIDEO_UP = 50;
        final int NOKIA_5230_VIDEO_DOWN = 56;
        final int NOKIA_5230_VIDEO_LEFT = 52;
        final int NOKIA_5230_VIDEO_RIGHT = 54;
        final int NOKIA_5230_VIDEO_FIRE = 53;
        final int GAME_FIRE = -5;
        final int GAME_LEFT = -3;
        final int GAME_RIGHT = -4;
        final int GAME_UP = -1;
        final int GAME_DOWN = -2;
        
        // Example: Nokia qwerty 'g' (103) becomes 'G', then GAME_FIRE (-5), which getKey maps to
        // OK.
        if (GLives.isQwerty) {
        	char k;
        	if (AsciiKeyPressed >= 'a' && AsciiKeyPressed <= 'z') {
        		k = (char)(AsciiKeyPressed - 32);
        	} else {
        		k = AsciiKeyPressed;
        	}
        	if (GLives.vendorDevice == GLives.VENDOR.FPT) {
        		switch (k) {
        		case 'D':
        			return GAME_FIRE;
        		case 'E':
        			return GAME_UP;
        		case 'F':
        			return GAME_RIGHT;
        		case 'S':
        			return GAME_LEFT;
        		case 'X':
        			return GAME_DOWN;
        		}	
        	} else if (GLives.vendorDevice == GLives.VENDOR.NOKIA) {
        		switch (k) {
        		case 'T':
        			return GAME_UP;
        		case 'G':
        			return GAME_FIRE;
        		case 'F':
        			return GAME_LEFT;
        		case 'H':
        			return GAME_RIGHT;
        		case 'B':
        			return GAME_DOWN;
        		}	
        	} else if (GLives.vendorDevice == GLives.VENDOR.SAMSUNG) {
        		switch (k) {
        		case 'R':
        			return GAME_UP;
        		case 'F':
        			return GAME_FIRE;
        		case 'G':
        			return GAME_RIGHT;
        		case 'D':
        			return GAME_LEFT;
        		case 'C':
        			return GAME_DOWN;
        		}	
        	}
        }
        switch (key) {
        case NOKIA_5230_VIDEO_UP:
        	return GAME_UP;
        case NOKIA_5230_VIDEO_DOWN:
        	return GAME_DOWN;
        case NOKIA_5230_VIDEO_LEFT:
        	return GAME_LEFT;
        case NOKIA_5230_VIDEO_RIGHT:
        	return GAME_RIGHT;
        case NOKIA_5230_VIDEO_FIRE:
        	return GAME_FIRE;
        }
        return key;
    }

    public static boolean isPressed(short keyName)
    {
        // True for any positive counter, held or newly pressed.
        return Keys[keyName] > 0;
    }

    public static int LoopCount(short keyName)
    {
        // Returns the raw counter: 0 when up, 1 when newly pressed, larger after each update while
        // held.
        return Keys[keyName];
    }

    public static void resetKeys()
    {
        for (int i = 0; i < KEYCOUNT; i++)
            Keys[i] = 0;
    }

    public static void resetKey(short keyName)
    {
        Keys[keyName] = 0;
    }

    /**
     * Values 0 to 20 are treated as key indices and set to 1 only if not already pressed, so a
     * held count is kept. Other values go through getKey as raw codes. pressKey(1) therefore
     * presses NUM1, not UP.
     */
    public static void pressKey(int keyCode)
    {
        if (keyCode >= 0 && keyCode < KEYCOUNT)
        {
            if (Keys[keyCode] == 0)
                Keys[keyCode] = 1;
        }
        else KEY.getKey(keyCode, EVENT_PRESS);
    }

    public static void update()
    {
        for (int i = 0; i < KEYCOUNT; i++)
        {
            // Stops at Short.MAX_VALUE, so a key held very long never wraps to a negative count.
            if (Keys[i] > 0 && Keys[i] < Short.MAX_VALUE)
                Keys[i]++;
        }
    }
}
