/*
 * Central controller that keeps itself as the static ins and owns the current slide (currSlide).
 * The constructor starts Sound disabled, reads a saved language from the record, splits the game
 * info text and loads the background animations. GMain's canvas must call init(touchable, ...) and
 * then init(W, H); the second call enters SPLASH_SCREEN. setState swaps slides while isFrozen is
 * set, and paint, update and pause skip slide work during that time. Key and touch events go to
 * currSlide. IDlinkSlide ties each release or drag to the slide that received the press.
 */
package com.studio.cds.Core;

import com.studio.cds.Pages.State;
import com.studio.cds.Pages.Static;
import com.studio.cds.android.Graphics;
import com.studio.cds.autogt.CAnim;
import com.studio.cds.autogt.CSpriteManager;
import com.studio.cds.object.Info;
import com.studio.cds.util_font.FontImg;
import com.studio.cds.util_font.VFont;
import com.studio.cds.util_font.VFontYellow;

public class GLives {

    public static String[] INFO_GAME;

    public interface VENDOR {

        int UNKNOWN = 0;
        int NOKIA = 1;
        int SONY = 2;
        int BLACKBERRY = 3;
        int FPT = 4;
        int MOTOROLA = 5;
        int BENQ = 6;
        int SAMSUNG = 7;
        int F99 = 41;
        int NOKIA_E63 = 21;
        int NOKIA_E61 = 22;
    }
    public static int vendorDevice = VENDOR.UNKNOWN;
    public static int vendorSeries = 0;
    public static boolean isTouchable = false;
    public static boolean isQwerty = false;
    public static boolean isHaveSensor;
    public static int ScreenWidth = 0;
    public static int ScreenHeight = 0;
    public static MySensor sensor = null;
    private CSpriteManager spriteManager;
    public static GLives ins = null;
    public static String LANGUAGE = "english";
    /**
     * Defaults that the constructor overwrites: 800 by 480 for the big sprite set, 320 by 240 for
     * the small one.
     */
    public static int W = 800;
    public static int H = 480;
    /**
     * Horizontal background offsets; init(int, int) computes them from the screen width.
     */
    public static int xBg;
    public static int xBg1;
    public static CAnim[] animOfBg;
    public boolean isGameKey = true;
    public String phoneName = "sampleuser";
    public String version = "1.0";

    public String Partner = "Jamo";
    public Slide currSlide = null;
    public Slide prevSlide = null;
    public MRecord record = new MRecord("AnhSay");
    public RGBFont bmf_normal = new RGBFont("MyriadPro_Regular.otf", 0);
    public RGBFont bmf_bold = new RGBFont("MyriadPro_Regular.otf", 1);
    public FontImg whiteFont = new FontImg(new VFont());
    public FontImg yellowFont = new FontImg(new VFontYellow());
    /**
     * Id of the slide that got the last key or touch press. Releases and drags are forwarded only
     * while currSlide still has this id, so a press that changed state does not send its release
     * to the new slide.
     */
    private short IDlinkSlide = -3;
    /**
     * Set while a state change or destroy is in progress. paint, update and pause leave slides
     * alone while it is true.
     */
    private boolean isFrozen = false;
    private long ltimeStart = 0;

