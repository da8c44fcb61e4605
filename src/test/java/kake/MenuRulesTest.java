/*
 * Checks the rules under the menu tests: settings is the second item in both the five-item and
 * six-item lists, top-score entries go into records 4 to 9 in order, and the first field of record
 * 1 sets sound for the menu, the settings screen and a new game.
 */
package kake;

import static game.Phone.*;
import static org.junit.Assert.*;

import game.GameController;
import game.SoundManager;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the menu jobs rest on: the menu's two lists, the top-score table and record 1.
 */
public class MenuRulesTest
{
    KakeGamelet gamelet;

    @Before
    public void startPhone() throws Exception
    {
        start();
        gamelet = (KakeGamelet) GameController.instance;
    }

    void writeRecord(int id, String text)
    {
        byte[] data = text.getBytes();
        gamelet.recordFile.write(id, data, 0, data.length);
    }

    /**
     * The six digits inside the first bracket: "[009000][2026/01/01]" gives "009000".
     */
    String scoreOf(int id)
    {
        String entry = new String(gamelet.recordFile.read(id));
        return entry.substring(1, 7);
    }

    @Test
    public void bothMenuListsOpenTheSameScenes() throws Exception
    {
        frames(111);
        press(RIGHT);
        frames(1);
        press(FIRE);
        frames(1);
        assertTrue(scene() instanceof OptionsScreen);

        // A continue point in record 10 gives the six-item list; settings still sits one step
        // right of the first item.
        writeRecord(10, "saved");
        restart();
        frames(111);
        press(RIGHT);
        frames(1);
        press(FIRE);
        frames(1);
        assertTrue(scene() instanceof OptionsScreen);
        press(RIGHT_SOFT);
        frames(1);
        press(LEFT);
        frames(1);
        press(LEFT);
        frames(1);
        press(FIRE);
        frames(1);
        assertTrue(scene() instanceof GameScreen);
        assertTrue(((GameScreen) scene()).loading);
    }

    @Test
    public void scoresGoInOrderTiesBelowAndZeroNowhere() throws Exception
    {
        // Scores 9000 down to 1000 fill records 4 to 9. 4000 goes in at record 7 and pushes 3000
        // and 2000 down, dropping 1000; a tying 3000 goes below the one already there, into record
        // 9; 12000 takes record 4 and moves the rest down, so 4000 ends in record 8; 0 and 100
        // enter nowhere, and record 9 keeps 3000.
        String[] table = {"009000", "007000", "005000", "003000", "002000", "001000"};
        for(int i = 0; i < 6; i++)
        {
            writeRecord(4 + i, "[" + table[i] + "][2026/01/01]");
        }
        GameScreen game = new GameScreen(1, gamelet.recordFile, gamelet.strings);
        set(game, "score", Integer.valueOf(4000));
        game.recordScore();
        assertEquals("005000", scoreOf(6));
        assertEquals("004000", scoreOf(7));
        assertEquals("003000", scoreOf(8));
        assertEquals("002000", scoreOf(9));

        set(game, "score", Integer.valueOf(3000));
        game.recordScore();
        assertEquals("003000", scoreOf(8));
        assertEquals("003000", scoreOf(9));

        set(game, "score", Integer.valueOf(12000));
        game.recordScore();
        assertEquals("012000", scoreOf(4));
        assertEquals("009000", scoreOf(5));
        assertEquals("004000", scoreOf(8));

        set(game, "score", Integer.valueOf(0));
        game.recordScore();
        set(game, "score", Integer.valueOf(100));
        game.recordScore();
        assertEquals("003000", scoreOf(9));
    }

    @Test
    public void recordOneReadsBothWays() throws Exception
    {
        SoundManager sound = SoundManager.getInstance();
        OptionsScreen options = new OptionsScreen();

        // "[1][1]" turns sound off for createMenu, the settings row and a new game's soundOn;
        // "[0][1]" turns it back on for all three.
        writeRecord(1, "[1][1]");
        sound.stopAll();
        gamelet.createMenu();
        assertFalse(sound.updatePlaybackState());
        options.init(gamelet.recordFile, gamelet.strings, null);
        assertEquals("声音:关", ((String[]) get(options, "values"))[0]);
        assertFalse(((GameScreen) gamelet.createGameScene()).soundOn);

        writeRecord(1, "[0][1]");
        gamelet.createMenu();
        assertTrue(sound.updatePlaybackState());
        options.init(gamelet.recordFile, gamelet.strings, null);
        assertEquals("声音:开", ((String[]) get(options, "values"))[0]);
        assertTrue(((GameScreen) gamelet.createGameScene()).soundOn);
    }
}
