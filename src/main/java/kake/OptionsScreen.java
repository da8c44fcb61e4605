/*
 * Runs the settings screen, which has a sound on/off toggle and an entry that opens the top
 * scores. Key handlers only raise flags, and update consumes them once per tick to move the
 * selection or act on it; paint draws a pre-filled buffer plus the labels. init must run before
 * update or paint, since it creates the buffer, labels and values and loads the stored sound mode.
 * The choice reaches the record store and the GameScreen only through saveSetting, which is called
 * when leaving with key code -7.
 */
package kake;

import game.GameController;
import game.GameListener;
import game.RecordFile;
import game.SoundManager;
import game.util.ImageLoader;
import game.util.Strings;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionsScreen implements GameListener {

    private final int borderColor = 16631041;
    private final int fillColor = 5620993;
    private final int selectedColor = 0xff0000;

    boolean leftPressed = false;
    boolean rightPressed = false;
    boolean firePressed = false;

    /**
     * values[0] always holds one of the optionLabels strings itself, which lets update toggle it
     * by reference comparison. values[1] is the top-score entry.
     */
    private String[] values;
    private final String[] optionLabels = new String[2];
    private int selectedIndex;
    /**
     * -1 means no action; any other value is the index of the entry chosen with fire.
     */
    private int pendingAction;
    private Image buffer;
    Graphics graphics;
    Strings strings;
    RecordFile recordFile;
    GameController gamelet;
    GameScreen playScreen;

    public OptionsScreen() {
    }

    public void init(RecordFile recordFile, Strings strings, GameScreen playScreen) {
        this.recordFile = recordFile;
        this.strings = strings;
        if (playScreen != null) {
            this.playScreen = playScreen;
        }
        optionLabels[0] = strings.get("MyOption.soundOn");
        optionLabels[1] = strings.get("MyOption.soundOff");
        this.selectedIndex = 0;
        // The buffer is made once and reused, but its background and its four nested outlines,
        // inset 0 to 3 pixels, are redrawn on every init.
        if (this.buffer == null) {
            this.buffer = Image.createImage(GameController.screenInfo.width, GameController.screenInfo.height);
        }
        this.graphics = this.buffer.getGraphics();
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameController.screenInfo.width, GameController.screenInfo.height);
        this.graphics.setColor(255);
        for (int i = 0; i < 4; i++) {
            this.graphics.drawRect(i, i, GameController.screenInfo.width - (i * 2), GameController.screenInfo.height - (i * 2));
        }
        this.pendingAction = -1;
        this.values = new String[2];
        this.leftPressed = false;
        this.rightPressed = false;
        this.firePressed = false;
        gamelet = GameController.instance;
        this.values[0] = optionLabels[0];
        this.values[1] = strings.get("MyOption.topScore");
        // loadSetting must come last, after optionLabels and values are set, because it overwrites
        // values[0].
        loadSetting();
    }

    public void update(long millis) {
        // A new press is read only while no action is pending. Left and right are handled before
        // fire, so pressing left and fire in one tick acts on the newly selected entry.
        if (this.pendingAction < 0) {
            if (this.leftPressed) {
                // The selection wraps: with two entries, left from 0 goes to 1 and right from 1
                // goes to 0.
                if (this.selectedIndex <= 0) {
                    this.selectedIndex = this.values.length - 1;
                } else {
                    this.selectedIndex--;
                }
            }
            if (this.rightPressed) {
                if (this.selectedIndex >= this.values.length - 1) {
                    this.selectedIndex = 0;
                } else {
                    this.selectedIndex++;
                }
            }
            if (this.firePressed) {
                this.pendingAction = this.selectedIndex;
            }
        }
        // Flags are cleared on every update, so a press never carries over past the next tick.
        this.leftPressed = false;
        this.rightPressed = false;
        this.firePressed = false;
        switch (this.pendingAction) {
            case 0:
                this.pendingAction = -1;
                // Toggling changes only the displayed label; nothing is stored until saveSetting
                // runs.
                this.values[0] = (this.values[0] == this.optionLabels[0]) ? this.optionLabels[1] : this.optionLabels[0];
                return;
            case 1:
                this.pendingAction = -1;
                this.gamelet.showScene(GameController.SCENE_TOP_SCORES);
                return;
            default:
                return;
        }
    }

    public void paint(Graphics g) {
        // The anchors are Graphics constants: 20 is TOP|LEFT, 17 is TOP|HCENTER, 40 is
        // BOTTOM|RIGHT and 36 is BOTTOM|LEFT.
        g.drawImage(this.buffer, 0, 0, 20);

        g.setColor(borderColor);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString(strings.get("MyOption.set"), GameController.screenInfo.centerX, 5, 17);
        ImageLoader.drawText(g, strings.get("MyOption.back"), GameController.screenInfo.width - 5, GameController.screenInfo.height - 5, 40, borderColor, fillColor);
        ImageLoader.drawText(g, strings.get("MyOption.set"), 8, GameController.screenInfo.height - 5, 36, borderColor, fillColor);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Rows start a quarter of the way down the screen and are spaced a fifth of three quarters
        // of its height. For a height of 320, spacing is 48 and the two rows sit at y 70 and 118.
        int spacing = (GameController.screenInfo.height * 3) / 4 / 5;
        for (int i = 0; i < this.values.length; i++) {
            ImageLoader.drawText(g, this.values[i], GameController.screenInfo.centerX, ((GameController.screenInfo.height / 4) + (spacing * i)) - 10, 17, i == this.selectedIndex ? selectedColor : borderColor, fillColor);
        }
    }

    public void onKeyPressed(int keyCode) {
        // Up acts like left and down like right.
        switch (GameController.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT:
                this.leftPressed = true;
                break;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                this.rightPressed = true;
                break;
            case Canvas.FIRE:
                this.firePressed = true;
                break;
        }
        // Raw key codes are checked as well as game actions, so one key can trigger both switches.
        switch (keyCode) {
            case -7:
                saveSetting();
                this.gamelet.showScene(GameController.SCENE_MENU);
                return;
            case -6:
                this.firePressed = true;
                return;
            default:
                return;
        }
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void pointerPressed(int coords) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void saveSetting() {
        String mode;
        if (this.values[0].equals(this.optionLabels[0])) {
            mode = "0";
            SoundManager.getInstance().stopAll();
            SoundManager.getInstance().play(SoundManager.SOUND_START);
            if (this.playScreen != null) {
                this.playScreen.soundOn = true;
            }
        } else {
            mode = "1";
            SoundManager.getInstance().stopAll();
            if (this.playScreen != null) {
                this.playScreen.soundOn = false;
            }
        }
        // Stored as "[mode][1]": "[0][1]" for sound on and "[1][1]" for off. loadSetting reads
        // field 1 back.
        StringBuffer strBuffer = new StringBuffer().append("[").append(mode).append("]");
        strBuffer.append("[").append("1").append("]");
        byte[] record = strBuffer.toString().getBytes();
        this.recordFile.write(1, record, 0, record.length);
    }

    public void loadSetting() {
        byte[] record = this.recordFile.read(1);
        String recordText = new String(record, 0, record.length);
        String soundField = ImageLoader.field(recordText, 1);
        // The stored mode is used directly as an index: "0" picks the on label and "1" the off
        // label, and any other value throws.
        this.values[0] = this.optionLabels[Integer.parseInt(soundField)];
    }

    public void dispose() {
    }
}
