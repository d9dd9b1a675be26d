/*
 * MIDlet entry point whose inner canvas drives GLives. The constructor stores gMidlet and builds
 * GCanvas. That canvas sets the language, creates GLives, runs both init calls and computes scale
 * factors. startApp shows the canvas, which forwards paint, key, pointer, show/hide and run
 * callbacks to the matching GLives methods.
 */
package com.studio.cds.Core;

import com.studio.cds.android.CanvasJ2ME;
import com.studio.cds.android.DisplayJ2ME;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.MIDlet;
import com.studio.cds.android.MIDletStateChangeException;

import java.util.Locale;

public class GMain extends MIDlet {

    /**
     * Screen-to-design ratios: pScale and pScaley are measured against 320 by 240, scale and
     * scaley against 800 by 480. For example, a 640 by 480 screen gives pScale 2.0, pScaley 2.0,
     * scale 0.8 and scaley 1.0.
     */
    public static float pScale, scale, pScaley, scaley;
    public static boolean isSmallScreen = false;
    /**
     * Assigned before GCanvas is built, because the canvas constructor reads getAppProperty
     * through it.
     */
    public static GMain gMidlet = null;
    public GCanvas m_canvas;
    public static boolean isScale = true;
    private int WIDTH = 400;
    public static boolean isStart = true;

    public GMain() {
        gMidlet = this;
        m_canvas = new GCanvas();
    }

    protected void startApp() throws MIDletStateChangeException {
        DisplayJ2ME.getDisplay(this).setCurrent(m_canvas);
    }

    protected void pauseApp() {
    }

    /**
     * GLives.destroy ends the process. Any exception here is swallowed.
     */
    public void destroyApp(boolean unconditional) {
        System.out.println("+ DESTROY APP!");
        try {
            m_canvas.app.destroy();
            this.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    class GCanvas extends CanvasJ2ME {

        private GLives app;
        private boolean bRun = false;
        private long lTime;

        /**
         * Only a display language named exactly "Tiếng Việt" selects Vietnamese; every other
         * locale selects English.
         */
        public GCanvas() {
            /*-- check device language --*/
            if (Locale.getDefault().getDisplayLanguage().equals("Tiếng Việt")) {
                GLives.LANGUAGE = "vietnamese";
            } else {
                GLives.LANGUAGE = "english";
            }
            // Made after the device language is set, so a language saved in the record wins.
            app = new GLives();

            // Device facts must be set first, because init(width, height) immediately enters the
            // splash state.
            app.init(hasPointerEvents(), System.getProperty("microedition.platform"), getKeyCode(8), GMain.gMidlet.getAppProperty("MIDlet-Version"), isQwertyKeyPad());
            app.init(getWidth(), getHeight());
            GMain.this.WIDTH = 800;            
            // Widths of 320 or less count as small screens.
            if (getWidth() <= 320) {
                isSmallScreen = true;                
            }
            
            pScale = (float) getWidth() / (float) 320;
            pScaley = (float) getHeight() / (float) 240;
            scale = (float) getWidth() / (float) 800;
            scaley = (float) getHeight() / (float) 480;
        }

        private boolean isQwertyKeyPad() {
            return false;
        }

        protected void sizeChanged(int width, int height) {
            System.out.println("+ SIZE CHANGE");
            app.onResize(width, height);
        }

        protected void paint(Graphics g) {
            app.paint(g);


        }

        public void keyPressed(int keyCode) {
            app.onkeyDown(keyCode);
        }

        public void keyReleased(int keyCode) {
            app.onkeyUp(keyCode);
        }

        protected void pointerDragged(int x, int y) {
            app.touchDrag(x, y);
        }

        protected void pointerPressed(int x, int y) {
            app.touchDown(x, y);

        }

        protected void pointerReleased(int x, int y) {
            app.touchUp(x, y);
        }

        /**
         * Losing visibility pauses the game, which stops sound and may open the in-game menu.
         */
        protected void hideNotify() {
            System.out.println("+ APP PAUSE");
            app.pause();
            bRun = false;
            System.gc();
        }

        protected void showNotify() {
            app.resume();

        }

        /**
         * Each call advances one game update step.
         */
        public void run() {
            app.update();
        }
    }
}
