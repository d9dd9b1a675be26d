/*
 * Runs one screen of the game: the title and main menu, an options submenu, a scripted tutorial
 * and the running game. Which one is active each frame depends on STATE ("MAINMENU" or "GAME"),
 * the static iStep and isDemo. Keys, Click and the touch methods change the Player's powerDown or
 * move menu focus. update then advances timers, animations and distance, and paint draws the
 * active view. Progress, language and twenty top scores share one record store, written by
 * saveGame, saveNew and saveLanguage in a fixed field order that hasChoiTiep, loadGame, loadScore
 * and isDemo() read back.
 */
package com.studio.cds.Pages;

import android.content.Intent;
import android.net.Uri;

import com.studio.cds.Const.IDSound;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.KEY;
import com.studio.cds.Core.MRecord;
import com.studio.cds.Core.Slide;
import com.studio.cds.Core.StringToken;
import com.studio.cds.Core.Touch;
import com.studio.cds.android.Adv;
import com.studio.cds.android.CBase;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.android.Image;
import com.studio.cds.autogt.CAnim;
import com.studio.cds.autogt.CSpriteManager;
import com.studio.cds.object.Info;
import com.studio.cds.object.Player;

import java.io.IOException;
import java.util.Random;

public class MainGame extends Slide
{
    public static final int WIDTH = 80;
    public static boolean flagOtherGame = false;
    public static final int I_HEIGHT = 320;
    public static int MAX_LEVEL = 15;
    public static int level = 1;
    public static int timeTick = 0;
    public static int s_iMapY;
    /**
     * Row pitch for menu and submenu items: 22 on small screens and 38 otherwise. init sets it
     * together with ITEM_WIDTH (92 or 193).
     */
    private int ITEM_HEIGHT;
    /**
     * _isTalk, _timeTalk and _timeTalkOfM time the mouth overlay. isTalk and timeToTalk time the
     * slogan text separately, so the two can end on different updates.
     */
    private boolean _isTalk;
    private int _timeTalk;
    private int _timeTalkOfM;
    /**
     * Focused row of the visible main menu, counted from the first drawn row, so the label shown
     * there is imgmenu[iStartItem + Index]. It is static, so it outlives an instance; init and
     * initMenu reset it to 0.
     */
    private static int Index = 0;
    /**
     * time and iIndexN pace the end of the title intro in update: iIndexN climbs to 3, one step
     * every third update, before the menu opens.
     */
    private int time;
    private int iIndexN;
    private int iTopPaint;
    private Image imgTitle;
    private Image imgFocus;
    private Image imgOff;
    private Image imgArrow;
    private Image imgInMenu;
    private Image imgPassLevel;
    /**
     * Intro slide positions. iXB moves toward inX first, then iYT moves toward yTitle, both in
     * steps of iStepMove.
     */
    private int iXB, iYT;
    private Image imgBgText;
    /**
     * Row centres in layout units, rebuilt by onResize. touchDown multiplies them by GMain.scale
     * or GMain.pScale before comparing them with touch coordinates.
     */
    private int[][] posMenu;
    private int[][] posSubmenu;
    private boolean isLeft;
    private boolean isPaintNotice;
    private String slogan;
    /**
     * Two tilt hint frames, swapped through ssorIndex (0 or 1) during the demo wait steps.
     */
    private Image[] imgSensorDemo;
    private int ssorIndex;
    /**
     * Tutorial texts split on "&" from GLives.INFO_GAME[6] when a sensor exists, or from [7] when
     * none does. paintDemo reads indices 0 to 4. The array is null outside the demo.
     */
    private String[] strDemo;
    private int indexSub;
    /**
     * Current x of the submenu while it slides in from the right. It starts at screen width plus
     * ITEM_WIDTH and stops at posSubmenu[0][0].
     */
    private int xSub;
    private int yTitle;
    private String fSub = "";
    private int timeOfStepSound;
    /**
     * Countdown before play: initGame sets 3 and a resume sets 5. update lowers it once every 24
     * updates. Keys act from 0, and the run itself starts once it drops below 0.
     */
    private int timeToStart;
    private int timeToTalk;
    private boolean isTalk;
    private int oneSecond;

    /**
     * The catch blocks of initGame, onResize, update and paintGame each store a fixed tag here;
     * nothing else is recorded.
     */
    public static String ERROR = "";
    private boolean isPressLeftKey;
    private boolean isPressRightKey;
    /**
     * Updates since the last repeat step of a held key. The count fields shorten the next
     * interval; see the repeat logic in update.
     */
    private int timePressLeftKey;
    private int timePressRightKey;
    private int timeOfTouch;
    private int timeToHold;
    private int countPressLeftKey;
    private int countPressRightKey;
    private int countHold;
    private int timeTickOfDemo;
    private int demoStep;
    private int ySSTemp;
    /**
     * Counts updates between tilt samples.
     */
    private int timeOfSensor = 0;
    public static int score;
    /**
     * Mouth offsets for each animIndex from 0 to 10, subtracted from the player's position in
     * paintGame. onResize swaps in a larger table on big screens.
     */
    private int[][] posMouth =
    { {1, 81}, {-9, 80}, {-19, 74}, {-29, 71}, {-39, 67}, {-51, 42}, {9, 82},
            {17, 76}, {29, 73}, {41, 67}, {52, 42} };
    /**
     * True while the tutorial plays instead of a real run. hasChoiTiep overwrites it with the
     * first boolean in the record store.
     */
    public boolean isDemo = false;
    int screenOffsetY = 0;
    /**
     * Indexed by the same random slogan index that picks the text and the sound.
     */
    private int[] timeTalk =
    { 5, 6, 8, 3, 3, 4, 7, 9, 8, 4, 8, 7, 3, 7, 7, 5 };
    public int yM;
    public int c;
    public int r;
    private Random rand;
    private Player player;
    private Image imgCheck = null;
    private Image imgCancel = null;
    /**
     * Twenty top scores. The record stores them as strings right after the int flag and reads them
     * back in the same order.
     */
    private double[] arrTopScore = new double[20];
    public boolean isShowIGM = false;
    /**
     * Either "MAINMENU" or "GAME". onkeyDown, update and paint branch on it. touchDown tests only
     * for "GAME" and otherwise falls through to the iStep checks.
     */
    private String STATE = "MAINMENU";
    // Animation
    private CAnim[] _animOfbg;
    /**
     * Only slots 0 and 1 are used. loadImg fills them with clones of GLives.animOfBg. paintGame
     * and paintDemo may replace the whole array with the anims of /big/bg2.sprite.
     */
    private CAnim[] animOfBg = new CAnim[3];
    private boolean isPlaySound = false;
    private int ITEM_WIDTH = 92;
    /**
     * Rows shown in the main menu, equal to sMenu.length minus iStartItem.
     */
    private int numberOfItem = 0;
    /**
     * Set to 1 when no resumable run exists, which hides the first entry of sMenu; row i then
     * shows imgmenu[iStartItem + i].
     */
    private int iStartItem = 0;
    // Touch
    private int iStepMove;
    private boolean isTouch = false;
    private boolean isTouchLeft = false;
    private boolean isHold = false;
    /**
     * Main menu phase: 0 is the sound question, 1 the title intro, 2 the menu, 3 the options
     * submenu and 4 the exit question. It is static and init does not reset it.
     */
    public static int iStep;
    public static boolean isGameOver;
    public static boolean isGameWin;
    // Distance
    private String distanceView;
    /**
     * Counts running updates. distanceView shows it divided by 24 with four decimals.
     */
    private long distance;
    public static double _distance;
    long phanDu;
    long imet;
    double distanceFraction;
    /**
     * When true, initGame resets distance to 0. loadGame and saveLanguage clear it, and saveNew
     * sets it again.
     */
    private boolean isLoadNew = true;
    public boolean isFinishGame;
    int menuRevealTick = 0;

    /**
     * Sets up layout sizes, the player and its assets, then the menu. The ad object is created
     * only while CBase.ads is null. fSub prefixes every asset path, so big screens load from the
     * big/ folder. An IOException ends the try block early and leaves later assets unloaded, but
     * initMenu still runs.
     */
    @Override
    public void init()
    {
        if (CBase.ads == null)
        {
            CBase.ads = new Adv(com.studio.cds.android.Static.App, "ca-app-pub-0000000000000000/0000000000");
            CBase.ads.LoadAdv();
        }
        if (GMain.isSmallScreen)
        {
            fSub = "";
            ITEM_HEIGHT = 22;
            ITEM_WIDTH = 92;
        }
        else
        {
            fSub = "big/";
            ITEM_HEIGHT = 38;
            ITEM_WIDTH = 193;
        }

        try
        {
            timeTickOfDemo = 0;
            ssorIndex = 0;
            demoStep = 0;
            targetTilt = 0;

            id = 0;
            STATE = "MAINMENU";
            player = new Player();
            // Screens 320 wide or narrower get a smaller player box of 96 by 110.
            if (GLives.ScreenWidth<=320)
            {
                player.w = 96;
                player.h = 110;
            }
            // Anim 11 is the one update ticks while STATE is "MAINMENU".
            player.animIndex = 11;
            Index = 0;

            imgCancel = Image.createImageAssets("/" + fSub + "bt_cancel.png");
            imgCheck = Image.createImageAssets("/" + fSub + "bt_check.png");
            imgTitle = Image.createImageAssets("/" + fSub + "gameName_"
                    + GLives.LANGUAGE + ".png");
            imgBgText = Image.createImageAssets("/" + fSub + "bgText.png");
            iTopPaint = GLives.ScreenWidth / 2;
            // loadImg stores anims and the mouth image on player, so it must come after the Player
            // is created. onResize then places rows using player.w and player.h.
            loadImg();
            onResize();
        }
        catch (IOException e)
        {
        }

        initMenu();
    }
    private Image imgLanguage;

