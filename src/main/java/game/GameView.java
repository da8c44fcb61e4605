/*
 * Full-screen canvas that runs the game loop and forwards all events to one GameListener. run
 * loops on its own thread: each frame it calls update with the measured time between frames,
 * requests a repaint while the canvas is shown, and sleeps for the rest of the frame interval.
 * paint and the key events go to the same listener. setScreen, showNotify and hideNotify toggle
 * paused, which makes the loop skip frames, while stopped ends the loop.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameView
        extends FullCanvas
        implements Runnable {

    private long frameInterval = 0L;
    protected boolean paused;
    protected boolean stopped = false;
    private long lastFrameCost = 0L;
    private long lastDelta = 0L;
    private long sleepTime = 0L;
    /**
     * Guards every call into screen. A null passed to setScreen clears this flag and leaves the
     * old reference in place, so all the forwarding calls become no-ops.
     */
    private boolean hasScreen;
    private GameListener screen;

    public GameView() {
        paused = true;
        hasScreen = false;
    }

    public void setFrameRate(int fps) {
        // Integer milliseconds; 18 fps gives 55. fps must not be zero, since that divides by zero.
        frameInterval = 1000 / fps;
    }

    protected void showNotify() {
        resume();
    }

    protected void hideNotify() {
        paused = true;
        if (hasScreen) {
            screen.onHide();
        }
    }

    public void setScreen(GameListener screen) {
        // The loop is marked paused during the swap and is always unpaused afterwards, even if
        // hideNotify had paused it before.
        paused = true;
        synchronized (this) {
            if (screen != null) {
                this.screen = screen;
                hasScreen = true;
            } else {
                hasScreen = false;
            }
        }
        paused = false;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    protected void update(long deltaTime) {
        if (hasScreen) {
            screen.update(deltaTime);
        }
    }

    protected void paint(Graphics g) {
        if (hasScreen) {
            screen.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        if (hasScreen) {
            screen.onKeyPressed(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if (hasScreen) {
            screen.onKeyRepeated(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (hasScreen) {
            screen.onKeyReleased(keyCode);
        }
    }

    protected void idle() {
    }

    public void run() {
        long currentStart = 0L;
        long previousStart = 0L;
        // Both time marks start at the same instant, so the first frame's update receives a delta
        // of 0.
        currentStart = previousStart = System.currentTimeMillis();
        long frameStart = 0L;
        lastFrameCost = 0L;
        lastDelta = 0L;
        sleepTime = 0L;
        while (!stopped) {
            try {
                if (paused) {
                    idle();
                } else {
                    frameStart = System.currentTimeMillis();
                    // lastDelta is the wall time between the starts of the two previous frames,
                    // sleep included, and it also includes any time spent paused in between.
                    update(lastDelta);

                    if (!stopped && this.isShown()) {
                        this.repaint();
                    }

                    lastFrameCost = System.currentTimeMillis() - frameStart;
                    sleepTime = frameInterval - lastFrameCost;
                    // A 3 ms floor keeps the thread sleeping even when a frame overruns; 70 ms of
                    // work against a 55 ms interval still sleeps 3 ms.
                    if (sleepTime < 3L) {
                        sleepTime = 3L;
                    }
                    Thread.sleep(this.sleepTime);
                    currentStart = frameStart;
                    lastDelta = currentStart - previousStart;
                    previousStart = currentStart;
                }
            } catch (Exception e2) {
                System.out.println(this.getClass().getName());
                e2.printStackTrace();
            }
        }
    }
}
