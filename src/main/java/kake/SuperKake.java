/*
 * Entry point that creates the KakeGamelet and forwards the start, pause and destroy calls to it.
 */
package kake;

import game.GameController;

import javax.microedition.midlet.MIDlet;

public class SuperKake extends MIDlet {

    GameController gamelet;
    static SuperKake instance;

    public SuperKake() {
        instance = this;
        gamelet = new KakeGamelet(this);
    }

    protected void startApp() {
        gamelet.start();
    }

    protected void pauseApp() {
        gamelet.pause();
    }

    protected void destroyApp(boolean unconditional) {
        gamelet.releaseScenes(unconditional);
        gamelet = null;
    }

    /**
     * Relies on the constructor having set the static instance. It releases the scenes, then tells
     * the platform the application has ended.
     */
    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
