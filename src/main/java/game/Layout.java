package game;

import javax.microedition.lcdui.Canvas;

/**
 * The canvas size, kept in statics for every scene to read.
 */
public class Layout
{
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;

    public Layout(Canvas canvas)
    {
        width = canvas.getWidth();
        height = canvas.getHeight();
        centerX = width / 2;
        centerY = height / 2;
    }
}
