/*
 * Builds each scene that GameController asks for and keeps the sound setting, high scores and a
 * saved game in the record store named superkake. The constructor makes sure the store exists and
 * is filled before any scene reads it. createMenu, createGameScene and createTopScoreScene then
 * read fixed record numbers, while onSceneExit, saveGame and OptionsScreen write them back.
 * playScreen is set only by createGameScene and is shared with the settings scene and the save and
 * load methods; level and score are static, so all instances share them.
 */
package kake;

import game.FrameAnimation;
import game.GameController;
import game.GameListener;
import game.MenuScreen;
import game.RecordFile;
import game.SoundManager;
import game.TextScreen;
import game.util.ImageLoader;
import game.util.Strings;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class KakeGamelet extends GameController {

    GameScreen playScreen = null;
    MenuScreen titleScreen = null;
    RecordFile recordFile = null;
    SoundManager soundManager = null;
    Strings strings;
    public static int level;
    public static int score;

    public KakeGamelet(MIDlet midlet) {
        super(midlet);
        strings = new Strings("/game.properties");
        level = 1;
        // An existing store is opened without being reset. A missing one is deleted first, then
        // recreated and filled by initRecordStore.
        if (recordStoreExists("superkake")) {
            recordFile = new RecordFile("superkake");
        } else {
            RecordFile.delete("superkake");
            recordFile = new RecordFile("superkake");
            initRecordStore();
        }
        frameRate = 18;
        soundManager = SoundManager.getInstance();
    }

    public GameListener createSplashScene() {
        return new FrameAnimation(new String[]{"/logo.png", "/sp.png", "/title.png"}, false);
    }

    public GameListener createExitScene() {
        return new FrameAnimation(new String[]{"/title.png"}, true);
    }

    public MenuScreen createMenu() {
        titleScreen = new MenuScreen("/start.png");
        byte[] ver = recordFile.read(10);
        String saved = new String(ver, 0, ver.length);
        // Record 10 holds six zeros until a game state is written there, so any other content
        // brings up the continue menu.
        if (!saved.equals("000000")) {
            titleScreen.showContinueMenu();
        } else {
            titleScreen.showBasicMenu();
        }
        byte[] record = recordFile.read(1);
        String soundRecord = new String(record, 0, record.length);
        String soundField = ImageLoader.field(soundRecord, 1);
        // Field 1 of record 1 is the sound mode that OptionsScreen.saveSetting writes, and "0"
        // means sound on. In that case the start sound plays, after stopAll if updatePlaybackState
        // returns true.
        if (soundField.equals("0")) {
            if (soundManager.updatePlaybackState()) {
                soundManager.stopAll();
            }
            soundManager.play(SoundManager.SOUND_START);
        }
        return titleScreen;
    }

    public GameListener createHelpScene() {
        String contents[] = new String[8];
        contents[0] = strings.get("MyGamelet.help1");
        contents[1] = strings.get("MyGamelet.help2");
        contents[2] = strings.get("MyGamelet.help3");
        contents[3] = strings.get("MyGamelet.help4");
        contents[4] = strings.get("MyGamelet.help5");
        contents[5] = strings.get("MyGamelet.help6");
        contents[6] = strings.get("MyGamelet.help7");
        contents[7] = strings.get("MyGamelet.help8");
        return new TextScreen(strings.get("MyGamelet.helpTitle"), contents);
    }

    public GameListener createAboutScene() {
        String contents[] = new String[8];
        contents[0] = strings.get("MyGamelet.about1");
        contents[1] = "";
        contents[2] = strings.get("MyGamelet.about2");
        contents[3] = strings.get("MyGamelet.about3");
        contents[4] = "发行商";
        contents[5] = "示例发行社";
        contents[6] = "客服电话:000-0000-0000";
        contents[7] = "邮箱:support@publisher.example";
        return new TextScreen(strings.get("MyGamelet.aboutTitle"), contents);
    }

    public GameListener createSettingsScene() {
        OptionsScreen opts = new OptionsScreen();
        // playScreen is still null if createGameScene has not run; OptionsScreen then skips
        // updating it.
        opts.init(recordFile, strings, playScreen);
        return opts;
    }

    public GameListener createTopScoreScene() {
        // Only content[2] to content[7] are filled, from records 4 to 9; the other slots stay null
        // and are never read.
        String[] content = new String[12];
        String[] contents = new String[8];
        for (int i = 0; i < 6; i++) {
            byte[] record = recordFile.read(i + 4);
            content[i + 2] = new String(record, 0, record.length);
        }
        contents[0] = new StringBuffer().append("  ").append(strings.get("MyGamelet.score")).append("        ").append(strings.get("MyGamelet.date")).toString();
        contents[1] = "---------------------";
        for (int i = 0; i < 6; i++) {
            // Each score row joins field 1 and field 2 of its record with five spaces, below the
            // header in row 0 and the separator in row 1.
            contents[i + 2] = new StringBuffer().append(ImageLoader.field(content[i + 2], 1)).append("     ").append(ImageLoader.field(content[i + 2], 2)).toString();
        }
        return new TextScreen(strings.get("MyGamelet.topScore"), contents);
    }

    public GameListener createPauseScene() {
        return null;
    }

    public GameListener createGameScene() {
        // Each call builds a new GameScreen from the static level. soundOn is only ever set true
        // here; otherwise it keeps whatever value GameScreen starts with.
        playScreen = new GameScreen(level, recordFile, strings);
        byte[] result = recordFile.read(1);
        String soundRecord = new String(result, 0, result.length);
        String soundField = ImageLoader.field(soundRecord, 1);
        if (soundField.equals("0")) {
            playScreen.soundOn = true;
        }
        return playScreen;
    }

    public void onSceneExit() {
        if (playScreen != null) {
            // The state goes to record 10 only while a game is in progress, meaning not over,
            // loading or exiting. The score is recorded in every case once playScreen exists.
            if (!playScreen.gameOver && !playScreen.loading && !playScreen.exiting) {
                byte[] record = playScreen.saveState();
                recordFile.write(10, record, 0, record.length);
            }
            playScreen.recordScore();
        }
    }

    /**
     * saveGame and loadGame need createGameScene to have run first, since they use playScreen
     * without a null check.
     */
    public void saveGame() {
        byte[] record = playScreen.saveState();
        recordFile.write(10, record, 0, record.length);
    }

    public void loadGame() {
        byte[] result = recordFile.read(10);
        playScreen.loadState(result);
    }

    public boolean recordStoreExists(String name) {
        RecordStore rs = null;
        // only a missing store counts as absent; other failures report it as present
        boolean result = true;
        try {
            rs = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreNotFoundException e1) {
            result = false;
        } catch (Exception e2) {
        } finally {
            // When openRecordStore throws, rs stays null and closing it throws too. That exception
            // is caught here, so the method returns result instead of throwing.
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The appends must keep this order. The reads in this class take record 1 as the sound
     * setting, records 4 to 9 as the six score rows and record 10 as the saved game. Record 10
     * starts as the six zeros that createMenu treats as no save.
     */
    public void initRecordStore() {
        String value = "[0][0]";
        byte[] data = value.getBytes();
        recordFile.append(data, 0, data.length);
        value = "01";
        data = value.getBytes();
        recordFile.append(data, 0, data.length);
        value = "[bf][][000000000][A02.01.09.10]";
        data = value.getBytes();
        recordFile.append(data, 0, data.length);
        for (int i = 0; i < 6; i++) {
            value = "[000000][2006/01/02]";
            data = value.getBytes();
            recordFile.append(data, 0, data.length);
        }
        value = "000000";
        data = value.getBytes();
        recordFile.append(data, 0, data.length);
    }
}