    /**
     * ins is assigned first, so later code that reads GLives.ins during construction sees this
     * object.
     */
    public GLives() {
        ins = this;
        Sound.ins = new Sound();
        Sound.ins.setEnable(false);
        bmf_bold.m_hasBorder = true;
        try {
            if (record.openRecStore(false)) {
                // The stored boolean is read only to move past it. The string that follows is the
                // saved language, so this read order must match the record's layout.
                record.readBoolean();
                // This local shadows the static LANGUAGE, which is why the next line names
                // GLives.LANGUAGE explicitly. A null or empty saved value keeps the language
                // already set.
                String LANGUAGE = record.readString();
                if (LANGUAGE != null && !LANGUAGE.equals("")) {
                    GLives.LANGUAGE = LANGUAGE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Info info = new Info();
        // Any language other than "vietnamese" uses the English text. The info string is split
        // into entries at each "&n&" marker.
        if (LANGUAGE.equals("vietnamese")) {
            INFO_GAME = StringToken.split(info.infoVietnamese, "&n&");
        } else {
            INFO_GAME = StringToken.split(info.infoEnglish, "&n&");
        }
        spriteManager = new CSpriteManager();
        // GMain.isSmallScreen chooses both the sprite file and the logical size W by H.
        if (!GMain.isSmallScreen) {
            spriteManager.init("/big/BG.sprite");
            W = 800;
            H = 480;
        } else {
            spriteManager.init("/BG.sprite");
            W = 320;
            H = 240;
        }
        animOfBg = spriteManager.anims;
        // Only the animation array is kept, in the static animOfBg; the manager reference is
        // dropped.
        spriteManager = null;
    }

    /**
     * Freezes first so paint and update stop touching slides, then releases statics, slides, sound
     * and the record. It ends by killing the process and calling System.exit.
     */
    protected void destroy() {
        isFrozen = true;
        Static.destroy();
        Touch.destroy();
        freeMem();
        Sound.ins.destroy();
        Sound.ins = null;
        record.destroy();
        record = null;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Destroys the current slide and any sub-slide through ins, then requests garbage collection.
     * Does nothing when there is no current slide.
     */
    private void freeMem() {
        if (ins != null && ins.currSlide != null) {
            /* free */
            if (ins.currSlide.subSl != null) {
                ins.currSlide.subSl.destroy();
            }
            ins.currSlide.destroy();
            System.gc();
        }
    }

    /**
     * A sub-state keeps the previous slide alive as the owner of the new one. Any other state
     * change first destroys the current slide through freeMem. State.Loading builds the new slide;
     * a null result only prints a message.
     */
    public void setState(short newState, boolean isSubState) {
        isFrozen = true;
        prevSlide = currSlide;

        if (!isSubState) {
            freeMem();
        }

        currSlide = State.Loading(newState);
        if (currSlide == null) {
            System.out.println("INVALID STATE!");

        } else {
            short s = newState;
            // BODY_CONTINUE and BODY_NEW share id BODY, which pause() checks.
            if (newState == State.BODY_CONTINUE || newState == State.BODY_NEW) {
                s = State.BODY;
            }

            currSlide.id = s;

            // Links both ways: paint draws the owner underneath, and onResize resizes the owner
            // too.
            if (isSubState) {
                prevSlide.subSl = currSlide;
                currSlide.owned = prevSlide;
            }

            // Order matters. initState resets keys, clears touch areas and sizes the slide before
            // init runs. registerTouch comes after init, so the new slide's areas are registered.
            // isFrozen is cleared last.
            initState();
            currSlide.init();
            currSlide.registerTouch();
            isFrozen = false;

        }
    }

    /**
     * Switches to an existing slide object without freeMem, so the old slide is not destroyed. It
     * sets no id or owner link. With needInit false, the slide keeps its current state and init is
     * skipped.
     */
    public void setState(Slide sl, boolean needInit) {
        isFrozen = true;
        prevSlide = currSlide;
        currSlide = sl;

        /* init */
        initState();
        if (needInit) {
            sl.init();
        }
        currSlide.registerTouch();
        isFrozen = false;

    }

    /**
     * Shared by both setState overloads. It also turns game-key mapping back on after any text
     * input.
     */
    private void initState() {
        KEY.resetKeys();
        Touch.releaseTouchArea();

        /* execute */
        currSlide.executeInnerSize();
        isGameKey = true;

    }

    public int getState() {
        return currSlide.id;
    }

    /**
     * Detects sensor support by loading two classes by name. A ClassNotFoundException or any Error
     * leaves the result false.
     */
    public boolean supportsMobileSensor() {
        boolean result = false;
        try {
            Class.forName("android.hardware.SensorManager");
            Class.forName("android.hardware.SensorEventListener");

            result = true;

        } catch (ClassNotFoundException ex) {
        } catch (Error ex) {
        }

        return result;
    }

    /**
     * Creates MySensor only when those classes load, and isHaveSensor then comes from
     * sensor.isHaveSensor(10). Static.init runs here, before init(int, int) enters the splash
     * state.
     */
    protected void init(boolean touchable, String platform, int fireKeyCode, String appVersion, boolean qwerty) {
        isTouchable = touchable;
        version = appVersion;
        isQwerty = qwerty;
        phoneName = platform;

       
        if (supportsMobileSensor()) {
            sensor = new MySensor();
            isHaveSensor = sensor.isHaveSensor(10);
        } else {
            isHaveSensor = false;
        }
        Static.init();
    }

    /**
     * Wide screens pin xBg to 0 and xBg1 to W - 160. Narrow screens centre on W / 2. For example,
     * W = 320 gives xBg = 0 and xBg1 = 160; W = 240 gives xBg = -40 and xBg1 = 120.
     */
    protected void init(int W, int H) {
        ScreenWidth = W;
        ScreenHeight = H;
        if (W > 320) {
            xBg = 0;
            xBg1 = W - 160;
        } else {
            xBg = W / 2 - 160;
            xBg1 = W / 2;
        }
        setState(State.SPLASH_SCREEN, false);
    }

    /**
     * Clears isGameKey so KEY.getKey skips game-key conversion. The next initState turns it back
     * on.
     */
    public void startTextInput() {
        isGameKey = false;
    }

    protected void onkeyDown(int keyCode) {
        IDlinkSlide = currSlide.id;
        currSlide.onkeyDown(KEY.getKey(keyCode, KEY.EVENT_PRESS));
    }

    protected void onkeyUp(int keyCode) {
        if (IDlinkSlide == currSlide.id) {
            currSlide.onkeyUp(KEY.getKey(keyCode, KEY.EVENT_RELEASE));
        }
    }

    /**
     * Records where and when the press began. Touch.click gives the id of the area under the
     * finger, which touchUp compares against.
     */
    protected void touchDown(int x, int y) {
        Touch.isPressed = true;
        IDlinkSlide = currSlide.id;
        ltimeStart = System.currentTimeMillis();

        Touch.xDown = x;
        Touch.x = x;
        Touch.yDown = y;
        Touch.y = y;
        Touch.IDdown = Touch.click(x, y);
        currSlide.touchDown(Touch.IDdown, x, y);
    }

    protected void touchDrag(int x, int y) {
        if (IDlinkSlide == currSlide.id) {
            Touch.x = x;
            Touch.y = y;
            currSlide.touchDrag(x, y);
        }
    }

    /**
     * Position and the pressed flag always update, but events are forwarded only while the slide
     * that saw the press is still current.
     */
    protected void touchUp(int x, int y) {

        Touch.isPressed = false;
        Touch.xUp = x;
        Touch.x = x;
        Touch.yUp = y;
        Touch.y = y;

        if (IDlinkSlide == currSlide.id) {
            Touch.IDcurr = Touch.click(x, y);
            // dx and dy are absolute distances from the press point, used for the movement test
            // below.
            int dx = x - Touch.xDown;
            if (dx < 0) {
                dx = -dx;
            }
            int dy = y - Touch.yDown;
            if (dy < 0) {
                dy = -dy;
            }
            Touch.holdTime = (int) (System.currentTimeMillis() - ltimeStart);

            // A click needs the same area at release as at press. For area -1 it also needs a move
            // of at most 1 in each axis. Example: on area -1, (10,10) to (11,11) clicks, but
            // (10,10) to (13,10) does not. A named area clicks even after a long drag within it.
            if (Touch.IDcurr == Touch.IDdown && (Touch.IDcurr != -1 || (Touch.IDcurr == -1 && (dx <= 1 && dy <= 1)))) {
                currSlide.Click(Touch.IDcurr, x, y);
                Touch.IDprev = Touch.IDcurr;
            } else {
                // The extended touchUp, with hold time and press point, fires only on real
                // movement. A release on a different area within 1 unit gets neither Click nor
                // this call.
                if (dx > 1 || dy > 1) {
                    currSlide.touchUp(Touch.IDcurr, x, y, Touch.holdTime, Touch.xDown, Touch.yDown);
                }
            }
            // The plain touchUp is sent after every linked release, whether or not a click fired.
            currSlide.touchUp(Touch.IDcurr, x, y);
        }

    }

    protected void pause() {
        if (Sound.ins != null) {
            // All sound stops on every pause, whatever the slide.
            Sound.ins.stopAll();
        }
        // The BODY slide is sent to sub-state INBODY_MENU on pause, but not while a state change is
        // in progress.
        if (!isFrozen && currSlide.id == State.BODY) {
            currSlide.changeSubState(State.INBODY_MENU);
        }
    }

    protected void resume() {
        // Sound is not resumed on slides INBODY_MENU, IGP and LOSE.
        if (currSlide.id != State.INBODY_MENU && currSlide.id != State.IGP && Sound.ins != null && currSlide.id != State.LOSE) {
            Sound.ins.resume();
        }
    }

    /**
     * Resizes the owner slide first, then the current one. Touch areas are released before and
     * after the current slide resizes and are then registered again at the new size.
     */
    protected void onResize(int width, int height) {
        System.out.println("---RESIZE");

        ScreenWidth = width;
        ScreenHeight = height;

        if (currSlide != null) {
            /* owned */
            if (currSlide.owned != null) {
                currSlide.owned.executeInnerSize();
                currSlide.owned.onResize();
            }

            /* current */
            Touch.releaseTouchArea();
            currSlide.executeInnerSize();
            currSlide.onResize();
            Touch.releaseTouchArea();
            currSlide.registerTouch();
        }
    }

    /**
     * The owner is drawn first so the current slide appears on top; debug info is drawn last.
     */
    protected void paint(Graphics g) {
        if (!isFrozen) {
            if (currSlide.owned != null) {
                currSlide.owned.paint(g);
            }

            currSlide.paint(g);

            State.draw_DEBUG_Info(g);
        }
    }

    protected void update() {
        if (!isFrozen) {
            // Key hold counters advance before the slide's update reads them.
            KEY.update();
            currSlide.update();
        }
    }
}
