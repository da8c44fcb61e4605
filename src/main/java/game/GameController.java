package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the single instance and the canvas as statics; subclasses supply every scene through the
 * create methods.
 */
public abstract class GameController
{
    private MIDlet midlet;
    public static GameController instance = null;
    public static final byte SCENE_NONE = 0;
    public static final byte SCENE_SPLASH = 1;
    public static final byte SCENE_PLAY = 2;
    public static final byte SCENE_LEVEL = 12;
    public static final byte SCENE_HELP = 3;
    public static final byte SCENE_SETTINGS = 4;
    public static final byte SCENE_ABOUT = 5;
    public static final byte SCENE_GAME_OVER = 6;
    public static final byte SCENE_PAUSE = 7;
    public static final byte SCENE_MENU = 11;
    public static final byte SCENE_CREDITS = 8;
    public static final byte SCENE_EXIT = 9;
    public static final byte SCENE_RESUME = 10;
    private MenuScreen currentMenu;
    private GameListener playScene;
    private GameListener gameOverScene;
    private GameListener helpScene;
    private GameListener aboutScene;
    private GameListener settingsScene;
    private GameListener splashScene;
    public Display display = null;
    private int currentSceneId;
    public static GameView canvas;
    private Thread gameThread;
    protected int frameRate = 18;
    public static Layout screenInfo;

    public GameController(MIDlet midlet)
    {
        this.midlet = midlet;
        canvas = new GameView();
        screenInfo = new Layout(canvas);
        // instance is set here, so scenes may call it only after construction.
        instance = this;
        currentSceneId = SCENE_NONE;
    }

    public abstract MenuScreen createMenu();
    public abstract GameListener createPlayScene();
    public abstract GameListener createSettingsScene();
    public abstract GameListener createHelpScene();
    public abstract GameListener createAboutScene();
    public abstract GameListener createGameOverScene();
    public abstract GameListener createLevelScene();
    public abstract GameListener createPauseScene();
    public abstract GameListener createCreditsScene();
    public abstract void onSceneExit();
    public abstract void saveGame();

    public final void quit()
    {
        midlet.notifyDestroyed();
    }

    public void start()
    {
        // The first call starts the game thread and sets the display; later calls only resume the
        // canvas.
        if(display == null)
        {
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
        // The first scene is shown only when none has been shown yet.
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

    public void releaseScenes(boolean unconditional)
    {
        currentMenu = null;
        splashScene = null;
        settingsScene = null;
        aboutScene = null;
        helpScene = null;
        gameOverScene = null;
        playScene = null;
        // With display cleared, the next start() takes the first-start path again.
        display = null;
    }

    public void setDisplayable(Displayable screen)
    {
        display.setCurrent(screen);
    }

    public void showScene(int sceneId)
    {
        // The id is recorded before the switch, so unknown ids are recorded too while the screen
        // stays unchanged.
        currentSceneId = sceneId;
        switch(sceneId)
        {
        case SCENE_SPLASH:
            playScene = createPlayScene();
            canvas.setScreen(playScene);
            break;

        case SCENE_HELP:
            currentMenu = null;
            // The menu reference is dropped before gc so it can be collected before the next scene
            // is built.
            System.gc();
            // This id always builds a fresh scene; SCENE_SETTINGS reuses the one in splashScene if
            // present and calls onShow either way.
            splashScene = null;
            splashScene = createCreditsScene();
            canvas.setScreen(splashScene);
            break;

        case SCENE_SETTINGS:
            currentMenu = null;
            System.gc();
            if(splashScene == null)
            {
                splashScene = createCreditsScene();
                splashScene.onShow();
                canvas.setScreen(splashScene);
            }
            else
            {
                splashScene.onShow();
                canvas.setScreen(splashScene);
            }
            break;

        case SCENE_ABOUT:
            helpScene = createHelpScene();
            canvas.setScreen(helpScene);
            // Other scene references are dropped after the swap, so only the new one stays held by
            // this controller.
            aboutScene = null;
            gameOverScene = null;
            settingsScene = null;
            playScene = null;
            break;

        case SCENE_GAME_OVER:
            aboutScene = createGameOverScene();
            canvas.setScreen(aboutScene);
            settingsScene = null;
            helpScene = null;
            gameOverScene = null;
            playScene = null;
            break;

        case SCENE_PAUSE:
            settingsScene = createPauseScene();
            canvas.setScreen(settingsScene);
            break;

        case SCENE_CREDITS:
            gameOverScene = createAboutScene();
            canvas.setScreen(gameOverScene);
            settingsScene = null;
            aboutScene = null;
            helpScene = null;
            playScene = null;
            break;

        case SCENE_EXIT:
            // Subclass cleanup runs before the canvas stops forwarding and the MIDlet is
            // destroyed.
            onSceneExit();
            canvas.setScreen(null);
            gameThread = null;
            quit();
            break;

        case SCENE_RESUME:
            playScene = createLevelScene();
            canvas.setScreen(playScene);
            break;

        case SCENE_MENU:
            settingsScene = createPauseScene();
            canvas.setScreen(settingsScene);
            break;

        case SCENE_LEVEL:
            // Drops held scenes and returns an existing menu to the basic list, then falls into
            // SCENE_PLAY.
            settingsScene = null;
            aboutScene = null;
            helpScene = null;
            gameOverScene = null;
            playScene = null;
            if(currentMenu != null) {
                currentMenu.showBasicMenu();
            }
            // fall through
        case SCENE_PLAY:
            // A menu is created only when none is held; onEnter runs every time before it is
            // shown.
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

    public abstract void onStart();
}
