/*
 * Drives SuperKake through its menu with the Phone helpers: each test starts a fresh emulator,
 * steps 55 ms frames and presses keys, then reads scenes, their private fields and the record
 * store by reflection. It checks the seeded records, splash timing, menu stepping and wrap, the
 * text screens, the sound setting, the top-score table, exit and the phone's pause.
 */
package kake;

import static game.Phone.*;
import static org.junit.Assert.*;

import game.FrameAnimation;
import game.GameController;
import game.MenuScreen;
import game.SoundManager;
import game.TextScreen;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu jobs, each run through SuperKake in MicroEmulator's headless launcher.
 */
public class MenuJobsTest
{
    KakeGamelet gamelet;

    @Before
    public void startPhone() throws Exception
    {
        start();
        gamelet = (KakeGamelet) GameController.instance;
    }

    String record(int id)
    {
        return new String(gamelet.recordFile.read(id));
    }

    /**
     * Replaces an existing record, so it only suits ids the game has already seeded, 1 to 10.
     */
    void writeRecord(int id, String text)
    {
        byte[] data = text.getBytes();
        gamelet.recordFile.write(id, data, 0, data.length);
    }

    /** Skips the 6 s splash. */
    void toMenu() throws Exception
    {
        // 111 frames of 55 ms are 6105 ms, just past the splash; the splash test already finds the
        // menu after 110.
        frames(111);
        assertTrue(scene() instanceof MenuScreen);
    }

    String shownItem() throws Exception
    {
        return ((String[]) get(scene(), "currentItems"))[((Integer) get(scene(), "selectedIndex")).intValue()];
    }

    /** Steps right from the first item to the given one and fires. */
    void open(int index) throws Exception
    {
        // Index 0 fires the first item without moving; 4 reaches the fifth, the last of the
        // five-item list.
        for(int i = 0; i < index; i++)
        {
            press(RIGHT);
            frames(1);
        }
        press(FIRE);
        frames(1);
    }

    /** Settings, then its top-score entry. */
    void openTopScores() throws Exception
    {
        open(1);
        press(RIGHT);
        frames(1);
        press(FIRE);
        frames(1);
    }

    String[] lines() throws Exception
    {
        return (String[]) get(scene(), "lines");
    }

    @Test
    public void startSeedsTheStoreShowsTheSplashThenTheMenu() throws Exception
    {
        // A new store holds ten seeded records: 1 the settings, with sound in the first field; 2
        // and 3 fixed texts; 4 to 9 six top-score entries as [score][date]; and 10 the continue
        // point, where "000000" means none.
        assertEquals("[0][0]", record(1));
        assertEquals("01", record(2));
        assertEquals("[bf][][000000000][A02.01.09.10]", record(3));
        for(int i = 4; i <= 9; i++)
        {
            assertEquals("[000000][2006/01/02]", record(i));
        }
        assertEquals("000000", record(10));

        FrameAnimation splash = (FrameAnimation) scene();
        Image[] pictures = (Image[]) get(splash, "frames");
        assertEquals(3, pictures.length);
        // Pictures change about every 2 s: after 36 frames (1980 ms) the first still shows, after
        // 37 (2035 ms) the second, and by 110 frames (6050 ms) the menu has replaced the splash.
        frames(36);
        assertSame(pictures[0], get(splash, "currentFrame"));
        frames(1);
        assertSame(pictures[1], get(splash, "currentFrame"));
        frames(37);
        assertSame(pictures[2], get(splash, "currentFrame"));
        frames(36);
        assertEquals(5, ((String[]) get(scene(), "currentItems")).length);
        assertEquals("新游戏", shownItem());

        // Once record 10 holds something other than "000000", here "saved", the restarted menu
        // shows six items with the continue item selected.
        writeRecord(10, "saved");
        restart();
        frames(111);
        assertEquals(6, ((String[]) get(scene(), "currentItems")).length);
        assertEquals("继续游戏", shownItem());
    }

    @Test
    public void menuStepsBothWaysWithWrapAndOpensTheShownItem() throws Exception
    {
        toMenu();
        // Stepping wraps at both ends: LEFT from the first item selects the last, DOWN moves like
        // RIGHT and UP like LEFT, so two UPs from the second item give the last and two more give
        // the third.
        press(LEFT);
        frames(1);
        assertEquals("退出", shownItem());
        press(RIGHT);
        frames(1);
        assertEquals("新游戏", shownItem());
        press(DOWN);
        frames(1);
        assertEquals("设置", shownItem());
        press(UP);
        frames(1);
        press(UP);
        frames(1);
        assertEquals("退出", shownItem());
        press(UP);
        frames(1);
        press(UP);
        frames(1);
        assertEquals("帮助", shownItem());
        press(LEFT_SOFT);
        frames(1);
        assertTrue(scene() instanceof TextScreen);
        press(RIGHT_SOFT);
        frames(1);
        press(RIGHT);
        frames(1);
        press(FIRE);
        frames(1);
        assertEquals(gamelet.strings.get("MyGamelet.aboutTitle"), get(scene(), "title"));
    }

