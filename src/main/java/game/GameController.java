/*
 * Base controller for a MIDlet game. The constructor builds the shared GameView canvas and Layout
 * as static fields and publishes itself in instance, which scenes use to ask for transitions.
 * start launches the canvas loop on its own thread and shows the canvas on the first call, or
 * resumes it on later calls, and it opens the splash scene if no scene has been shown yet.
 * showScene maps each scene id to one of the abstract factory methods, hands the result to the
 * canvas, and drops references to scenes it no longer keeps. Subclasses supply the scenes and the
 * exit, save and load hooks.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract class GameController
{
    private MIDlet midlet;
    /**
     * Set by the constructor to the most recently built controller; scenes reach showScene through
     * it.
     */
    public static GameController instance = null;
    /**
     * Scene ids passed to showScene. SCENE_NONE means no scene has been shown yet, which start
     * checks before opening the splash.
     */
    public static final byte SCENE_NONE = 0;
    public static final byte SCENE_SPLASH = 1;
    public static final byte SCENE_MENU = 2;
    public static final byte SCENE_BASIC_MENU = 12;
    public static final byte SCENE_NEW_GAME = 3;
    public static final byte SCENE_CONTINUE = 4;
    public static final byte SCENE_HELP = 5;
    public static final byte SCENE_SETTINGS = 6;
    public static final byte SCENE_PAUSE = 7;
    public static final byte SCENE_PAUSE_MENU = 11;
    public static final byte SCENE_ABOUT = 8;
    public static final byte SCENE_EXIT = 9;
    public static final byte SCENE_TOP_SCORES = 10;
    /**
     * Kept across menu visits so SCENE_MENU reuses the same menu object; it is cleared when a game
     * scene starts.
     */
    private MenuScreen currentMenu;
    private GameListener splashScene;
    private GameListener aboutScene;
    private GameListener helpScene;
    private GameListener settingsScene;
    private GameListener pauseScene;
    private GameListener gameScene;
    public Display display = null;
    private int currentSceneId;
    public static GameView canvas;
    private Thread gameThread;
    /**
     * Frames per second handed to the canvas in start; 18 gives a frame interval of 1000 / 18 = 55
     * ms after integer division.
     */
    protected int frameRate = 18;
    public static Layout screenInfo;

    /**
     * Only builds the canvas and layout and registers the controller as instance; no thread runs
     * and no scene is shown until start.
     */
    public GameController(MIDlet midlet)
    {
        this.midlet = midlet;
        canvas = new GameView();
        screenInfo = new Layout(canvas);
        instance = this;
        currentSceneId = SCENE_NONE;
    }

    public abstract MenuScreen createMenu();
    public abstract GameListener createSplashScene();
    public abstract GameListener createExitScene();
    public abstract GameListener createHelpScene();
    public abstract GameListener createAboutScene();
    public abstract GameListener createSettingsScene();
    public abstract GameListener createTopScoreScene();
    public abstract GameListener createPauseScene();
    public abstract GameListener createGameScene();
    public abstract void onSceneExit();
    public abstract void saveGame();

    public final void quit()
    {
        midlet.notifyDestroyed();
    }

    public void start()
    {
        // display also serves as a first-start flag: it is null before the first start and again
        // after releaseScenes, and either case takes this branch.
        if(display == null)
        {
            // Set before the thread starts so that the first frames use the 55 ms interval rather
            // than the zero default.
            canvas.setFrameRate(frameRate);
            gameThread = new Thread(canvas);
            gameThread.start();
            display = Display.getDisplay(midlet);
            display.setCurrent(canvas);
        }
        else
        {
            canvas.showNotify();
            // Setting the canvas that is already current would hide it again on this host.
            if(display.getCurrent() != canvas)
            {
                display.setCurrent(canvas);
            }
        }
        // Only the first start opens the splash; later starts keep whichever scene is current.
        if(currentSceneId == SCENE_NONE)
        {
            showScene(SCENE_SPLASH);
        }
    }

    public void pause()
    {
        if(canvas != null)
        {
            canvas.hideNotify();
        }
    }

    /**
     * Drops every scene reference and the display, so the next start takes its first-start branch
     * again.
     */
    public void releaseScenes(boolean unconditional)
    {
        currentMenu = null;
        gameScene = null;
        pauseScene = null;
        settingsScene = null;
        helpScene = null;
        aboutScene = null;
        splashScene = null;
        display = null;
    }

    public void setDisplayable(Displayable screen)
    {
        // Needs start to have run first, because display is null until then.
        display.setCurrent(screen);
    }

    public void showScene(int sceneId)
    {
        // Recorded before the switch, even for ids that do nothing, such as SCENE_NONE or an
        // unknown value.
        currentSceneId = sceneId;
        switch(sceneId)
        {
        case SCENE_SPLASH:
            splashScene = createSplashScene();
            canvas.setScreen(splashScene);
            break;

        case SCENE_NEW_GAME:
            // The menu is dropped before System.gc so that it can be reclaimed before the game
            // scene is built.
            currentMenu = null;
            System.gc();
            // This id always builds a fresh scene; SCENE_CONTINUE reuses the one in gameScene if
            // present and calls onShow either way.
            gameScene = null;
            gameScene = createGameScene();
            canvas.setScreen(gameScene);
            break;

        case SCENE_CONTINUE:
            currentMenu = null;
            System.gc();
            if(gameScene == null)
            {
                gameScene = createGameScene();
                gameScene.onShow();
                canvas.setScreen(gameScene);
            }
            else
            {
                gameScene.onShow();
                canvas.setScreen(gameScene);
            }
            break;

        case SCENE_HELP:
            helpScene = createHelpScene();
            canvas.setScreen(helpScene);
            // Help drops the settings, about, pause and splash scenes but keeps the game scene and
            // the menu, so a later SCENE_CONTINUE or SCENE_MENU can reuse them.
            settingsScene = null;
            aboutScene = null;
            pauseScene = null;
            splashScene = null;
            break;

        case SCENE_SETTINGS:
            settingsScene = createSettingsScene();
            canvas.setScreen(settingsScene);
            pauseScene = null;
            helpScene = null;
            aboutScene = null;
            splashScene = null;
            break;

        case SCENE_PAUSE:
            pauseScene = createPauseScene();
            canvas.setScreen(pauseScene);
            break;

        case SCENE_ABOUT:
            aboutScene = createAboutScene();
            canvas.setScreen(aboutScene);
            pauseScene = null;
            settingsScene = null;
            helpScene = null;
            splashScene = null;
            break;

        case SCENE_EXIT:
            // Runs the subclass hook first, then detaches the screen so the canvas stops calling
            // into any scene, then asks the MIDlet to end.
            onSceneExit();
            canvas.setScreen(null);
            gameThread = null;
            quit();
            break;

        case SCENE_TOP_SCORES:
            // Top scores are stored in the splashScene slot, so they are released wherever the
            // splash is.
            splashScene = createTopScoreScene();
            canvas.setScreen(splashScene);
            break;

        case SCENE_PAUSE_MENU:
            // Builds a new pause scene on each call, the same way as SCENE_PAUSE.
            pauseScene = createPauseScene();
            canvas.setScreen(pauseScene);
            break;

        case SCENE_BASIC_MENU:
            // Drops held scenes and returns an existing menu to the basic list, then falls into
            // SCENE_MENU.
            pauseScene = null;
            settingsScene = null;
            helpScene = null;
            aboutScene = null;
            splashScene = null;
            if(currentMenu != null) {
                currentMenu.showBasicMenu();
            }
            // fall through
        case SCENE_MENU:
            // The menu object is built only once and then reused, and onEnter runs on every visit.
            if(currentMenu == null)
            {
                currentMenu = createMenu();
                currentMenu.onEnter();
                canvas.setScreen(currentMenu);
            }
            else
            {
                currentMenu.onEnter();
                canvas.setScreen(currentMenu);
            }
            break;

        case SCENE_NONE:
        default:
            break;
        }
    }

    public abstract void loadGame();
}
