/*
 * Checks the rules under the play jobs by setting GameScreen fields and map tiles directly and
 * then stepping frames: a saveState/loadState round trip, power and its bonus counter, item
 * pickups, the level-1 map's counts and markers, bullet damage and kill points, hazard tiles and
 * the two bosses' attacks.
 */
package kake;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the play jobs rest on: the save format, scoring and power, the map loader, hazards and
 * the bosses' attacks.
 */
public class PlayRulesTest extends Playing
{
    /** Sets the item tile where the player's body picks it up, then runs one frame. */
    void pickUp(int item) throws Exception
    {
        // Tiles are 32 px wide: a world x of 100 gives column (100 + 15) / 32 = 3, and row 8 is
        // where the body picks items up.
        int col = (number("scrollX") + game.playerX + number("playerOffsetX") + 15) / 32;
        tiles()[col][8] = (byte) item;
        frames(1);
    }

    @Test
    public void savedStateLoadsBackIntoAnotherScreen() throws Exception
    {
        newGame();
        hold(RIGHT);
        frames(40);
        release(RIGHT);
        game.crawlers[1][0] = 1;
        game.powerLevel = 2;
        set(game, "bonusScore", Integer.valueOf(1234));
        // Loading these bytes into a screen made for another level restores level 1, scroll, enemy
        // state, power and tiles, and saving again gives the same bytes; the screen then starts
        // loading.
        byte[] saved = game.saveState();

        GameScreen other = new GameScreen(5, gamelet.recordFile, gamelet.strings);
        other.loadState(saved);
        assertArrayEquals(saved, other.saveState());
        assertEquals(1, ((Integer) get(other, "levelNumber")).intValue());
        assertEquals(number("scrollX"), ((Integer) get(other, "scrollX")).intValue());
        assertTrue(other.loading);
        assertEquals(1, other.crawlers[1][0]);
        assertEquals(2, other.powerLevel);
        assertEquals(tiles()[10][8], ((byte[][]) get(other, "tiles"))[10][8]);
    }

    @Test
    public void powerRisesAtThresholdsCarriesOverAndDeathResetsIt() throws Exception
    {
        newGame();
        set(game, "bonusScore", Integer.valueOf(2900));
        pickUp(4);
        assertEquals(1, game.powerLevel);
        assertEquals(0, number("bonusScore"));
        assertTrue(flag("messageShowing"));
        assertEquals(0, number("messageType"));

        set(game, "bonusScore", Integer.valueOf(7600));
        pickUp(5);
        assertEquals(2, game.powerLevel);
        assertEquals(100, number("bonusScore"));
        set(game, "bonusScore", Integer.valueOf(14900));
        pickUp(6);
        assertEquals(3, game.powerLevel);
        assertEquals(200, number("bonusScore"));

        game.health = 0;
        frames(1);
        assertEquals(0, game.powerLevel);
        assertEquals(0, number("bonusScore"));
    }

    @Test
    public void itemsGiveALifeHealthAndPoints() throws Exception
    {
        newGame();
        // Item 2 adds a life with message type 1, item 3 adds 20 health (30 to 50), items 4 to 6
        // together add 900 points, and a picked tile becomes 0.
        pickUp(2);
        assertEquals(4, game.lives);
        assertEquals(1, number("messageType"));
        game.health = 30;
        pickUp(3);
        assertEquals(50, game.health);
        int score = number("score");
        pickUp(4);
        pickUp(5);
        pickUp(6);
        assertEquals(score + 900, number("score"));
        assertEquals(0, tiles()[(number("scrollX") + game.playerX + number("playerOffsetX") + 15) / 32][8]);
    }

