package game;

import javax.microedition.lcdui.Graphics;

/**
 * A scene: GameView forwards its updates, painting, visibility and keys to the current one.
 */
public interface GameListener
{
    void update(long deltaTime);

    void paint(Graphics g);

    void onShow();

    void onHide();

    void onKeyPressed(int keyCode);

    void onKeyRepeated(int keyCode);

    void onKeyReleased(int keyCode);
}