    @Test
    public void helpShowsItsTitleAndEightLinesAndGoesBack() throws Exception
    {
        toMenu();
        open(2);
        assertEquals("帮助", get(scene(), "title"));
        assertEquals(8, lines().length);
        for(int i = 0; i < 8; i++)
        {
            assertEquals(gamelet.strings.get("MyGamelet.help" + (i + 1)), lines()[i]);
            assertFalse(lines()[i].length() == 0);
        }
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(scene() instanceof MenuScreen);
    }

    @Test
    public void aboutShowsItsTitleAndLinesAndGoesBack() throws Exception
    {
        toMenu();
        open(3);
        assertEquals("关于", get(scene(), "title"));
        assertEquals(gamelet.strings.get("MyGamelet.about1"), lines()[0]);
        assertEquals(gamelet.strings.get("MyGamelet.about3"), lines()[3]);
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(scene() instanceof MenuScreen);
    }

    @Test
    public void settingsToggleSoundStoreItAndShowItAgain() throws Exception
    {
        toMenu();
        SoundManager sound = SoundManager.getInstance();
        assertTrue(sound.updatePlaybackState());
        open(1);
        String[] values = (String[]) get(scene(), "values");
        assertEquals("声音:开", values[0]);
        // FIRE on the first settings row toggles sound; the values array changes in place, so the
        // reference read earlier shows the new text.
        press(FIRE);
        frames(1);
        assertEquals("声音:关", values[0]);
        press(RIGHT_SOFT);
        frames(1);
        // Leaving settings stores record 1: the first field becomes 1 for sound off, and the
        // second, 0 in a new store, becomes 1.
        assertEquals("[1][1]", record(1));
        assertTrue(scene() instanceof MenuScreen);
        assertFalse(sound.updatePlaybackState());

        // The menu keeps the settings item selected, so FIRE reopens settings at once.
        press(FIRE);
        frames(1);
        values = (String[]) get(scene(), "values");
        assertEquals("声音:关", values[0]);
        press(FIRE);
        frames(1);
        press(RIGHT_SOFT);
        frames(1);
        assertEquals("[0][1]", record(1));
        assertTrue(sound.updatePlaybackState());
    }

    @Test
    public void topScoresShowRecordsFourToNineAndGoBack() throws Exception
    {
        writeRecord(4, "[009000][2026/01/05]");
        writeRecord(5, "[004300][2026/01/04]");
        toMenu();
        openTopScores();
        assertEquals("排行榜", get(scene(), "title"));
        assertEquals("009000     2026/01/05", lines()[2]);
        assertEquals("004300     2026/01/04", lines()[3]);
        assertEquals("000000     2006/01/02", lines()[7]);
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(scene() instanceof MenuScreen);
    }

    @Test
    public void exitRecordsTheScoreWritesNoContinuePointAndEnds() throws Exception
    {
        // Sets a score of 4300 in a running game, leaves through the quit menu without saving,
        // then picks the fifth item to end the MIDlet.
        toMenu();
        open(0);
        frames(20);
        GameScreen game = (GameScreen) scene();
        set(game, "score", Integer.valueOf(4300));
        // the quit menu, its save prompt, and back to the menu without saving
        press(LEFT_SOFT);
        frames(1);
        press(LEFT_SOFT);
        frames(1);
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(scene() instanceof MenuScreen);
        open(4);
        assertNull(SoundManager.instance);
        assertEquals(Boolean.FALSE, get(GameController.canvas, "hasScreen"));
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
        // 4300 beats every seeded 000000 entry, so it takes record 4 and the others stay; record
        // 10 is untouched because nothing was saved.
        assertEquals("[004300][" + game.getDate() + "]", record(4));
        assertEquals("[000000][2006/01/02]", record(5));
        assertEquals("000000", record(10));

        restart();
        gamelet = (KakeGamelet) GameController.instance;
        toMenu();
        openTopScores();
        assertEquals("004300     " + game.getDate(), lines()[2]);
    }

    @Test
    public void phonePauseHidesTheCanvasAndResumeGoesOn() throws Exception
    {
        toMenu();
        open(0);
        frames(20);
        GameScreen game = (GameScreen) scene();
        // pauseApp pauses both the canvas and the game scene; startApp resumes only the canvas,
        // and the game waits for a key, here FIRE.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(GameController.canvas.isPaused());
        assertEquals(Boolean.TRUE, get(game, "paused"));
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(100);
        assertFalse(GameController.canvas.isPaused());
        press(FIRE);
        frames(1);
        assertEquals(Boolean.FALSE, get(game, "paused"));
    }
}