    /**
     * Resets the per-run state and switches STATE to "GAME". destroyMenu releases the menu images,
     * so returning to the menu needs initMenu to load them again. Resuming callers run loadGame
     * afterwards, because this method zeroes distance only when isLoadNew is set.
     */
    public void initGame()
    {
        try
        {
            if (sound.isEnable() && !sound.isPlaying(IDSound.BKG_MAIN))
            {
                sound.playBackground(IDSound.BKG_MAIN, -1);
            }


            startTime = 0L;
            _time = 0L;
            isLoad = false;
            isLow = false;

            ySSTemp = 5;
            timeOfStepSound = 0;
            destroyMenu();
            _isTalk = false;
            isTalk = false;

            id = State.BODY;
            timeOfTouch = 0;
            // The arrow hints show for the first 48 updates of a run, until update clears isTouch
            // when timeOfTouch reaches 2*24.
            isTouch = true;
            isTouchLeft = false;
            isHold = false;

            rand = new Random();

            if (isLoadNew)
            {
                distance = 0;
                distanceView = "0";
            }

            isPressLeftKey = false;
            isPressRightKey = false;
            timePressLeftKey = 0;
            timePressRightKey = 0;

            // animIndex 0 is the base pose. The demo leans through anims 1 to 4 and 6 to 9 and
            // always returns to it.
            player.reset();
            player.animIndex = 0;

            STATE = "GAME";
            isFinishGame = false;
            isGameOver = false;
            isGameWin = false;
            timeTick = 0;

            timeToStart = 3;

            // in.png is the bottom-right softkey image used by paintSoftMenu; it is loaded once
            // and kept.
            if (imgInMenu == null)
            {
                try
                {
                    imgInMenu = Image.createImageAssets("/" + fSub + "in.png");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            onResize();

        }
        catch (Exception e)
        {
            ERROR="LOI INIT GAME";
        }


    }

    /**
     * Enters the in-game menu sub-state through changeSubState.
     */
    private void showIGM()
    {
        isShowIGM = true;
        changeSubState(State.INBODY_MENU);
    }

    /**
     * Recomputes positions from GLives sizes and the player's box. Menu rows sit left of the
     * player at player.x - player.w/2 - 2 - ITEM_WIDTH/2. On a big screen, yTitle 70 and
     * ITEM_HEIGHT 38 put row centres at 149 + 38*i, so row 2 is at 225. Small screens use yTitle
     * 30 and 22-unit rows, giving 101 + 22*i. Submenu rows hang from player.y: 10 below on big
     * screens and 10 above on small ones.
     */
    @Override
    public void onResize()
    {
        try
        {
            if (!GMain.isSmallScreen)
            {
                posMouth = new int[][]
                { { -2, 194 }, { -26, 188 }, { -53, 181 }, { -79, 169 },
                        { -103, 157 }, { -101, 96 }, { 21, 188 },
                        { 47, 181 }, { 73, 170 }, { 98, 157 },
                        { 101, 94 } };
            }

            // A height of 480 gives extraScreenHeight 120; 360 or less gives 0.
            if (GLives.ScreenHeight > 360)
            {
                extraScreenHeight = GLives.ScreenHeight - 360;
            }
            else
            {
                extraScreenHeight = 0;
            }

            iTopPaint = GLives.W / 2;
            posMenu = new int[sMenu.length][2];
            yTitle = 70;
            xSub = GLives.W + ITEM_WIDTH;

            if (!GMain.isSmallScreen)
            {
                player.setPos(GLives.W / 2, yTitle + 60 - 10 + player.h);
                System.out.println("PLAYER.x:" + player.x + "===PLAYER.Y:"
                        + player.y);

                for (int i = 0, n = sMenu.length; i < n; i++)
                {
                    posMenu[i][0] = player.x - player.w / 2 - 2 - ITEM_WIDTH
                            / 2;
                    posMenu[i][1] = yTitle + 60 + (ITEM_HEIGHT) * i
                            + (ITEM_HEIGHT >> 1);
                }

                posSubmenu = new int[sSubMenu.length][2];
                for (int i = 0, n = sSubMenu.length; i < n; i++)
                {
                    // Submenu rows sit near the right edge, with their centre 60 units in plus
                    // half a row width.
                    posSubmenu[i][0] = GLives.W - 60 - ITEM_WIDTH / 2;
                    posSubmenu[i][1] = player.y + 10 + (ITEM_HEIGHT) * i;
                }
            }
            else
            {
                yTitle = 30;
                player.setPos(GLives.W / 2, GLives.H - 30);
                for (int i = 0, n = sMenu.length; i < n; i++)
                {
                    posMenu[i][0] = player.x - player.w / 2 - 2 - ITEM_WIDTH
                            / 2;
                    posMenu[i][1] = yTitle + 60 + (ITEM_HEIGHT) * i
                            + (ITEM_HEIGHT >> 1);
                }
                posSubmenu = new int[sSubMenu.length][2];
                for (int i = 0, n = sSubMenu.length; i < n; i++)
                {
                    posSubmenu[i][0] = GLives.ScreenWidth - 60
                            - ITEM_WIDTH / 2;
                    posSubmenu[i][1] = player.y - 10 + (ITEM_HEIGHT) * i;
                }
            }
            // screenOffsetY centres a 240-high area; a height of 480 gives 120.
            if (GLives.ScreenHeight > 240)
            {
                screenOffsetY = (GLives.ScreenHeight - 240) / 2;
            }
            else
            {
                screenOffsetY = 0;
            }


        }
        catch (Exception e)
        {
            ERROR="LOI RESIZE";
        }
    }

    /**
     * Drops references to the player, its twelve animation slots, the sprite manager and the
     * images. Afterwards update returns at once, because player is null.
     */
    @Override
    public void destroy()
    {
        rand = null;
        if (player != null)
        {
            if (player.animOfPlayer != null)
            {
                player.animOfPlayer[0] = null;
                player.animOfPlayer[1] = null;
                player.animOfPlayer[2] = null;
                player.animOfPlayer[3] = null;
                player.animOfPlayer[4] = null;
                player.animOfPlayer[5] = null;
                player.animOfPlayer[6] = null;
                player.animOfPlayer[7] = null;
                player.animOfPlayer[8] = null;
                player.animOfPlayer[9] = null;
                player.animOfPlayer[10] = null;
                player.animOfPlayer[11] = null;
            }

            player.animOfPlayer = null;
            player = null;
        }
        spriteManager = null;
        imgmenu = null;
        imgSubmenu = null;
        imgFocus = null;
        imgMnuSound = null;
        imgOff = null;
        imgBgText = null;
        posMenu = null;
        posSubmenu = null;
        imgArrow = null;
        arrTopScore = null;
        _animOfbg = null;
    }

    public void destroyEnableSound()
    {
    }

    /**
     * Registers two squares with sides of 60*GMain.scale in the bottom corners: id 0 on the left
     * and id 2 on the right. Click receives these ids. With scale 1.5 the squares are 90 wide, and
     * the right one starts at ScreenWidth - 90.
     */
    @Override
    public void registerTouch()
    {
        Touch.addTouchArea(0, 0, (int) (GLives.ScreenHeight - 60 * GMain.scale),
                (int) (60 * GMain.scale), (int) (60 * GMain.scale));
        Touch.addTouchArea(2,
                (int) (GLives.ScreenWidth - 60 * GMain.scale),
                (int) (GLives.ScreenHeight - 60 * GMain.scale),
                (int) (60 * GMain.scale), (int) (60 * GMain.scale));
    }

    @Override
    public void Click(int ID, int x, int y)
    {
        // Touch area 0 and 2 stand in for the left and right softkeys on the sound question. On the
        // exit question, area 0 goes back to the menu and area 2 exits.
        if (STATE.equals("MAINMENU"))
        {
            if (iStep == 0)
            {
                if (ID == 0)
                {
                    onkeyDown(KEY.LEFT_SOFTKEY);
                }
                else if (ID == 2)
                {
                    onkeyDown(KEY.RIGHT_SOFTKEY);
                }
            }
            else if (iStep == 4)
            {
                if (ID == 0)
                {
                    // Cancel on the exit question goes back to the menu rather than closing.
                    iStep = 2;
                }
                else if (ID == 2)
                {
                    exit();
                }
            }
        }
        else
        {
            // In play, area 2 acts as the right softkey (in-game menu, or leaving the demo) and area 0
            // restarts the run.
            if (ID == 2)
            {
                onkeyDown(KEY.RIGHT_SOFTKEY);
            }
            else if (ID == 0)
            {
                initGame();
            }
        }
    }

    /**
     * Routes a key by STATE and iStep. In the menu, iStep 2 moves focus among numberOfItem rows
     * and iStep 3 among the two submenu rows. In play, keys count only once timeToStart has
     * reached 0, or during the demo.
     */
    @Override
    public void onkeyDown(int keyCode)
    {
        if (STATE.equals("MAINMENU"))
        {
            if (iStep == 0)
            {
                switch (keyCode)
                {
                    // The left softkey starts with sound off, the right one with sound on. Both
                    // begin the title intro.
                    case KEY.LEFT_SOFTKEY:
                        sound.setEnable(false);
                        initSplashScreen();
                        iStep++;
                        break;

                    case KEY.RIGHT_SOFTKEY:
                        sound.setEnable(true);
                        sound.playBackground(IDSound.BKG_MAIN, -1);
                        initSplashScreen();
                        iStep++;
                        break;
                }
            }
            else if (iStep == 2)
            {
                switch (keyCode)
                {
                    // UP and DOWN move focus within the visible rows, OK activates, and the right
                    // softkey opens the exit question.
                    case KEY.UP:
                        if (Index > 0)
                            Index--;
                        break;
                    case KEY.DOWN:
                        if (Index < numberOfItem - 1)
                            Index++;
                        break;
                    case KEY.OK:
                        if (Index >= 0)
                        {
                            doAction();
                        }
                        break;
                    case KEY.RIGHT_SOFTKEY:
                        iStep = 4;
                        break;


                }
            }
            else if (iStep == 3)
            {
                switch (keyCode)
                {
                    case KEY.UP:
                        if (indexSub > 0)
                            indexSub--;
                        break;
                    case KEY.DOWN:
                        if (indexSub < sSubMenu.length - 1)
                            indexSub++;
                        break;
                    case KEY.LEFT:
                    case KEY.RIGHT:
                        iStep = 2;
                        break;
                    case KEY.OK:

                        // OK is ignored until the submenu has finished sliding in.
                        if (xSub <= posSubmenu[0][0])
                        {
                            if (indexSub >= 0)
                                Action_Sub();
                        }
                        break;
                }
            }
            else if (iStep == 4)
            {
                // On the exit question any key exits; only Click's area 0 leads back.
                exit();
            }
        }
        else if (timeToStart <= 0 || isDemo)
        {
            if (keyCode == KEY.LEFT)
            {
                // With a tilt sensor the arrow keys don't steer, because update reads the sensor
                // instead.
                if (!GLives.isHaveSensor)
                {
                    if (!isDemo)
                    {
                        // Each press moves powerDown one step within -5..5 and arms the repeat in
                        // update until onkeyUp.
                        if (player.powerDown > -5)
                            player.powerDown--;
                        isPressLeftKey = true;
                    }
                    else if (isDemo && demoStep == 2)
                    {
                        // In the demo, LEFT only ends the wait for a left lean at step 2.
                        demoStep = 3;
                        timeTickOfDemo = 0;
                    }
                }
                if (numOfAnim > 0)
                    numOfAnim--;
            }
            if (keyCode == KEY.RIGHT)
            {

                if (!GLives.isHaveSensor)
                {
                    if (!isDemo)
                    {
                        if (player.powerDown < 5)
                            player.powerDown++;
                        isPressRightKey = true;
                    }
                    else if (isDemo && demoStep == 6)
                    {
                        demoStep = 7;
                        timeTickOfDemo = 0;
                    }
                }
            }
            if (keyCode == KEY.RIGHT_SOFTKEY)
            {
                if (!isDemo)
                {
                    // In a run the right softkey opens the in-game menu. In the demo it skips
                    // straight to a real run.
                    showIGM();
                    isShowIGM = true;
                }
                else
                {
                    initGame();
                    isDemo = false;
                }
            }
        }
    }

    /**
     * Releasing a key stops its repeat and resets the repeat count, so the next hold starts again
     * at the slowest interval.
     */
    @Override
    public void onkeyUp(int keyCode)
    {
        if (timeToStart <= 0 && !GLives.isHaveSensor)
        {
            if (keyCode == KEY.LEFT)
            {
                isPressLeftKey = false;
                countPressLeftKey = 0;
            }
            if (keyCode == KEY.RIGHT)
            {
                isPressRightKey = false;
                countPressRightKey = 0;
            }
        }
    }
    private long startTime = 0L;

    /**
     * Advances one frame. In the menu it ticks the menu animation and runs the intro or the
     * submenu slide. In a run it counts down, applies key, touch and tilt input to powerDown,
     * calls player.update, advances distance and slogans, and ends the run. An exception is caught
     * and tagged in ERROR, and the rest of that update is skipped.
     */
    @Override
    public void update()
    {
        try
        {
            if (player == null || player.animOfPlayer == null)
                return;
            if (STATE.equals("MAINMENU"))
            {

                player.timeToRandom = 0;
                // Frame 3 of the menu animation plays SFX_DRINK once. isPlaySound blocks repeats
                // and is cleared once the frame index moves past 3.
                player.animOfPlayer[11].tick();
                if (player.animOfPlayer[11].iAnim == 3 && !isPlaySound)
                {
                    sound.play(IDSound.SFX_DRINK);
                    isPlaySound = true;
                }
                else if (player.animOfPlayer[11].iAnim > 3)
                {
                    isPlaySound = false;
                }

                s_iMapY = yM;

                // Intro order: iXB slides in, then the title drops to yTitle, then iIndexN steps
                // up to 3 before the menu opens.
                if (iStep == 1)
                {
                    if (iXB < inX)
                    {
                        iXB += iStepMove;
                    }
                    else
                    {
                        iXB = inX;
                        isLeft = true;

                        if (!isPaintNotice)
                        {
                            if (iYT < yTitle)
                            {
                                iYT += iStepMove;
                            }
                            else
                            {
                                iYT = yTitle;
                                isPaintNotice = true;
                            }
                        }
                        else
                        {
                            // time reloads to 2, so iIndexN advances every third update. After the
                            // title lands, iIndexN reaches 1, 2 and 3 on updates 1, 4 and 7, and
                            // iStep becomes 2 on update 10.
                            if (--time < 0)
                            {
                                if (iIndexN < 3)
                                {
                                    iIndexN++;
                                }
                                else
                                {
                                    iStep = 2;
                                }
                                time = 2;
                            }
                        }
                    }
                }
                else if (iStep == 3)
                {
                    // The submenu slides 20 units per update and is clamped at its resting x.
                    if (xSub > posSubmenu[0][0])
                    {
                        xSub -= 20;
                    }
                    else
                    {
                        xSub = posSubmenu[0][0];
                    }
                }

            }
            else
            {
                if (isDemo)
                {
                    updateDemo();
                }
                else if (timeToStart >= 0)
                {
                    // Every 24 updates timeToStart drops by one. Starting at 3 it reads 2, 1 and
                    // 0, then -1 after 96 updates, when the first slogan starts.
                    oneSecond++;
                    if (oneSecond >= 24)
                    {
                        timeToStart--;
                        if (timeToStart < 0)
                        {
                            isTalk = true;
                            _isTalk = true;
                            timeToTalk = 0;
                            _timeTalk = 0;
                            String str[] = StringToken.split(
                                    GLives.INFO_GAME[2], "&");
                            int sloganIndex = rand.nextInt(str.length);
                            slogan = str[sloganIndex];
                            if (sound.isEnable())
                            {
                                sound.play(IDSound.SFX_SLOGAN1 + sloganIndex);
                            }
                            _timeTalkOfM = timeTalk[sloganIndex];
                        }
                        oneSecond = 0;
                    }
                    player.timeToRandom = 0;
                }
                else
                {
                    if (!isGameWin)
                    {

                        // A step sound plays every 8 updates, except in anims 5 and 10, the two
                        // anims that end a run.
                        timeOfStepSound++;
                        if (timeOfStepSound >= 8 && player.animIndex != 5
                                && player.animIndex != 10)
                        {
                            sound.play(IDSound.SFX_STEP);
                            timeOfStepSound = 0;
                        }

                        if (isPressLeftKey)
                        {
                            // Key repeat fires when the counter exceeds 10 - 2*count. A held key
                            // therefore steps powerDown after 11, then 9, 7, 5 and 3 updates.
                            // count grows only when powerDown actually moves, and onkeyUp resets
                            // it.
                            timePressLeftKey++;
                            if (timePressLeftKey > 10 - countPressLeftKey * 2)
                            {
                                if (player.powerDown > -5)
                                {
                                    player.powerDown--;
                                    countPressLeftKey++;
                                }
                                timePressLeftKey = 0;
                            }
                        }

                        if (isPressRightKey)
                        {
                            timePressRightKey++;
                            if (timePressRightKey > 10 - countPressRightKey
                                    * 2)
                            {
                                if (player.powerDown < 5)
                                {
                                    player.powerDown++;
                                    countPressRightKey++;
                                }
                                timePressRightKey = 0;
                            }

                        }

                        // Touch screen
                        if (isTouch)
                        {
                            // The arrow hints stay up for 48 updates after a touch is released or
                            // a run starts.
                            timeOfTouch++;
                            if (timeOfTouch >= 2 * (24))
                            {
                                isTouch = false;
                            }
                        }
                        // A held touch repeats like a key, but the interval shrinks by one each
                        // step: 11, 10, 9 and so on. touchUp clears isHold and countHold.
                        if (isHold)
                        {
                            timeToHold++;
                            if (timeToHold > 10 - countHold)
                            {
                                if (!isTouchLeft)
                                {
                                    if (player.powerDown < 5)
                                    {
                                        player.powerDown++;
                                        countHold++;
                                    }
                                }
                                else
                                {
                                    if (player.powerDown > -5)
                                    {
                                        player.powerDown--;
                                        countHold++;
                                    }
                                }
                                timeToHold = 0;
                            }
                        }

                        // Sensor
                        if (GLives.isHaveSensor && timeToStart < 0)
                        {
                            timeOfSensor++;
                            // The sensor is sampled only on every third update, when timeOfSensor
                            // passes 2.
                            if (timeOfSensor > 2)
                            {
                                // sensor.Y is clamped to -5..5 and compared with the last sample.
                                // ySSTemp stores 5 minus the last sample, so 5 - ssY - ySSTemp
                                // equals last - ssY. A jump of 4 or more sets powerDown to the
                                // sample, with ±5 cut to ±4. Otherwise a reading of at least 1
                                // either way moves it one step. With last 0 and now 5, powerDown
                                // becomes 4; with last 0 and now 2.3, ssY is 2 and powerDown rises
                                // by one.
                                int ssY = (int) GLives.sensor.Y;

                                if (ssY < -5)
                                    ssY = -5;
                                else if (ssY > 5)
                                    ssY = 5;

                                if (Math.abs(5 - ssY - ySSTemp) >= 4)
                                {
                                    if (ssY == 5)
                                        ssY = 4;
                                    else if (ssY == -5)
                                        ssY = -4;
                                    player.powerDown = ssY;
                                }
                                else if (GLives.sensor.Y <= -1.0)
                                {
                                    if (player.powerDown > -5)
                                        player.powerDown--;
                                }
                                else if (GLives.sensor.Y >= 1.0)
                                {
                                    if (player.powerDown < 5)
                                        player.powerDown++;
                                }

                                // initGame sets ySSTemp to 5, which stands for a previous sample
                                // of 0.
                                ySSTemp = 5 - ssY;
                                timeOfSensor = 0;
                            }
                        }

                        player.update();

                        // In anims 5 and 10, SFX_SNACKDOWN plays at frame 2 and the run ends as
                        // soon as that anim's tick() returns true.
                        if (player.animIndex == 5 || player.animIndex == 10)
                        {
                            if (player.animOfPlayer[player.animIndex].iAnim == 2)
                                sound.play(IDSound.SFX_SNACKDOWN);
                            if (player.animOfPlayer[player.animIndex].tick())
                            {
                                isGameOver = true;
                            }
                        }
                        if (player.animIndex == 0)
                        {
                            if (player.animOfPlayer[0].iAnim == 8
                                    && !isPlaySound)
                            {
                                sound.play(IDSound.SFX_DRINK);
                                isPlaySound = true;
                            }
                            else if (player.animOfPlayer[0].iAnim > 8)
                            {
                                isPlaySound = false;
                            }
                        }
                        // Distance, backgrounds and slogans advance only outside anims 5 and 10.
                        if (player.animIndex != 5 && player.animIndex != 10)
                        {
                            animOfBg[0].tick();
                            animOfBg[1].tick();
                            _distance += 1;

                            distance++;

                            // player.indexOfTime rises by one every 192 distance units and stops
                            // at 14.
                            if (distance % 192 == 0 && player.indexOfTime < 14)
                            {
                                player.indexOfTime++;
                            }
                            // A new slogan starts every 240 units, unless both talk timers are
                            // still running.
                            if (distance % 240 == 0 && (!isTalk || !_isTalk)
                                    && player.animIndex != 5
                                    && player.animIndex != 10)
                            {
                                isTalk = true;
                                _isTalk = true;
                                timeToTalk = 0;
                                _timeTalk = 0;
                                String str[] = StringToken.split(
                                        GLives.INFO_GAME[2], "&");
                                // The index chooses the text, sound SFX_SLOGAN1 + sloganIndex and
                                // timeTalk[sloganIndex] together. GLives.INFO_GAME[2] must split
                                // into at most 16 parts (timeTalk.length). A longer list throws
                                // here, and the catch at the end of update() swallows it.
                                int sloganIndex = rand.nextInt(str.length);
                                slogan = str[sloganIndex];
                                if (sound.isEnable())
                                {
                                    sound.play(IDSound.SFX_SLOGAN1 + sloganIndex);
                                }
                                _timeTalkOfM = timeTalk[sloganIndex];
                            }

                            // distance 30 gives imet 1 and 1.25, whose ".25" is padded to
                            // "1.2500". distance 25 gives 1.0416666..., cut to "1.0416". With no
                            // remainder only the whole part shows, so 48 gives "2".
                            imet = distance / (24);
                            distanceView = "" + imet;
                            phanDu = distance % (24);
                            if (phanDu != 0)
                            {
                                distanceFraction = distance / 24.0;
                                String sChuoi = String.valueOf(distanceFraction);
                                sChuoi = sChuoi.substring(
                                        sChuoi.indexOf('.') + 0,
                                        sChuoi.length());
                                if (sChuoi.length() >= 5)
                                {
                                    distanceView += "."
                                            + sChuoi.substring(1, 5);
                                }
                                else
                                {
                                    distanceView += "."
                                            + sChuoi.substring(1, sChuoi.length());
                                    int n = 5 - sChuoi.length();
                                    for (int i = 0; i < n; i++)
                                    {
                                        distanceView += "0";
                                    }
                                }


                            }


                        }

                        // The post-increment clears isTalk on the 97th update, after timeToTalk
                        // has reached 4*24.
                        if (isTalk)
                        {
                            if (timeToTalk++ >= 4 * 24)
                            {
                                isTalk = false;
                            }
                        }

                        if (_isTalk)
                        {
                            // _isTalk controls the mouth overlay and lasts timeTalk[sloganIndex]
                            // seconds minus half a second. Example: 5 gives 5*24-12 = 108 updates.
                            if (_timeTalk++ >= _timeTalkOfM * 24 - 12)
                            {
                                _isTalk = false;
                            }
                        }
                    }

                    // The run ends here: iAnim is set to 6, _distance takes the displayed value
                    // parsed back ("12.5000" gives 12.5), and the LOSE sub-state starts.
                    if (isGameOver || isFinishGame)
                    {
                        player.animOfPlayer[player.animIndex].iAnim = 6;
                        _distance = Double.parseDouble(distanceView);
                        changeSubState(State.LOSE);
                    }
                }
            }
        }
        catch (Exception e)
        {
            ERROR="LOI UPDATE";
        }
    }

    // Scripted tutorial: the player leans one way, then the other, driven by the sensor or the keys.
    private void updateDemo()
    {
        // Distance advances and is shown in the demo exactly as in a run.
        animOfBg[0].tick();
        animOfBg[1].tick();
        _distance += 1;

        distance++;

        imet = distance / (24);
        distanceView = "" + imet;
        phanDu = distance % (24);
        if (phanDu != 0)
        {
            distanceFraction = (double) distance / 24;
            String sChuoi = String.valueOf(distanceFraction);
            sChuoi = sChuoi.substring(sChuoi.indexOf('.') + 0, sChuoi.length());
            if (sChuoi.length() >= 5)
            {
                distanceView += "." + sChuoi.substring(1, 5);
            }
            else
            {
                distanceView += "." + sChuoi.substring(1, sChuoi.length());
                for (int i = 0, n = 5 - sChuoi.length(); i < n; i++)
                {
                    distanceView += "0";
                }
            }
        }

        // Step 0 holds the base pose for 36 updates (24*1.5), then starts anim 1.
        if (demoStep == 0)
        {
            player.animOfPlayer[0].tick();
            timeTickOfDemo++;
            if (timeTickOfDemo >= 24 * 1.5)
            {
                demoStep = 1;
                timeTickOfDemo = 0;
                player.animIndex = 1;
            }
        }
        else if (demoStep == 1)
        {
            // Step 1 moves animIndex up from 1 to 4, one anim every 2 updates, then waits for a
            // tilt of -3.
            timeTickOfDemo++;
            if (player.animIndex < 4)
            {
                if (timeTickOfDemo > 1)
                {
                    player.animIndex++;
                    timeTickOfDemo = 0;
                }
            }
            else
            {
                demoStep = 2;
                // targetTilt holds the tilt the sensor must reach in the next wait step: -3 for left,
                // 3 for right.
                targetTilt = -3;
                timeTickOfDemo = 0;
            }
            player.animOfPlayer[player.animIndex].tick();
        }
        else if (demoStep == 2)
        {
            player.animOfPlayer[4].tick();
            timeTickOfDemo++;
            // With a sensor, the hint frame toggles every 9 updates and the step ends when
            // sensor.Y reaches targetTilt. Without one, only LEFT or a left-half touch moves on.
            if (GLives.isHaveSensor)
            {
                if (timeTickOfDemo > 8)
                {
                    ssorIndex++;
                    if (ssorIndex > 1)
                        ssorIndex = 0;

                    timeTickOfDemo = 0;
                }

                if (GLives.sensor.Y <= targetTilt)
                {
                    demoStep = 3;
                    timeTickOfDemo = 0;
                    player.animIndex = 4;
                }
            }
        }
        else if (demoStep == 3)
        {
            // Step 3 walks animIndex from 4 back down to 0 at the same pace.
            timeTickOfDemo++;
            if (player.animIndex > 0)
            {
                if (timeTickOfDemo > 1)
                {
                    player.animIndex--;
                    timeTickOfDemo = 0;
                }
            }
            else
            {
                demoStep = 4;
                timeTickOfDemo = 0;
            }
            player.animOfPlayer[player.animIndex].tick();
        }
        else if (demoStep == 4)
        {
            // Step 4 holds the base pose for another 36 updates, then starts anim 6.
            player.animOfPlayer[0].tick();
            timeTickOfDemo++;
            if (timeTickOfDemo >= 24 * 1.5)
            {
                demoStep = 5;
                timeTickOfDemo = 0;
                player.animIndex = 6;
            }
        }
        else if (demoStep == 5)
        {
            // Step 5 moves animIndex up from 6 to 9, then waits for a tilt of 3.
            timeTickOfDemo++;
            if (player.animIndex < 9)
            {
                if (timeTickOfDemo > 1)
                {
                    player.animIndex++;
                    timeTickOfDemo = 0;
                }
            }
            else
            {
                demoStep = 6;
                targetTilt = 3;
                timeTickOfDemo = 0;

            }
            player.animOfPlayer[player.animIndex].tick();
        }
        else if (demoStep == 6)
        {
            // Step 6 ends on sensor.Y of at least 3, or without a sensor on RIGHT or a right-half
            // touch.
            player.animOfPlayer[9].tick();
            timeTickOfDemo++;
            if (GLives.isHaveSensor)
            {

                if (timeTickOfDemo > 8)
                {
                    ssorIndex++;
                    if (ssorIndex > 1)
                        ssorIndex = 0;

                    timeTickOfDemo = 0;
                }

                if (GLives.sensor.Y >= targetTilt)
                {
                    demoStep = 7;
                    timeTickOfDemo = 0;
                    player.animIndex = 9;
                }
            }
        }
        else if (demoStep == 7)
        {
            // Step 7 walks back from 9 to 6, then returns to anim 0.
            timeTickOfDemo++;
            if (player.animIndex > 6)
            {
                if (timeTickOfDemo > 1)
                {
                    player.animIndex--;
                    timeTickOfDemo = 0;
                }
            }
            else
            {
                demoStep = 8;
                player.animIndex = 0;
                timeTickOfDemo = 0;
            }
            player.animOfPlayer[player.animIndex].tick();
        }
        else if (demoStep == 8)
        {
            // Step 8 shows the closing texts for 96 updates, then clears isDemo and starts a real
            // run.
            timeTickOfDemo++;
            if (timeTickOfDemo >= 24 * 4)
            {
                isDemo = false;
                initGame();
            }
            player.animOfPlayer[0].tick();
        }
    }

    /**
     * The softkey images sit in the bottom corners: in.png on the right and again.png on the left,
     * matching touch areas 2 and 0.
     */
    void paintSoftMenu(Graphics g)
    {


        g.drawImage(imgInMenu, GLives.W - 10, GLives.H - 15, 40);
        g.drawImage(imgAgain, 10, GLives.H - 15, 36);

    }

    private int targetTilt;
    private Image imgAgain;

    /**
     * Draws the demo: the background with the same slow-frame switch as paintGame, the player, the
     * hint for the current wait step and the tutorial texts.
     */
    private void paintDemo(Graphics g)
    {
        g.setColor(0x020E25);
        g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);
        // Drawing both layers is timed. On a big screen, 70 ms or more sets isLow, so the next
        // frame loads /big/bg2.sprite instead of drawing, and later frames draw the new layers.
        if (!isLow)
        {
            startTime = System.currentTimeMillis();
            animOfBg[0].render(0, GLives.H, g);
            animOfBg[1].render(GLives.W /2, GLives.H, g);

            _time = System.currentTimeMillis() - startTime;
            if (_time >= 70 && !GMain.isSmallScreen)
            {
                isLow = true;
            }
        }
        if (isLow)
        {
            if (!isLoad)
            {
                spriteManager.init("/big/bg2.sprite");
                animOfBg = spriteManager.anims;
                isLoad = true;
            }
            else
            {
                animOfBg[0].render(0,GLives.H, g);
                animOfBg[1].render(GLives.W/2,GLives.H, g);

            }
        }

        player.paint(g);

        // The left hint shows only while step 2 holds anim 4. Without a sensor the arrow blinks
        // off whenever timeTickOfDemo is a multiple of 5.
        if (demoStep == 2 && player.animIndex == 4)
        {
            if (GLives.isHaveSensor)
                g.drawImage(imgSensorDemo[ssorIndex], GLives.W - 50, player.y
                        - player.h / 2 - 10, 3);
            else if (timeTickOfDemo % 5 != 0)
                g.drawRegion(imgArrow, 0, 0, imgArrow.getWidth(),
                        imgArrow.getHeight(), 2, 50, player.y
                        - player.h / 2 - 10, 3);
            drawString(g, strDemo[0], GLives.W / 2, player.y
                    - player.h - 40, 2, 0xD6EE69, GLives.W - 20);
        }

        // The right hint mirrors the left one: the sensor frame goes through drawRegion and the
        // arrow through drawImage.
        if (demoStep == 6 && player.animIndex == 9)
        {
            if (GLives.isHaveSensor)
                g.drawRegion(imgSensorDemo[ssorIndex], 0, 0,
                        imgSensorDemo[ssorIndex].getWidth(),
                        imgSensorDemo[ssorIndex].getHeight(), 2, GLives.W - 50,
                        player.y - player.h / 2 - 10, 3);
            else if (timeTickOfDemo % 5 != 0)
                g.drawImage(imgArrow, GLives.W - 50, player.y - player.h / 2 - 10, 3);
            drawString(g, strDemo[1], GLives.W / 2, player.y
                    - player.h - 40, 2, 0xD6EE69, GLives.W - 20);
        }

        // strDemo[4] and strDemo[3] appear only in the closing step; strDemo[2] appears before it.
        if (demoStep == 8)// Last
        {
            drawString(g, strDemo[4], GLives.W / 2, player.y
                    - player.h - 40, 2, 0xD6EE69, GLives.W - 20);

            if (!GMain.isSmallScreen)
                drawString(g, strDemo[3], GLives.W - 50,
                        GLives.H - 50, 2, 0xD6EE69, 100);

            else
                drawString(g, strDemo[3], GLives.W - 30,
                        GLives.H - 20, 2, 0xD6EE69, 100);
        }

        if (demoStep < 8)
        {
            if (!GMain.isSmallScreen)
                drawString(g, strDemo[2], GLives.W - 50,
                        GLives.H - 50, 2, 0xD6EE69, 100);
            else
            {
                drawString(g, strDemo[2], GLives.W - 30,
                        GLives.H - 20, 2, 0xD6EE69, 100);
            }
        }

        drawString(g, distanceView + " m", GLives.W / 2 - 20, player.y + 15,
                0, 0xD6EE69, GLives.W - 20);

    }

    /**
     * Exit question from GLives.INFO_GAME[8], with cancel on the left and confirm on the right,
     * the same corners as Click's areas 0 and 2.
     */
    public void paintAsk(Graphics g)
    {
        drawString(g, GLives.INFO_GAME[8], GLives.W / 2, GLives.H / 2, 2,
                0xD6EE69, GLives.W - 20);

        g.drawImage(imgCancel, 10, GLives.H - 15, 36);
        g.drawImage(imgCheck, GLives.W - 10, GLives.H - 15, 40);
    }

    /**
     * Draws by STATE: in the menu the two background layers and then the view for iStep; otherwise
     * the run or the demo.
     */
    @Override
    public void paint(Graphics g)
    {
        if (STATE.equals("MAINMENU"))
        {
            g.setColor(0x020E25);
            animOfBg[0].render(0,GLives.H, g);
            animOfBg[1].render(GLives.W /2,GLives.H, g);

            if (iStep == 0)
            {
                paintSound(g);
            }
            else if (iStep == 1)
            {
                paintTitle(g);
                player.paint(g);
            }
            else if (iStep == 2)
            {
                paintMenu(g);
                if (player != null)
                    player.paint(g);
            }
            else if (iStep == 3)
            {
                paintMenu(g);
                player.paint(g);
                paintSubMenu(g);
            }
            else if (iStep == 4)
            {
                paintAsk(g);
            }
        }
        else
        {
            if (!isDemo)
                paintGame(g);
            else
                paintDemo(g);
        }
    }

    /**
     * Sound question from GLives.INFO_GAME[1]. Cancel on the left maps to the left softkey, which
     * turns sound off.
     */
    public void paintSound(Graphics g)
    {
        drawString(g, GLives.INFO_GAME[1], GLives.W / 2, GLives.H / 2, 2,
                0xffffff, GLives.W - 40);

        g.drawImage(imgCancel, 10, GLives.H - 15, 36);
        g.drawImage(imgCheck, GLives.W - 10, GLives.H - 15, 40);
    }

    /**
     * Resets the intro counters so that update's iStep 1 branch replays the slide from iXB 0 and
     * iYT 0.
     */
    public void initSplashScreen()
    {
        destroyEnableSound();
        isLeft = false;
        iStepMove = 20;
        iIndexN = 0;

        iYT = 0;
        time = 0;
        isPaintNotice = false;
        iXB = 0;
    }

    public void paintTitle(Graphics g)
    {
        // The title appears only after iXB has arrived and isLeft is set.
        if (isLeft)
        {

            if (imgTitle != null)
            {
                g.drawImage(imgTitle, GLives.W / 2, yTitle, 3);
            }
        }
    }

    /**
     * Draws the two options rows. Row 0 is overlaid with the sound on or off image according to
     * sound.isEnable(), and row 1 with the language image. The focus marker appears only after the
     * slide-in ends, at the left edge of the focused row.
     */
    public void paintSubMenu(Graphics g)
    {
        if (xSub <= posSubmenu[0][0])
        {
            for (int i = 0, n = sSubMenu.length; i < n; i++)
            {
                g.drawRegion(imgBgText, 0, 0, imgBgText.getWidth(),
                        imgBgText.getHeight(), 2, posSubmenu[i][0],
                        posSubmenu[i][1], 3);
                g.drawImage(imgSubmenu[i], posSubmenu[i][0],
                        posSubmenu[i][1], 3);
            }

            g.drawImage(imgFocus, posSubmenu[indexSub][0] - ITEM_WIDTH / 2,
                    posSubmenu[indexSub][1], 3);

            // The sound image is read from sound.isEnable() each frame, so Action_Sub's toggle
            // shows on the next paint.
            if (!sound.isEnable())
                g.drawImage(imgOff, posSubmenu[0][0],
                        posSubmenu[0][1], 3);
            else
                g.drawImage(imgMnuSound, posSubmenu[0][0],
                        posSubmenu[0][1], 3);

            g.drawImage(imgLanguage, posSubmenu[1][0],
                    posSubmenu[1][1], 3);

        }
        else
        {
            for (int i = 0, n = sSubMenu.length; i < n; i++)
            {
                g.drawRegion(imgBgText, 0, 0, imgBgText.getWidth(),
                        imgBgText.getHeight(), 2, xSub, posSubmenu[i][1],
                        3);
                g.drawImage(imgSubmenu[i], xSub,
                        posSubmenu[i][1], 3);
            }
            if (!sound.isEnable())
                g.drawImage(imgOff, xSub, posSubmenu[0][1], 3);
            else
                g.drawImage(imgMnuSound, xSub, posSubmenu[0][1], 3);

            g.drawImage(imgLanguage, xSub, posSubmenu[1][1], 3);
        }
    }

    /**
     * Names of the two options rows. They also form asset file names with fSub and the language,
     * and their order makes indexSub 0 the sound toggle and 1 the language switch.
     */
    private String[] sSubMenu =
    { "m_amthanh", "m_ngonngu" };
    private Image[] imgSubmenu = new Image[sSubMenu.length];

    /**
     * Applies the focused option. Sound flips enable and starts or stops the background track.
     * Language switches between the two language names, reloads INFO_GAME from Info and refreshes
     * the demo texts. saveLanguage then stores the choice, and loadImgMenu reloads the labelled
     * images.
     */
    public void Action_Sub()
    {
        if (indexSub == 0)
        {
            sound.setEnable(!sound.isEnable());

            if (sound.isEnable())
            {
                sound.playBackground(IDSound.BKG_MAIN, -1);
            }
            else
            {
                sound.stop(IDSound.BKG_MAIN);
            }
        }
        else if (indexSub == 1)
        {
            if (GLives.LANGUAGE.equals("vietnamese"))
                GLives.LANGUAGE = "english";
            else
                GLives.LANGUAGE = "vietnamese";
            Info info = new Info();
            if (GLives.LANGUAGE.equals("vietnamese"))
            {
                // INFO_GAME entries are separated by "&n&"; entries such as the slogan list are
                // split again on "&" where they are used.
                GLives.INFO_GAME = StringToken.split(info.infoVietnamese,
                        "&n&");
            }
            else
            {
                GLives.INFO_GAME = StringToken.split(info.infoEnglish, "&n&");
            }

            if (isDemo)
            {

                if (GLives.isHaveSensor)
                {
                    strDemo = StringToken.split(GLives.INFO_GAME[6], "&");
                }
                else
                    strDemo = StringToken.split(GLives.INFO_GAME[7], "&");

            }

            saveLanguage();
            loadImgMenu();
        }
    }

    public void destroySubMenu()
    {
        if (imgSubmenu != null)
        {
            for (int i = 0; i < imgSubmenu.length; i++)
            {
                imgSubmenu[i] = null;
            }
        }

        imgFocus = null;
        imgOff = null;
        imgMnuSound = null;
    }

    /**
     * Reloads the language-dependent images. Only the first two passes load submenu images, one
     * per options row. An exception stops the loop: the image being loaded stays null and later
     * images keep their old values.
     */
    private void loadImgMenu()
    {
        try
        {
            for (int i = 0; i < sMenu.length; i++)
            {
                if (i < 2)
                {
                    imgSubmenu[i] = null;
                    imgSubmenu[i] = Image.createImageAssets("/" + fSub
                            + sSubMenu[i] + "_" + GLives.LANGUAGE + ".png");
                }

                imgmenu[i] = null;
                imgmenu[i] = Image.createImageAssets("/" + fSub + sMenu[i]
                        + "_" + GLives.LANGUAGE + ".png");
            }

            imgLanguage = null;
            imgLanguage = Image.createImageAssets("/" + fSub + "language_"
                    + GLives.LANGUAGE + ".png");
            imgTitle = null;
            imgTitle = Image.createImageAssets("/" + fSub + "gameName_"
                    + GLives.LANGUAGE + ".png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Menu entry names, which also form asset file names. initMenu drops the entry at index 3 when
     * flagOtherGame is false, and doAction maps indices differently for the two lists.
     */
    private String[] sMenu =
    { "m_choitiep", "m_choi", "m_gioithieu", "m_gamekhac", "m_diemcao",
            "m_tuychon", "m_thoat" };
    private Image[] imgmenu = new Image[sMenu.length];
    private Image imgMnuSound = null;
    private int extraScreenHeight = 0;
    private int numOfAnim = 0;

    /**
     * Loads the menu. The early return keeps an already loaded menu. Loading proceeds only when
     * imgmenu or imgFocus is null: on first use, because imgFocus starts null, and after
     * destroyMenu. hasChoiTiep sets iStartItem and, as a side effect, isDemo before strDemo is
     * chosen.
     */
    public void initMenu()
    {
        try
        {
            if (imgmenu != null&&imgFocus!=null)
                return;
            if (sound.isEnable() && !sound.isPlaying(IDSound.BKG_MAIN))
            {
                sound.playBackground(IDSound.BKG_MAIN, -1);
            }

            STATE = "MAINMENU";
            destroySubMenu();
            menuRevealTick = 0;
            Index = 0;

            // Without flagOtherGame the list is rebuilt with six entries, so loaded arrays and
            // numberOfItem follow the shorter list.
            if (!flagOtherGame)
            {
                sMenu = new String[]
                { "m_choitiep", "m_choi", "m_gioithieu", "m_diemcao",
                        "m_tuychon", "m_thoat" };
            }

            // hasChoiTiep opens the record store, so iStartItem reflects the stored resume flag.
            if (!hasChoiTiep())
            {
                iStartItem = 1;
            }
            else
            {
                iStartItem = 0;
            }

            if (isDemo)
            {
                if (GLives.isHaveSensor)
                {
                    strDemo = StringToken.split(GLives.INFO_GAME[6], "&");
                }
                else
                    strDemo = StringToken.split(GLives.INFO_GAME[7], "&");
            }
            else
            {
                strDemo = null;
            }

            // Six entries with no resume give 5 visible rows.
            numberOfItem = sMenu.length - iStartItem;

            imgmenu = new Image[sMenu.length];
            imgSubmenu = new Image[2];
            for (int i = 0; i < sMenu.length; i++)
            {
                if (i < 2)
                {
                    imgSubmenu[i] = Image.createImageAssets("/" + fSub
                            + sSubMenu[i] + "_" + GLives.LANGUAGE + ".png");
                }

                imgmenu[i] = Image.createImageAssets("/" + fSub + sMenu[i]
                        + "_" + GLives.LANGUAGE + ".png");
            }

            imgFocus = Image.createImageAssets("/" + fSub + "focus.png");
            imgMnuSound = Image.createImageAssets("/" + fSub + "soundOn.png");
            imgOff = Image.createImageAssets("/" + fSub + "soundOff.png");
            imgLanguage = Image.createImageAssets("/" + fSub + "language_"
                    + GLives.LANGUAGE + ".png");
            imgArrow = Image.createImageAssets("/arrow.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reads the record header: the demo flag into isDemo, the language (discarded) and the resume
     * flag, then the 20 top scores. Resume is offered only when the int is 1. With no store it
     * returns false and leaves isDemo and the scores untouched.
     */
    private boolean hasChoiTiep()
    {
        boolean canResume = false;

        MRecord r = GLives.ins.record;

        if (r.openRecStore(false))
        {
            isDemo=r.readBoolean();//demo
            System.out.println("ISDEMO:"+isDemo);
            r.readString();// language

            if (r.readInt() == 1)
            {
                canResume = true;
            }
            else
                canResume = false;

            // A getError() result of 0 forces false even when the flag read 1.
            if (r.getError() == 0)
                canResume = false;

            String score = r.readString();

            // An empty first score zeroes the whole table without reading the other 19 entries.
            if (!score.equals(""))
            {
                arrTopScore[0] = Double.parseDouble(score);

                for (int i = 1; i < arrTopScore.length; i++)
                {
                    arrTopScore[i] = Double.parseDouble(r.readString());
                }
            }
            else
            {
                for (int i = 0; i < arrTopScore.length; i++)
                {
                    arrTopScore[i] = 0;
                }
            }
        }

        return canResume;
    }

    /**
     * Drops the menu images. initMenu's early return checks imgmenu and imgFocus, so the next
     * initMenu reloads everything.
     */
    public void destroyMenu()
    {
        if (imgmenu != null)
        {
            for (int i = 0; i < imgmenu.length; i++)
            {
                if (imgmenu[i] != null)
                {
                    imgmenu[i] = null;
                }
            }

        }
        imgmenu = null;
        imgFocus = null;
        imgTitle = null;
        imgBgText = null;
        imgMnuSound = null;
        imgOff = null;
        imgSubmenu = null;
    }



    /**
     * Releasing a touch above the bottom 50 pixels during a non-demo run without a sensor stops
     * the hold repeat and shows the arrow hints for another 48 updates. Taps in the bottom band
     * are left to the softkey areas.
     */
    @Override
    public void touchUp(int ID, int x, int y)
    {
        if (!STATE.equals("MAINMENU") && !GLives.isHaveSensor)
        {
            if(!isDemo)
            {
            if (y < GLives.ScreenHeight - 50)
            {
                timeOfTouch = 0;
                isTouch = true;
                isHold = false;
                countHold = 0;
            }
            }
        }
    }

    /**
     * In a run without a sensor, a press in the right half raises powerDown and a press in the
     * left half lowers it, then arms the hold repeat. In the demo the halves only end the matching
     * wait step. In the menu phases the press is hit-tested against rows.
     */
    @Override
    public void touchDown(int ID, int x, int y)
    {
        if (STATE.equals("GAME"))
        {
            if (!GLives.isHaveSensor )
            {
                if( y < GLives.ScreenHeight - 50)
                {
                if (!isDemo)
                {
                    isHold = true;
                    if (x >= GLives.ScreenWidth / 2)
                    {
                        isTouchLeft = false;
                        timeToHold = 0;
                        if (player.powerDown < 5)
                            player.powerDown++;
                    }
                    else
                    {
                        isTouchLeft = true;
                        timeToHold = 0;
                        if (player.powerDown > -5)
                            player.powerDown--;
                    }
                }
                else
                {
                    if (x >= GLives.ScreenWidth / 2 && demoStep == 6)
                    {
                        demoStep = 7;
                        timeTickOfDemo = 0;
                    }
                    else if (x < GLives.ScreenWidth / 2 && demoStep == 2)
                    {
                        demoStep = 3;
                        timeTickOfDemo = 0;
                    }
                }
                }
            }
        }
        else if (iStep == 2)
        {
            if (!GMain.isSmallScreen)
            {
                // The hit box spans from the top of row 0 to the bottom of the last visible row,
                // and all rows share one x. With scale 1, ITEM_HEIGHT 38 and row 0 at 149, a tap
                // at y 170 gives (170 + 19 - 149) / 38 = 1, so row 1. A tap on the focused row
                // activates it; a tap on any other row only moves the focus.
                if (posMenu != null && (x >= posMenu[0][0] * GMain.scale - ITEM_WIDTH
                        * GMain.scale / 2)
                        && x <= posMenu[0][0] * GMain.scale + ITEM_WIDTH
                        * GMain.scale / 2
                        && y >= posMenu[0][1] * GMain.scale - ITEM_HEIGHT
                        * GMain.scale / 2
                        && y <= posMenu[numberOfItem - 1][1] * GMain.scale
                        + ITEM_HEIGHT * GMain.scale / 2)
                {
                    int index = (int) ((y + ITEM_HEIGHT * GMain.scale / 2 - posMenu[0][1]
                            * GMain.scale) / (ITEM_HEIGHT * GMain.scale));

                    if (index >= 0 && index <= numberOfItem - 1)
                    {
                        if (index == Index)
                        {
                            doAction();
                        }
                        else
                        {
                            Index = index;
                        }
                    }
                }
            }
            else
            {
                // Small screens use GMain.pScale where big screens use GMain.scale.
                if (posMenu != null && (x >= posMenu[0][0] * GMain.pScale - ITEM_WIDTH
                        * GMain.pScale / 2)
                        && x <= posMenu[0][0] * GMain.pScale + ITEM_WIDTH
                        * GMain.pScale / 2
                        && y >= posMenu[0][1] * GMain.pScale - ITEM_HEIGHT
                        * GMain.pScale / 2
                        && y <= posMenu[numberOfItem - 1][1] * GMain.pScale
                        + ITEM_HEIGHT * GMain.pScale / 2)
                {
                    int index = (int) ((y + ITEM_HEIGHT * GMain.pScale / 2 - posMenu[0][1]
                            * GMain.pScale) / (ITEM_HEIGHT * GMain.pScale));

                    if (index >= 0 && index <= numberOfItem - 1)
                    {
                        if (index == Index)
                        {
                            doAction();
                        }
                        else
                        {
                            Index = index;
                        }
                    }
                }
            }
        }
        else if (iStep == 3)
        {
            if (!GMain.isSmallScreen)
            {
                if (x >= posSubmenu[0][0] * GMain.scale - ITEM_WIDTH * GMain.scale
                        / 2
                        && x <= (posSubmenu[0][0]) * GMain.scale + ITEM_WIDTH
                        * GMain.scale / 2
                        && y >= posSubmenu[0][1] * GMain.scale - ITEM_HEIGHT
                        * GMain.scale / 2
                        && y <= posSubmenu[sSubMenu.length - 1][1]
                        * GMain.scale + ITEM_HEIGHT * GMain.scale / 2)
                {
                    int index = (int) ((y + ITEM_HEIGHT * GMain.scale / 2 - posSubmenu[0][1]
                            * GMain.scale) / (ITEM_HEIGHT * GMain.scale));

                    if (index >= 0 && index <= sSubMenu.length - 1)
                    {
                        if (index == indexSub)
                        {
                            Action_Sub();
                        }
                        else
                        {
                            indexSub = index;
                        }
                    }
                }
                else
                {
                    // A tap outside the rows closes the submenu once it has settled; while it is
                    // still sliding, the tap snaps it into place.
                    if (xSub <= posSubmenu[0][0])
                    {
                        iStep = 2;
                    }
                    else
                    {
                        xSub = posSubmenu[0][0];
                    }
                }
            }
            else
            {
                if (x >= posSubmenu[0][0] * GMain.pScale - ITEM_WIDTH
                        * GMain.pScale / 2
                        && x <= (posSubmenu[0][0]) * GMain.pScale + ITEM_WIDTH
                        * GMain.pScale / 2
                        && y >= posSubmenu[0][1] * GMain.pScale - ITEM_HEIGHT
                        * GMain.pScale / 2
                        && y <= posSubmenu[sSubMenu.length - 1][1]
                        * GMain.pScale + ITEM_HEIGHT * GMain.pScale / 2)
                {
                    int index = (int) ((y + ITEM_HEIGHT * GMain.pScale / 2 - posSubmenu[0][1]
                            * GMain.pScale) / (ITEM_HEIGHT * GMain.pScale));

                    if (index >= 0 && index <= sSubMenu.length - 1)
                    {
                        if (index == indexSub)
                        {
                            Action_Sub();
                        }
                        else
                        {
                            indexSub = index;
                        }
                    }
                }
                else
                {
                    if (xSub <= posSubmenu[0][0])
                    {
                        iStep = 2;
                    }
                    else
                    {
                        xSub = posSubmenu[0][0];
                    }
                }
            }
        }
    }
    private long frameTime;
    private long _time;
    private CSpriteManager spriteManager;
    private boolean isLow = false;
    private boolean isLoad = false;

    /**
     * Draws a run: the background, softkeys, player, talk overlay, countdown, distance and arrow
     * hints. An exception is caught and tagged in ERROR.
     */
    public void paintGame(Graphics g)
    {
        g.setColor(0x020E25);
        try {


            g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);
            // The same timing test as in paintDemo. A frame that costs 70 ms or more on a big
            // screen switches to /big/bg2.sprite, and the frame that loads it draws no background
            // layers.
            if (!isLow)
            {
                startTime = System.currentTimeMillis();
                animOfBg[0].render(0,GLives.H, g);
                animOfBg[1].render(GLives.W /2,GLives.H, g);

                _time = System.currentTimeMillis() - startTime;
                if (_time >= 70 && !GMain.isSmallScreen)
                {
                    isLow = true;
                }
            }
            if (isLow)
            {
                if (!isLoad)
                {
                    spriteManager.init("/big/bg2.sprite");
                    animOfBg = spriteManager.anims;
                    isLoad =true;
                }
                else
                {

                    startTime = System.currentTimeMillis();

                    animOfBg[0].render(0,GLives.H, g);
                    animOfBg[1].render(GLives.W /2,GLives.H, g);

                    frameTime = System.currentTimeMillis() - startTime;
                }

            }

            paintSoftMenu(g);

            if (!isGameOver)
            {
                player.paint(g);
                // The slogan text is drawn only when sound is off; with sound on, the mouth
                // overlay carries the talk.
                if (isTalk&&!sound.isEnable())
                {
                    drawString(g, slogan, GLives.W / 2,
                            player.y - player.h - 40, 2,
                            0xD6EE69, GLives.W - 20);
                }

                if (_isTalk)
                {

                    // The mouth image shows on one update in five of _timeTalk, at the posMouth
                    // offset for the current anim. In anim 0 it shows only before frame 8, and
                    // never in anims 5 or 10.
                    if (_timeTalk % 5 == 0 && player.animIndex != 5
                            && player.animIndex != 10)
                    {
                        if (player.animIndex != 0)
                        {
                            g.drawImage(player.imgMouth, player.x
                                    - posMouth[player.animIndex][0], player.y
                                    - posMouth[player.animIndex][1], 3);
                        }
                        else
                        {
                            if (player.animOfPlayer[player.animIndex].iAnim < 8)
                                g.drawImage(player.imgMouth, player.x
                                        - posMouth[player.animIndex][0],
                                        player.y
                                                - posMouth[player.animIndex][1],
                                        3);
                        }
                    }
                }
            }
            else
            {
                // After the run ends, frame 7 of the current anim is drawn on screens wider than
                // 320, and frame 6 otherwise.
                if (GLives.ScreenWidth>320)
                    player.animOfPlayer[player.animIndex].animFrame[7].render(
                        player.x, player.y, g);
                else
                  player.animOfPlayer[player.animIndex].animFrame[6].render(
                            player.x, player.y, g);
            }
            // The countdown number shows only while timeToStart is above 0, so the 0 step shows
            // nothing.
            if (timeToStart > 0)
            {
                drawString(g, timeToStart + "", GLives.W / 2,
                        player.y - player.h - 60, 2, 0xD6EE69,
                        GLives.W - 20);
            }


            drawString(g, distanceView + " m", GLives.W / 2 - 20, player.y + 15,
                    0, 0xD6EE69, GLives.W - 20);

            // The two arrows are one image, mirrored on the left through drawRegion with transform
            // 2.
            if (isTouch)
            {
                g.drawImage(imgArrow, GLives.W - 50, player.y - player.h / 2 - 10, 3);
                g.drawRegion(imgArrow, 0, 0, imgArrow.getWidth(),
                        imgArrow.getHeight(), 2, 50, player.y
                        - player.h / 2 - 10, 3);
            }


        }
        catch (Exception e)
        {
            ERROR="LOI PAINT GAME";
        }

        }

    /**
     * Draws the title, then each visible row with its backing and the label at imgmenu[iStartItem
     * + i], then the focus marker at the focused row's left edge.
     */
    public void paintMenu(Graphics g)
    {
        if (imgTitle != null)
        {
            g.drawImage(imgTitle, GLives.W / 2, yTitle, 3);
        }


        if (posMenu != null && imgmenu != null)
        {
            // With 6 rows, the first paint lifts menuRevealTick from 0 to 5 and the second to 10.
            // The third draws rows 0 and 1 and lifts it to 14.
            for (int i = 0; i < numberOfItem; i++)
            {
                // Staggered reveal: every paint adds one to menuRevealTick for each row still
                // hidden, and row i appears once it reaches i*10. initMenu resets it to 0.
                if (menuRevealTick < i * 10)
                {
                    menuRevealTick++;
                }
                else
                {

                    if (imgBgText != null)
                        g.drawImage(imgBgText, posMenu[i][0], posMenu[i][1],
                                3);
                    if (imgmenu[iStartItem + i] != null)
                        g.drawImage(imgmenu[iStartItem + i], posMenu[i][0],
                                posMenu[i][1], 3);
                }
            }
        }
        else
            return;

        // The focus marker is drawn only after the menu images are loaded, because the early
        // return skips it otherwise.
        if (imgFocus != null)
            g.drawImage(imgFocus, posMenu[Index][0] - ITEM_WIDTH / 2,
                    posMenu[Index][1], 3);

    }


    /**
     * Maps the focused row to an action. Rows count from the first visible one, so 1 - iStartItem
     * + k reaches the same entry whether or not the resume row is shown. Without resume
     * (iStartItem 1), Index 0 starts a new run and 1 opens help. With resume, Index 0 resumes and
     * 1 starts a new run. The flagOtherGame list has one extra entry, which shifts the later
     * actions by one.
     */
    private void doAction()
    {
        if (flagOtherGame)
        {
            if (Index == 0 && iStartItem == 0)
            {
                isDemo = false;
                initGame();
                // Resume runs initGame first, then loadGame restores the player and distance, and
                // the countdown starts at 5 instead of 3.
                loadGame();
                STATE = "GAME";
                oneSecond = 0;
                timeToStart = 5;
            }
            else if (Index == 1 - iStartItem + 0)
            {
                Index = 0;
                initGame();
                // A new run rewrites the store with the flag 0 and no run data, so the menu stops
                // offering resume.
                saveNew();
                STATE = "GAME";
            }
            else if (Index == 1 - iStartItem + 1)
            {
                changeState(State.HELP);
            }
            else if (Index == 1 - iStartItem + 2)
            {
                // Opens HttpConnection.Link with an ACTION_VIEW intent started on the App context.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(HttpConnection.Link));
                com.studio.cds.android.Static.App.startActivity(browserIntent);
            }
            else if (Index == 1 - iStartItem + 3)
            {
                sound.stopAll();
                changeState(State.HIGHSCORE);
            }
            else if (Index == 1 - iStartItem + 4)
            {
                iStep = 3;
                xSub = GLives.ScreenWidth + ITEM_WIDTH;
            }
            else if (Index == 1 - iStartItem + 5)
            {
                exit();
            }
        }
        else
        {
            if (Index == 0 && iStartItem == 0)
            {
                isDemo = false;
                initGame();
                loadGame();
                STATE = "GAME";
                oneSecond = 0;
                timeToStart = 5;
            }
            else if (Index == 1 - iStartItem + 0)
            {
                initGame();
                saveNew();
                STATE = "GAME";
            }
            else if (Index == 1 - iStartItem + 1)
            {
                changeState(State.HELP);
            }
            else if (Index == 1 - iStartItem + 2)
            {
                sound.stopAll();
                changeState(State.HIGHSCORE);
            }
            else if (Index == 1 - iStartItem + 3)
            {
                iStep = 3;
                xSub = GLives.W + ITEM_WIDTH;
            }
            else if (Index == 1 - iStartItem + 4)
            {
                exit();
            }
        }
    }

    /**
     * Writes the full record: demo flag false, the language, 1 so the menu offers resume, the 20
     * scores, then the player state, distanceView and distance. loadGame and saveLanguage read the
     * fields in this order, so any change has to be made in all three.
     */
    public void saveGame()
    {
        MRecord r = GLives.ins.record;

        if (r.openRecStore(true))
        {
            r.writeBoolean(false);
            r.writeString(GLives.LANGUAGE);
            // 1:choi tiep
            r.writeInt(1);

            for (int i = 0; i < arrTopScore.length; i++)
            {
                r.writeString(arrTopScore[i] + "");
            }

            // Each player field is followed by a comma. loadGame hands this string back to
            // player.setProperty.
            String str = "";
            str += player.x + ",";
            str += player.y + ",";

            str += player.animIndex + ",";
            str += player.powerDown + ",";
            str += player.lPowerdown + ",";
            str += player.powOfGravity + ",";
            str += player.timeOfGravity + ",";
            str += player.timeTickOfGravity + ",";
            str += player.timeNextAnim + ",";
            str += player.timeToRandom + ",";
            r.writeString(str);

            r.writeString(distanceView + "");
            r.writeLong(distance);

            r.saveRecordStore();
        }
    }

    /**
     * Stores the new language without losing other data. With a resumable run it first reads back
     * the scores and the run. Otherwise it writes an empty player string, an empty distance text
     * and 0.
     */
    public void saveLanguage()
    {
        String info = "";
        String distanceV = "";
        long dist = 0L;
        MRecord r = GLives.ins.record;
        if (iStartItem == 0)
        {
            if (r.openRecStore(false))
            {
                r.readBoolean();
                r.readString();
                r.readInt();
                isLoadNew = false;
                for (int i = 0; i < arrTopScore.length; i++)
                {
                    String scoreText = r.readString();
                    if (!scoreText.equals("") && !scoreText.equals(" "))
                    {
                        arrTopScore[i] = Double.parseDouble(scoreText);
                    }
                    else
                        arrTopScore[i] = 0;
                }

                info = r.readString();
                if (!info.equals(""))
                {
                    distanceV = r.readString();
                    dist = r.readLong();
                    if (player != null)
                    {
                        // Reading the run back also restores the player in memory and clears
                        // isLoadNew.
                        player.setProperty(info);
                    }
                }
            }
        }
        // The store is rewritten with the new language. The flag is written as false and the int
        // slot as 1 while a resumable run exists, else 0. Scores and any run data read above go
        // back in the same positions.
        if (r.openRecStore(true))
        {
            r.writeBoolean(false);
            r.writeString(GLives.LANGUAGE);
            r.writeInt(iStartItem == 0 ? 1 : 0);

            for (int i = 0; i < arrTopScore.length; i++)
            {
                r.writeString(arrTopScore[i] + "");
            }
            r.writeString(info);

            r.writeString(distanceV + "");
            r.writeLong(dist);

            r.saveRecordStore();
        }
    }

    /**
     * Starts a fresh store: the current isDemo, the language, 0 for no resume and the scores, with
     * no run fields after them. isLoadNew is set so the next initGame zeroes distance.
     */
    public void saveNew()
    {
        MRecord r = GLives.ins.record;
        if (r.openRecStore(true))
        {
            isLoadNew = true;
            r.writeBoolean(isDemo);
            r.writeString(GLives.LANGUAGE);
            r.writeInt(0);

            for (int i = 0; i < arrTopScore.length; i++)
            {
                r.writeString(arrTopScore[i] + "");
            }

            r.saveRecordStore();
        }
    }

    /**
     * Reads only the 20 scores after skipping the three header fields; an empty first entry zeroes
     * the table.
     */
    private void loadScore()
    {
        MRecord r = GLives.ins.record;
        if (r.openRecStore(false))
        {
            r.readBoolean();
            r.readString();
            r.readInt();

            String firstScore = r.readString();
            if (!firstScore.equals(""))
            {
                arrTopScore[0] = Double.parseDouble(firstScore);

                for (int i = 1; i < arrTopScore.length; i++)
                {
                    arrTopScore[i] = Double.parseDouble(r.readString());
                }
            }
            else
            {
                for (int i = 0; i < arrTopScore.length; i++)
                {
                    arrTopScore[i] = 0;
                }
            }

        }
    }

    /**
     * Restores a saved run. It skips the header and reads the scores, then the player string. Only
     * when that string is non-empty are distanceView and distance read and the player updated.
     */
    public void loadGame()
    {
        MRecord r = GLives.ins.record;
        if (r.openRecStore(false))
        {
            r.readBoolean();
            r.readString();
            r.readInt();
            isLoadNew = false;
            for (int i = 0; i < arrTopScore.length; i++)
            {
                String scoreText = r.readString();
                // Empty or single-space score entries count as 0, so a partly blank table loads
                // without a parse error.
                if (!scoreText.equals("") && !scoreText.equals(" "))
                {
                    arrTopScore[i] = Double.parseDouble(scoreText);
                }
                else
                    arrTopScore[i] = 0;
            }

            String info = r.readString();
            // An empty player string ends reading, as after saveNew, and leaves distance as
            // initGame set it.
            if (!info.equals(""))
            {
                distanceView = r.readString();
                distance = r.readLong();
                if (player != null)
                {
                    player.setProperty(info);
                }
            }
        }
    }

    /**
     * Returns the stored demo flag, or true when the store cannot be opened or reading throws.
     */
    protected boolean isDemo()
    {
        boolean demo = true;

        try
        {
            MRecord r = GLives.ins.record;
            if (r.openRecStore(false))
            {
                demo = r.readBoolean();// demo

            }
        }
        catch (Exception e)
        {

            e.printStackTrace();

        }
        return demo;
    }

    /**
     * Loads the player's anims from the sprite file for the screen size, clones the two background
     * layers from GLives, and loads the mouth, tilt hint and again images. player must already
     * exist, and an IOException stops at the failing asset.
     */
    protected final void loadImg() throws IOException
    {
        spriteManager = new CSpriteManager();
        if (!GMain.isSmallScreen)
            spriteManager.init("/big/anhsay_sprite.sprite");
        else
            spriteManager.init("/anhsay_sprite.sprite");
        player.animOfPlayer = spriteManager.anims;
            animOfBg[0] = GLives.animOfBg[0].clone();
        animOfBg[1] = GLives.animOfBg[1].clone();
        player.imgMouth = Image.createImageAssets("/" + fSub + "mieng.png");
        imgSensorDemo = new Image[2];
        imgSensorDemo[0] = Image.createImageAssets("/" + fSub + "ssor1.png");
        imgSensorDemo[1] = Image.createImageAssets("/" + fSub + "ssor2.png");
        imgAgain=Image.createImageAssets("/" + fSub + "again.png");

    }
}
