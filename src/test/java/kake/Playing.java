package kake;

import static game.Phone.*;

import game.GameController;

import org.junit.Before;

/**
 * Starts SuperKake in MicroEmulator's headless launcher for the play tests, with ways into a game.
 */
public abstract class Playing
{
    KakeGamelet gamelet;
    GameScreen game;

    @Before
    public void startPhone() throws Exception
    {
        start();
        gamelet = (KakeGamelet) GameController.instance;
    }

    /** The menu's first entry, then frames until the level is loaded and the fade has opened. */
    void newGame() throws Exception
    {
        frames(111);
        press(FIRE);
        frames(1);
        game = (GameScreen) scene();
        frames(20);
    }

    int number(String name) throws Exception
    {
        return ((Integer) get(game, name)).intValue();
    }

    byte[][] tiles() throws Exception
    {
        return (byte[][]) get(game, "tiles");
    }

    boolean flag(String name) throws Exception
    {
        return ((Boolean) get(game, name)).booleanValue();
    }

    /** Puts the player's left edge in the given column, on the floor line. */
    void placeAt(int column) throws Exception
    {
        set(game, "scrollX", Integer.valueOf(column * 32 - 48));
    }

    int column() throws Exception
    {
        return (number("scrollX") + game.playerX + number("playerOffsetX")) / 32;
    }

    void tap(int keyCode)
    {
        hold(keyCode);
        frames(1);
        release(keyCode);
    }

    /** Runs right from column 86 into the arena, through the boss intro, until the fight starts. */
    void reachBoss() throws Exception
    {
        placeAt(86);
        hold(RIGHT);
        for(int i = 0; i < 100 && !game.bossIntro; i++)
        {
            frames(1);
        }
        release(RIGHT);
        for(int i = 0; i < 200 && !game.bossActive; i++)
        {
            frames(1);
        }
    }
}
