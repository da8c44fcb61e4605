/*
 * Plays one level of a tile-based side-scroller on a MIDP canvas. It reads a map, then loads
 * pictures in stages while an intro page shows a progress bar. After that it runs the player,
 * three kinds of regular enemy, projectiles, pickups, a boss of one of two kinds and the HUD.
 * update advances timers and calls a fixed chain per frame, from input through physics, enemies,
 * hits and boss to items; paint draws and also advances most animation counters, so much of the
 * state moves once per paint. The player's world x is scrollX + playerX + playerOffsetX, pictures
 * live in one shared 240-slot table, and progress can be written to bytes and rebuilt from them.
 */
package kake;

import game.GameController;
import game.GameListener;
import game.Layout;
import game.RecordFile;
import game.SoundManager;
import game.util.ImageLoader;
import game.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements GameListener, GameData {
    /**
     * Levels numbered up to this value are read from jar resources named /levelN.map. Higher
     * numbers come from the record file through getCustomLevelIndex, and nextLevel ends the game
     * once the number passes this value.
     */
    int builtinLevels = 20;
    /**
     * Weapon stage from 0 to 3, raised in processItems by bonusScore. Each stage adds 10 to bullet
     * damage and 20 to slash damage, and drawBullet draws one, two, three or four shots for stages
     * 0 to 3. A lost life, from a death or from the timer, puts it back to 0.
     */
    int powerLevel = 0;
    public boolean soundOn = false;
    public boolean vibrateOn = false;
    int crawlerKills;
    int throwerKills;
    int bruteKills;
    int shotsFired;
    int hits;
    SoundManager sound;
    /**
     * Values for action, the single held command. onKeyPressed sets it, any key release sets
     * ACTION_NONE, and updatePlayerState reads it once per update, so a held key repeats its
     * effect every frame until released.
     */
    public static final byte ACTION_UP = 0;
    public static final byte ACTION_DOWN = 1;
    public static final byte ACTION_LEFT = 2;
    public static final byte ACTION_RIGHT = 3;
    public static final byte ACTION_NONE = 4;
    public static final byte ACTION_FIRE = 5;
    byte action = ACTION_NONE;
    /**
     * Picture table indexed by the numbers that the tile map and the animation tables use: 0 and 1
     * hold the far and near backgrounds, 2..6 and 65..69 the item tiles and their blink frames,
     * 72..121 the player, 122..181 the regular enemies, and 199..238 the boss set. It is set to
     * null on leaving for the menu, and several draw methods test it for null first.
     */
    Image[] images;
    /**
     * Holds the ten digit pictures from loadDigitImages, where the index equals the digit. The
     * 36-slot array made in the constructor only serves as an empty start: drawLoading checks slot
     * 0 for null to decide whether the digits still have to be loaded.
     */
    Image[] digitImages;
    private int screenHeight;
    private int screenWidth;
    /**
     * 1-based. It also selects the intro text keys and, above builtinLevels, the custom record. It
     * is reset to 1 on game over and after the win screen.
     */
    private int levelNumber;
    private boolean timeUp;
    private boolean levelCleared;
    /**
     * Milliseconds spent on the results page. Past 20000, update moves on to the next level. A key
     * press sets it to 60000 so that the next update moves on at once.
     */
    private long clearTimer;
    public boolean gameFinished;
    public boolean gameOver;
    /**
     * Set when the player leaves the game through the quit menu or by finishing the last level, so
     * that no continue point is written over that choice on exit.
     */
    public boolean exiting;
    private boolean paused;
    /**
     * True from construction, nextLevel or loadState until paint sees loadStep reach six sevenths
     * of the bar. While it is set, update does nothing and paint shows the intro page.
     */
    boolean loading;
    private boolean levelLoaded;
    /**
     * Set by loadState so that drawLoading skips resetLevel and, in a full load, skips loadLevel;
     * either call would overwrite the restored map and positions. resetLevel clears it again at
     * the next restart.
     */
    private boolean restored = false;
    /**
     * Width in pixels of each black bar that drawFade narrows from the two sides after a reset.
     * update's game step waits until it reaches 0.
     */
    private int fadeWidth;
    private int loadProgress;
    /**
     * Seconds remaining, shown by the HUD as three digits. When it is 0, drawLevelIntro reads the
     * limit from the map, and tickTimer ends the attempt.
     */
    int timeLeft;
    /**
     * Time limit in seconds, taken from the map's minute byte times 60. resetLevel copies it into
     * timeLeft.
     */
    int levelTime;
    int timeUpTimer;
    private boolean menuOpen = false;
    /**
     * Total points. The constructor replaces this starting value with 0, and the HUD shows only
     * the last six digits.
     */
    private int score = 800000;
    /**
     * Points counted toward the next power stage. processItems keeps only the remainder after each
     * threshold, and a lost life clears it.
     */
    private int bonusScore;
    int lives;
    /**
     * Runs from 0 to 62, where 62 is a full bar of 31 two-pixel segments. Between frames it can
     * pass 62 after a +20 pickup or drop below 0 after a hit. update clamps the low end, and
     * drawHud clamps both ends while the bar is shown.
     */
    int health;
    /**
     * Camera position in world pixels. scrollY rests at baseScrollY; a jump that passes the
     * player's upper bound moves it up, and a fall scrolls it back down before the player moves on
     * screen.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Screen position of the player before the offsets are added. Keeping it apart from scrollX
     * lets the movement code pan the camera without moving the player in the world: it moves
     * pixels between scrollX and playerX.
     */
    int playerX;
    int playerY;
    /**
     * Displacement from playerX and playerY, limited by GameData.PLAYER_BOUNDS in half-tiles
     * horizontally and in tiles vertically. Past those limits, movement scrolls the camera
     * instead.
     */
    private int playerOffsetX;
    private int playerOffsetY;
    /**
     * Tile size in pixels. Several formulas use tileWidth and tileHeight in each other's place, so
     * the two must stay equal.
     */
    private int tileWidth = 32;
    private int tileHeight = 32;
    /**
     * 48 pixels, the height of each boss-intro letterbox bar when it is fully closed.
     */
    int letterboxHeight = tileHeight * 3 / 2;
    /**
     * Number of whole tiles that fit across the screen, for example 176 / 32 = 5. drawTiles loops
     * past this count to cover tiles that the screen edges cut.
     */
    private int visibleCols;
    private int visibleRows;
    private int playerWidth;
    private int playerHeight;
    int mapCols;
    int mapRows;
    /**
     * Map tile codes indexed [column][row], where 0 is empty. Pickups and boss smashes write into
     * it, and saveState stores it, so a saved game keeps those changes.
     */
    private byte[][] tiles;
    /**
     * Set by drawLevelIntro on its first draw, so the intro page appears one paint before any
     * loading work. nextLevel and loadState set it themselves.
     */
    private boolean startLoading;
    private boolean introShown;
    /**
     * Set from theme: odd themes give 1 and even themes give 2. It picks the scene pictures, the
     * hazard tiles and the boss kind.
     */
    int worldType;
    int theme;
    private int backgroundWidth;
    private int backgroundHeight;
    private int backgroundCount;
    private int farBackgroundX;
    private int nearBackgroundX;
    /**
     * Resting value of scrollY. While the camera is there, a falling player moves down on screen
     * rather than the camera moving.
     */
    private int baseScrollY;
    // enemy slots: [0] dead, [1] column, [2] row, [3] direction, [4] x offset,
    // [5]/[6] y offsets, [7] hit points, [8] hit flash, [9] flash timer
    int[][] crawlers;
    /**
     * Number of crawler spawn codes met in the map. Only the first 20 are stored in slots.
     */
    int crawlerCount;
    private int crawlerWidth;
    private int crawlerHeight;
    int[][] throwers;
    int throwerCount;
    private int throwerWidth;
    private int throwerHeight;
    int[][] brutes;
    int bruteCount;
    private int bruteWidth;
    private int bruteHeight;
    /**
     * Ten values whose layout is listed above drawGiantBoss. Column, row and hit points come from
     * the map; the other values hold animation and attack state.
     */
    int[] boss;
    /**
     * Animation indexes shared by every enemy of one kind. All walkers of a kind step together,
     * and two enemies of one kind that die at the same time share one death counter.
     */
    int crawlerWalkFrame;
    int throwerWalkFrame;
    int bruteWalkFrame;
    int crawlerDeathFrame;
    int throwerDeathFrame;
    int bruteDeathFrame;
    int bossWalkFrame;
    int bossAttackFrame;
    int bossDeathFrame;
    int bossSmashFrame;
    /**
     * Patrol half-width in tiles. The constructor sets it to 5, so an enemy turns once its x
     * offset reaches ±160 pixels.
     */
    int patrolRange = 4;
    /**
     * Flips every 500 ms. While it is set, drawTiles draws item tiles 2..6 with pictures 65..69.
     */
    boolean itemBlink;
    int blinkTimer;
    /**
     * Extra downward shift in pixels for each tile code, used by drawTiles. resetLevel sets 5 for
     * the item tiles and their blink frames, and every other code stays 0.
     */
    private int[] tileOffsets = new int[76];
    int runRightFrame = 0;
    int idleRightFrame = 0;
    int runLeftFrame = 0;
    int idleLeftFrame = 0;
    int jumpFrame = 0;
    /**
     * Fall speed in pixels per update. It grows by one per update up to 8 while the player is
     * airborne, and landing clears it.
     */
    int fallSteps;
    /**
     * Counts a jump down. It starts at JUMP_STEPS.length + 2, and applyJumpScroll raises the
     * player by JUMP_STEPS[jumpTimer] while the timer is between 1 and length - 1.
     */
    int jumpTimer;
    /**
     * Runs from -6 to 6. Each update with left or right held moves it one step further, and
     * updatePlayerPhysics makes |velocityX| one-unit moves in each update.
     */
    int velocityX;
    /**
     * 1 means facing right and -1 means facing left. It chooses the sprite set and the side that
     * bullets and slashes go to.
     */
    int facing;
    boolean falling;
    boolean crouching;
    boolean onGround;
    int bounceFrame;
    int lifeIconWidth;
    int digitWidth;
    int secondTimer = 0;
    /**
     * One slot holding the tile code that collectItem found under the player this update.
     * processItems acts on codes 2..6 and then sets it back to 0.
     */
    int[] pickedItems;
    int slashFrame;
    boolean slashing;
    /**
     * Bullet position in world pixels; the drawing and hit code subtract scrollX and scrollY.
     */
    int bulletX;
    int bulletY;
    /**
     * Pixels the bullet has flown; moveBullet ends the bullet after 8 tiles.
     */
    int bulletTravel;
    int thrownTravel;
    int spitTravel;
    boolean bulletRight;
    boolean thrownRight;
    boolean spitRight;
    /**
     * shooting covers the player's firing animation before the bullet goes live. throwing and
     * spitting are single flags shared by all throwers and all brutes, so one throw or spit runs
     * at a time.
     */
    boolean shooting;
    boolean throwing;
    boolean spitting;
    int spitAnimFrame;
    boolean bulletActive;
    int thrownX;
    int thrownY;
    boolean thrownActive;
    int bulletFrame;
    int spitFrame;
    int shootFrame;
    int throwFrame;
    int biteFrame;
    /**
     * Position in GameData.BRUTE_ATTACKS, shared by all brutes. Value 2 starts a bite and 1 starts
     * a spit, and the index advances each time a brute facing the player is updated.
     */
    int bruteAttackIndex;
    boolean spitActive;
    int spitX;
    int spitY;
    boolean biting;
    /**
     * Latch that lets one bite animation do damage only once. It is cleared when the bite
     * animation ends.
     */
    boolean biteHit;
    /**
     * Runs from 0 to 4 and is added to 189 to pick a dust picture from 189..193. It wraps after 4.
     */
    int dustFrame;
    /**
     * Ring of 10 score popups, each holding [kind, world x, screen y]. popupIndex is the next slot
     * to write, and it wraps from 10 to 0 just before writing.
     */
    private int[][] popups;
    int popupIndex;
    boolean popupsActive;
    /**
     * Loading progress in pixels of the intro bar, which is screenWidth - 40 wide. Each stage sets
     * it to the next multiple of one seventh of that width, and drawLevelIntro uses it as the bar
     * length.
     */
    int loadStep;
    private boolean healthBarVisible;
    private int healthBarTimer;
    /**
     * Latched on the first crawler contact so that continued touching costs health only once. It
     * is cleared after an update in which no crawler touches the player (touchingEnemy).
     */
    boolean contactHurt;
    boolean touchingEnemy;
    boolean hurt;
    /**
     * Paints left in the hurt pose. drawPlayer decrements it and offsets the pose by it, so a
     * value of 3 gives a knock-back of 3, 2 and then 1 pixel.
     */
    int hurtTimer;
    /**
     * 50 while the player is dying and counted down in drawPlayer. While it is non-zero, update
     * does not start a second death.
     */
    int deathTimer;
    int deathFrame;
    int deathFallY;
    int deathBounceIndex;
    int deathBounceY;
    boolean slashHit;
    /**
     * Set by hazard tiles in updatePlayerPhysics. A deathDropY of 75 selects the split death
     * pictures, and a deathOffsetX of ±15 shifts them toward the side the player walked into.
     */
    int deathOffsetX;
    int deathDropY;
    boolean bossLoaded;
    int finishTimer;
    boolean bossIntro;
    /**
     * How far the letterbox bars are open, from 0 (closed) to letterboxHeight (open).
     * drawBossIntro changes it by 4 per paint.
     */
    int letterboxOpen;
    /**
     * Pixels panned after the letterbox reopens. The intro ends at 2 tiles, which is 64 pixels.
     */
    int bossScrollDistance;
    /**
     * Counts from 0 to letterboxHeight + 4 in steps of 4 while the bars are closed and the boss
     * pictures are loaded. Reaching 52 starts the reopening.
     */
    int letterboxProgress;
    /**
     * Set when the intro pan finishes. Only after that does updateBoss run and the boss cooldown
     * get counted.
     */
    boolean bossActive;
    /**
     * Set when the player nears the end of the map. From then on, regular enemies are neither
     * moved nor drawn, spit is off, and walking left stops at column mapCols - 16. resetLevel also
     * keeps the player's position.
     */
    public boolean bossArena;
    int bossCooldownTimer;
    boolean bossShotActive;
    /**
     * Allows one gunner shot per attack cycle. It is cleared together with boss[7] when the
     * cooldown expires.
     */
    boolean bossFired;
    int bossShotX;
    int bossShotY;
    boolean bossShotRight;
    RecordFile recordFile = null;
    /**
     * True for a first or restored load: the digit and player pictures load and the map's lives
     * byte is used. nextLevel clears it, so those pictures and the current lives carry over.
     */
    boolean fullLoad;
    boolean bossSmashing;
    /**
     * Set by drawGiantBoss on the last smash frame. updateGiantBoss then rewrites row 7 once and
     * clears it.
     */
    boolean smashReady;
    boolean landingDust;
    /**
     * Up to five [column, row] pairs of tile code 16. drawDecorations draws a composite at each
     * one in world 1.
     */
    int[][] decorations;
    int decorationCount;
    /**
     * Screen point of the last hit on the giant boss; drawBossHitEffect draws its effect there.
     */
    int bossHitX;
    int bossHitY;
    Strings strings = null;
    /**
     * Latch so that one giant-boss attack costs 10 health only once.
     */
    boolean bossContact;
    /**
     * Single cached overlay picture, kept for whichever overlay type loaded it. It must be nulled
     * before a different type is shown, or the cached picture is drawn instead.
     */
    Image overlayImage = null;
    /**
     * 0 shows the quit prompt and 1 shows the save prompt.
     */
    int menuChoice = 0;
    private boolean messageShowing;
    /**
     * 0 is set on a power-up and 1 on an extra life; paint shows it as overlay type messageType +
     * 3.
     */
    private int messageType;
    int messageTimer;
    /**
     * Four lines of intro text from strings. They are nulled on leaving, so drawLevelIntro fetches
     * them again for the next level.
     */
    String introLine1;
    String introLine2;
    String introLine3;
    String introLine4;

    /**
     * Prepares a session for a starting level without reading anything yet; pictures, map and time
     * limit come later through drawLoading and drawLevelIntro. Lives start at 3 and health at 62,
     * although a first map read in mode 0 replaces the lives.
     */
    public GameScreen(int levelNumber, RecordFile recordFile, Strings strings) {
        this.levelNumber = levelNumber;
        this.recordFile = recordFile;
        this.strings = strings;
        paused = false;
        score = 0;
        lives = 3;
        health = 62;
        screenWidth = Layout.width;
        screenHeight = Layout.height;
        // Puts world y 289 at the bottom of the screen. For example, a 208-pixel-high screen gives
        // 81.
        baseScrollY = 289 - screenHeight;
        visibleCols = screenWidth / tileWidth;
        visibleRows = screenHeight / tileHeight;
        // 240 slots cover every index that the loaders use, the highest being 239.
        images = new Image[240];
        digitImages = new Image[36];
        loading = true;
        pickedItems = new int[1];
        popups = new int[10][3];
        boss = new int[10];
        fullLoad = true;
        patrolRange = 5;
        // Stops whatever was playing before, so that the level's own sounds start from silence.
        sound = SoundManager.getInstance();
        sound.stopAll();
    }

    /**
     * Moves loading forward by at most one stage per call and is called from paint, so the intro
     * page and the bar redraw between stages. The checks run from the last stage back to the
     * first, so a stage that sets loadStep to the next value is not picked up again in the same
     * call. With screenWidth 176 the bar is 136 wide, and the stages sit at 0, 19, 38, 58, 77, 97
     * and 116.
     */
    public void drawLoading(Graphics graphics) {
        // From three sevenths on, the picture stages run. Mode 1 leaves out the player pictures
        // that are still loaded from the previous level.
        if (loadStep >= (screenWidth - 40) * 3 / 7) {
            if (fullLoad) {
                loadImagesStep(0);
            } else {
                loadImagesStep(1);
            }
        }
        // Map stage. A restored full load already has its map from loadState, so only a fresh game
        // reads it here. After nextLevel, mode 1 reads the new map but keeps the current lives.
        if (loadStep == (screenWidth - 40) * 2 / 7) {
            if (fullLoad) {
                if (!restored) {
                    loadLevel(0);
                }
            } else {
                loadLevel(1);
            }
            loadStep = (screenWidth - 40) * 3 / 7;
        }
        // Digit stage. The digits load once per session, and a next-level load passes straight
        // through this stage.
        if (loadStep == (screenWidth - 40) / 7 && fullLoad) {
            if (digitImages[0] == null) {
                digitImages = loadDigitImages();
            }
            loadStep = (screenWidth - 40) * 2 / 7;
        } else if (!fullLoad && loadStep == (screenWidth - 40) / 7) {
            loadStep = (screenWidth - 40) * 2 / 7;
        }
        // First stage. resetLevel puts the player at the start, unless loadState has just placed
        // them.
        if (loadStep == 0) {
            if (!restored) {
                resetLevel();
            }
            loadStep = (screenWidth - 40) / 7;
        }
    }

    /**
     * Restarts the current attempt after a death, a time-up, a new level or a load. It clears
     * motion, animation, overlay and projectile state and refills the timer from levelTime. Lives,
     * health, score, tiles and enemy slots are left alone, so picked items and killed enemies stay
     * gone after a death.
     */
    public void resetLevel() {
        // Outside the arena, the camera and the player go back to the map start. Inside it they
        // stay where they are, and only boss slots 2..4 and 7..9 are cleared, so hit points (5)
        // and the position offset (6) carry over.
        if (!bossArena) {
            scrollX = 0;
            scrollY = baseScrollY;
            playerOffsetX = 0;
            playerOffsetY = 0;
            playerX = 0;
            // screenHeight - 75 is the floor line that updatePlayerPhysics treats as solid ground.
            playerY = screenHeight - 75;
            farBackgroundX = 0;
            nearBackgroundX = 0;
        } else {
            for (int i = 2; i < 10; i++) {
                if (i != 5 && i != 6) {
                    boss[i] = 0;
                }
            }
        }
        letterboxOpen = 0;
        letterboxProgress = 0;
        bossScrollDistance = 0;
        timeUp = false;
        levelCleared = false;
        gameFinished = false;
        messageShowing = false;
        overlayImage = null;
        gameOver = false;
        paused = false;
        restored = false;
        // drawFade then opens the picture from the middle outward, 10 pixels per paint on each
        // side.
        fadeWidth = screenWidth / 2;
        itemBlink = false;
        healthBarVisible = true;
        hurt = false;
        bossShotActive = false;
        shooting = false;
        // Items and their blink frames are drawn 5 pixels lower than other tiles.
        tileOffsets[69] = tileOffsets[68] = tileOffsets[67] = tileOffsets[66] = tileOffsets[65] = tileOffsets[6] =
                tileOffsets[5] = tileOffsets[4] = tileOffsets[3] = tileOffsets[2] = 5;
        throwerWalkFrame = 0;
        crawlerWalkFrame = 0;
        bruteWalkFrame = 0;
        crawlerDeathFrame = 0;
        throwerDeathFrame = 0;
        bruteDeathFrame = 0;
        velocityX = 0;
        action = ACTION_NONE;
        jumpTimer = 0;
        facing = 1;
        falling = false;
        crouching = false;
        onGround = true;
        fallSteps = 0;
        slashFrame = 0;
        jumpFrame = 0;
        runLeftFrame = 0;
        runRightFrame = 0;
        timeUpTimer = 0;
        messageTimer = 0;
        // During nextLevel's reset, levelTime is 0, so timeLeft becomes 0 and drawLevelIntro reads
        // the next map's limit.
        timeLeft = levelTime;
        secondTimer = 0;
        menuOpen = false;
        slashing = false;
        bulletTravel = 0;
        bulletActive = false;
        contactHurt = false;
        touchingEnemy = false;
        deathFrame = 0;
        deathFallY = 0;
        // The rising half of the split death reads DEATH_BOUNCE from its middle, while the falling
        // half reads it from index 0.
        deathBounceIndex = GameData.DEATH_BOUNCE.length / 2;
        deathBounceY = 0;
        slashHit = false;
        biting = false;
        spitActive = false;
        landingDust = false;
        hurtTimer = 0;
        bossContact = false;
        deathTimer = 0;
        menuChoice = 0;
    }

    /**
     * Runs one logic step, where delta is the number of milliseconds since the previous step. The
     * game step runs only when no overlay, menu, fade or load is in the way. The clear, message,
     * time-up and finish timers below count whenever loading is over, whatever those flags say.
     */
    public synchronized void update(long delta) {
        // During loading all the work happens in paint, so this step does nothing.
        if (loading) {
            if (loadProgress < 100) {}
        } else {
            // fadeWidth must reach 0 first, so the player cannot act until drawFade has fully
            // opened the screen.
            if (!gameOver && !paused && !gameFinished && !timeUp && !levelCleared && !menuOpen && levelLoaded && fadeWidth == 0) {
                blinkTimer = (int) (blinkTimer + delta);
                tickTimer();
                secondTimer = (int) (secondTimer + delta);
                if (healthBarVisible) {
                    healthBarTimer = (int) (healthBarTimer + delta);
                    // The bar stays up for 3 seconds from when this timer starts. Damage or a
                    // pickup makes it visible again but does not restart the count.
                    if (healthBarTimer > 3000) {
                        healthBarVisible = false;
                        healthBarTimer = 0;
                    }
                }
                if (blinkTimer > 500) {
                    blinkTimer = 0;
                    itemBlink = !itemBlink;
                }
                // boss[7] is the attack cooldown flag, set when an attack animation ends. It
                // clears after 2 s for the world-one boss and 3 s for the other, which also
                // re-arms the gunner's single shot. The timer keeps running while boss[7] is 0.
                if (bossActive) {
                    bossCooldownTimer = (int) (bossCooldownTimer + delta);
                    if (worldType == 1) {
                        if (bossCooldownTimer > 2000 && boss[7] > 0) {
                            boss[7] = 0;
                            bossCooldownTimer = 0;
                            bossFired = false;
                        }
                    } else if (bossCooldownTimer > 3000 && boss[7] > 0) {
                        boss[7] = 0;
                        bossCooldownTimer = 0;
                        bossFired = false;
                    }
                }
                // The order matters. Input sets velocity and jump, physics moves the player,
                // enemies move and may start attacks, projectiles move before their hits are
                // tested, and the jump rise and item pickup come last, using the final position.
                updatePlayerState();
                updatePlayerPhysics();
                updateEnemies();
                moveBullet();
                moveThrown();
                checkBulletHits();
                checkSlashHits();
                checkThrownHit();
                checkBiteHit();
                checkSpitHit();
                moveSpit();
                updateBoss();
                moveBossShot();
                checkBossShotHit();
                applyJumpScroll();
                processItems();
                // Hits can push health below 0. Clamping it here makes the equality test below
                // catch every death.
                if (health < 0) {
                    health = 0;
                }
                // The deathTimer == 0 test makes this run once per death. drawPlayer then plays
                // the death and calls resetLevel.
                if (health == 0 && deathTimer == 0) {
                    if (soundOn) {
                        if (sound.updatePlaybackState()) {
                            sound.stopAll();
                        }
                        sound.play(SoundManager.SOUND_GAME_OVER);
                    }
                    lives--;
                    deathTimer = 50;
                    powerLevel = 0;
                    bonusScore = 0;
                    bounceFrame = 0;
                    // With no lives left, the overlay cache is emptied so that the game-over
                    // picture loads in place of any cached picture.
                    if (lives <= 0) {
                        overlayImage = null;
                    }
                }
            }
            // Results page. After 20 s, or at once after a key press has set clearTimer to 60000,
            // the boss and scene pictures are dropped before nextLevel loads the next set.
            if (levelCleared) {
                clearTimer += delta;
                if (clearTimer > 20000L) {
                    clearTimer = 0L;
                    unloadBossImages();
                    unloadSceneImages(worldType);
                    System.gc();
                    Thread.yield();
                    levelCleared = false;
                    nextLevel();
                }
            }
            // Power-up and extra-life messages stay up for 3 seconds, even while the game step is
            // held.
            if (messageShowing) {
                messageTimer = (int) (messageTimer + delta);
                if (messageTimer > 3000) {
                    messageTimer = 0;
                    messageShowing = false;
                    overlayImage = null;
                }
            }
            // After 3 s on the time-up overlay a life is lost and the level restarts; with no life
            // left, timeLeft stays 0 and the next tickTimer ends the game. overlayImage is cleared
            // so the next overlay loads its own picture.
            if (timeUp) {
                timeUpTimer = (int) (timeUpTimer + delta);
                if (timeUpTimer > 3000) {
                    timeUpTimer = 0;
                    timeUp = false;
                    lives--;
                    powerLevel = 0;
                    bonusScore = 0;
                    health = 62;
                    if (lives > 0) {
                        resetLevel();
                    }
                    overlayImage = null;
                }
            }
            // Drops the intro texts and the image table before switching to the menu, as quit and
            // game over also do.
            if (gameFinished) {
                finishTimer = (int) (finishTimer + delta);
                if (finishTimer > 3000) {
                    finishTimer = 0;
                    levelNumber = 1;
                    gameFinished = false;
                    exiting = true;
                    introLine1 = null;
                    introLine2 = null;
                    introLine3 = null;
                    introLine4 = null;
                    images = null;
                    GameController.instance.showScene(GameController.SCENE_MENU);
                }
            }
        }
    }

    /**
     * Draws one frame. It also drives loading, most animation counters and the boss-intro trigger,
     * so these advance once per paint rather than once per update.
     */
    public synchronized void paint(Graphics graphics) {
        if (menuOpen) {
            drawQuitMenu(graphics);
        } else if (loading) {
            // startLoading is set by the first intro draw, so loading begins on the second paint.
            // Once loadStep reaches six sevenths, loading ends and the next paint draws the level.
            if (startLoading) {
                drawLoading(graphics);
                if (loadStep == (screenWidth - 40) * 6 / 7) {
                    startLoading = false;
                    loading = false;
                }
            }
            drawLevelIntro(graphics);
        } else {
            // Later calls draw over earlier ones, so the fade bars cover the scene drawn before
            // them. The boss shot, drawn only in world 2, comes after the fade bars.
            if (!gameOver && !paused && !gameFinished && !timeUp && !levelCleared && levelLoaded) {
                drawTiles(graphics);
                // Regular enemies are hidden once the boss arena starts, just as updateEnemies
                // stops moving them.
                if (!bossArena) {
                    drawEnemies(graphics);
                }
                drawPlayer(graphics);
                drawHud(graphics);
                drawBullet(graphics);
                drawThrown(graphics);
                drawSpit(graphics);
                drawScorePopups(graphics);
                drawBoss(graphics);
                drawDecorations(graphics);
                drawFade(graphics);
                if (worldType == 2) {
                    drawBossShot(graphics);
                }
            }
            // Overlays draw last: the win page, time-up, paused (not during the boss intro) and
            // the message picture chosen by messageType.
            if (gameFinished) {
                drawWinScreen(graphics);
            }
            if (timeUp) {
                drawOverlay(graphics, 1);
            }
            if (paused && !bossIntro) {
                drawOverlay(graphics, 0);
            }
            if (messageShowing) {
                drawOverlay(graphics, messageType + 3);
            }
            // Tile column of the player's world x. For example, world x 3050 gives column 95,
            // which on a 100-column map is past mapCols - 10.
            int column = (scrollX + playerX + playerOffsetX) / tileWidth;
            // near the end of the map the boss arena starts
            if (!bossLoaded && column > mapCols - 10) {
                // The boss pictures load only once the letterbox has fully closed. If loading
                // throws, bossLoaded stays false and this call is repeated on the next paint.
                if (bossIntro && letterboxOpen <= 0) {
                    loadBossImages();
                }
                // Runs once per boss intro. It starts the letterbox fully open, frees the regular
                // enemy pictures and asks for a garbage collection before the boss set loads, and
                // marks the arena, which also stops the regular enemies.
                if (letterboxOpen != letterboxHeight && !bossIntro) {
                    bossIntro = true;
                    letterboxOpen = letterboxHeight;
                    unloadEnemyImages();
                    System.gc();
                    Thread.yield();
                    bossArena = true;
                }
            }
            // Called on every paint, but it draws only while bossIntro is set.
            drawBossIntro(graphics);
        }
    }

    /**
     * Turns a key press into the held action, a pause, a menu choice or a skip of the results
     * page. Keys are ignored during the boss intro, and while the game is paused any key resumes
     * it.
     */
    public synchronized void onKeyPressed(int keyCode) {
        // Input from a dead player is dropped and motion is stopped, so the death sequence plays
        // with the player standing still.
        if (health <= 0) {
            action = ACTION_NONE;
            velocityX = 0;
            jumpTimer = 0;
            return;
        }
        if (!paused && !bossIntro) {
            // On the results page any key sets clearTimer past its 20 s limit, so the next update
            // goes on to the next level.
            if (levelCleared) {
                clearTimer = 60000L;
            } else {
                switch (keyCode) {
                    // With the menu closed this key pauses. With it open, choice 0 closes the menu
                    // and hands input back to this screen, and choice 1 quits to the menu without
                    // saving.
                    case -7:
                    case 7:
                        if (!menuOpen) {
                            paused = true;
                            break;
                        }
                        if (menuChoice == 0) {
                            menuOpen = false;
                            GameController.canvas.setScreen(this);
                            break;
                        }
                        menuOpen = false;
                        menuChoice = 0;
                        exiting = true;
                        images = null;
                        introLine1 = null;
                        introLine2 = null;
                        introLine3 = null;
                        introLine4 = null;
                        System.gc();
                        GameController.instance.showScene(GameController.SCENE_MENU);
                        break;
                    // With the menu closed, this key opens it at the quit prompt and restarts the
                    // text bounce. At the quit prompt it moves to the save prompt, and at the save
                    // prompt it saves and leaves for the menu.
                    case -6:
                    case 6:
                        if (!menuOpen) {
                            bounceFrame = 0;
                            menuOpen = true;
                            break;
                        }
                        if (menuChoice == 1) {
                            menuOpen = false;
                            menuChoice = 0;
                            exiting = true;
                            images = null;
                            introLine1 = null;
                            introLine2 = null;
                            introLine3 = null;
                            introLine4 = null;
                            System.gc();
                            GameController.instance.saveGame();
                            GameController.instance.showScene(GameController.SCENE_MENU);
                            break;
                        }
                        menuChoice = 1;
                        break;
                    // Fire. While held, it shoots again as soon as the previous bullet ends; while
                    // crouching, it slashes.
                    case -5:
                    case Canvas.KEY_NUM5:
                        action = ACTION_FIRE;
                        break;
                    // Number keys also act as directions: 1 to 3 mean up, 4 and 7 left, 6 and 9
                    // right, and 8 down.
                    case Canvas.KEY_NUM1:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM3:
                        action = ACTION_UP;
                        break;
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM7:
                        action = ACTION_LEFT;
                        break;
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM9:
                        action = ACTION_RIGHT;
                        break;
                    case Canvas.KEY_NUM8:
                        action = ACTION_DOWN;
                        break;
                    default:
                        // Other keys go through the MIDP game actions.
                        switch (GameController.canvas.getGameAction(keyCode)) {
                            case Canvas.UP:
                                action = ACTION_UP;
                                break;
                            case Canvas.LEFT:
                                action = ACTION_LEFT;
                                break;
                            case Canvas.RIGHT:
                                action = ACTION_RIGHT;
                                break;
                            case Canvas.DOWN:
                                action = ACTION_DOWN;
                                break;
                            case Canvas.FIRE:
                                action = ACTION_FIRE;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        } else if (!bossIntro) {
            paused = false;
            overlayImage = null;
        }
    }

    /**
     * Any release clears the action, even when another key is still held.
     */
    public synchronized void onKeyReleased(int keyCode) {
        action = ACTION_NONE;
    }

    public void onKeyRepeated(int keyCode) {
    }

    public synchronized void onAction(int code) {}

    /**
     * Stops all sounds and passes control to GameController.loadGame each time the screen is
     * shown.
     */
    public void onShow() {
        sound.stopAll();
        GameController.instance.loadGame();
    }

    /**
     * Reads the map for levelNumber and builds the tiles, enemy slots, boss spawn and decoration
     * list, then the lives (mode 0 only) and the time limit. The layout is: 182 skipped bytes, the
     * theme, the number of columns, the number of rows, columns × rows tile bytes, lives, and
     * minutes. On any read error the stack trace is printed and levelLoaded stays as it was.
     */
    public void loadLevel(int mode) {
        try {
            DataInputStream stream;
            if (levelNumber <= builtinLevels) {
                stream = new DataInputStream(getClass()
                        .getResourceAsStream(new StringBuffer().append("/level").append(levelNumber).append(".map").toString()));
            } else {
                // Custom levels are records 37, 39, 41 and so on: the custom slot n returned by
                // getCustomLevelIndex gives record (n - 1) * 2 + 37.
                stream = new DataInputStream(new ByteArrayInputStream(recordFile.read((getCustomLevelIndex() - 1) * 2 + 17 + 20)));
            }
            stream.skip(182L);
            theme = stream.read();
            // Odd themes select world 1 and even themes world 2.
            if (theme % 2 != 0) {
                worldType = 1;
            } else {
                worldType = 2;
            }
            mapCols = stream.read();
            mapRows = stream.read();
            crawlerCount = 0;
            throwerCount = 0;
            bruteCount = 0;
            decorationCount = 0;
            // Fresh arrays are made for each load. Each enemy table has 20 slots of 10 values, in
            // the layout listed above the crawlers field.
            tiles = null;
            tiles = new byte[mapCols][mapRows];
            crawlers = null;
            throwers = null;
            brutes = null;
            decorations = null;
            crawlers = new int[20][10];
            throwers = new int[20][10];
            brutes = new int[20][10];
            decorations = new int[5][2];
            // Tiles come row by row, each row from left to right, and are stored as [column][row].
            for (int row = 0; row < mapRows; row++) {
                for (int col = 0; col < mapCols; col++) {
                    int read = stream.read();
                    tiles[col][row] = (byte) read;
                    // Code 16 stays in the map as the anchor of a decoration. Up to five positions
                    // are listed for drawDecorations; later ones stay in the map but are not
                    // listed.
                    if (tiles[col][row] == 16) {
                        if (decorationCount < 5) {
                            decorations[decorationCount][0] = col;
                            decorations[decorationCount][1] = row;
                        }
                        if (decorationCount < 5) {
                            decorationCount++;
                        }
                    }
                    // These codes, and 65 below, become 0, so drawTiles and the collision probes
                    // treat those cells as empty. Pictures 19, 20, 22, 23, 25, 26, 28, 29 and 30
                    // are drawn by drawDecorations from the code-16 anchor instead.
                    if (tiles[col][row] == 19) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 20) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 22) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 23) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 25) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 26) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 28) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 29) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 30) {
                        tiles[col][row] = 0;
                    }
                    if (tiles[col][row] == 65) {
                        tiles[col][row] = 0;
                    }
                    // Boss spawn: the column and row go into boss[0] and boss[1]. Code 66 gives
                    // 200 hit points and code 67 gives 300.
                    if (tiles[col][row] == 66) {
                        tiles[col][row] = 0;
                        boss[0] = col;
                        boss[1] = row;
                        boss[5] = 200;
                    }
                    if (tiles[col][row] == 67) {
                        tiles[col][row] = 0;
                        boss[0] = col;
                        boss[1] = row;
                        boss[5] = 300;
                    }
                    // Enemy spawns start alive, heading right, with 30, 40 or 50 hit points for a
                    // crawler, a thrower or a brute. On the bottom row, the y offset [6] lifts the
                    // enemy by about one tile. The count grows for every spawn code, but only the
                    // first 20 fill slots.
                    if (tiles[col][row] == 68) {
                        tiles[col][row] = 0;
                        if (crawlerCount < 20) {
                            crawlers[crawlerCount][0] = 0;
                            crawlers[crawlerCount][1] = col;
                            crawlers[crawlerCount][2] = row;
                            crawlers[crawlerCount][3] = 1;
                            if (row == mapRows - 1) {
                                crawlers[crawlerCount][6] = -33;
                            }
                            crawlers[crawlerCount][7] = 30;
                        }
                        crawlerCount++;
                    }
                    if (tiles[col][row] == 69) {
                        tiles[col][row] = 0;
                        if (throwerCount < 20) {
                            throwers[throwerCount][0] = 0;
                            throwers[throwerCount][1] = col;
                            throwers[throwerCount][2] = row;
                            throwers[throwerCount][3] = 1;
                            if (row == mapRows - 1) {
                                throwers[throwerCount][6] = -32;
                            }
                            throwers[throwerCount][7] = 40;
                        }
                        throwerCount++;
                    }
                    if (tiles[col][row] == 70) {
                        tiles[col][row] = 0;
                        if (bruteCount < 20) {
                            brutes[bruteCount][0] = 0;
                            brutes[bruteCount][1] = col;
                            brutes[bruteCount][2] = row;
                            brutes[bruteCount][3] = 1;
                            if (row == mapRows - 1) {
                                brutes[bruteCount][6] = -29;
                            }
                            brutes[bruteCount][7] = 50;
                        }
                        bruteCount++;
                    }
                }
            }
            // Mode 0 takes the starting lives from the map. Mode 1, used after nextLevel, reads
            // past that byte so the current lives are kept.
            if (mode == 0) {
                lives = stream.read();
            } else {
                stream.read();
            }
            // The limit is stored in minutes, so a byte of 5 gives 300 seconds.
            levelTime = stream.read() * 60;
            stream.close();
            levelLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws both background layers, then every non-empty map tile that overlaps the screen. Each
     * tile is bottom-left anchored at the top edge of its own row, so its picture covers the row
     * above; the player's tile probes add tileHeight to y to match this.
     */
    public void drawTiles(Graphics graphics) {
        int firstCol = scrollX / tileWidth;
        int firstRow = scrollY / tileHeight;
        drawBackground(graphics);
        drawGround(graphics);
        // Loops two columns and four rows beyond the visible count, so that tiles cut by the
        // screen edges and the row moved up by the one-row shift are still drawn. The bounds test
        // skips row -1 and anything past the map.
        for (int col = visibleCols + 1; col >= 0; col--) {
            for (int row = visibleRows + 2; row >= -1; row--) {
                if (firstRow + row < mapRows && firstRow + row > -1 && firstCol + col < mapCols && tiles[firstCol + col][firstRow + row] != 0) {
                    int tile = tiles[firstCol + col][firstRow + row];
                    // items switch to their alternate frame while blinking
                    if (tile >= 2 && tile <= 6 && itemBlink && tile <= 6) {
                        tile += 63;
                    }
                    // The screen position is the column or row times 32, minus the scroll
                    // remainder. For example, scrollX 70 gives a first column of 2, drawn from x
                    // -6. Anchor 36 is BOTTOM | LEFT.
                    graphics.drawImage(images[tile], col * tileWidth - scrollX % tileWidth,
                            row * tileHeight - scrollY % tileHeight + tileOffsets[tile], 36);
                }
            }
        }
    }

    /**
     * Fills the screen with the theme's sky color and tiles the far layer, images[0], across it at
     * half the camera speed. Its vertical position follows scrollY fully.
     */
    public void drawBackground(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        // Themes 1 to 4 each pick a fill color; any other theme keeps the current color.
        if (theme == 1) {
            graphics.setColor(240, 174, 93);
        }
        if (theme == 3) {
            graphics.setColor(0, 208, 255);
        }
        if (theme == 2) {
            graphics.setColor(4, 11, 19);
        }
        if (theme == 4) {
            graphics.setColor(1, 0, 10);
        }
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The anchor jumps to scrollX once the camera has drifted more than two image widths from
        // it. At half speed that is about one image width on screen, so the tiling looks the same
        // after the jump. Left of the anchor, the loop starts one image further left to cover that
        // side.
        if (scrollX < farBackgroundX && farBackgroundX - scrollX > 2 * backgroundWidth) {
            farBackgroundX = scrollX;
        }
        if (scrollX < farBackgroundX) {
            for (int i = backgroundCount - 2; i > -2; i--) {
                graphics.drawImage(images[0], (0 - (scrollX - farBackgroundX)) / 2 + i * backgroundWidth,
                        screenHeight - 191 - (scrollY - baseScrollY), 20);
            }
        }
        if (scrollX > farBackgroundX && scrollX - farBackgroundX > 2 * backgroundWidth) {
            farBackgroundX = scrollX;
        }
        if (scrollX >= farBackgroundX) {
            for (int i = 0; i < backgroundCount; i++) {
                graphics.drawImage(images[0], (0 - (scrollX - farBackgroundX)) / 2 + i * backgroundWidth,
                        screenHeight - 191 - (scrollY - baseScrollY), 20);
            }
        }
    }

    /**
     * Draws the near layer, images[1], with the same anchoring scheme as drawBackground but at
     * full camera speed, so its anchor moves after one image width. It hangs bottom-anchored from
     * the screen bottom, shifted by the vertical scroll.
     */
    public void drawGround(Graphics graphics) {
        if (scrollX < nearBackgroundX && nearBackgroundX - scrollX > backgroundWidth) {
            nearBackgroundX = scrollX;
        }
        if (scrollX < nearBackgroundX) {
            for (int i = backgroundCount - 2; i > -2; i--) {
                graphics.drawImage(images[1], 0 - (scrollX - nearBackgroundX) + i * backgroundWidth,
                        0 - (scrollY - baseScrollY) + screenHeight, 36);
            }
        }
        if (scrollX > nearBackgroundX && scrollX - nearBackgroundX > backgroundWidth) {
            nearBackgroundX = scrollX;
        }
        if (scrollX >= nearBackgroundX) {
            for (int i = 0; i < backgroundCount; i++) {
                graphics.drawImage(images[1], 0 - (scrollX - nearBackgroundX) + i * backgroundWidth,
                        0 - (scrollY - baseScrollY) + screenHeight, 36);
            }
        }
    }

    /**
     * Applies the held action once per update. It starts jumps and crouches, accelerates sideways,
     * stops at once on release, and starts a slash or a shot on fire.
     */
    public void updatePlayerState() {
        switch (action) {
            case ACTION_UP:
                // A jump starts only from standing on the ground. Pressing up at any other time
                // just stands the player up from a crouch.
                if (onGround && !slashing && jumpTimer == 0 && !falling && !crouching) {
                    runLeftFrame = 0;
                    runRightFrame = 0;
                    jumpFrame = 0;
                    // This is two longer than the rise table, so the first two updates of a jump,
                    // counting the one that starts it, have no rise. JUMP_STEPS is read from its
                    // end back to index 1.
                    jumpTimer = GameData.JUMP_STEPS.length + 2;
                    onGround = false;
                    break;
                }
                crouching = false;
                break;
            case ACTION_DOWN:
                if (!slashing) {
                    runLeftFrame = 0;
                    runRightFrame = 0;
                    // Crouching needs a standstill. The down key while moving only resets the run
                    // frames.
                    if (velocityX == 0) {
                        crouching = true;
                    }
                    if (onGround) {}
                }
                break;
            case ACTION_LEFT:
                if (!slashing) {
                    // One step of acceleration per update, up to 6; facing changes at once.
                    if (velocityX > -6) {
                        velocityX--;
                    }
                    facing = -1;
                    runRightFrame = 0;
                    if (onGround) {}
                    crouching = false;
                }
                // In the boss arena, walking left is refused while scrollX is below column mapCols
                // - 16 in pixels. On a 100-column map that is 2688.
                if (bossArena && scrollX < (mapCols - 16) * tileHeight) {
                    velocityX = 0;
                    action = ACTION_NONE;
                }
                break;
            case ACTION_RIGHT:
                if (!slashing) {
                    if (velocityX < 6) {
                        velocityX++;
                    }
                    facing = 1;
                    runLeftFrame = 0;
                    if (onGround) {}
                    crouching = false;
                }
                break;
            case ACTION_NONE:
                // Releasing the key stops sideways motion at once, with no slowing down.
                velocityX = 0;
                break;
            case ACTION_FIRE:
                // Fire while crouched on the ground starts a slash. The slash costs 3 health and
                // counts as a shot for the accuracy line. Because slashing is then set, no bullet
                // starts in this update.
                if (crouching && !slashing && onGround) {
                    slashing = true;
                    health -= 3;
                    healthBarVisible = true;
                    shotsFired++;
                    if (soundOn) {
                        if (sound.updatePlaybackState()) {
                            sound.stopAll();
                        }
                        sound.play(SoundManager.SOUND_ROLL);
                    }
                }
                // A bullet starts only when none is flying and no shot animation is running. It
                // goes live later, when drawPlayer reaches the last shot frame.
                if (!slashing && !bulletActive && !shooting) {
                    shooting = true;
                    bulletFrame = 0;
                    shootFrame = 0;
                    bulletTravel = 0;
                    shotsFired++;
                    // The bullet appears at the front edge, in world pixels. Facing right it
                    // starts playerWidth - 10 from the player's left edge, and facing left it
                    // starts 10 pixels to the left of it (tileWidth / 3 = 10).
                    if (facing == 1) {
                        bulletX = playerX + playerOffsetX + scrollX + (playerWidth - tileWidth / 3);
                        bulletRight = true;
                    } else {
                        bulletX = playerX + playerOffsetX + scrollX + -tileWidth / 3;
                        bulletRight = false;
                    }
                    if (crouching) {
                        bulletY = playerY + playerOffsetY + scrollY + playerHeight / 2;
                    } else {
                        bulletY = playerY + playerOffsetY + scrollY + playerHeight / 2;
                    }
                    if (soundOn) {
                        if (sound.updatePlaybackState()) {
                            sound.stopAll();
                        }
                        sound.play(SoundManager.SOUND_SHOT);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks and draws one player picture for the current state, advances that animation by one
     * frame, and then runs the death sequence. Several states end here rather than in update: a
     * shot goes live, a slash ends, the hurt pose ends and the landing dust stops.
     */
    public void drawPlayer(Graphics graphics) {
        if (deathTimer <= 0) {
            // Ground states. Each facing has running, idle, shooting, crouch, slash and hurt
            // branches that mirror each other with different picture numbers.
            if (onGround && jumpTimer == 0 && !falling) {
                if (facing == 1) {
                    if (!hurt) {
                        if (velocityX != 0 && action != ACTION_NONE) {
                            // Running draws a dust puff behind the feet from pictures 189..193
                            // while dustFrame cycles from 0 to 4.
                            graphics.drawImage(images[GameData.RUN_RIGHT[runRightFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                            graphics.drawImage(images[189 + dustFrame++], playerX + playerOffsetX - 2, playerY + playerOffsetY + playerHeight - 13, 20);
                            if (dustFrame > 4) {
                                dustFrame = 0;
                            }
                            runRightFrame++;
                            if (runRightFrame == GameData.RUN_RIGHT.length) {
                                runRightFrame = 0;
                            }
                        }
                        if (velocityX == 0 && !crouching && !shooting) {
                            graphics.drawImage(images[GameData.IDLE_RIGHT[idleRightFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                            idleRightFrame++;
                            if (idleRightFrame == GameData.IDLE_RIGHT.length) {
                                idleRightFrame = 0;
                            }
                            // landingDust is set when a fall ends; it plays the five dust pictures
                            // once and then clears.
                            if (landingDust) {
                                graphics.drawImage(images[189 + dustFrame++], playerX + playerOffsetX + 8, playerY + playerOffsetY + playerHeight - 13, 20);
                                if (dustFrame > 4) {
                                    dustFrame = 0;
                                    landingDust = false;
                                }
                            }
                        }
                        // The shot animation moves one frame per paint. At its last index the
                        // bullet goes live and shooting ends, which lets updatePlayerState start
                        // the next shot.
                        if (!crouching && shooting) {
                            shootFrame++;
                            if (shootFrame == GameData.SHOOT_RIGHT.length - 1) {
                                bulletActive = true;
                                shooting = false;
                            }
                            graphics.drawImage(images[GameData.SHOOT_RIGHT[shootFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                        }
                        if (velocityX == 0 && crouching && !slashing) {
                            graphics.drawImage(images[103], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                        }
                        // The slash moves the picture by SLASH_DX and SLASH_DY on each frame. It
                        // ends when slashFrame runs past the end of SLASH_DX, which also re-arms
                        // slashHit. Dust shows only on frames with no vertical offset.
                        if (slashing && crouching) {
                            slashFrame++;
                            if (slashFrame >= GameData.SLASH_DX.length) {
                                slashFrame = 0;
                                slashing = false;
                                slashHit = false;
                            } else {
                                graphics.drawImage(images[GameData.SLASH_FRAMES[slashFrame]], playerX + playerOffsetX + GameData.SLASH_DX[slashFrame],
                                        playerY + playerOffsetY + GameData.SLASH_DY[slashFrame], 20);
                                if (GameData.SLASH_DY[slashFrame] == 0) {
                                    graphics.drawImage(images[189 + dustFrame++], playerX + playerOffsetX + GameData.SLASH_DX[slashFrame] - 2,
                                            playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight - 13, 20);
                                    if (dustFrame > 4) {
                                        dustFrame = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        // The hurt pose is drawn up and back by hurtTimer pixels, and hurtTimer
                        // shrinks by one per paint: a start of 3 gives offsets of 3, 2 and 1.
                        graphics.drawImage(images[114], playerX + playerOffsetX - hurtTimer, playerY + playerOffsetY - hurtTimer, 20);
                        hurtTimer--;
                        if (hurtTimer <= 0) {
                            hurtTimer = 0;
                            hurt = false;
                        }
                    }
                }
                if (facing == -1) {
                    if (!hurt) {
                        if (velocityX != 0 && action != ACTION_NONE) {
                            graphics.drawImage(images[GameData.RUN_LEFT[runLeftFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                            graphics.drawImage(images[189 + dustFrame++], playerX + playerOffsetX + playerWidth - 23, playerY + playerOffsetY + playerHeight - 13, 20);
                            if (dustFrame > 4) {
                                dustFrame = 0;
                            }
                            runLeftFrame++;
                            if (runLeftFrame == GameData.RUN_LEFT.length) {
                                runLeftFrame = 0;
                            }
                        }
                        if (velocityX == 0 && !crouching && !shooting) {
                            graphics.drawImage(images[GameData.IDLE_LEFT[idleLeftFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                            idleLeftFrame++;
                            if (idleLeftFrame == GameData.IDLE_LEFT.length) {
                                idleLeftFrame = 0;
                            }
                            if (landingDust) {
                                graphics.drawImage(images[189 + dustFrame++], playerX + playerOffsetX + 10, playerY + playerOffsetY + playerHeight - 13, 20);
                                if (dustFrame > 4) {
                                    dustFrame = 0;
                                    landingDust = false;
                                }
                            }
                        }
                        if (!crouching && shooting) {
                            shootFrame++;
                            if (shootFrame == GameData.SHOOT_LEFT.length - 1) {
                                bulletActive = true;
                                shooting = false;
                            }
                            graphics.drawImage(images[GameData.SHOOT_LEFT[shootFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                        }
                        if (velocityX == 0 && crouching && !slashing) {
                            graphics.drawImage(images[78], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                        }
                        if (slashing && crouching) {
                            slashFrame++;
                            if (slashFrame >= GameData.SLASH_DX.length) {
                                slashFrame = 0;
                                slashing = false;
                                slashHit = false;
                            } else {
                                // The left-facing slash pictures sit 25 slots below the
                                // right-facing ones, and the x offset is mirrored.
                                graphics.drawImage(images[GameData.SLASH_FRAMES[slashFrame] - 25], playerX + playerOffsetX - GameData.SLASH_DX[slashFrame],
                                        playerY + playerOffsetY + GameData.SLASH_DY[slashFrame], 20);
                                if (GameData.SLASH_DY[slashFrame] == 0) {
                                    graphics.drawImage(images[189 + dustFrame++], playerX + playerOffsetX - GameData.SLASH_DX[slashFrame],
                                            playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight - 13, 20);
                                    if (dustFrame > 4) {
                                        dustFrame = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        graphics.drawImage(images[89], playerX + playerOffsetX + hurtTimer, playerY + playerOffsetY - hurtTimer, 20);
                        hurtTimer--;
                        if (hurtTimer <= 0) {
                            hurtTimer = 0;
                            hurt = false;
                        }
                    }
                }
            } else {
                // In the air the player shows jump or air-shot frames. hurtTimer still counts
                // down, so a hurt state can end in mid-air.
                if (facing == 1) {
                    if (shooting) {
                        shootFrame++;
                        if (shootFrame == GameData.AIR_SHOOT_RIGHT.length - 1) {
                            bulletActive = true;
                            shooting = false;
                        }
                        graphics.drawImage(images[GameData.AIR_SHOOT_RIGHT[shootFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                    } else {
                        graphics.drawImage(images[GameData.JUMP_FRAMES_RIGHT[jumpFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                    }
                    if (hurtTimer > 0) {
                        hurtTimer--;
                        if (hurtTimer <= 0) {
                            hurtTimer = 0;
                            hurt = false;
                        }
                    }
                }
                if (facing == -1) {
                    if (shooting) {
                        if (!crouching && shooting) {
                            shootFrame++;
                            if (shootFrame == GameData.AIR_SHOOT_LEFT.length - 1) {
                                bulletActive = true;
                                shooting = false;
                            }
                            graphics.drawImage(images[GameData.AIR_SHOOT_LEFT[shootFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                        }
                    } else {
                        graphics.drawImage(images[GameData.JUMP_FRAMES_LEFT[jumpFrame]], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                    }
                    if (hurtTimer > 0) {
                        hurtTimer--;
                        if (hurtTimer <= 0) {
                            hurtTimer = 0;
                            hurt = false;
                        }
                    }
                }
            }
        }
        // The death sequence is counted in paints. deathTimer starts at 50 in update. Above 10 it
        // plays DEATH_BOUNCE, and if the table runs out first it jumps to 9. At 2, health is
        // refilled and, with no lives left, the game ends there with gameOver kept set. Otherwise, at
        // 1 or below, resetLevel restarts the level and sets deathTimer back to 0.
        if (deathTimer > 0) {
            // Game over. The game-over overlay is drawn over the death animation with its bounce,
            // and the sound starts on the first death paint, while deathTimer is still 50.
            if (lives <= 0) {
                try {
                    if (soundOn && deathTimer == 50) {
                        if (sound.updatePlaybackState()) {
                            sound.stopAll();
                        }
                        sound.play(SoundManager.SOUND_GAME_OVER);
                    }
                    drawOverlay(graphics, 2);
                    bounceFrame++;
                    if (bounceFrame >= GameData.TEXT_BOUNCE.length) {
                        bounceFrame = GameData.TEXT_BOUNCE.length - 1;
                    }
                } catch (Exception e) {}
            }
            if (deathTimer > 10) {
                // deathFallY adds up DEATH_BOUNCE values from index 0, which gives the falling
                // movement.
                deathFallY += GameData.DEATH_BOUNCE[deathFrame];
                if (facing == 1) {
                    // A hazard death (deathDropY set) splits into two pictures: one rises by twice
                    // deathBounceY and the other drops by 75 plus deathFallY, both shifted by
                    // deathOffsetX.
                    if (deathDropY != 0) {
                        deathBounceY += GameData.DEATH_BOUNCE[deathBounceIndex];
                        graphics.drawImage(images[105], playerX + playerOffsetX + deathOffsetX, playerY + playerOffsetY - deathBounceY * 2, 20);
                        graphics.drawImage(images[118], playerX + playerOffsetX + deathOffsetX, playerY + playerOffsetY + deathDropY + deathFallY, 20);
                    } else {
                        // An ordinary death steps through four collapse pictures, changing every 5
                        // paints and holding the fourth from deathFrame 15 on. After deathFrame
                        // 15, a second picture is also drawn at the standing position.
                        int frame = deathFrame / 5;
                        if (frame >= 3) {
                            frame = 3;
                        }
                        graphics.drawImage(images[115 + frame], playerX + playerOffsetX, playerY + playerOffsetY + deathFallY, 20);
                        if (deathFrame > 15) {
                            graphics.drawImage(images[117], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                        }
                    }
                } else if (deathDropY != 0) {
                    deathBounceY += GameData.DEATH_BOUNCE[deathBounceIndex];
                    graphics.drawImage(images[80], playerX + playerOffsetX + deathOffsetX, playerY + playerOffsetY - deathBounceY * 2, 20);
                    graphics.drawImage(images[93], playerX + playerOffsetX + deathOffsetX, playerY + playerOffsetY + deathDropY + deathFallY, 20);
                } else {
                    int frame = deathFrame / 5;
                    if (frame >= 3) {
                        frame = 3;
                    }
                    graphics.drawImage(images[90 + frame], playerX + playerOffsetX, playerY + playerOffsetY + deathFallY, 20);
                    if (deathFrame > 15) {
                        graphics.drawImage(images[92], playerX + playerOffsetX, playerY + playerOffsetY, 20);
                    }
                }
                deathFrame++;
                // When the table runs out, the sequence jumps straight to deathTimer 9, skipping
                // the rest of the count above 10.
                if (deathFrame > GameData.DEATH_BOUNCE.length - 1) {
                    deathFrame = 0;
                    deathTimer = 9;
                    deathOffsetX = 0;
                    deathDropY = 0;
                }
                deathBounceIndex++;
                if (deathBounceIndex > GameData.DEATH_BOUNCE.length - 1) {
                    deathBounceIndex = 0;
                }
            }
            if (deathTimer == 2) {
                health = 62;
                if (lives <= 0) {
                    gameOver = true;
                    levelNumber = 1;
                    if (soundOn) {}
                    introLine1 = null;
                    introLine2 = null;
                    introLine3 = null;
                    introLine4 = null;
                    images = null;
                    GameController.instance.showScene(GameController.SCENE_MENU);
                    return;
                }
            }
            deathTimer--;
            if (deathTimer <= 1) {
                resetLevel();
            }
        }
    }

    /**
     * Moves the player for one update. It decides whether the player falls, then alternates one
     * pixel of fall with one unit of sideways movement until both budgets run out, checking hazard
     * and landing tiles after each step. A hazard sets health to 0 and the split-death offsets,
     * and update turns that into a death in the same step.
     */
    public void updatePlayerPhysics() {
        if (jumpTimer > 0) {
            falling = false;
        }
        // Probe below the feet: the world x of mid-body, and the world y of the feet plus
        // tileHeight for the one-row drawing shift.
        int below = tileAt(scrollX + playerX + playerOffsetX + playerWidth / 2, scrollY + playerY + playerOffsetY + playerHeight + tileHeight);
        // A fall starts or speeds up by one pixel when nothing is below, or, in the world-one boss
        // arena, when the tile below is 13 or 14. The speed is capped at 8.
        if (jumpTimer == 0 && fallSteps < 8 && (below == 0 || bossArena && worldType == 1 && (below == 13 || below == 14))) {
            onGround = false;
            falling = true;
            fallSteps++;
        }
        // Feet that are not on a tile boundary while the player is airborne also keep the fall
        // going.
        if (jumpTimer == 0 && fallSteps < 8 && (scrollY + playerY + playerOffsetY + playerHeight) % tileHeight != 0 && !onGround) {
            onGround = false;
            falling = true;
            fallSteps++;
        }
        int steps = fallSteps;
        // With no jump running, standing on the start line ends any fall.
        if (playerY + playerOffsetY == screenHeight - 75 && jumpTimer == 0) {
            steps = 0;
            onGround = true;
            falling = false;
            fallSteps = 0;
        }
        int moveSteps = Math.abs(velocityX);
        while (steps > 0 || moveSteps > 0) {
            if (steps > 0) {
                // At the resting scroll the player moves down on screen. Otherwise the camera
                // scrolls down first, back toward baseScrollY.
                if (scrollY == baseScrollY) {
                    playerOffsetY++;
                    if (playerOffsetY > 0) {
                        if (playerY + playerOffsetY >= screenHeight - playerY) {
                            playerOffsetY--;
                            onGround = true;
                            landingDust = true;
                        }
                        // In world 2, landing on tile 52, 53 or 60 kills. The probe is at mid-body
                        // when facing left and two thirds of the way across when facing right.
                        if (worldType == 2) {
                            if (facing < 0) {
                                int tile = tileAt(scrollX + playerX + playerOffsetX + playerWidth / 2, scrollY + playerY + playerOffsetY + playerHeight + tileHeight);
                                if (tile == 52 || tile == 53 || tile == 60) {
                                    velocityX = 0;
                                    steps = 0;
                                    onGround = true;
                                    falling = false;
                                    fallSteps = 0;
                                    health = 0;
                                    deathOffsetX = 0;
                                    deathDropY = 75;
                                }
                            } else {
                                int tile = tileAt(scrollX + playerX + playerOffsetX + playerWidth * 2 / 3, scrollY + playerY + playerOffsetY + playerHeight + tileHeight);
                                if (tile == 52 || tile == 53 || tile == 60) {
                                    velocityX = 0;
                                    steps = 0;
                                    onGround = true;
                                    falling = false;
                                    fallSteps = 0;
                                    health = 0;
                                    deathOffsetX = 0;
                                    deathDropY = 75;
                                }
                            }
                        }
                    } else if (facing < 0) {
                        if (tileAt(scrollX + playerX + playerOffsetX + playerWidth, scrollY + playerY + playerOffsetY + playerHeight + tileHeight) == 41) {
                            velocityX = 0;
                            steps = 0;
                            onGround = true;
                            falling = false;
                            fallSteps = 0;
                            health = 0;
                            deathOffsetX = 0;
                            deathDropY = 75;
                        }
                    } else if (tileAt(scrollX + playerX + playerOffsetX + playerWidth / 6, scrollY + playerY + playerOffsetY + playerHeight + tileHeight) == 40) {
                        velocityX = 0;
                        steps = 0;
                        onGround = true;
                        falling = false;
                        fallSteps = 0;
                        health = 0;
                        deathOffsetX = 0;
                        deathDropY = 75;
                    }
                } else {
                    scrollY++;
                }
                steps--;
                int tile = tileAt(scrollX + playerX + playerOffsetX + playerWidth / 2, scrollY + playerY + playerOffsetY + playerHeight + tileHeight);
                // Landing on a platform: the feet stop 5 pixels into the tile row when the tile
                // below is in one of the solid ranges 7..15, 31..33 or 44..48. For example, feet
                // at world y 165 stop there because 165 % 32 = 5.
                if ((scrollY + playerY + playerOffsetY + playerHeight) % tileHeight == 5
                        && (tile >= 7 && tile <= 15 || tile >= 31 && tile <= 33 || tile >= 44 && tile <= 48)) {
                    steps = 0;
                    onGround = true;
                    falling = false;
                    fallSteps = 0;
                    landingDust = true;
                }
            }
            // One unit of sideways movement per loop pass, so |velocityX| units per update.
            // velocityX / velocityX is 1 here, since velocityX is non-zero on both sides.
            if (moveSteps > 0) {
                if (velocityX > 0) {
                    // Walking right onto tile 40, 51 or 59 under the left sixth of the body kills,
                    // with the split death shifted 15 pixels right.
                    int tile = tileAt(scrollX + playerX + playerOffsetX + playerWidth / 6, scrollY + playerY + playerOffsetY + playerHeight + tileHeight);
                    if (tile != 40 && tile != 51 && tile != 59) {
                        // Moving right, the player walks on screen up to x 32, then pushes the
                        // offset up to its bound, then scrolls the camera. A playerX above 32 is
                        // pulled back 4 pixels at a time into scrollX, which pans the view without
                        // moving the player in the world. At the right end of the map the player
                        // walks on toward the screen edge.
                        if (playerX != tileWidth && scrollX < mapCols * tileWidth - screenWidth && playerX + playerOffsetX > 0) {
                            if (playerX < tileWidth) {
                                playerX += velocityX / velocityX;
                            } else {
                                playerX -= 4;
                                scrollX += 4;
                            }
                        } else if (playerOffsetX == GameData.PLAYER_BOUNDS[0] * tileWidth / 2 && scrollX + screenWidth < mapCols * tileWidth) {
                            scrollX++;
                        } else if (scrollX >= mapCols * tileWidth - screenWidth) {
                            if (playerX + playerOffsetX + playerWidth < screenWidth) {
                                playerX++;
                            }
                        } else if (playerX + playerOffsetX + playerWidth < screenWidth) {
                            playerOffsetX += velocityX / velocityX;
                        }
                    } else {
                        moveSteps = 0;
                        velocityX = 0;
                        health = 0;
                        deathOffsetX = 15;
                        deathDropY = 75;
                    }
                }
                // Moving left is allowed while the player is right of the screen edge or the
                // camera can still move 4 pixels.
                if (velocityX < 0 && (playerX + playerOffsetX > 0 || scrollX >= 4)) {
                    // Walking left onto tile 41, 54 or 61 under the right edge kills, with the
                    // split death shifted 15 pixels left.
                    int tile = tileAt(scrollX + playerX + playerOffsetX + playerWidth, scrollY + playerY + playerOffsetY + playerHeight + tileHeight);
                    if (tile != 41 && tile != 54 && tile != 61) {
                        // While playerX is below screenWidth - playerWidth - 32, the camera pans
                        // left 4 pixels and playerX gains 4, so the player keeps their world
                        // position. After that the player walks: on screen when scrollX is 0, by
                        // the offset down to its bound, or else by scrolling.
                        if (playerX < screenWidth - playerWidth - tileWidth && scrollX >= 4) {
                            scrollX -= 4;
                            playerX += 4;
                        } else if (scrollX == 0) {
                            if (playerOffsetX == -GameData.PLAYER_BOUNDS[0] * tileWidth / 2) {
                                if (playerX + playerOffsetX > 0) {
                                    playerX -= velocityX / velocityX;
                                }
                            } else if (playerX + playerOffsetX > 0) {
                                playerOffsetX -= velocityX / velocityX;
                            }
                        } else if (playerOffsetX >= -GameData.PLAYER_BOUNDS[0] * tileWidth / 2) {
                            playerOffsetX -= velocityX / velocityX;
                        } else {
                            scrollX -= velocityX / velocityX;
                        }
                    } else {
                        moveSteps = 0;
                        velocityX = 0;
                        health = 0;
                        deathOffsetX = -15;
                        deathDropY = 75;
                    }
                }
                moveSteps--;
            }
        }
    }

    /**
     * Returns the tile code at a world pixel, or 0 outside the map, so the map edges read as
     * empty. Java division truncates toward zero, so an x from -31 to -1 still maps to column 0.
     */
    public int tileAt(int x, int y) {
        byte tile = 0;
        int col = x / tileWidth;
        int row = y / tileHeight;
        if (col >= 0 && col < mapCols && row >= 0 && row < mapRows) {
            if (row < 0) {
                tile = -1;
            } else {
                tile = tiles[col][row];
            }
        }
        return tile;
    }

    /**
     * Raises the player by the rise for the current jump step, on screen until the offset reaches
     * -PLAYER_BOUNDS[1] tiles and then by scrolling the camera up. The jump animation frame
     * advances with each rising step.
     */
    public void applyJumpScroll() {
        int rise = 0;
        if (jumpTimer > 0) {
            jumpTimer--;
        }
        // For a table of length L the timer starts at L + 2, so the rises come from indexes L - 1
        // down to 1, and index 0 is never read.
        if (jumpTimer > 0 && jumpTimer < GameData.JUMP_STEPS.length) {
            rise = GameData.JUMP_STEPS[jumpTimer];
            jumpFrame++;
            if (jumpFrame == GameData.JUMP_FRAMES_RIGHT.length) {
                jumpFrame = 0;
            }
        }
        for (int i = 0; i < rise; i++) {
            if (playerOffsetY > -GameData.PLAYER_BOUNDS[1] * tileHeight) {
                playerOffsetY--;
            } else {
                scrollY--;
            }
        }
    }

    /**
     * Draws every live, on-screen crawler, thrower and brute facing its walking direction,
     * choosing dying, hit-flash, attack or walking pictures. It also finishes deaths: the last
     * death frame marks the slot dead, adds the score and queues a popup. Left-facing enemies are
     * tested for on-screen at x + width.
     */
    public void drawEnemies(Graphics graphics) {
        for (int i = 0; i < crawlerCount; i++) {
            // Slot [0] == 1 means removed, and [3] < 0 means walking left. The screen x is column
            // × 32 - scrollX + [4], and the y is row × 32 - scrollY + [5] + [6]. Anchor 36 is
            // BOTTOM | LEFT.
            if (crawlers[i][0] != 1 && crawlers[i][3] < 0
                    && isOnScreen(crawlers[i][1] * tileWidth - scrollX + crawlers[i][4] + crawlerWidth, crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6])) {
                if (crawlers[i][7] <= 0) {
                    crawlerDeathFrame++;
                    if (crawlerDeathFrame >= GameData.CRAWLER_DIE_LEFT.length) {
                        crawlerDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.CRAWLER_DIE_LEFT[crawlerDeathFrame]], crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                            crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10, 36);
                    // A death ends on its last frame. The slot is marked dead, 100 points go to
                    // both score and bonusScore, and a kind-4 popup starts one body height above
                    // the sprite's drawn bottom. The popup kind equals the item code worth the
                    // same points.
                    if (crawlerDeathFrame == GameData.CRAWLER_DIE_LEFT.length - 1) {
                        crawlers[i][0] = 1;
                        score += 100;
                        bonusScore += 100;
                        popupsActive = true;
                        // The index wraps before writing, so slot 9 is followed by slot 0 and
                        // older popups are overwritten.
                        if (popupIndex > 9) {
                            popupIndex = 0;
                        }
                        popups[popupIndex][0] = 4;
                        popups[popupIndex][1] = crawlers[i][1] * tileWidth + crawlers[i][4];
                        popups[popupIndex][2] = crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - 2 * crawlerHeight) + 10;
                        popupIndex++;
                    }
                } else if (crawlers[i][8] == 1) {
                    graphics.drawImage(images[125], crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                            crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10, 36);
                    crawlers[i][9]--;
                    if (crawlers[i][9] == 0) {
                        crawlers[i][8] = 0;
                    }
                } else {
                    crawlerWalkFrame++;
                    if (crawlerWalkFrame >= GameData.CRAWLER_WALK_LEFT.length) {
                        crawlerWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.CRAWLER_WALK_LEFT[crawlerWalkFrame]], crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                            crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10, 36);
                }
            }
            if (crawlers[i][0] != 1 && crawlers[i][3] > 0
                    && isOnScreen(crawlers[i][1] * tileWidth - scrollX + crawlers[i][4], crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6])) {
                if (crawlers[i][7] <= 0) {
                    crawlerDeathFrame++;
                    if (crawlerDeathFrame >= GameData.CRAWLER_DIE_RIGHT.length) {
                        crawlerDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.CRAWLER_DIE_RIGHT[crawlerDeathFrame]], crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                            crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10, 36);
                    if (crawlerDeathFrame == GameData.CRAWLER_DIE_RIGHT.length - 1) {
                        crawlers[i][0] = 1;
                        score += 100;
                        bonusScore += 100;
                        popupsActive = true;
                        if (popupIndex > 9) {
                            popupIndex = 0;
                        }
                        popups[popupIndex][0] = 4;
                        popups[popupIndex][1] = crawlers[i][1] * tileWidth + crawlers[i][4];
                        popups[popupIndex][2] = crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - 2 * crawlerHeight) + 10;
                        popupIndex++;
                    }
                } else if (crawlers[i][8] == 1) {
                    graphics.drawImage(images[129], crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                            crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10, 36);
                    crawlers[i][9]--;
                    if (crawlers[i][9] == 0) {
                        crawlers[i][8] = 0;
                    }
                } else {
                    crawlerWalkFrame++;
                    if (crawlerWalkFrame >= GameData.CRAWLER_WALK_RIGHT.length) {
                        crawlerWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.CRAWLER_WALK_RIGHT[crawlerWalkFrame]], crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                            crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10, 36);
                }
            }
        }
        for (int i = 0; i < throwerCount; i++) {
            // Throwers follow the crawler pattern, with 300 points and kind-6 popups. While the
            // shared throwing flag is set, a thrower plays its throw instead of walking.
            if (throwers[i][0] != 1 && throwers[i][3] < 0
                    && isOnScreen(throwers[i][1] * tileWidth - scrollX + throwers[i][4] + throwerWidth, throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6])) {
                if (throwers[i][7] <= 0) {
                    throwerDeathFrame++;
                    if (throwerDeathFrame >= GameData.THROWER_DIE_LEFT.length) {
                        throwerDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.THROWER_DIE_LEFT[throwerDeathFrame]], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                    if (throwerDeathFrame == GameData.THROWER_DIE_LEFT.length - 1) {
                        throwers[i][0] = 1;
                        score += 300;
                        bonusScore += 300;
                        popupsActive = true;
                        if (popupIndex > 9) {
                            popupIndex = 0;
                        }
                        popups[popupIndex][0] = 6;
                        popups[popupIndex][1] = throwers[i][1] * tileWidth + throwers[i][4];
                        popups[popupIndex][2] = throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - 2 * throwerHeight) + 10;
                        popupIndex++;
                    }
                } else if (throwers[i][8] == 1) {
                    graphics.drawImage(images[144], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                    throwers[i][9]--;
                    // When the flash ends, any throw that the hit interrupted is cancelled.
                    if (throwers[i][9] == 0) {
                        throwers[i][8] = 0;
                        throwing = false;
                    }
                } else if (!throwing) {
                    throwerWalkFrame++;
                    if (throwerWalkFrame >= GameData.THROWER_WALK_LEFT.length) {
                        throwerWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.THROWER_WALK_LEFT[throwerWalkFrame]], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                } else {
                    // The projectile goes live at two thirds of the throw animation, for example
                    // at frame 6 of 9, and the throw ends at the last index.
                    throwFrame++;
                    if (throwFrame >= GameData.THROWER_THROW_LEFT.length - 1) {
                        throwing = false;
                    }
                    if (throwFrame == GameData.THROWER_THROW_LEFT.length * 2 / 3) {
                        thrownActive = true;
                    }
                    graphics.drawImage(images[GameData.THROWER_THROW_LEFT[throwFrame]], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                }
            }
            if (throwers[i][0] != 1 && throwers[i][3] > 0
                    && isOnScreen(throwers[i][1] * tileWidth - scrollX + throwers[i][4], throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6])) {
                if (throwers[i][7] <= 0) {
                    throwerDeathFrame++;
                    if (throwerDeathFrame >= GameData.THROWER_DIE_RIGHT.length) {
                        throwerDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.THROWER_DIE_RIGHT[throwerDeathFrame]], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                    if (throwerDeathFrame == GameData.THROWER_DIE_RIGHT.length - 1) {
                        throwers[i][0] = 1;
                        score += 300;
                        bonusScore += 300;
                        popupsActive = true;
                        if (popupIndex > 9) {
                            popupIndex = 0;
                        }
                        popups[popupIndex][0] = 6;
                        popups[popupIndex][1] = throwers[i][1] * tileWidth + throwers[i][4];
                        popups[popupIndex][2] = throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - 2 * throwerHeight) + 10;
                        popupIndex++;
                    }
                } else if (throwers[i][8] == 1) {
                    graphics.drawImage(images[137], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                    throwers[i][9]--;
                    if (throwers[i][9] == 0) {
                        throwers[i][8] = 0;
                        throwing = false;
                    }
                } else if (!throwing) {
                    throwerWalkFrame++;
                    if (throwerWalkFrame >= GameData.THROWER_WALK_RIGHT.length) {
                        throwerWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.THROWER_WALK_RIGHT[throwerWalkFrame]], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                } else {
                    throwFrame++;
                    if (throwFrame >= GameData.THROWER_THROW_RIGHT.length - 1) {
                        throwing = false;
                    }
                    if (throwFrame == GameData.THROWER_THROW_RIGHT.length * 2 / 3) {
                        thrownActive = true;
                    }
                    graphics.drawImage(images[GameData.THROWER_THROW_RIGHT[throwFrame]], throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                            throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - throwerHeight) + 10, 36);
                }
            }
        }
        for (int i = 0; i < bruteCount; i++) {
            // Brutes give 500 points and kind-5 popups. A spit or a bite takes priority over
            // walking, and a hit flash cancels both.
            if (brutes[i][0] != 1 && brutes[i][3] < 0
                    && isOnScreen(brutes[i][1] * tileWidth - scrollX + brutes[i][4] + bruteWidth, brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6])) {
                if (brutes[i][7] <= 0) {
                    bruteDeathFrame++;
                    if (bruteDeathFrame >= GameData.BRUTE_DIE_LEFT.length) {
                        bruteDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.BRUTE_DIE_LEFT[bruteDeathFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                    if (bruteDeathFrame == GameData.BRUTE_DIE_LEFT.length - 1) {
                        brutes[i][0] = 1;
                        score += 500;
                        bonusScore += 500;
                        popupsActive = true;
                        if (popupIndex > 9) {
                            popupIndex = 0;
                        }
                        popups[popupIndex][0] = 5;
                        popups[popupIndex][1] = brutes[i][1] * tileWidth + brutes[i][4];
                        popups[popupIndex][2] = brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 10;
                        popupIndex++;
                    }
                } else if (brutes[i][8] == 1) {
                    graphics.drawImage(images[164], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                    brutes[i][9]--;
                    if (brutes[i][9] == 0) {
                        brutes[i][8] = 0;
                        spitting = false;
                        biting = false;
                    }
                } else if (spitting) {
                    spitAnimFrame++;
                    // The spit leaves at the last index of the spit animation.
                    if (spitAnimFrame == GameData.BRUTE_SPIT_LEFT.length - 1) {
                        spitting = false;
                        spitActive = true;
                    }
                    graphics.drawImage(images[GameData.BRUTE_SPIT_LEFT[spitAnimFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                } else if (biting) {
                    biteFrame++;
                    if (biteFrame >= GameData.BRUTE_BITE_LEFT.length) {
                        biteFrame = 0;
                        biting = false;
                        biteHit = false;
                    }
                    // The bite picture is drawn 35 pixels left of the brute when facing left and
                    // 20 pixels left when facing right.
                    graphics.drawImage(images[GameData.BRUTE_BITE_LEFT[biteFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4] - 35,
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                } else {
                    bruteWalkFrame++;
                    if (bruteWalkFrame >= GameData.BRUTE_WALK_LEFT.length) {
                        bruteWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.BRUTE_WALK_LEFT[bruteWalkFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                }
            }
            if (brutes[i][0] != 1 && brutes[i][3] > 0
                    && isOnScreen(brutes[i][1] * tileWidth - scrollX + brutes[i][4], brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6])) {
                if (brutes[i][7] <= 0) {
                    bruteDeathFrame++;
                    if (bruteDeathFrame >= GameData.BRUTE_DIE_RIGHT.length) {
                        bruteDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.BRUTE_DIE_RIGHT[bruteDeathFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                    if (bruteDeathFrame == GameData.BRUTE_DIE_RIGHT.length - 1) {
                        brutes[i][0] = 1;
                        score += 500;
                        bonusScore += 500;
                        popupsActive = true;
                        if (popupIndex > 9) {
                            popupIndex = 0;
                        }
                        popups[popupIndex][0] = 5;
                        popups[popupIndex][1] = brutes[i][1] * tileWidth + brutes[i][4];
                        popups[popupIndex][2] = brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 10;
                        popupIndex++;
                    }
                } else if (brutes[i][8] == 1) {
                    graphics.drawImage(images[154], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                    brutes[i][9]--;
                    if (brutes[i][9] == 0) {
                        brutes[i][8] = 0;
                        spitting = false;
                        biting = false;
                    }
                } else if (spitting) {
                    spitAnimFrame++;
                    if (spitAnimFrame == GameData.BRUTE_SPIT_RIGHT.length - 1) {
                        spitting = false;
                        spitActive = true;
                    }
                    graphics.drawImage(images[GameData.BRUTE_SPIT_RIGHT[spitAnimFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                } else if (biting) {
                    biteFrame++;
                    if (biteFrame >= GameData.BRUTE_BITE_RIGHT.length) {
                        biteFrame = 0;
                        biting = false;
                        biteHit = false;
                    }
                    graphics.drawImage(images[GameData.BRUTE_BITE_RIGHT[biteFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4] - 20,
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                } else {
                    bruteWalkFrame++;
                    if (bruteWalkFrame >= GameData.BRUTE_WALK_RIGHT.length) {
                        bruteWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.BRUTE_WALK_RIGHT[bruteWalkFrame]], brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                            brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10, 36);
                }
            }
        }
    }

    /**
     * True for a point no more than two tiles left or right of the screen and between one tile
     * above the top and the bottom edge. Enemies outside this area are neither moved nor drawn,
     * and projectiles that leave it end.
     */
    public boolean isOnScreen(int x, int y) {
        if (x > -2 * tileWidth && x < screenWidth + 2 * tileWidth && y < screenHeight && y > -tileHeight) {
            return true;
        }
        return false;
    }

    /**
     * Moves the regular enemies along their patrols, turns them at patrol limits, ledges and
     * walls, applies crawler contact damage, and starts thrower and brute attacks. Nothing happens
     * here in the boss arena.
     */
    public void updateEnemies() {
        if (!bossArena) {
            touchingEnemy = false;
            for (int i = 0; i < crawlerCount; i++) {
                // Only live, on-screen enemies move, and only while their offset is within the
                // patrol range.
                if (crawlers[i][0] == 0 && crawlers[i][7] > 0 && isOnScreen(crawlers[i][1] * tileWidth - scrollX + crawlers[i][4],
                        crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - 2 * crawlerHeight) + 10) && patrolRange != 0
                        && crawlers[i][4] <= patrolRange * tileWidth) {
                    // A turn reverses [3] and steps 5 pixels the new way. The break then ends the
                    // crawler loop for this update, so the crawlers after this one skip their
                    // move.
                    if (crawlers[i][4] >= patrolRange * tileWidth || crawlers[i][4] <= -patrolRange * tileWidth) {
                        crawlers[i][3] = -crawlers[i][3];
                        crawlers[i][4] = crawlers[i][4] + crawlers[i][3] * 5;
                        break;
                    }
                    // Ledge test 15 pixels into the row below, at both body edges. Row 9 is
                    // exempt; on a 10-row map that is the bottom row, whose probe would leave the
                    // map and read 0.
                    if ((tileAt(crawlers[i][1] * tileWidth + crawlers[i][4] + crawlerWidth, crawlers[i][2] * tileHeight + tileHeight + 15) == 0
                            || tileAt(crawlers[i][1] * tileWidth + crawlers[i][4], crawlers[i][2] * tileHeight + tileHeight + 15) == 0) && crawlers[i][2] != 9) {
                        crawlers[i][3] = -crawlers[i][3];
                        crawlers[i][4] = crawlers[i][4] + crawlers[i][3] * 5;
                        break;
                    }
                    // A tile from 28 to 30 under either edge also turns the enemy.
                    if ((tileAt(crawlers[i][1] * tileWidth + crawlers[i][4] + crawlerWidth, crawlers[i][2] * tileHeight + tileHeight + 15) < 31
                            || tileAt(crawlers[i][1] * tileWidth + crawlers[i][4], crawlers[i][2] * tileHeight + tileHeight + 15) < 31) && (tileAt(crawlers[i][1]
                            * tileWidth + crawlers[i][4] + crawlerWidth, crawlers[i][2] * tileHeight + tileHeight + 15) > 27
                            || tileAt(crawlers[i][1] * tileWidth + crawlers[i][4], crawlers[i][2] * tileHeight + tileHeight + 15) > 27) && crawlers[i][2] != 9) {
                        crawlers[i][3] = -crawlers[i][3];
                        crawlers[i][4] = crawlers[i][4] + crawlers[i][3] * 5;
                        break;
                    }
                    // A tile from 40 to 43 or from 51 to 64 at mid-body in the enemy's own row
                    // turns it without ending the loop.
                    int tile = tileAt(crawlers[i][1] * tileWidth + crawlers[i][4] + crawlerWidth / 2, crawlers[i][2] * tileHeight);
                    if (tile > 39 && tile < 44 || tile > 50 && tile < 65) {
                        crawlers[i][3] = -crawlers[i][3];
                        crawlers[i][4] = crawlers[i][4] + crawlers[i][3] * 5;
                    }
                    crawlers[i][4] = crawlers[i][4] + crawlers[i][3];
                    // Contact happens when the crawler's left third overlaps the player's left
                    // four fifths and its upper edge lies within the player's height. A slashing
                    // player takes no contact damage.
                    if (crawlers[i][1] * tileWidth - scrollX + crawlers[i][4] < playerX + playerOffsetX + playerWidth * 4 / 5
                            && crawlers[i][1] * tileWidth - scrollX + crawlers[i][4] + crawlerWidth / 3 > playerX + playerOffsetX
                            && crawlers[i][2] * tileHeight - scrollY + (tileHeight - 2 * crawlerHeight) + 10 > playerY + playerOffsetY
                            && crawlers[i][2] * tileHeight - scrollY + (tileHeight - 2 * crawlerHeight) + 10 < playerY + playerOffsetY + playerHeight && !slashing) {
                        // The first touch costs 5 health and a 3-paint hurt pose, and passes
                        // vibrateOn to the sound manager before asking it to vibrate. contactHurt
                        // then blocks further damage until no crawler touches.
                        if (!contactHurt) {
                            hurt = true;
                            hurtTimer = 3;
                            health -= 5;
                            healthBarVisible = true;
                            contactHurt = true;
                            sound.vibrationEnabled = vibrateOn;
                            sound.vibrate();
                        }
                        touchingEnemy = true;
                    }
                }
            }
            for (int i = 0; i < throwerCount; i++) {
                // No thrower moves while any throw animation is running, because throwing is
                // shared.
                if (!throwing && throwers[i][0] == 0 && throwers[i][7] > 0 && isOnScreen(throwers[i][1] * tileWidth - scrollX + throwers[i][4],
                        throwers[i][2] * tileHeight - scrollY + throwers[i][5] + throwers[i][6] + (tileHeight - 2 * throwerHeight) + 10) && patrolRange != 0
                        && throwers[i][4] <= patrolRange * tileWidth) {
                    if (throwers[i][4] >= patrolRange * tileWidth || throwers[i][4] <= -patrolRange * tileWidth) {
                        throwers[i][3] = -throwers[i][3];
                        throwers[i][4] = throwers[i][4] + throwers[i][3] * 5;
                        break;
                    }
                    if ((tileAt(throwers[i][1] * tileWidth + throwers[i][4] + throwerWidth, throwers[i][2] * tileHeight + tileHeight + 15) == 0
                            || tileAt(throwers[i][1] * tileWidth + throwers[i][4], throwers[i][2] * tileHeight + tileHeight + 15) == 0) && throwers[i][2] != 9) {
                        throwers[i][3] = -throwers[i][3];
                        throwers[i][4] = throwers[i][4] + throwers[i][3] * 5;
                        break;
                    }
                    if ((tileAt(throwers[i][1] * tileWidth + throwers[i][4] + throwerWidth, throwers[i][2] * tileHeight + tileHeight + 15) < 31
                            || tileAt(throwers[i][1] * tileWidth + throwers[i][4], throwers[i][2] * tileHeight + tileHeight + 15) < 31) && (tileAt(throwers[i][1]
                            * tileWidth + throwers[i][4] + throwerWidth, throwers[i][2] * tileHeight + tileHeight + 15) > 27
                            || tileAt(throwers[i][1] * tileWidth + throwers[i][4], throwers[i][2] * tileHeight + tileHeight + 15) > 27) && throwers[i][2] != 9) {
                        throwers[i][3] = -throwers[i][3];
                        throwers[i][4] = throwers[i][4] + throwers[i][3] * 5;
                        break;
                    }
                    int tile = tileAt(throwers[i][1] * tileWidth + throwers[i][4] + throwerWidth / 2, throwers[i][2] * tileHeight);
                    if (tile > 39 && tile < 44 || tile > 50 && tile < 65) {
                        throwers[i][3] = -throwers[i][3];
                        throwers[i][4] = throwers[i][4] + throwers[i][3] * 5;
                    }
                    throwers[i][4] = throwers[i][4] + throwers[i][3];
                    // A thrower throws when it faces the player with the player on the side it
                    // faces. The projectile starts at its mid-body, in world pixels.
                    if (!throwing && !thrownActive) {
                        if (throwers[i][3] < 0) {
                            if (throwers[i][1] * tileWidth - scrollX + throwers[i][4] > playerX + playerOffsetX) {
                                throwing = true;
                                throwFrame = 0;
                                thrownX = throwers[i][1] * tileWidth + throwers[i][4] + throwerWidth / 2;
                                thrownY = throwers[i][2] * tileHeight + throwers[i][5] + throwers[i][6] + (tileHeight - 2 * throwerHeight) + 10;
                                thrownRight = false;
                            }
                        } else if (throwers[i][1] * tileWidth - scrollX + throwers[i][4] < playerX + playerOffsetX) {
                            throwing = true;
                            throwFrame = 0;
                            thrownX = throwers[i][1] * tileWidth + throwers[i][4] + throwerWidth / 2;
                            thrownY = throwers[i][2] * tileHeight + throwers[i][5] + throwers[i][6] + (tileHeight - 2 * throwerHeight) + 10;
                            thrownRight = true;
                        }
                    }
                }
            }
            for (int i = 0; i < bruteCount; i++) {
                // No brute moves or starts an attack while any spit or bite is running or a spit
                // is still flying.
                if (!spitting && !biting && !spitActive && brutes[i][0] == 0 && brutes[i][7] > 0 && isOnScreen(brutes[i][1] * tileWidth - scrollX + brutes[i][4],
                        brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 10)) {
                    if (bruteAttackIndex >= GameData.BRUTE_ATTACKS.length) {
                        bruteAttackIndex = 0;
                    }
                    if (patrolRange != 0 && brutes[i][4] <= patrolRange * tileWidth) {
                        if (brutes[i][4] >= patrolRange * tileWidth || brutes[i][4] <= -patrolRange * tileWidth) {
                            brutes[i][3] = -brutes[i][3];
                            brutes[i][4] = brutes[i][4] + brutes[i][3] * 5;
                            break;
                        }
                        if ((tileAt(brutes[i][1] * tileWidth + brutes[i][4] + bruteWidth, brutes[i][2] * tileHeight + tileHeight + 15) == 0
                                || tileAt(brutes[i][1] * tileWidth + brutes[i][4], brutes[i][2] * tileHeight + tileHeight + 15) == 0) && brutes[i][2] != 9) {
                            brutes[i][3] = -brutes[i][3];
                            brutes[i][4] = brutes[i][4] + brutes[i][3] * 5;
                            break;
                        }
                        if ((tileAt(brutes[i][1] * tileWidth + brutes[i][4] + bruteWidth, brutes[i][2] * tileHeight + tileHeight + 15) < 31
                                || tileAt(brutes[i][1] * tileWidth + brutes[i][4], brutes[i][2] * tileHeight + tileHeight + 15) < 31) && (tileAt(brutes[i][1]
                                * tileWidth + brutes[i][4] + bruteWidth, brutes[i][2] * tileHeight + tileHeight + 15) > 27
                                || tileAt(brutes[i][1] * tileWidth + brutes[i][4], brutes[i][2] * tileHeight + tileHeight + 15) > 27) && brutes[i][2] != 9) {
                            brutes[i][3] = -brutes[i][3];
                            brutes[i][4] = brutes[i][4] + brutes[i][3] * 5;
                            break;
                        }
                        int tile = tileAt(brutes[i][1] * tileWidth + brutes[i][4] + bruteWidth / 2, brutes[i][2] * tileHeight);
                        if (tile > 39 && tile < 44 || tile > 50 && tile < 65) {
                            brutes[i][3] = -brutes[i][3];
                            brutes[i][4] = brutes[i][4] + brutes[i][3] * 5;
                        }
                        brutes[i][4] = brutes[i][4] + brutes[i][3];
                        // A brute facing the player takes the next entry of BRUTE_ATTACKS: 2
                        // starts a bite, 1 starts a spit from its front, and any other value does
                        // nothing. The index advances in every case.
                        if (brutes[i][3] < 0) {
                            if (brutes[i][1] * tileWidth - scrollX + brutes[i][4] > playerX + playerOffsetX) {
                                if (GameData.BRUTE_ATTACKS[bruteAttackIndex] == 2) {
                                    biting = true;
                                }
                                if (GameData.BRUTE_ATTACKS[bruteAttackIndex] == 1) {
                                    spitting = true;
                                    spitAnimFrame = 0;
                                    spitX = brutes[i][1] * tileWidth + brutes[i][4] - 20;
                                    spitY = brutes[i][2] * tileHeight + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 20;
                                    spitRight = false;
                                }
                                bruteAttackIndex++;
                                if (bruteAttackIndex >= GameData.BRUTE_ATTACKS.length) {
                                    bruteAttackIndex = 0;
                                }
                            }
                        } else if (brutes[i][1] * tileWidth - scrollX + brutes[i][4] < playerX + playerOffsetX) {
                            if (GameData.BRUTE_ATTACKS[bruteAttackIndex] == 2) {
                                biting = true;
                            }
                            if (GameData.BRUTE_ATTACKS[bruteAttackIndex] == 1) {
                                spitting = true;
                                spitAnimFrame = 0;
                                spitX = brutes[i][1] * tileWidth + brutes[i][4] + bruteWidth;
                                spitY = brutes[i][2] * tileHeight + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 20;
                                spitRight = true;
                            }
                            bruteAttackIndex++;
                            if (bruteAttackIndex >= GameData.BRUTE_ATTACKS.length) {
                                bruteAttackIndex = 0;
                            }
                        }
                    }
                }
            }
            // The contact latch clears only after an update in which no crawler touched the
            // player.
            if (!touchingEnemy) {
                contactHurt = false;
            }
            return;
        }
    }

    /**
     * Draws the lives, time, score, health bar and, in the arena, the boss bar. While the health
     * bar is visible, health is clamped to 0..62 here.
     */
    public void drawHud(Graphics graphics) {
        if (images == null) {
            return;
        }
        graphics.drawImage(images[70], 0, 2, 20);
        if (lives >= 0) {
            // Only the last digit of lives is shown, and a negative count shows 0.
            graphics.drawImage(digitImages[lives % 10], lifeIconWidth + 4, 3, 20);
        } else {
            graphics.drawImage(digitImages[0], lifeIconWidth + 4, 3, 20);
        }
        // Anchor 24 is TOP | RIGHT.
        graphics.drawImage(images[71], screenWidth - digitWidth * 2 - 12, 2, 24);
        int divisor = 100;
        int x = screenWidth - 26;
        // Three time digits, starting from the hundreds: 125 shows 1, 2 and 5.
        for (int i = 3; i > 0; i--) {
            graphics.drawImage(digitImages[timeLeft / divisor % 10], x, 3, 20);
            divisor /= 10;
            x += digitWidth + 1;
        }
        int scoreDivisor = 100000;
        int offset = 0;
        // Six score digits, starting from the hundred-thousands: 1234567 shows 234567.
        for (int i = 6; i > 0; i--) {
            graphics.drawImage(digitImages[score / scoreDivisor % 10], screenWidth / 2 - 30 + offset, 3, 20);
            scoreDivisor /= 10;
            offset += digitWidth + 1;
        }
        if (healthBarVisible) {
            if (health > 62) {
                health = 62;
            }
            if (health < 0) {
                health = 0;
            }
            // Bar frame: a left cap at x 2, nine middle pieces 6 pixels apart from x 8, and a
            // right cap at 62.
            if (health > 0) {
                graphics.drawImage(images[228], 2, 40, 36);
                for (int i = 0; i < 9; i++) {
                    graphics.drawImage(images[229], 8 + i * 6, 40, 36);
                }
                graphics.drawImage(images[230], 62, 40, 36);
            }
            // One 2-pixel segment per 2 health, so 31 at full health. The segment picture depends
            // on the level: above 40, below 20, or the middle one.
            for (int i = 0; i < health / 2; i++) {
                if (health > 40) {
                    graphics.drawImage(images[231], 4 + i * 2, 39, 36);
                } else if (health < 20) {
                    graphics.drawImage(images[233], 4 + i * 2, 39, 36);
                } else {
                    graphics.drawImage(images[232], 4 + i * 2, 39, 36);
                }
            }
        }
        if (bossArena) {
            if (bossLoaded) {
                graphics.drawImage(images[234], screenWidth - 2, screenHeight, 40);
            }
            // The killing blow can leave the boss's hit points negative, so they are clamped here.
            if (boss[5] < 0) {
                boss[5] = 0;
            }
            if (boss[5] > 0) {
                graphics.drawImage(images[228], screenWidth / 2 - 50, screenHeight - 11, 36);
                for (int i = 0; i < 15; i++) {
                    graphics.drawImage(images[229], screenWidth / 2 - 44 + i * 6, screenHeight - 11, 36);
                }
                graphics.drawImage(images[230], screenWidth / 2 + 46, screenHeight - 11, 36);
            }
            // Segments = hit points / ((worldType + 1) × 2). For example, 200 hit points in world
            // 1 give 200 / 4 = 50 segments, and 300 in world 2 give 300 / 6 = 50, a fill of 100
            // pixels.
            for (int i = 0; i < boss[5] / ((worldType + 1) * 2); i++) {
                if (boss[5] > 100) {
                    graphics.drawImage(images[231], screenWidth / 2 - 49 + i * 2, screenHeight - 12, 36);
                } else if (boss[5] < 50) {
                    graphics.drawImage(images[233], screenWidth / 2 - 49 + i * 2, screenHeight - 12, 36);
                } else {
                    graphics.drawImage(images[232], screenWidth / 2 - 49 + i * 2, screenHeight - 12, 36);
                }
            }
        }
    }

    /**
     * timeLeft counts seconds. After 1000 ms or more, one second is taken and the rest of
     * secondTimer is dropped. At 0 the player either loses a life through the time-up overlay or,
     * with no lives left, goes to the menu.
     */
    public void tickTimer() {
        if (timeLeft == 0) {
            if (lives <= 0) {
                gameOver = true;
                levelNumber = 1;
                if (soundOn) {}
                introLine1 = null;
                introLine2 = null;
                introLine3 = null;
                introLine4 = null;
                images = null;
                GameController.instance.showScene(GameController.SCENE_MENU);
            } else {
                timeUp = true;
            }
        }
        if (timeLeft > 0 && secondTimer >= 1000) {
            timeLeft--;
            secondTimer = 0;
        }
    }

    /**
     * Draws the level page: a title with the level number, four intro lines, the time limit and
     * the load bar. When timeLeft is 0 it reads the time limit first, and on its very first call
     * it starts loading.
     */
    public void drawLevelIntro(Graphics graphics) {
        if (timeLeft == 0) {
            try {
                DataInputStream stream;
                if (levelNumber <= builtinLevels) {
                    stream = new DataInputStream(getClass()
                            .getResourceAsStream(new StringBuffer().append("/level").append(levelNumber).append(".map")
                            .toString()));
                } else {
                    stream = new DataInputStream(new ByteArrayInputStream(recordFile.read((getCustomLevelIndex() - 1) * 2 + 17 + 20)));
                }
                // Jumps to the minute byte at a fixed offset: 182 skipped bytes, 3 header bytes,
                // 1000 tile bytes and the lives byte. The offset therefore matches maps of exactly
                // 1000 tiles, such as 100 × 10.
                stream.skip(1186L);
                timeLeft = stream.read();
                stream.close();
                timeLeft *= 60;
                // A zero time byte, or -1 at the end of the stream, falls back to 300 seconds.
                if (timeLeft <= 0) {
                    timeLeft = 300;
                }
            } catch (Exception e) {
                System.out.println("Read Time or LevelName is err!");
                e.printStackTrace();
            }
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(255);
        for (int i = 0; i < 4; i++) {
            graphics.drawRect(i, i, screenWidth - i * 2, screenHeight - i * 2);
        }
        graphics.setColor(16773120);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString(new StringBuffer().append(strings.get("MyGame.levelDis1")).append(" ").append(levelNumber).toString(),
                screenWidth / 2, 25, 17);
        if (loadStep <= (screenWidth - 40) * 3 / 7 && (introLine1 == null || introLine1 == "")) {
            introLine1 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("1Gut").toString());
            introLine2 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("2Gut").toString());
            introLine3 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("3Gut").toString());
            introLine4 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("4Gut").toString());
        }
        if (loadStep <= (screenWidth - 40) * 4 / 7 && loadStep > (screenWidth - 40) * 3 / 7 && levelNumber == 1) {
            introLine1 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("5Gut").toString());
            introLine2 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("6Gut").toString());
            introLine3 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("7Gut").toString());
            introLine4 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("8Gut").toString());
        }
        if (loadStep > (screenWidth - 40) * 4 / 7 && levelNumber == 1) {
            introLine1 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("9Gut").toString());
            introLine2 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("AGut").toString());
            introLine3 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("BGut").toString());
            introLine4 = strings.get(new StringBuffer().append("MyGame.level").append(levelNumber).append("CGut").toString());
        }
        // All lines start at the x that centers the first line. If the first line is wider than
        // the screen, they start at x 4.
        int textX = (screenWidth - 8 - Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(introLine1)) / 2;
        if (textX < 0) {
            textX = 4;
        }
        graphics.drawString(introLine1, textX, 50, 20);
        graphics.drawString(introLine2, textX, 70, 20);
        graphics.drawString(introLine3, textX, 90, 20);
        graphics.drawString(introLine4, textX, 110, 20);
        String timeText = new StringBuffer().append(strings.get("MyGame.levelDis2")).append(timeLeft).append(" ")
                .append(strings.get("MyGame.levelDis3")).toString();
        graphics.setColor(8947848);
        graphics.fillRect(20, screenHeight - 20, screenWidth - 40, 10);
        graphics.setColor(255);
        // The bar length is loadStep plus one seventh, so the bar is full when loading ends at six
        // sevenths.
        graphics.fillRect(20, screenHeight - 20, loadStep + (screenWidth - 40) / 7, 10);
        graphics.setColor(16773120);
        graphics.drawString(timeText, screenWidth / 2, screenHeight - 40, 17);
        if (!introShown) {
            introShown = true;
            startLoading = true;
        }
    }

    /**
     * Loads the world-one pictures: the far background chosen by theme, then slots 7..12, 16..36,
     * 40..43 and 239, and the near layer in slot 1, all from one file. These calls differ only in
     * order and in the last true flag, so the line order alone ties each slot to its picture.
     * backgroundCount covers the screen plus two spare images: a 128-wide image on a 176 screen
     * gives 3.
     */
    void loadSceneOneImages() {
        try {
            if (theme == 1) {
                images[0] = ImageLoader.load("/bg1.bin", true);
            } else {
                images[0] = ImageLoader.load("/bgl1.bin", true);
            }
            backgroundWidth = images[0].getWidth();
            backgroundCount = screenWidth / backgroundWidth + 2;
            for (int i = 43; i >= 40; i--) {
                images[i] = ImageLoader.load("/allScence1.bin", false);
            }
            for (int i = 36; i >= 31; i--) {
                images[i] = ImageLoader.load("/allScence1.bin", false);
            }
            for (int i = 9; i >= 7; i--) {
                images[i] = ImageLoader.load("/allScence1.bin", false);
            }
            for (int i = 12; i >= 10; i--) {
                images[i] = ImageLoader.load("/allScence1.bin", false);
            }
            for (int i = 30; i >= 16; i--) {
                images[i] = ImageLoader.load("/allScence1.bin", false);
            }
            images[239] = ImageLoader.load("/allScence1.bin", false);
            images[1] = ImageLoader.load("/allScence1.bin", true);
        } catch (Exception e) {
            System.out.println("load Scene1 err!");
        }
    }

    /**
     * World-two counterpart, filling slots 13..15, 44..64 and 1. The same rule applies: the call
     * order alone decides which picture lands in which slot.
     */
    void loadSceneTwoImages() {
        try {
            if (theme == 2) {
                images[0] = ImageLoader.load("/bg3.bin", true);
            } else {
                images[0] = ImageLoader.load("/bgl2.bin", true);
            }
            backgroundWidth = images[0].getWidth();
            backgroundCount = screenWidth / backgroundWidth + 2;
            images[50] = ImageLoader.load("/allScence2.bin", false);
            images[49] = ImageLoader.load("/allScence2.bin", false);
            images[48] = ImageLoader.load("/allScence2.bin", false);
            images[47] = ImageLoader.load("/allScence2.bin", false);
            images[46] = ImageLoader.load("/allScence2.bin", false);
            images[45] = ImageLoader.load("/allScence2.bin", false);
            images[44] = ImageLoader.load("/allScence2.bin", false);
            images[15] = ImageLoader.load("/allScence2.bin", false);
            images[14] = ImageLoader.load("/allScence2.bin", false);
            images[13] = ImageLoader.load("/allScence2.bin", false);
            images[64] = ImageLoader.load("/allScence2.bin", false);
            images[63] = ImageLoader.load("/allScence2.bin", false);
            images[62] = ImageLoader.load("/allScence2.bin", false);
            images[61] = ImageLoader.load("/allScence2.bin", false);
            images[60] = ImageLoader.load("/allScence2.bin", false);
            images[59] = ImageLoader.load("/allScence2.bin", false);
            images[58] = ImageLoader.load("/allScence2.bin", false);
            images[57] = ImageLoader.load("/allScence2.bin", false);
            images[56] = ImageLoader.load("/allScence2.bin", false);
            images[55] = ImageLoader.load("/allScence2.bin", false);
            images[54] = ImageLoader.load("/allScence2.bin", false);
            images[53] = ImageLoader.load("/allScence2.bin", false);
            images[52] = ImageLoader.load("/allScence2.bin", false);
            images[51] = ImageLoader.load("/allScence2.bin", false);
            images[1] = ImageLoader.load("/allScence2.bin", true);
        } catch (Exception e) {
            System.out.println("load Scene2 err!");
        }
    }

    /**
     * Loads crawler pictures into 122..131, thrower pictures into 132..149 and brute pictures into
     * 150..181. Each group loads only if its first slot is empty, and each kind's size comes from
     * that slot. unloadEnemyImages clears exactly this range.
     */
    void loadEnemyImages() {
        try {
            if (images[122] == null) {
                images[130] = ImageLoader.load("/allc.bin", false);
                images[129] = ImageLoader.load("/allc.bin", false);
                images[128] = ImageLoader.load("/allc.bin", false);
                images[127] = ImageLoader.load("/allc.bin", false);
                images[126] = ImageLoader.load("/allc.bin", false);
                images[125] = ImageLoader.load("/allc.bin", false);
                images[124] = ImageLoader.load("/allc.bin", false);
                images[123] = ImageLoader.load("/allc.bin", false);
                images[131] = ImageLoader.load("/allc.bin", false);
                images[122] = ImageLoader.load("/allc.bin", true);
                crawlerWidth = images[122].getWidth();
                crawlerHeight = images[122].getHeight();
            }
            if (images[132] == null) {
                for (int i = 9; i >= 2; i--) {
                    images[131 + i] = ImageLoader.load("/alls.bin", false);
                }
                for (int i = 18; i >= 10; i--) {
                    images[131 + i] = ImageLoader.load("/alls.bin", false);
                }
                images[132] = ImageLoader.load("/alls.bin", true);
                throwerWidth = images[132].getWidth();
                throwerHeight = images[132].getHeight();
            }
            if (images[150] == null) {
                for (int i = 9; i >= 4; i--) {
                    images[149 + i] = ImageLoader.load("/ally.bin", false);
                }
                images[181] = ImageLoader.load("/ally.bin", false);
                images[180] = ImageLoader.load("/ally.bin", false);
                images[179] = ImageLoader.load("/ally.bin", false);
                images[152] = ImageLoader.load("/ally.bin", false);
                for (int i = 29; i >= 20; i--) {
                    images[149 + i] = ImageLoader.load("/ally.bin", false);
                }
                images[151] = ImageLoader.load("/ally.bin", false);
                for (int i = 19; i >= 10; i--) {
                    images[149 + i] = ImageLoader.load("/ally.bin", false);
                }
                images[150] = ImageLoader.load("/ally.bin", true);
                bruteWidth = images[150].getWidth();
                bruteHeight = images[150].getHeight();
            }
        } catch (Exception e) {
            System.out.println("load backImage or monster image err!");
        }
    }

    /**
     * Loads the HUD, item, popup, dust, projectile and health-bar pictures from one file and the
     * player's 72..121 from another. lifeIconWidth and the player's size come from slots 70 and
     * 72, and the HUD and the physics use them for placement.
     */
    void loadPlayerImages() {
        try {
            for (int i = 4; i >= 1; i--) {
                images[194 + i] = ImageLoader.load("/allzt.bin", false);
            }
            for (int i = 233; i >= 228; i--) {
                images[i] = ImageLoader.load("/allzt.bin", false);
            }
            images[66] = ImageLoader.load("/allzt.bin", false);
            images[3] = ImageLoader.load("/allzt.bin", false);
            images[71] = ImageLoader.load("/allzt.bin", false);
            images[65] = ImageLoader.load("/allzt.bin", false);
            images[2] = ImageLoader.load("/allzt.bin", false);
            images[194] = ImageLoader.load("/allzt.bin", false);
            images[187] = ImageLoader.load("/allzt.bin", false);
            images[188] = ImageLoader.load("/allzt.bin", false);
            images[186] = ImageLoader.load("/allzt.bin", false);
            images[70] = ImageLoader.load("/allzt.bin", false);
            images[68] = ImageLoader.load("/allzt.bin", false);
            images[5] = ImageLoader.load("/allzt.bin", false);
            images[185] = ImageLoader.load("/allzt.bin", false);
            images[184] = ImageLoader.load("/allzt.bin", false);
            images[183] = ImageLoader.load("/allzt.bin", false);
            images[182] = ImageLoader.load("/allzt.bin", false);
            images[69] = ImageLoader.load("/allzt.bin", false);
            images[6] = ImageLoader.load("/allzt.bin", false);
            for (int i = 5; i >= 1; i--) {
                images[188 + i] = ImageLoader.load("/allzt.bin", false);
            }
            images[67] = ImageLoader.load("/allzt.bin", false);
            images[4] = ImageLoader.load("/allzt.bin", true);
            lifeIconWidth = images[70].getWidth();
            for (int i = 9; i >= 6; i--) {
                images[71 + i] = ImageLoader.load("/allz.bin", false);
            }
            images[121] = ImageLoader.load("/allz.bin", false);
            images[76] = ImageLoader.load("/allz.bin", false);
            for (int i = 49; i >= 40; i--) {
                images[71 + i] = ImageLoader.load("/allz.bin", false);
            }
            images[75] = ImageLoader.load("/allz.bin", false);
            for (int i = 39; i >= 30; i--) {
                images[71 + i] = ImageLoader.load("/allz.bin", false);
            }
            images[74] = ImageLoader.load("/allz.bin", false);
            for (int i = 29; i >= 20; i--) {
                images[71 + i] = ImageLoader.load("/allz.bin", false);
            }
            images[73] = ImageLoader.load("/allz.bin", false);
            for (int i = 19; i >= 10; i--) {
                images[71 + i] = ImageLoader.load("/allz.bin", false);
            }
            images[72] = ImageLoader.load("/allz.bin", true);
            playerWidth = images[72].getWidth();
            playerHeight = images[72].getHeight();
        } catch (Exception e) {
            System.out.println("load all image err!");
        }
    }

    /**
     * Runs one picture stage per call, checked from last to first so that no stage runs twice in
     * one call. Enemies load at three sevenths, the scene for the current world at four, and the
     * player (mode 0 only) at five, which ends at six sevenths.
     */
    void loadImagesStep(int mode) {
        if (loadStep == (screenWidth - 40) * 5 / 7) {
            if (mode == 0) {
                loadPlayerImages();
            }
            loadStep = (screenWidth - 40) * 6 / 7;
        }
        if (worldType == 2 && loadStep == (screenWidth - 40) * 4 / 7) {
            loadSceneTwoImages();
            loadStep = (screenWidth - 40) * 5 / 7;
        }
        if (worldType == 1 && loadStep == (screenWidth - 40) * 4 / 7) {
            loadSceneOneImages();
            loadStep = (screenWidth - 40) * 5 / 7;
        }
        if (loadStep == (screenWidth - 40) * 3 / 7) {
            loadEnemyImages();
            loadStep = (screenWidth - 40) * 4 / 7;
        }
    }

    /**
     * Loads digits 9 down to 0, with the last call passing true; each index equals its digit.
     * digitWidth comes from digit 1.
     */
    Image[] loadDigitImages() {
        Image[] digits = new Image[10];
        for (int i = 9; i >= 0; i--) {
            if (i > 0) {
                digits[i] = ImageLoader.load("/num.bin", false);
            } else {
                digits[i] = ImageLoader.load("/num.bin", true);
            }
        }
        digitWidth = digits[1].getWidth();
        return digits;
    }

    /**
     * Two black bars from the left and right edges, each narrowing by 10 pixels per paint.
     * Starting from 88 on a 176-wide screen, they are gone after 9 paints.
     */
    public void drawFade(Graphics graphics) {
        if (fadeWidth > 0) {
            fadeWidth -= 10;
            if (fadeWidth <= 0) {
                fadeWidth = 0;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, fadeWidth, screenHeight);
            graphics.fillRect(screenWidth - fadeWidth, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Draws a full-screen menu page with the yes and no labels in the bottom corners and the
     * prompt for menuChoice. The quit question bounces in along TEXT_BOUNCE, and the save question
     * sits still 35 pixels below the quarter line.
     */
    public void drawQuitMenu(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(255);
        for (int i = 0; i < 4; i++) {
            graphics.drawRect(i, i, screenWidth - i * 2, screenHeight - i * 2);
        }
        ImageLoader.drawText(graphics, strings.get("MyOption.no"), Layout.width - 5, Layout.height - 5, 40, 16631041, 5620993);
        ImageLoader.drawText(graphics, strings.get("MyOption.yes"), 8, Layout.height - 5, 36, 16631041, 5620993);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (menuChoice == 0) {
            String text = strings.get("MyGame.quit");
            bounceFrame++;
            if (bounceFrame >= GameData.TEXT_BOUNCE.length) {
                bounceFrame = GameData.TEXT_BOUNCE.length - 1;
            }
            ImageLoader.drawText(graphics, text, Layout.centerX, Layout.height / 4 + GameData.TEXT_BOUNCE[bounceFrame], 17, 16631041, 16711680);
        } else {
            String text = strings.get("MyGame.save");
            ImageLoader.drawText(graphics, text, Layout.centerX, Layout.height / 4 + 35, 17, 16631041, 16711680);
        }
    }

    /**
     * Takes the item under the player and applies it: code 2 adds a life, 3 adds 20 health, and 4,
     * 5 and 6 add 100, 500 and 300 points. It then checks the power thresholds.
     */
    public void processItems() {
        collectItem(0, playerWidth / 2, playerHeight / 2);
        for (int i = 0; i < 1; i++) {
            if (pickedItems[i] == 2) {
                lives++;
                // The extra-life message shows only if no other message is already up.
                if (!messageShowing) {
                    messageShowing = true;
                    messageType = 1;
                }
                if (soundOn) {
                    if (sound.updatePlaybackState()) {
                        sound.stopAll();
                    }
                    sound.play(SoundManager.SOUND_EAT);
                }
            }
            if (pickedItems[i] == 3) {
                health += 20;
                healthBarVisible = true;
                if (soundOn) {
                    if (sound.updatePlaybackState()) {
                        sound.stopAll();
                    }
                    sound.play(SoundManager.SOUND_EAT);
                }
            }
            if (pickedItems[i] == 4) {
                score += 100;
                bonusScore += 100;
                popupsActive = true;
                if (soundOn) {
                    if (sound.updatePlaybackState()) {
                        sound.stopAll();
                    }
                    sound.play(SoundManager.SOUND_EAT);
                }
            }
            if (pickedItems[i] == 5) {
                score += 500;
                bonusScore += 500;
                popupsActive = true;
                if (soundOn) {
                    if (sound.updatePlaybackState()) {
                        sound.stopAll();
                    }
                    sound.play(SoundManager.SOUND_EAT);
                }
            }
            if (pickedItems[i] == 6) {
                score += 300;
                bonusScore += 300;
                popupsActive = true;
                if (soundOn) {
                    if (sound.updatePlaybackState()) {
                        sound.stopAll();
                    }
                    sound.play(SoundManager.SOUND_EAT);
                }
            }
            pickedItems[i] = 0;
            // collected score raises the weapon power level
            switch (powerLevel) {
                case 0:
                    // The thresholds are 3000, 8000 and 15000 for stages 1, 2 and 3, and the
                    // remainder carries over. For example, 3200 at stage 0 becomes stage 1 with
                    // 200 left.
                    if (bonusScore >= 3000) {
                        powerLevel = 1;
                        if (!messageShowing) {
                            messageShowing = true;
                            messageType = 0;
                        }
                        bonusScore %= 3000;
                    }
                    break;
                case 1:
                    if (bonusScore >= 8000) {
                        powerLevel = 2;
                        if (!messageShowing) {
                            messageShowing = true;
                            messageType = 0;
                        }
                        bonusScore %= 8000;
                    }
                    break;
                case 2:
                    if (bonusScore >= 15000) {
                        powerLevel = 3;
                        if (!messageShowing) {
                            messageShowing = true;
                            messageType = 0;
                        }
                        bonusScore %= 15000;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the tile at a point inside the player into pickedItems[0], using the world position
     * plus the given offsets and the tileHeight row shift. For item codes 2..6 it empties that map
     * cell and queues a popup. Only kinds 4..6 are drawn later, but codes 2 and 3 still take a
     * ring slot.
     */
    public void collectItem(int index, int offsetX, int offsetY) {
        pickedItems[0] = tileAt(scrollX + playerX + playerOffsetX + offsetX, scrollY + playerY + playerOffsetY + tileHeight + offsetY);
        if (pickedItems[index] >= 2 && pickedItems[index] <= 6) {
            tiles[(scrollX + playerX + playerOffsetX + offsetX) / tileWidth][(scrollY + playerY + playerOffsetY + tileHeight + offsetY) / tileHeight] = 0;
            if (popupIndex > 9) {
                popupIndex = 0;
            }
            popups[popupIndex][0] = pickedItems[index];
            popups[popupIndex][1] = scrollX + playerX + playerOffsetX + offsetX;
            // The popup's y is a screen y while its x is a world x, matching how drawScorePopups
            // reads them.
            popups[popupIndex][2] = playerY + playerOffsetY;
            popupIndex++;
        }
    }

    /**
     * Draws the bullet according to the power stage: one shot, two stacked 18 pixels apart, three
     * in a row 17 apart, or a 2 × 2 block. Facing left plays BULLET_FRAMES backward and spreads
     * the row leftward. Leaving the screen area ends the bullet and resets the shot frame.
     */
    public void drawBullet(Graphics graphics) {
        if (bulletActive) {
            if (images == null) {
                return;
            }
            if (isOnScreen(bulletX - scrollX, bulletY - scrollY)) {
                switch (powerLevel) {
                    case 0:
                        if (bulletRight) {
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX, bulletY - scrollY, 20);
                            break;
                        }
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX, bulletY - scrollY, 20);
                        break;
                    case 1:
                        if (bulletRight) {
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX, bulletY - scrollY - 9, 20);
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX, bulletY - scrollY + 9, 20);
                            break;
                        }
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX, bulletY - scrollY - 9, 20);
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX, bulletY - scrollY + 9, 20);
                        break;
                    case 2:
                        if (bulletRight) {
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX, bulletY - scrollY, 20);
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX + 17, bulletY - scrollY, 20);
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX + 34, bulletY - scrollY, 20);
                            break;
                        }
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX, bulletY - scrollY, 20);
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX - 17, bulletY - scrollY, 20);
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX - 34, bulletY - scrollY, 20);
                        break;
                    case 3:
                        if (bulletRight) {
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX, bulletY - scrollY - 9, 20);
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX, bulletY - scrollY + 9, 20);
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX + 17, bulletY - scrollY - 9, 20);
                            graphics.drawImage(images[GameData.BULLET_FRAMES[bulletFrame]], bulletX - scrollX + 17, bulletY - scrollY + 9, 20);
                            break;
                        }
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX, bulletY - scrollY - 9, 20);
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX, bulletY - scrollY + 9, 20);
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX - 17, bulletY - scrollY - 9, 20);
                        graphics.drawImage(images[GameData.BULLET_FRAMES[GameData.BULLET_FRAMES.length - bulletFrame - 1]], bulletX - scrollX - 17, bulletY - scrollY + 9, 20);
                        break;
                    default:
                        break;
                }
            } else {
                bulletActive = false;
                shootFrame = 0;
            }
            bulletFrame++;
            if (bulletFrame >= GameData.BULLET_FRAMES.length) {
                bulletFrame = 0;
            }
        }
    }

    /**
     * Moves 6 pixels per update (32 / 5). Once the distance passes 256 pixels (8 tiles), the
     * bullet ends, after 43 moves.
     */
    public void moveBullet() {
        if (bulletTravel > 8 * tileWidth) {
            bulletActive = false;
            bulletTravel = 0;
        }
        if (bulletActive) {
            if (bulletRight) {
                bulletX += tileWidth / 5;
            } else {
                bulletX -= tileWidth / 5;
            }
            bulletTravel += tileWidth / 5;
        }
    }

    /**
     * Moves 4 pixels per update. The projectile ends once its distance passes 256, which takes 65
     * moves.
     */
    public void moveThrown() {
        if (thrownTravel > 8 * tileWidth) {
            thrownActive = false;
            thrownTravel = 0;
        }
        if (thrownActive) {
            if (thrownRight) {
                thrownX += tileWidth / 8;
            } else {
                thrownX -= tileWidth / 8;
            }
            thrownTravel += tileWidth / 8;
        }
    }

    /**
     * Moves the spit the same way as the thrown projectile; spit does not move in the boss arena.
     */
    public void moveSpit() {
        if (!bossArena) {
            if (spitTravel > 8 * tileWidth) {
                spitActive = false;
                spitTravel = 0;
            }
            if (spitActive) {
                if (spitRight) {
                    spitX += tileWidth / 8;
                } else {
                    spitX -= tileWidth / 8;
                }
                spitTravel += tileWidth / 8;
            }
        }
    }

    /**
     * Draws popups of kinds 4..6 with pictures 186..188 (182 + kind) while they lie inside the
     * screen horizontally. Each popup rises 10 pixels per paint until y reaches 20 or less, and
     * then its kind is cleared. Only slots below popupIndex are looked at.
     */
    public void drawScorePopups(Graphics graphics) {
        if (popupsActive) {
            if (images == null) {
                return;
            }
            for (int i = 0; i < popupIndex; i++) {
                if ((popups[i][0] == 4 || popups[i][0] == 5 || popups[i][0] == 6) && popups[i][1] - scrollX > 0 && popups[i][1] - scrollX < screenWidth) {
                    graphics.drawImage(images[182 + popups[i][0]], popups[i][1] - scrollX, popups[i][2], 20);
                    popups[i][2] -= 10;
                    if (popups[i][2] <= 20) {
                        popups[i][0] = 0;
                        if (i == popupIndex) {
                            popupsActive = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws up to three rows of pictures spaced 9 pixels apart, each row centered in a box of the
     * given width whose bottom edge is at the middle of the screen. The rows sit 2, 12 and 22
     * pixels below the box top. Margin example: width 100 with 5 pictures gives (100 - 45 + 1) / 2
     * = 28.
     */
    public void drawImageRows(Graphics graphics, int[] values, int width, int height, Image[] firstRow, Image[] secondRow, Image[] thirdRow,
            boolean framed) {
        if (framed) {
            graphics.drawRect(screenWidth / 2 - width / 2, screenHeight / 2 - height, width, height);
        }
        if (firstRow != null) {
            int length = firstRow.length;
            int margin = (width - length * 8 - length + 1) / 2;
            for (int i = 0; i < length; i++) {
                graphics.drawImage(firstRow[i], screenWidth / 2 - width / 2 + i * 8 + i + margin, screenHeight / 2 - height + 2, 20);
            }
        }
        if (secondRow != null) {
            int length = secondRow.length;
            int margin = (width - length * 8 - length + 1) / 2;
            for (int i = 0; i < length; i++) {
                graphics.drawImage(secondRow[i], screenWidth / 2 - width / 2 + i * 8 + i + margin, screenHeight / 2 - height + 12, 20);
            }
        }
        if (thirdRow != null) {
            int length = thirdRow.length;
            int margin = (width - length * 8 - length + 1) / 2;
            for (int i = 0; i < length; i++) {
                graphics.drawImage(thirdRow[i], screenWidth / 2 - width / 2 + i * 8 + i + margin, screenHeight / 2 - height + 22, 20);
            }
        }
    }

    /**
     * Draws the thrower's projectile with picture 194 and ends it when it leaves the screen area.
     */
    public void drawThrown(Graphics graphics) {
        if (thrownActive) {
            if (images == null) {
                return;
            }
            if (isOnScreen(thrownX - scrollX, thrownY - scrollY)) {
                graphics.drawImage(images[194], thrownX - scrollX, thrownY - scrollY, 20);
            } else {
                thrownActive = false;
            }
        }
    }

    /**
     * Animates the brute's spit while it is inside the screen area and ends it once it leaves; in
     * the boss arena nothing is drawn.
     */
    public void drawSpit(Graphics graphics) {
        if (spitActive && !bossArena) {
            if (images == null) {
                return;
            }
            if (isOnScreen(spitX - scrollX, spitY - scrollY)) {
                spitFrame++;
                if (spitFrame >= GameData.SPIT_RIGHT.length) {
                    spitFrame = 0;
                }
                if (spitRight) {
                    graphics.drawImage(images[GameData.SPIT_RIGHT[spitFrame]], spitX - scrollX, spitY - scrollY, 20);
                } else {
                    graphics.drawImage(images[GameData.SPIT_LEFT[spitFrame]], spitX - scrollX, spitY - scrollY, 20);
                }
            } else {
                spitActive = false;
            }
        }
    }

    /**
     * Tests the bullet point against crawlers, then throwers, then brutes, then the boss, and the
     * first target hit takes the bullet. The hit box is the left half of the sprite in x, and one
     * sprite height above its drawn bottom in y. Damage is 10 × (power + 1), so a 30-point crawler
     * needs 3 hits at stage 0 and 1 hit at stage 3.
     */
    public void checkBulletHits() {
        if (bulletActive) {
            int i = 0;
            while (i < crawlerCount) {
                if (bulletX - scrollX <= crawlers[i][1] * tileWidth - scrollX + crawlers[i][4] || bulletX - scrollX >= crawlers[i][1] * tileWidth - scrollX + crawlers[i][4] + crawlerWidth / 2
                        || bulletY - scrollY <= crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - 2 * crawlerHeight) + 10
                        || bulletY - scrollY >= crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10 || crawlers[i][0] == 1
                        || crawlers[i][7] <= 0) {
                    i++;
                    continue;
                }
                // The target flashes for 3 paints. A kill is counted for the results page and
                // restarts that kind's shared death animation.
                crawlers[i][7] -= 10 * (powerLevel + 1);
                crawlers[i][8] = 1;
                crawlers[i][9] = 3;
                hits++;
                if (crawlers[i][7] <= 0) {
                    crawlerKills++;
                    crawlerDeathFrame = 0;
                }
                bulletActive = false;
                break;
            }
            if (bulletActive) {
                for (int j = 0; j < throwerCount; j++) {
                    if (bulletX - scrollX > throwers[j][1] * tileWidth - scrollX + throwers[j][4] && bulletX - scrollX < throwers[j][1] * tileWidth - scrollX + throwers[j][4] + throwerWidth / 2
                            && bulletY - scrollY > throwers[j][2] * tileHeight - scrollY + throwers[j][5] + throwers[j][6] + (tileHeight - 2 * throwerHeight) + 10
                            && bulletY - scrollY < throwers[j][2] * tileHeight - scrollY + throwers[j][5] + throwers[j][6] + (tileHeight - throwerHeight) + 10 && throwers[j][0] != 1
                            && throwers[j][7] > 0) {
                        throwers[j][7] -= 10 * (powerLevel + 1);
                        throwers[j][8] = 1;
                        throwers[j][9] = 3;
                        hits++;
                        if (throwers[j][7] <= 0) {
                            throwerKills++;
                            throwerDeathFrame = 0;
                        }
                        bulletActive = false;
                        break;
                    }
                }
            }
        }
        if (bulletActive) {
            for (int i = 0; i < bruteCount; i++) {
                if (bulletX - scrollX > brutes[i][1] * tileWidth - scrollX + brutes[i][4] && bulletX - scrollX < brutes[i][1] * tileWidth - scrollX + brutes[i][4] + bruteWidth / 2
                        && bulletY - scrollY > brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 10
                        && bulletY - scrollY < brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10 && brutes[i][0] != 1
                        && brutes[i][7] > 0) {
                    brutes[i][7] -= 10 * (powerLevel + 1);
                    brutes[i][8] = 1;
                    brutes[i][9] = 3;
                    hits++;
                    if (brutes[i][7] <= 0) {
                        bruteKills++;
                        bruteDeathFrame = 0;
                    }
                    bulletActive = false;
                    break;
                }
            }
        }
        if (bulletActive && bossArena && boss[0] * tileWidth - scrollX - tileWidth + boss[6] + 20 < bulletX - scrollX && boss[0] * tileWidth - scrollX - tileWidth + boss[6] + 40 > bulletX - scrollX
                && bulletY - scrollY > boss[1] * tileHeight - scrollY - 27 - (3 - worldType) * 50 && boss[5] > 0) {
            if (worldType == 1) {
                boss[5] -= 10 * (powerLevel + 1);
                bossHitX = bulletX - scrollX;
                bossHitY = bulletY - scrollY;
            } else {
                boss[5] -= 10 * (powerLevel + 1);
            }
            hits++;
            boss[8] = 1;
            boss[9] = 3;
            // On a kill, this sets the flags that the draw method checks before its death branch,
            // so the death animation plays. The gunner walks when boss[3] == 0, so boss[3] is set
            // to 1 here.
            if (worldType == 2 && boss[5] <= 0) {
                boss[3] = 1;
                boss[4] = 0;
            }
            if (worldType == 1 && boss[5] <= 0) {
                boss[3] = 0;
                boss[4] = 0;
                bossContact = false;
            }
            bulletActive = false;
        }
    }

    /**
     * Lets each slash hit one target: slashHit latches on the first hit until drawPlayer ends the
     * slash. The blade's x is the player's shifted by facing × SLASH_DX, and the test uses the
     * feet's y plus SLASH_DY. Damage is 20 × (power + 1).
     */
    public void checkSlashHits() {
        if (slashing && !slashHit && slashFrame < GameData.SLASH_DX.length) {
            int i = 0;
            while (i < crawlerCount) {
                if (crawlers[i][0] == 1 || playerX + playerOffsetX + playerWidth + facing * GameData.SLASH_DX[slashFrame] <= crawlers[i][1] * tileWidth - scrollX + crawlers[i][4]
                        || playerX + playerOffsetX + facing * GameData.SLASH_DX[slashFrame] >= crawlers[i][1] * tileWidth - scrollX + crawlers[i][4] + crawlerWidth / 2
                        || playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight <= crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - 2 * crawlerHeight) + 10
                        || playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight >= crawlers[i][2] * tileHeight - scrollY + crawlers[i][5] + crawlers[i][6] + (tileHeight - crawlerHeight) + 10
                        || crawlers[i][7] <= 0) {
                    i++;
                    continue;
                }
                crawlers[i][7] -= 20 * (powerLevel + 1);
                slashHit = true;
                crawlers[i][8] = 1;
                crawlers[i][9] = 3;
                hits++;
                if (crawlers[i][7] <= 0) {
                    crawlerDeathFrame = 0;
                    crawlerKills++;
                }
                break;
            }
            if (slashing && !slashHit && slashFrame < GameData.SLASH_DX.length) {
                for (int j = 0; j < throwerCount; j++) {
                    if (throwers[j][0] != 1 && playerX + playerOffsetX + playerWidth + facing * GameData.SLASH_DX[slashFrame] > throwers[j][1] * tileWidth - scrollX + throwers[j][4]
                            && playerX + playerOffsetX + facing * GameData.SLASH_DX[slashFrame] < throwers[j][1] * tileWidth - scrollX + throwers[j][4] + throwerWidth / 2 && playerY + playerOffsetY + GameData.SLASH_DY[slashFrame]
                            + playerHeight > throwers[j][2] * tileHeight - scrollY + throwers[j][5] + throwers[j][6] + (tileHeight - 2 * throwerHeight) + 10
                            && playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight < throwers[j][2] * tileHeight - scrollY + throwers[j][5] + throwers[j][6] + (tileHeight - throwerHeight) + 10
                            && throwers[j][7] > 0) {
                        throwers[j][7] -= 20 * (powerLevel + 1);
                        slashHit = true;
                        throwers[j][8] = 1;
                        throwers[j][9] = 3;
                        hits++;
                        if (throwers[j][7] <= 0) {
                            throwerDeathFrame = 0;
                            throwerKills++;
                        }
                        break;
                    }
                }
            }
        }
        if (slashing && !slashHit && slashFrame < GameData.SLASH_DX.length) {
            for (int i = 0; i < bruteCount; i++) {
                if (brutes[i][0] != 1 && playerX + playerOffsetX + playerWidth + facing * GameData.SLASH_DX[slashFrame] > brutes[i][1] * tileWidth - scrollX + brutes[i][4]
                        && playerX + playerOffsetX + facing * GameData.SLASH_DX[slashFrame] < brutes[i][1] * tileWidth - scrollX + brutes[i][4] + bruteWidth / 2
                        && playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight > brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - 2 * bruteHeight) + 10
                        && playerY + playerOffsetY + GameData.SLASH_DY[slashFrame] + playerHeight < brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10
                        && brutes[i][7] > 0) {
                    brutes[i][7] -= 20 * (powerLevel + 1);
                    slashHit = true;
                    brutes[i][8] = 1;
                    brutes[i][9] = 3;
                    hits++;
                    if (brutes[i][7] <= 0) {
                        bruteDeathFrame = 0;
                        bruteKills++;
                    }
                    break;
                }
            }
        }
        // Boss: the player's front edge must lie within 85 pixels right of the boss's left x, with
        // the player below the boss line.
        if (slashing && bossArena && !slashHit && slashFrame < GameData.SLASH_DX.length && boss[0] * tileWidth - scrollX - tileWidth + boss[6] < playerX + playerOffsetX + playerWidth + facing * GameData.SLASH_DX[slashFrame]
                && boss[0] * tileWidth - scrollX - tileWidth + boss[6] + 85 > playerX + playerOffsetX + playerWidth + facing * GameData.SLASH_DX[slashFrame] && boss[5] > 0
                && playerY + playerOffsetY > boss[1] * tileHeight - scrollY - 17 - (3 - worldType) * 50) {
            if (worldType == 1) {
                boss[5] -= 20 * (powerLevel + 1);
                bossHitX = playerX + playerOffsetX + facing * GameData.SLASH_DX[slashFrame];
                bossHitY = playerY + playerOffsetY;
            } else {
                boss[5] -= 20 * (powerLevel + 1);
            }
            hits++;
            slashHit = true;
            boss[8] = 1;
            boss[9] = 3;
            if (worldType == 2 && boss[5] <= 0) {
                boss[3] = 1;
                boss[4] = 0;
            }
            if (worldType == 1 && boss[5] <= 0) {
                boss[3] = 0;
                boss[4] = 0;
                bossContact = false;
            }
        }
    }

    /**
     * A projectile point inside the left half of the player's box costs 10 health and ends the
     * projectile. A slashing player is not hit.
     */
    public void checkThrownHit() {
        if (thrownActive) {
            for (int i = 0; i < throwerCount; i++) {
                if (thrownX - scrollX <= playerX + playerOffsetX + playerWidth / 2 && thrownX - scrollX >= playerX + playerOffsetX && thrownY - scrollY <= playerY + playerOffsetY + playerHeight && thrownY - scrollY >= playerY + playerOffsetY
                        && !slashing) {
                    hurt = true;
                    hurtTimer = 3;
                    health -= 10;
                    sound.vibrationEnabled = vibrateOn;
                    sound.vibrate();
                    healthBarVisible = true;
                    thrownActive = false;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Applies the same point test to the spit, with the same 10-health cost and the same immunity
     * while slashing.
     */
    public void checkSpitHit() {
        if (spitActive) {
            for (int i = 0; i < bruteCount; i++) {
                if (spitX - scrollX <= playerX + playerOffsetX + playerWidth / 2 && spitX - scrollX >= playerX + playerOffsetX && spitY - scrollY <= playerY + playerOffsetY + playerHeight && spitY - scrollY >= playerY + playerOffsetY
                        && !slashing) {
                    hurt = true;
                    hurtTimer = 3;
                    health -= 10;
                    healthBarVisible = true;
                    spitActive = false;
                    sound.vibrationEnabled = vibrateOn;
                    sound.vibrate();
                    return;
                }
            }
            return;
        }
    }

    /**
     * While any bite is running, a player whose x lies between one player width left of a brute
     * and 100 pixels right of it, and who is within a band up to two brute heights above it, loses
     * 15 health once per bite.
     */
    public void checkBiteHit() {
        if (biting) {
            for (int i = 0; i < bruteCount; i++) {
                if (playerX + playerOffsetX <= brutes[i][1] * tileWidth - scrollX + brutes[i][4] + 100 && playerX + playerOffsetX >= brutes[i][1] * tileWidth - scrollX + brutes[i][4] - playerWidth
                        && playerY + playerOffsetY <= brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - bruteHeight) + 10
                        && playerY + playerOffsetY >= brutes[i][2] * tileHeight - scrollY + brutes[i][5] + brutes[i][6] + (tileHeight - 3 * bruteHeight) + 10 && !slashing && !biteHit) {
                    biteHit = true;
                    hurt = true;
                    hurtTimer = 3;
                    health -= 15;
                    healthBarVisible = true;
                    sound.vibrationEnabled = vibrateOn;
                    sound.vibrate();
                }
            }
        }
    }

    /**
     * Animates the letterbox. The bars close 4 pixels per paint from fully open and stay closed
     * until the boss pictures have loaded. Meanwhile letterboxProgress counts up to
     * letterboxHeight + 4 and the boss text shows. Then the bars reopen and the camera pans 2
     * tiles right in 2-pixel steps, after which the boss becomes active.
     */
    public void drawBossIntro(Graphics graphics) {
        if (bossIntro) {
            graphics.setColor(0);
            // The top bar ends, and the bottom bar starts, at the middle of the screen. Each bar
            // is letterboxHeight - letterboxOpen tall, so an opening of 0 means two 48-pixel bars.
            graphics.fillRect(0, screenHeight / 2 - letterboxHeight + letterboxOpen, screenWidth, letterboxHeight - letterboxOpen);
            graphics.fillRect(0, screenHeight / 2, screenWidth, letterboxHeight - letterboxOpen);
            if (letterboxOpen >= 4 && letterboxProgress != letterboxHeight + 4) {
                letterboxOpen -= 4;
            } else {
                if (letterboxProgress < letterboxHeight + 4) {
                    if (bossLoaded) {
                        letterboxProgress += 4;
                    }
                    if (!bossIntro) {
                        letterboxProgress += 4;
                    }
                }
                if (letterboxProgress == letterboxHeight + 4 && letterboxOpen < letterboxHeight) {
                    letterboxOpen += 4;
                }
            }
            if (letterboxOpen <= 0 && letterboxProgress != letterboxHeight) {
                graphics.setColor(16776960);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (bossIntro) {
                    graphics.drawString(strings.get("MyGame.bossInfo1"), 5, screenHeight / 2 - 20, 20);
                    graphics.drawString(strings.get("MyGame.bossInfo2"), 5, screenHeight / 2, 20);
                }
            }
            if (bossLoaded && letterboxProgress == letterboxHeight + 4 && letterboxOpen == letterboxHeight && bossScrollDistance < tileWidth * 2) {
                // scrollX and playerX change together, so the camera moves while the player keeps
                // their world position; this takes 32 paints of 2 pixels.
                scrollX += 2;
                playerX -= 2;
                bossScrollDistance += 2;
            } else if (bossLoaded && bossScrollDistance == tileWidth * 2) {
                bossIntro = false;
                bossActive = true;
            }
        }
    }

    // boss slots: [0] column, [1] row, [2] facing, [3] moving, [4] attacking,
    // [5] hit points, [6] x offset, [7] attack cooldown, [8] hit flash, [9] flash timer
    public void drawGiantBoss(Graphics graphics) {
        if (bossLoaded) {
            // Facing left. The branch order sets the priority: walking, attacking, dying, idle,
            // smashing. A kill clears boss[3] and boss[4] so that the dying branch is reached.
            if (boss[2] == 0) {
                if (boss[3] == 1) {
                    bossWalkFrame++;
                    if (bossWalkFrame >= GameData.GIANT_WALK_LEFT.length) {
                        bossWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.GIANT_WALK_LEFT[bossWalkFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else if (boss[4] == 1) {
                    bossAttackFrame++;
                    // The end of an attack starts the cooldown (boss[7] = 1) and, if the boss is
                    // alive, ends the attack and re-arms bossContact.
                    if (bossAttackFrame >= GameData.GIANT_ATTACK_LEFT.length - 1) {
                        bossAttackFrame = 0;
                        boss[7] = 1;
                        if (boss[5] > 0) {
                            boss[4] = 0;
                            bossContact = false;
                        }
                    }
                    graphics.drawImage(images[GameData.GIANT_ATTACK_LEFT[bossAttackFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else if (boss[5] <= 0) {
                    bossDeathFrame++;
                    if (bossDeathFrame >= GameData.GIANT_DIE.length) {
                        bossDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.GIANT_DIE[bossDeathFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    // On the last death frame the results page is drawn. That sets levelCleared,
                    // which stops the game step and the gameplay drawing.
                    if (bossDeathFrame == GameData.GIANT_DIE.length - 1) {
                        drawLevelResults(graphics);
                        if (soundOn) {
                            if (sound.updatePlaybackState()) {
                                sound.stopAll();
                            }
                            sound.play(SoundManager.SOUND_COMPLETE);
                        }
                    }
                } else if (!bossSmashing) {
                    graphics.drawImage(images[199], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else {
                    graphics.drawImage(images[GameData.GIANT_SMASH_LEFT[bossSmashFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    bossSmashFrame++;
                    if (bossSmashFrame >= GameData.GIANT_SMASH_LEFT.length) {
                        bossSmashFrame = 0;
                        bossSmashing = false;
                    }
                    // From one third of the smash on, the effect stage is frame / (length / 3),
                    // which picks picture 225 + stage. With 9 frames, frames 3 to 8 give stages 1
                    // and 2.
                    if (bossSmashFrame >= GameData.GIANT_SMASH_LEFT.length / 3) {
                        drawSmashEffect(graphics, bossSmashFrame / (GameData.GIANT_SMASH_LEFT.length / 3), boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 110);
                    }
                    // smashReady tells updateGiantBoss to break the platform. It is set when the
                    // counter reaches the last index.
                    if (bossSmashFrame >= GameData.GIANT_SMASH_LEFT.length - 1) {
                        smashReady = true;
                    }
                }
                // The hit effect set by checkBulletHits and checkSlashHits, drawn at bossHitX and
                // bossHitY.
                if (boss[8] == 1) {
                    drawBossHitEffect(graphics);
                }
            } else {
                if (boss[3] == 1) {
                    bossWalkFrame++;
                    if (bossWalkFrame >= GameData.GIANT_WALK_RIGHT.length) {
                        bossWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.GIANT_WALK_RIGHT[bossWalkFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else if (boss[4] == 1) {
                    bossAttackFrame++;
                    if (bossAttackFrame >= GameData.GIANT_ATTACK_RIGHT.length - 1) {
                        bossAttackFrame = 0;
                        boss[7] = 1;
                        if (boss[5] > 0) {
                            boss[4] = 0;
                            bossContact = false;
                        }
                    }
                    graphics.drawImage(images[GameData.GIANT_ATTACK_RIGHT[bossAttackFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else if (boss[5] <= 0) {
                    bossDeathFrame++;
                    if (bossDeathFrame >= GameData.GIANT_DIE.length) {
                        bossDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.GIANT_DIE[bossDeathFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    if (bossDeathFrame == GameData.GIANT_DIE.length - 1) {
                        drawLevelResults(graphics);
                        if (soundOn) {
                            if (sound.updatePlaybackState()) {
                                sound.stopAll();
                            }
                            sound.play(SoundManager.SOUND_COMPLETE);
                        }
                    }
                } else if (!bossSmashing) {
                    graphics.drawImage(images[211], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else {
                    graphics.drawImage(images[GameData.GIANT_SMASH_RIGHT[bossSmashFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    bossSmashFrame++;
                    if (bossSmashFrame >= GameData.GIANT_SMASH_RIGHT.length) {
                        bossSmashFrame = 0;
                        bossSmashing = false;
                    }
                    if (bossSmashFrame >= GameData.GIANT_SMASH_RIGHT.length / 3) {
                        drawSmashEffect(graphics, bossSmashFrame / (GameData.GIANT_SMASH_LEFT.length / 3), boss[0] * tileWidth - scrollX + boss[6] + tileWidth / 2, boss[1] * tileHeight - scrollY - 110);
                    }
                    if (bossSmashFrame == GameData.GIANT_SMASH_RIGHT.length - 1) {
                        smashReady = true;
                    }
                }
                if (boss[8] == 1) {
                    drawBossHitEffect(graphics);
                }
            }
        }
    }

    /**
     * Draws the world-two boss. Here boss[3] == 0 means walking, and an attack needs boss[3] = 1
     * together with boss[4] = 1. The hit flash comes first and counts boss[9] down itself. At
     * attack frame 2 it fires one shot per cooldown, 77 pixels above the row line, starting 30
     * pixels left of the boss when facing left or 90 pixels right when facing right.
     */
    public void drawGunnerBoss(Graphics graphics) {
        if (bossLoaded) {
            if (boss[2] == 0) {
                if (boss[8] == 1) {
                    graphics.drawImage(images[206], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    boss[9]--;
                    if (boss[9] == 0) {
                        boss[8] = 0;
                    }
                } else if (boss[3] == 0) {
                    bossWalkFrame++;
                    if (bossWalkFrame >= GameData.GUNNER_WALK_LEFT.length) {
                        bossWalkFrame = 0;
                    }
                    graphics.drawImage(images[GameData.GUNNER_WALK_LEFT[bossWalkFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                } else if (boss[4] == 1) {
                    bossAttackFrame++;
                    if (bossAttackFrame >= GameData.GUNNER_ATTACK_LEFT.length - 1) {
                        bossAttackFrame = 0;
                        boss[7] = 1;
                        boss[4] = 0;
                        if (boss[5] > 0) {
                            boss[3] = 0;
                        }
                    }
                    graphics.drawImage(images[GameData.GUNNER_ATTACK_LEFT[bossAttackFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    if (bossAttackFrame == 2 && !bossShotActive && !bossFired) {
                        bossShotX = boss[0] * tileWidth - tileWidth + boss[6] - 30;
                        bossShotY = boss[1] * tileHeight - 27 - 50;
                        bossShotActive = true;
                        bossShotRight = false;
                        bossFired = true;
                    }
                } else if (boss[5] <= 0) {
                    bossDeathFrame++;
                    if (bossDeathFrame >= GameData.GUNNER_DIE.length) {
                        bossDeathFrame = 0;
                    }
                    graphics.drawImage(images[GameData.GUNNER_DIE[bossDeathFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                    if (bossDeathFrame == GameData.GUNNER_DIE.length - 1) {
                        drawLevelResults(graphics);
                        if (soundOn) {
                            if (sound.updatePlaybackState()) {
                                sound.stopAll();
                            }
                            sound.play(SoundManager.SOUND_COMPLETE);
                        }
                    }
                }
            } else if (boss[8] == 1) {
                graphics.drawImage(images[214], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                boss[9]--;
                if (boss[9] == 0) {
                    boss[8] = 0;
                }
            } else if (boss[3] == 0) {
                bossWalkFrame++;
                if (bossWalkFrame >= GameData.GUNNER_WALK_RIGHT.length) {
                    bossWalkFrame = 0;
                }
                graphics.drawImage(images[GameData.GUNNER_WALK_RIGHT[bossWalkFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
            } else if (boss[4] == 1) {
                bossAttackFrame++;
                if (bossAttackFrame >= GameData.GUNNER_ATTACK_RIGHT.length - 1) {
                    bossAttackFrame = 0;
                    boss[7] = 1;
                    boss[4] = 0;
                    if (boss[5] > 0) {
                        boss[3] = 0;
                    }
                }
                graphics.drawImage(images[GameData.GUNNER_ATTACK_RIGHT[bossAttackFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                if (bossAttackFrame == 2 && !bossShotActive && !bossFired) {
                    bossShotX = boss[0] * tileWidth - tileWidth + boss[6] + 90;
                    bossShotY = boss[1] * tileHeight - 27 - 50;
                    bossShotActive = true;
                    bossShotRight = true;
                    bossFired = true;
                }
            } else if (boss[5] <= 0) {
                bossDeathFrame++;
                if (bossDeathFrame >= GameData.GUNNER_DIE.length) {
                    bossDeathFrame = 0;
                }
                graphics.drawImage(images[GameData.GUNNER_DIE[bossDeathFrame]], boss[0] * tileWidth - scrollX - tileWidth + boss[6], boss[1] * tileHeight - scrollY - 27, 36);
                if (bossDeathFrame == GameData.GUNNER_DIE.length - 1) {
                    drawLevelResults(graphics);
                    if (soundOn) {
                        if (sound.updatePlaybackState()) {
                            sound.stopAll();
                        }
                        sound.play(SoundManager.SOUND_COMPLETE);
                    }
                }
            }
        }
    }

    /**
     * Draws the boss of the current world, only in the arena and only while the picture table
     * exists.
     */
    public void drawBoss(Graphics graphics) {
        if (bossArena) {
            if (images == null) {
                return;
            }
            if (worldType == 1) {
                drawGiantBoss(graphics);
            } else {
                drawGunnerBoss(graphics);
            }
        }
    }

    /**
     * Moves the world-one boss toward the player and starts a close attack that costs one 10-point
     * hit. When the player stands still on the high platform, it smashes the platform tiles in row
     * 7 near the boss.
     */
    public void updateGiantBoss() {
        // If the boss's left x is more than 10 pixels right of the player's, it walks left 3
        // pixels per update. It does not move on walk frames showing pictures 202 or 205, and it
        // does not go past column mapCols - 16.
        if (boss[0] * tileWidth - scrollX - tileWidth + boss[6] > playerX + playerOffsetX + tileWidth / 3) {
            boss[3] = 1;
            if (boss[0] * tileWidth - tileWidth + boss[6] > tileWidth * (mapCols - 16)) {
                if (GameData.GIANT_WALK_LEFT[bossWalkFrame] != 202 && GameData.GIANT_WALK_LEFT[bossWalkFrame] != 205) {
                    boss[6] -= 3;
                }
                boss[2] = 0;
            } else {
                boss[3] = 0;
            }
        } else if (boss[0] * tileWidth - scrollX - tileWidth + boss[6] + 50 < playerX + playerOffsetX + tileWidth / 3) {
            boss[3] = 1;
            if (boss[0] * tileWidth - tileWidth + boss[6] < tileWidth * (mapCols - 1)) {
                if (GameData.GIANT_WALK_RIGHT[bossWalkFrame] != 202 && GameData.GIANT_WALK_RIGHT[bossWalkFrame] != 205) {
                    boss[6] += 3;
                }
                boss[2] = 1;
            } else {
                boss[3] = 0;
            }
        } else {
            boss[3] = 0;
        }
        // Attack ranges: the boss's x lies within one tile right of the player, or the player is
        // 35 to 65 pixels right of the boss's x. The player must also be low on the screen (below
        // screenHeight - 100), and the cooldown must be clear.
        if (boss[0] * tileWidth - scrollX - tileWidth + boss[6] <= playerX + playerOffsetX + tileWidth && boss[0] * tileWidth - scrollX - tileWidth + boss[6] >= playerX + playerOffsetX
                && playerY + playerOffsetY > screenHeight - 100 && boss[7] == 0) {
            boss[2] = 0;
            boss[4] = 1;
            if (!bossContact) {
                bossContact = true;
                health -= 10;
                healthBarVisible = true;
            }
        } else if (boss[0] * tileWidth - scrollX - tileWidth + boss[6] + 35 <= playerX + playerOffsetX && boss[0] * tileWidth - scrollX - tileWidth + boss[6] + 65 >= playerX + playerOffsetX
                && playerY + playerOffsetY > screenHeight - 100 && boss[7] == 0) {
            boss[2] = 1;
            boss[4] = 1;
            if (!bossContact) {
                bossContact = true;
                health -= 10;
                healthBarVisible = true;
            }
        } else {
            boss[4] = 0;
            bossContact = false;
        }
        // while the player is up on the platform the boss smashes row 7 away
        if (playerY + playerOffsetY < screenHeight - playerHeight - 2 * tileHeight && velocityX == 0) {
            // Facing left, the probe is at the boss's mid-tile, and tiles 7 to 9 in row 7 start a
            // smash. When smashReady is set and the column to the left still holds platform, the
            // current cell becomes edge tile 14, which updatePlayerPhysics does not stand on in
            // this arena, and up to three cells to the right are cleared. Otherwise that column
            // and four more are cleared. The column guards stop at 99.
            if (boss[2] == 0) {
                int tile = tileAt(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2, 7 * tileHeight);
                if ((tile == 7 || tile == 8 || tile == 9) && boss[3] != 1) {
                    if (!bossSmashing) {
                        bossSmashing = true;
                        bossSmashFrame = 0;
                    }
                    if (smashReady) {
                        if (tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth - 1][7] != 0
                                && tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth - 1][7] != 13
                                && tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth - 1][7] != 14) {
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth][7] = 14;
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 1 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 1][7] = 0;
                            }
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 2 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 2][7] = 0;
                            }
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 3 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 3][7] = 0;
                            }
                        } else {
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth - 1][7] = 0;
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth][7] = 0;
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 1 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 1][7] = 0;
                            }
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 2 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 2][7] = 0;
                            }
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 3 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + tileWidth / 2) / tileWidth + 3][7] = 0;
                            }
                        }
                        smashReady = false;
                    }
                }
            }
            // Facing right, the probe is 70 pixels in. The mirrored rewrite uses edge tile 13 and
            // clears cells to the left.
            if (boss[2] == 1) {
                int tile = tileAt(boss[0] * tileWidth - tileWidth + boss[6] + 70, 7 * tileHeight);
                if ((tile == 7 || tile == 8 || tile == 9) && boss[3] != 1) {
                    if (!bossSmashing) {
                        bossSmashing = true;
                        bossSmashFrame = 0;
                    }
                    if (smashReady) {
                        if ((boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth + 1 <= 99
                                && tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth + 1][7] != 0
                                && tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth + 1][7] != 13
                                && tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth + 1][7] != 14) {
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth][7] = 13;
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 1][7] = 0;
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 2][7] = 0;
                            if (tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 3][7] < 15) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 3][7] = 0;
                            }
                        } else {
                            if ((boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth + 1 <= 99) {
                                tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth + 1][7] = 0;
                            }
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth][7] = 0;
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 1][7] = 0;
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 2][7] = 0;
                            tiles[(boss[0] * tileWidth - tileWidth + boss[6] + 70) / tileWidth - 3][7] = 0;
                        }
                        smashReady = false;
                    }
                }
            }
        }
    }

    /**
     * Patrols the world-two boss between columns mapCols - 10 and mapCols - 3 at 2 pixels per
     * update, and turns it toward the player while a bullet or slash is out. It starts an attack
     * when the player is 3 to 4 tiles ahead while facing right, or 2 to 3 tiles ahead while facing
     * left, and it hurts a player who is 0 to 2 tiles to its right.
     */
    public void updateGunnerBoss() {
        if (boss[3] != 1 && boss[4] != 1) {
            if (boss[0] * tileWidth - tileWidth + boss[6] > (mapCols - 10) * tileWidth && boss[2] == 0) {
                boss[6] -= 2;
                boss[2] = 0;
            } else if (boss[0] * tileWidth - tileWidth + boss[6] < (mapCols - 3) * tileWidth) {
                boss[6] += 2;
                boss[2] = 1;
            } else {
                boss[2] = 0;
            }
        }
        if (bulletActive || slashing) {
            if (playerX + playerOffsetX > boss[0] * tileWidth - scrollX - tileWidth + boss[6] && boss[2] == 0) {
                boss[2] = 1;
            } else if (playerX + playerOffsetX < boss[0] * tileWidth - scrollX - tileWidth + boss[6] && boss[2] == 1) {
                boss[2] = 0;
            }
        }
        if (playerX + playerOffsetX - (boss[0] * tileWidth - scrollX - tileWidth + boss[6]) < 4 * tileWidth && playerX + playerOffsetX - (boss[0] * tileWidth - scrollX - tileWidth + boss[6]) > 3 * tileWidth
                && boss[2] == 1 && boss[7] == 0 && boss[4] == 0) {
            boss[3] = 1;
            boss[4] = 1;
        } else if (playerX + playerOffsetX - (boss[0] * tileWidth - scrollX - tileWidth + boss[6]) < -2 * tileWidth
                && playerX + playerOffsetX - (boss[0] * tileWidth - scrollX - tileWidth + boss[6]) > -3 * tileWidth && boss[2] == 0 && boss[7] == 0 && boss[4] == 0) {
            boss[3] = 1;
            boss[4] = 1;
        }
        // Contact costs 5 health with a 20-paint hurt pose. The damage repeats each time
        // drawPlayer counts hurtTimer down to 0 and clears hurt.
        if (playerX + playerOffsetX - (boss[0] * tileWidth - scrollX - tileWidth + boss[6]) < 2 * tileWidth && playerX + playerOffsetX - (boss[0] * tileWidth - scrollX - tileWidth + boss[6]) > 0
                && playerY + playerOffsetY > 100) {
            if (!hurt) {
                hurtTimer = 20;
                hurt = true;
                health -= 5;
                healthBarVisible = true;
            }
            if (hurtTimer == 0) {
                hurt = false;
            }
        }
    }

    /**
     * Runs the boss logic only after the intro and only while the boss has hit points.
     */
    public void updateBoss() {
        if (bossActive && boss[5] > 0) {
            if (worldType == 1) {
                updateGiantBoss();
            } else {
                updateGunnerBoss();
            }
        }
    }

    /**
     * Loads the current world's boss set into slots 199..238, plus platform edges 13 and 14 for
     * world 1, and sets bossLoaded on success. On failure, index is printed to show the last loop
     * position reached.
     */
    public void loadBossImages() {
        int index = 0;
        try {
            if (worldType == 1) {
                for (index = 238; index >= 234; index--) {
                    images[index] = ImageLoader.load("/allst.bin", false);
                }
                for (index = 9; index >= 3; index--) {
                    images[198 + index] = ImageLoader.load("/allst.bin", false);
                }
                for (index = 27; index >= 20; index--) {
                    images[198 + index] = ImageLoader.load("/allst.bin", false);
                }
                images[200] = ImageLoader.load("/allst.bin", false);
                for (index = 19; index >= 10; index--) {
                    images[198 + index] = ImageLoader.load("/allst.bin", false);
                }
                images[199] = ImageLoader.load("/allst.bin", false);
                images[227] = ImageLoader.load("/allst.bin", false);
                images[226] = ImageLoader.load("/allst.bin", false);
                images[14] = ImageLoader.load("/allst.bin", false);
                images[13] = ImageLoader.load("/allst.bin", true);
                bossLoaded = true;
            } else {
                images[234] = ImageLoader.load("/alldc.bin", false);
                for (index = 9; index >= 2; index--) {
                    images[198 + index] = ImageLoader.load("/alldc.bin", false);
                }
                for (index = 16; index >= 10; index--) {
                    images[198 + index] = ImageLoader.load("/alldc.bin", false);
                }
                images[199] = ImageLoader.load("/alldc.bin", false);
                images[216] = ImageLoader.load("/alldc.bin", false);
                images[215] = ImageLoader.load("/alldc.bin", false);
                images[220] = ImageLoader.load("/alldc.bin", false);
                images[219] = ImageLoader.load("/alldc.bin", false);
                images[218] = ImageLoader.load("/alldc.bin", false);
                images[217] = ImageLoader.load("/alldc.bin", true);
                bossLoaded = true;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("load boss image err!").append(index).toString());
        }
    }

    /**
     * Clearing level builtinLevels (20) or any higher number ends the game, with the win image in
     * slot 238. Otherwise the per-level counters reset, and bossArena is cleared before resetLevel
     * so the position resets too. levelTime is cleared with it, so timeLeft is 0 and the intro
     * reads the new map's time limit. Loading restarts in mode 1, keeping lives and the player and
     * digit images.
     */
    public void nextLevel() {
        levelNumber++;
        introLine1 = null;
        introLine2 = null;
        introLine3 = null;
        introLine4 = null;
        try {
            if (levelNumber <= builtinLevels) {
                crawlerKills = 0;
                throwerKills = 0;
                bruteKills = 0;
                shotsFired = 0;
                hits = 0;
                bossArena = false;
                levelTime = 0;
                resetLevel();
                loading = true;
                startLoading = true;
                bossLoaded = false;
                fullLoad = false;
                bossActive = false;
                bossIntro = false;
                loadStep = 0;
                // All ten boss values are cleared, hit points included, so the next map's spawn
                // code sets them fresh.
                for (int i = 0; i < 10; i++) {
                    boss[i] = 0;
                }
                health = 62;
            } else {
                if (soundOn) {
                    if (sound.updatePlaybackState()) {
                        sound.stopAll();
                    }
                    sound.play(SoundManager.SOUND_COMPLETE);
                }
                gameFinished = true;
                // Slot 238 also holds a world-one boss picture; the win picture replaces it.
                images[238] = Image.createImage("/win.png");
            }
        } catch (Exception e) {}
    }

    /**
     * Clears the regular enemy slots 122..181, the same range that loadEnemyImages fills.
     */
    public void unloadEnemyImages() {
        for (int i = 0; i < 60; i++) {
            images[122 + i] = null;
        }
    }

    /**
     * Clears the 29 boss slots from 199 to 227.
     */
    public void unloadBossImages() {
        for (int i = 0; i < 29; i++) {
            images[199 + i] = null;
        }
    }

    /**
     * Clears both backgrounds and the scene slots of the given world: world 1 clears 7..12 and
     * 16..43, and world 2 clears 13..15 and 44..64.
     */
    public void unloadSceneImages(int world) {
        images[0] = null;
        images[1] = null;
        if (world == 1) {
            for (int i = 7; i < 13; i++) {
                images[i] = null;
            }
            for (int i = 16; i < 44; i++) {
                images[i] = null;
            }
        } else {
            for (int i = 13; i < 16; i++) {
                images[i] = null;
            }
            for (int i = 44; i < 65; i++) {
                images[i] = null;
            }
        }
    }

    /**
     * Draws the gunner's shot with picture 215 or 216 according to its direction, and ends the
     * shot once it leaves the screen area.
     */
    public void drawBossShot(Graphics graphics) {
        if (bossShotActive) {
            if (images == null) {
                return;
            }
            if (isOnScreen(bossShotX - scrollX, bossShotY - scrollY)) {
                if (bossShotRight) {
                    graphics.drawImage(images[215], bossShotX - scrollX, bossShotY - scrollY, 20);
                } else {
                    graphics.drawImage(images[216], bossShotX - scrollX, bossShotY - scrollY, 20);
                }
            } else {
                bossShotActive = false;
            }
        }
    }

    /**
     * Moves the gunner's shot 4 pixels per update. The shot ends only by leaving the screen area
     * or by hitting the player.
     */
    public void moveBossShot() {
        if (bossShotActive) {
            if (bossShotRight) {
                bossShotX += 4;
            } else {
                bossShotX -= 4;
            }
        }
    }

    /**
     * Fills the screen and centers the win picture that nextLevel put in slot 238. Anchor 3 is
     * HCENTER | VCENTER.
     */
    public void drawWinScreen(Graphics graphics) {
        try {
            graphics.setColor(102, 44, 145);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(images[238], screenWidth / 2, screenHeight / 2, 3);
        } catch (Exception e) {
            System.out.println("Load Image err!");
        }
    }

    /**
     * A shot point inside the player's left half, and between one player height above the player's
     * top and 10 pixels below it, costs 10 health and ends the shot.
     */
    public void checkBossShotHit() {
        if (bossShotActive && bossShotX - scrollX <= playerX + playerOffsetX + playerWidth / 2 && bossShotX - scrollX >= playerX + playerOffsetX && bossShotY - scrollY <= playerY + playerOffsetY + 10
                && bossShotY - scrollY >= playerY + playerOffsetY - playerHeight && !slashing) {
            hurt = true;
            hurtTimer = 3;
            health -= 10;
            healthBarVisible = true;
            bossShotActive = false;
        }
    }

    /**
     * Writes the state needed to resume: flags and positions as ints in a fixed order, the tiles
     * row by row, each enemy table preceded by its count, and the 10 boss values. loadState reads
     * in the same order, so the two must change together. Returns null if writing fails.
     */
    public byte[] saveState() {
        byte[] data = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(byteStream);
            stream.writeBoolean(bossArena);
            stream.writeInt(levelNumber);
            stream.writeInt(mapCols);
            stream.writeInt(mapRows);
            stream.writeInt(scrollX);
            stream.writeInt(scrollY);
            stream.writeInt(playerX);
            stream.writeInt(playerY);
            stream.writeInt(playerOffsetX);
            stream.writeInt(playerOffsetY);
            stream.writeInt(baseScrollY);
            stream.writeInt(lives);
            stream.writeInt(health);
            stream.writeInt(velocityX);
            stream.writeInt(fallSteps);
            stream.writeInt(score);
            stream.writeInt(timeLeft);
            stream.writeInt(levelTime);
            stream.writeInt(facing);
            stream.writeInt(worldType);
            stream.writeInt(theme);
            stream.writeInt(farBackgroundX);
            stream.writeInt(nearBackgroundX);
            stream.writeInt(jumpTimer);
            stream.writeInt(powerLevel);
            stream.writeInt(bonusScore);
            for (int row = 0; row < mapRows; row++) {
                for (int col = 0; col < mapCols; col++) {
                    stream.writeByte(tiles[col][row]);
                }
            }
            // Only filled slots are written, each table preceded by its count.
            stream.writeInt(crawlerCount);
            for (int i = 0; i < crawlerCount; i++) {
                for (int j = 0; j < 10; j++) {
                    stream.writeInt(crawlers[i][j]);
                }
            }
            stream.writeInt(throwerCount);
            for (int i = 0; i < throwerCount; i++) {
                for (int j = 0; j < 10; j++) {
                    stream.writeInt(throwers[i][j]);
                }
            }
            stream.writeInt(bruteCount);
            for (int i = 0; i < bruteCount; i++) {
                for (int j = 0; j < 10; j++) {
                    stream.writeInt(brutes[i][j]);
                }
            }
            for (int i = 0; i < 10; i++) {
                stream.writeInt(boss[i]);
            }
            data = byteStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Rebuilds a session from saveState's bytes and restarts loading at stage 0. resetLevel runs
     * first with bossArena forced off, so the saved arena flag is read but not used, and play
     * resumes outside the arena with the intro flags cleared. restored makes drawLoading keep the
     * map and positions read here. A read error silently ends the restore at the point where it
     * happens.
     */
    public void loadState(byte[] data) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            bossArena = stream.readBoolean();
            bossArena = false;
            resetLevel();
            introLine1 = null;
            introLine2 = null;
            introLine3 = null;
            introLine4 = null;
            // A new picture table forces every picture to load again, and fullLoad makes that
            // include the player set.
            images = new Image[240];
            restored = true;
            gameOver = false;
            fullLoad = true;
            levelNumber = stream.readInt();
            mapCols = stream.readInt();
            mapRows = stream.readInt();
            scrollX = stream.readInt();
            scrollY = stream.readInt();
            playerX = stream.readInt();
            playerY = stream.readInt();
            playerOffsetX = stream.readInt();
            playerOffsetY = stream.readInt();
            baseScrollY = stream.readInt();
            lives = stream.readInt();
            health = stream.readInt();
            velocityX = stream.readInt();
            fallSteps = stream.readInt();
            score = stream.readInt();
            timeLeft = stream.readInt();
            levelTime = stream.readInt();
            facing = stream.readInt();
            worldType = stream.readInt();
            theme = stream.readInt();
            farBackgroundX = stream.readInt();
            nearBackgroundX = stream.readInt();
            jumpTimer = stream.readInt();
            powerLevel = stream.readInt();
            bonusScore = stream.readInt();
            tiles = null;
            tiles = new byte[mapCols][mapRows];
            crawlers = null;
            throwers = null;
            brutes = null;
            crawlers = new int[20][10];
            throwers = new int[20][10];
            brutes = new int[20][10];
            decorations = new int[5][2];
            decorationCount = 0;
            // The decoration anchors are rebuilt from code 16, since only the tiles were saved.
            for (int row = 0; row < mapRows; row++) {
                for (int col = 0; col < mapCols; col++) {
                    tiles[col][row] = stream.readByte();
                    if (tiles[col][row] == 16) {
                        if (decorationCount < 5) {
                            decorations[decorationCount][0] = col;
                            decorations[decorationCount][1] = row;
                        }
                        if (decorationCount < 5) {
                            decorationCount++;
                        }
                    }
                }
            }
            levelLoaded = true;
            crawlerCount = stream.readInt();
            for (int i = 0; i < crawlerCount; i++) {
                for (int j = 0; j < 10; j++) {
                    crawlers[i][j] = stream.readInt();
                }
            }
            throwerCount = stream.readInt();
            for (int i = 0; i < throwerCount; i++) {
                for (int j = 0; j < 10; j++) {
                    throwers[i][j] = stream.readInt();
                }
            }
            bruteCount = stream.readInt();
            for (int i = 0; i < bruteCount; i++) {
                for (int j = 0; j < 10; j++) {
                    brutes[i][j] = stream.readInt();
                }
            }
            for (int i = 0; i < 10; i++) {
                boss[i] = stream.readInt();
            }
            loading = true;
            startLoading = true;
            bossLoaded = false;
            bossArena = false;
            bossActive = false;
            bossIntro = false;
            loadStep = 0;
        } catch (Exception e) {}
    }

    /**
     * Parses field 1 of text, as ImageLoader.field returns it, as an integer, or gives 0 when it
     * is not a number.
     */
    public int parseNumber(String text) {
        int parsed;
        try {
            parsed = Integer.parseInt(ImageLoader.field(text, 1));
        } catch (Exception e) {
            parsed = 0;
        }
        return parsed;
    }

    /**
     * Inserts the score into the six-record table when record 2 reads 1. Going from record 9
     * downward, the entry goes at 9 - i when the score is above that record and no more than the
     * next one, or at record 4 if the score beats it at the last step. Records 9 down to 10 - i
     * first take the content of the record below, which drops the old entry in record 9. With 100
     * to 600 in records 9 to 4, a score of 250 goes to record 8 and 200 moves to 9.
     */
    public void recordScore() {
        byte[] flag = recordFile.read(2);
        if (Integer.parseInt(new String(flag, 0, flag.length)) == 1) {
            // high score table lives in records 4..9, best entry last
            for (int i = 0; i < 6; i++) {
                byte[] entry = recordFile.read(9 - i);
                String current = new String(entry, 0, entry.length);
                String next;
                if (i < 5) {
                    byte[] nextEntry = recordFile.read(9 - i - 1);
                    next = new String(nextEntry, 0, nextEntry.length);
                } else {
                    next = current;
                }
                if (score != 0 && (score <= Integer.parseInt(ImageLoader.field(next, 1)) && score > Integer.parseInt(ImageLoader.field(current, 1))
                        || i == 5 && score > Integer.parseInt(ImageLoader.field(current, 1)))) {
                    for (int j = 0; j < i; j++) {
                        byte[] moved = recordFile.read(9 - j - 1);
                        recordFile.write(9 - j, moved, 0, moved.length);
                    }
                    // Entry text is the score padded to six digits and then getDate's result, each
                    // in brackets, for example [000250] followed by the date.
                    byte[] bytes = new StringBuffer().append("[")
                            .append(padScore(new StringBuffer().append("").append(score).toString())).append("][").append(getDate())
                            .append("]").toString().getBytes();
                    recordFile.write(9 - i, bytes, 0, bytes.length);
                    // Setting i to 6 ends the search after one insert.
                    i = 6;
                }
            }
        }
    }

    /**
     * MONTH is zero-based, hence + 1. The result is YYYY/MM/DD, with month and day padded to 2
     * digits.
     */
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        String year = new StringBuffer().append(calendar.get(Calendar.YEAR)).append("/").toString();
        String month;
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = new StringBuffer().append(year).append("0").append(calendar.get(Calendar.MONTH) + 1).append("/").toString();
        } else {
            month = new StringBuffer().append(year).append(calendar.get(Calendar.MONTH) + 1).append("/").toString();
        }
        String day;
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = new StringBuffer().append(month).append("0").append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
        } else {
            day = new StringBuffer().append(month).append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
        }
        return day;
    }

    /**
     * Pads text on the left with zeros to six characters, so 250 becomes 000250. Longer text comes
     * back unchanged.
     */
    public String padScore(String text) {
        String zeros = "";
        for (int i = 0; i < 6 - text.length(); i++) {
            zeros = new StringBuffer().append(zeros).append("0").toString();
        }
        return new StringBuffer().append(zeros).append(text).toString();
    }

    /**
     * Draws picture 225 + stage at x, y, anchored top-left.
     */
    public void drawSmashEffect(Graphics graphics, int stage, int x, int y) {
        graphics.drawImage(images[225 + stage], x, y, 20);
    }

    /**
     * In world 1 only, for each code-16 anchor near the screen, draws picture 239 at the anchor
     * and pictures 19..30 stacked up to four tiles above it and up to three columns wide. These
     * take the place of the map cells that loadLevel cleared.
     */
    public void drawDecorations(Graphics graphics) {
        if (worldType == 1) {
            for (int i = 0; i < decorationCount; i++) {
                int x = decorations[i][0] * tileWidth - scrollX;
                int y = decorations[i][1] * tileHeight - scrollY;
                if (x > -3 * tileWidth && x < screenWidth) {
                    if (images == null) {
                        return;
                    }
                    graphics.drawImage(images[239], x, y, 36);
                    graphics.drawImage(images[19], x, y - tileHeight, 36);
                    graphics.drawImage(images[20], x + tileWidth, y - tileHeight, 36);
                    graphics.drawImage(images[22], x, y - 2 * tileHeight, 36);
                    graphics.drawImage(images[23], x + tileWidth, y - 2 * tileHeight, 36);
                    graphics.drawImage(images[25], x, y - 3 * tileWidth, 36);
                    graphics.drawImage(images[26], x + tileWidth, y - 3 * tileHeight, 36);
                    graphics.drawImage(images[28], x, y - 4 * tileWidth, 36);
                    graphics.drawImage(images[29], x + tileWidth, y - 4 * tileHeight, 36);
                    graphics.drawImage(images[30], x + 2 * tileWidth, y - 4 * tileHeight, 36);
                }
            }
        }
    }

    /**
     * boss[9] counts 3, 2, 1 over successive paints, so pictures 236, 237 and 238 play in turn. At
     * 0 the flash ends and the hit point is reset.
     */
    public void drawBossHitEffect(Graphics graphics) {
        graphics.drawImage(images[239 - boss[9]], bossHitX, bossHitY, 20);
        boss[9]--;
        if (boss[9] == 0) {
            boss[8] = 0;
            bossHitX = 0;
            bossHitY = 0;
        }
    }

    /**
     * Draws the results page and sets levelCleared, which hands control to update's 20-second
     * clear timer. Accuracy is hits × 100 / shotsFired in whole percent, so 7 of 10 gives 70.
     * Slashes count as shots, and the line is left out when nothing was fired.
     */
    public void drawLevelResults(Graphics graphics) {
        levelCleared = true;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(255);
        for (int i = 0; i < 4; i++) {
            graphics.drawRect(i, i, screenWidth - i * 2, screenHeight - i * 2);
        }
        graphics.setColor(65535);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        String hint = strings.get("MyGame.win1");
        graphics.drawString(hint, Layout.centerX, screenHeight - 4, 33);
        graphics.setColor(16711680);
        String title = strings.get("MyGame.win2");
        graphics.drawString(title, Layout.centerX, 7, 17);
        graphics.setColor(16776960);
        String scoreLine = new StringBuffer().append(strings.get("MyGame.win3")).append(score).append(strings.get("MyGame.win4")).toString();
        graphics.drawString(scoreLine, Layout.centerX, 50, 17);
        String crawlerLine = new StringBuffer().append(strings.get("MyGame.win5")).append("---").append(crawlerKills)
                .append(strings.get("MyGame.win9")).toString();
        graphics.drawString(crawlerLine, Layout.centerX, 70, 17);
        String throwerLine = new StringBuffer().append(strings.get("MyGame.win6")).append("---").append(throwerKills)
                .append(strings.get("MyGame.win9")).toString();
        graphics.drawString(throwerLine, Layout.centerX, 90, 17);
        String bruteLine = new StringBuffer().append(strings.get("MyGame.win7")).append("---").append(bruteKills)
                .append(strings.get("MyGame.win9")).toString();
        graphics.drawString(bruteLine, Layout.centerX, 110, 17);
        if (shotsFired > 0) {
            String accuracyLine = new StringBuffer().append(strings.get("MyGame.win8")).append(hits * 100 / shotsFired).append("%").toString();
            graphics.drawString(accuracyLine, Layout.centerX, 142, 17);
        }
    }

    /**
     * Draws an overlay picture by type: 0 paused, 1 time up, 2 game over, 3 the power-up message,
     * 4 the extra-life message. Each picture loads into overlayImage only when the cache is empty.
     * Game over is centered when time ran out and otherwise bounces at the quarter line.
     */
    public void drawOverlay(Graphics graphics, int type) {
        try {
            switch (type) {
                case 0:
                    if (overlayImage == null) {
                        overlayImage = Image.createImage("/paused.png");
                    }
                    graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, 3);
                    break;
                case 1:
                    if (overlayImage == null) {
                        overlayImage = Image.createImage("/timeout.png");
                    }
                    graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, 3);
                    break;
                case 2:
                    if (overlayImage == null) {
                        overlayImage = Image.createImage("/gameover.png");
                    }
                    if (timeLeft == 0) {
                        graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, 3);
                        break;
                    }
                    graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 4 + GameData.TEXT_BOUNCE[bounceFrame], 3);
                    break;
                case 3:
                    if (overlayImage == null) {
                        overlayImage = Image.createImage("/showroll.png");
                    }
                    graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, 3);
                    break;
                case 4:
                    if (overlayImage == null) {
                        overlayImage = Image.createImage("/showlife.png");
                    }
                    graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, 3);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println("Load Image err!");
        }
    }

    /**
     * Maps a custom level number to a 1-based slot by reading the first five characters of record
     * 36, where each "1" marks a filled slot. Level builtinLevels + k takes the k-th filled slot.
     * With flags 10110, level 22 takes slot 0 for level 21 and then scans slots 1 and 2, returning
     * 3. If no further slot is filled, the index stays where it was.
     */
    public int getCustomLevelIndex() {
        byte[] flags = recordFile.read(36);
        String text = new String(flags, 0, flags.length);
        String[] slots = new String[5];
        for (int i = 0; i < 5; i++) {
            slots[i] = text.substring(i, 1 + i);
        }
        int index = 0;
        for (int level = 1 + builtinLevels; level < levelNumber + 1; level++) {
            for (int slot = index; slot < 5; slot++) {
                if (slots[slot].equals("1")) {
                    index = slot + 1;
                    slot = 5;
                }
            }
        }
        return index;
    }

    /**
     * Pausing on hide means the paused overlay is shown on return until a key is pressed.
     */
    public void onHide() {
        paused = true;
    }
}