    @Test
    public void mapLoaderTurnsMarkersIntoEnemiesAndTheBoss() throws Exception
    {
        newGame();
        // Level 1's map is 100 by 10 tiles with 180 s and two enemies of each kind; enemy index 1
        // and 2 hold column and row and 7 the health (30, 40, 50 by kind); the boss sits at column
        // 95 with 200 health, and marker tiles are cleared to 0.
        assertEquals(1, game.theme);
        assertEquals(1, game.worldType);
        assertEquals(100, game.mapCols);
        assertEquals(10, game.mapRows);
        assertEquals(180, game.levelTime);
        assertEquals(2, game.crawlerCount);
        assertEquals(2, game.throwerCount);
        assertEquals(2, game.bruteCount);
        assertEquals(Arrays.asList(new Integer[] {Integer.valueOf(15), Integer.valueOf(9), Integer.valueOf(-33), Integer.valueOf(30)}),
                Arrays.asList(new Integer[] {Integer.valueOf(game.crawlers[0][1]), Integer.valueOf(game.crawlers[0][2]), Integer.valueOf(game.crawlers[0][6]), Integer.valueOf(game.crawlers[0][7])}));
        assertEquals(40, game.throwers[0][7]);
        assertEquals(-32, game.throwers[0][6]);
        assertEquals(50, game.brutes[1][7]);
        assertEquals(-29, game.brutes[1][6]);
        assertEquals(95, game.boss[0]);
        assertEquals(200, game.boss[5]);
        assertEquals(0, tiles()[15][9]);
        assertEquals(0, tiles()[95][9]);

        set(game, "levelNumber", Integer.valueOf(2));
        // loadLevel follows levelNumber, so setting it to 2 loads level 2's boss with 300 health
        // while lives stay 3.
        game.loadLevel(1);
        assertEquals(2, game.worldType);
        assertEquals(300, game.boss[5]);
        assertEquals(3, game.lives);
    }

    @Test
    public void bulletsHitTheEnemyInTheirPathAndKillsScore() throws Exception
    {
        newGame();
        int[][][] kinds = {game.crawlers, game.throwers, game.brutes};
        int[] points = {100, 300, 500};
        for(int k = 0; k < 3; k++)
        {
            // Each kind in turn is moved to column 4; a hit at power 0 takes 10 health, and at
            // power 1 firing goes on until index 0 becomes 1, the kill, worth 100, 300 or 500
            // points by kind.
            int[] enemy = kinds[k][0];
            enemy[1] = 4;
            enemy[4] = 0;
            int hp = enemy[7];
            int score = number("score");
            for(int i = 0; i < 40 && enemy[7] == hp; i++)
            {
                tap(FIRE);
                frames(2);
            }
            assertEquals(hp - 10, enemy[7]);
            game.powerLevel = 1;
            for(int i = 0; i < 200 && enemy[0] == 0; i++)
            {
                tap(FIRE);
                frames(2);
            }
            game.powerLevel = 0;
            assertEquals(1, enemy[0]);
            assertEquals(score + points[k], number("score"));
        }
        assertEquals(1, game.crawlerKills);
        assertEquals(1, game.throwerKills);
        assertEquals(1, game.bruteKills);
    }

    @Test
    public void hazardTilesKill() throws Exception
    {
        newGame();
        // Hazard tile 40 under the player and in the next column costs a life within one frame and
        // sets deathDropY to 75.
        int col = (number("scrollX") + game.playerX + number("playerOffsetX")) / 32;
        tiles()[col][9] = 40;
        tiles()[col + 1][9] = 40;
        hold(RIGHT);
        frames(1);
        release(RIGHT);
        assertEquals(2, game.lives);
        assertEquals(75, game.deathDropY);
    }

    @Test
    public void theGiantSmashesThePlatformAndTheGunnerShoots() throws Exception
    {
        newGame();
        reachBoss();
        // Health 1000 keeps the player alive as it jumps whenever grounded, until the giant turns
        // tile 91,7 into 14 and clears 92,7.
        game.health = 1000;
        for(int i = 0; i < 100 && tiles()[91][7] != 0; i++)
        {
            if(game.onGround && game.jumpTimer == 0)
            {
                tap(UP);
            }
            frames(1);
        }
        assertEquals(14, tiles()[91][7]);
        assertEquals(0, tiles()[92][7]);

        set(game, "levelCleared", Boolean.TRUE);
        press(FIRE);
        frames(25);
        assertEquals(2, game.worldType);
        reachBoss();
        // Clearing level 1 leads to level 2, whose boss fires a shot within 400 frames that lowers
        // health from 62.
        game.health = 62;
        for(int i = 0; i < 400 && !game.bossShotActive; i++)
        {
            frames(1);
        }
        assertTrue(game.bossShotActive);
        for(int i = 0; i < 100 && game.bossShotActive; i++)
        {
            frames(1);
        }
        assertTrue(game.health < 62);
    }
}
