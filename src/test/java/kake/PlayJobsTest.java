/*
 * Plays SuperKake from its menu through the helpers of Playing and checks each play job: loading
 * and the fade, controls, pause, the quit menu with save and continue, death and time-out, a boss
 * fight into the next level, and the win after level 20. At 55 ms a frame, 20 frames make 1.1 s of
 * game time.
 */
package kake;

import static game.Phone.*;
import static org.junit.Assert.*;

import game.MenuScreen;

import org.junit.Test;

/**
 * The play jobs, each run from the menu of SuperKake in MicroEmulator's headless launcher.
 */
public class PlayJobsTest extends Playing
{
    @Test
    public void newGameShowsTheIntroThenTheLevelBehindTheFade() throws Exception
    {
        frames(111);
        // FIRE on the first menu item starts level 1 in the loading state, with its intro line and
        // 180 s on the clock.
        press(FIRE);
        frames(1);
        game = (GameScreen) scene();
        assertTrue(game.loading);
        assertEquals(1, number("levelNumber"));
        assertEquals(gamelet.strings.get("MyGame.level11Gut"), game.introLine1);
        assertEquals(180, game.timeLeft);
        // Loading advances with each frame and is done within 11 frames.
        int step = game.loadStep;
        frames(1);
        assertTrue(game.loadStep > step);
        for(int i = 0; i < 10 && game.loading; i++)
        {
            frames(1);
        }
        assertFalse(game.loading);
        // After loading, a fade 88 wide covers the level and is gone within 9 frames; lives start
        // at 3 and health at 62.
        assertEquals(88, number("fadeWidth"));
        assertNotNull(game.images[72]);
        assertNotNull(game.images[0]);
        assertEquals(3, game.lives);
        assertEquals(62, game.health);
        frames(9);
        assertEquals(0, number("fadeWidth"));
        int time = game.timeLeft;
        // 20 frames are 1100 ms, so exactly one second comes off the clock.
        frames(20);
        assertEquals(time - 1, game.timeLeft);
    }

    @Test
    public void controlsRunJumpCrouchShootAndSlash() throws Exception
    {
        newGame();
        hold(RIGHT);
        frames(30);
        release(RIGHT);
        frames(1);
        // The player's world x is scrollX + playerX + playerOffsetX; 30 frames of running right
        // take it past 100.
        int x = number("scrollX") + game.playerX + number("playerOffsetX");
        assertTrue(x > 100);
        hold(LEFT);
        frames(15);
        release(LEFT);
        assertTrue(number("scrollX") + game.playerX + number("playerOffsetX") < x);

        tap(UP);
        frames(8);
        assertTrue(number("playerOffsetY") < 0);
        frames(40);
        assertEquals(0, number("playerOffsetY"));
        assertTrue(game.onGround);

        tap(FIRE);
        frames(6);
        assertTrue(game.bulletActive);
        // shotsFired stays 1 right after a second tap made while the first bullet is active, and
        // that bullet is gone within 50 frames.
        tap(FIRE);
        assertEquals(1, game.shotsFired);
        frames(50);
        assertFalse(game.bulletActive);
        // a shot in the air while running left
        tap(UP);
        frames(4);
        hold(LEFT);
        frames(3);
        hold(FIRE);
        frames(6);
        assertTrue(number("playerOffsetY") < 0);
        assertTrue(game.bulletActive);
        release(FIRE);
        frames(50);

        hold(DOWN);
        frames(1);
        assertTrue(game.crouching);
        hold(FIRE);
        frames(1);
        release(FIRE);
        assertTrue(game.slashing);
        assertEquals(59, game.health);
    }

    @Test
    public void rightSoftKeyPausesAndAnyKeyResumes() throws Exception
    {
        newGame();
        // The right soft key pauses behind an overlay and stops the clock; any key, here key code
        // 50, resumes it.
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(flag("paused"));
        assertNotNull(game.overlayImage);
        int time = game.timeLeft;
        frames(40);
        assertEquals(time, game.timeLeft);
        press(50);
        frames(1);
        assertFalse(flag("paused"));
        frames(40);
        assertTrue(game.timeLeft < time);
    }

    @Test
    public void quitMenuClosesSavesOrLeavesWithoutSaving() throws Exception
    {
        newGame();
        // The left soft key opens the quit menu and freezes the clock, and the right soft key
        // closes it. Three left soft presses pick the save choice and save: the menu returns with
        // six items and record 10 holds over 1000 bytes.
        press(LEFT_SOFT);
        frames(1);
        assertTrue(flag("menuOpen"));
        int time = game.timeLeft;
        frames(40);
        assertEquals(time, game.timeLeft);
        press(RIGHT_SOFT);
        frames(1);
        assertFalse(flag("menuOpen"));
        assertSame(game, scene());

        press(LEFT_SOFT);
        frames(1);
        press(LEFT_SOFT);
        frames(1);
        assertEquals(1, game.menuChoice);
        press(LEFT_SOFT);
        frames(1);
        assertTrue(scene() instanceof MenuScreen);
        assertEquals(6, ((String[]) get(scene(), "currentItems")).length);
        byte[] saved = gamelet.recordFile.read(10);
        assertTrue(saved.length > 1000);

        // A game started again from the menu and left without saving leaves record 10 exactly as
        // it was, and that screen marks itself exiting.
        press(LEFT);
        frames(1);
        press(FIRE);
        frames(20);
        game = (GameScreen) scene();
        press(LEFT_SOFT);
        frames(1);
        press(LEFT_SOFT);
        frames(1);
        press(RIGHT_SOFT);
        frames(1);
        assertTrue(scene() instanceof MenuScreen);
        assertArrayEquals(saved, gamelet.recordFile.read(10));
        assertTrue(game.exiting);
    }

