package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts kake.SuperKake in MicroEmulator's headless launcher and drives its canvas by hand: keys
 * in, frames through update and paint into an off-screen image.
 */
public class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final long FRAME = 55L;
    private static Graphics graphics;

    /** A fresh start with a new, empty record store; the game loop is stopped so tests step it. */
    public static void start() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "kake.SuperKake"});
        GameView view = GameController.canvas;
        view.stopped = true;
        Thread.sleep(150);
        graphics = Image.createImage(Layout.width, Layout.height).getGraphics();
    }

    /** Starts the MIDlet again in the same emulator, on the same record store. */
    public static void restart() throws Exception
    {
        Field common = org.microemu.app.Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        ((org.microemu.app.Common) common.get(null)).initMIDlet(true);
        GameController.canvas.stopped = true;
        Thread.sleep(150);
    }

    public static void press(int keyCode)
    {
        GameController.canvas.keyPressed(keyCode);
        GameController.canvas.keyReleased(keyCode);
    }

    public static void hold(int keyCode)
    {
        GameController.canvas.keyPressed(keyCode);
    }

    public static void release(int keyCode)
    {
        GameController.canvas.keyReleased(keyCode);
    }

    public static void frames(int count)
    {
        for(int i = 0; i < count; i++)
        {
            GameController.canvas.update(FRAME);
            GameController.canvas.paint(graphics);
        }
    }

    public static GameListener scene() throws Exception
    {
        return (GameListener) get(GameController.canvas, "screen");
    }

    public static Object get(Object target, String name) throws Exception
    {
        return field(target, name).get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception
    {
        field(target, name).set(target, value);
    }

    private static Field field(Object target, String name) throws Exception
    {
        for(Class c = target.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch(NoSuchFieldException ex)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