    @Test
    public void continueRestoresTheSavedGame() throws Exception
    {
        newGame();
        hold(RIGHT);
        frames(60);
        release(RIGHT);
        frames(1);
        int scroll = number("scrollX");
        int score = number("score");
        int time = game.timeLeft;
        game.health = 40;
        game.lives = 2;
        game.powerLevel = 1;
        byte taken = tiles()[10][8];
        press(LEFT_SOFT);
        frames(1);
        press(LEFT_SOFT);
        frames(1);
        press(LEFT_SOFT);
        frames(1);

        // FIRE on the menu reuses the same GameScreen, which loads the save and restores scroll,
        // score, clock, health, lives, power, level and a taken map tile.
        press(FIRE);
        frames(1);
        assertSame(game, scene());
        assertTrue(game.loading);
        frames(20);
        assertFalse(game.loading);
        assertEquals(scroll, number("scrollX"));
        assertEquals(score, number("score"));
        assertEquals(time, game.timeLeft);
        assertEquals(40, game.health);
        assertEquals(2, game.lives);
        assertEquals(1, game.powerLevel);
        assertEquals(1, number("levelNumber"));
        assertEquals(taken, tiles()[10][8]);
    }

    @Test
    public void deathCostsALifeAndTheLastOneEndsTheGame() throws Exception
    {
        newGame();
        hold(RIGHT);
        frames(20);
        release(RIGHT);
        // Health 0 costs a life; 60 frames later the level restarts from scroll 0 with health 62.
        game.health = 0;
        frames(1);
        assertEquals(2, game.lives);
        frames(60);
        assertEquals(0, number("scrollX"));
        assertEquals(62, game.health);
        assertEquals(0, game.deathTimer);

        // A clock at 0 raises timeUp, shows an overlay on the next frame and costs a life within
        // 60 frames.
        game.timeLeft = 0;
        frames(1);
        assertTrue(flag("timeUp"));
        frames(1);
        assertNotNull(game.overlayImage);
        frames(60);
        assertFalse(flag("timeUp"));
        assertEquals(1, game.lives);

        // Losing the last life, by health or by time, sets gameOver and brings back the menu;
        // record 10 still reads "000000" afterwards.
        game.health = 0;
        frames(60);
        assertTrue(game.gameOver);
        assertTrue(scene() instanceof MenuScreen);

        // time running out on the last life ends the game too
        press(FIRE);
        frames(20);
        game = (GameScreen) scene();
        game.lives = 1;
        game.timeLeft = 0;
        frames(60);
        assertTrue(game.gameOver);
        assertTrue(scene() instanceof MenuScreen);
        press(LEFT);
        frames(1);
        press(FIRE);
        frames(1);
        assertEquals("000000", new String(gamelet.recordFile.read(10)));
    }

    @Test
    public void bossFightEndsInTheResultsAndTheNextLevel() throws Exception
    {
        newGame();
        set(game, "score", Integer.valueOf(2500));
        reachBoss();
        assertTrue(game.bossArena);
        assertTrue(game.bossLoaded);
        assertTrue(game.bossActive);
        // boss[5] is the boss's health: 200 on level 1 and 10 off per hit; setting it to 10 means
        // one more hit clears the level.
        assertEquals(200, game.boss[5]);
        for(int i = 0; i < 50 && game.boss[5] == 200; i++)
        {
            tap(FIRE);
            frames(3);
        }
        assertEquals(190, game.boss[5]);
        game.boss[5] = 10;
        for(int i = 0; i < 100 && !flag("levelCleared"); i++)
        {
            tap(FIRE);
            frames(3);
        }
        assertTrue(flag("levelCleared"));
        // as if level 1 had a two-minute limit; level 2's map gives three
        set(game, "levelTime", Integer.valueOf(120));
        press(FIRE);
        frames(2);
        // The next level keeps the score and the lives, and its clock comes from level 2's map
        // rather than from the changed levelTime.
        assertEquals(2, number("levelNumber"));
        assertEquals(2500, number("score"));
        assertEquals(3, game.lives);
        assertTrue(game.loading);
        frames(20);
        assertEquals(2, game.worldType);
        assertEquals(180, game.timeLeft);
        assertEquals(300, game.boss[5]);
    }

    @Test
    public void clearingLevelTwentyShowsTheWinPictureThenTheMenu() throws Exception
    {
        newGame();
        set(game, "levelNumber", Integer.valueOf(20));
        set(game, "levelCleared", Boolean.TRUE);
        // The win picture holds the screen for over 50 frames (2750 ms); by 60 frames (3300 ms)
        // the menu has returned.
        press(FIRE);
        frames(1);
        assertTrue(game.gameFinished);
        assertNotNull(game.images[238]);
        frames(50);
        assertSame(game, scene());
        frames(10);
        assertTrue(scene() instanceof MenuScreen);
        assertTrue(game.exiting);
    }
}
