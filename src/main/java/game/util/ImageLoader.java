package game.util;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image packs, bracketed record fields and outlined text.
 */
public class ImageLoader
{
    private static String openPath = null;
    private static DataInputStream pack = null;

    /**
     * Each call returns the next image of the pack at path: a 4-byte big-endian length, then that
     * many PNG bytes. The call with last true closes the pack. A failed read is printed and gives
     * null.
     */
    public static Image load(String path, boolean last)
    {
        Image image = null;
        try
        {
            if(pack == null || !path.equals(openPath))
            {
                close();
                pack = new DataInputStream(ImageLoader.class.getResourceAsStream(path));
                openPath = path;
            }
            byte[] data = new byte[pack.readInt()];
            pack.readFully(data);
            image = Image.createImage(data, 0, data.length);
        }
        catch(Exception ex)
        {
            System.out.println(path);
            ex.printStackTrace();
        }
        if(last)
        {
            close();
        }
        return image;
    }

    private static void close()
    {
        try
        {
            if(pack != null)
            {
                pack.close();
            }
        }
        catch(Exception ex)
        {
        }
        pack = null;
        openPath = null;
    }

    /**
     * What stands inside the n-th "[...]" group, counting from 1; "" when there is none.
     */
    public static String field(String text, int n)
    {
        int start = -1;
        for(int i = 0; i < n; i++)
        {
            start = text.indexOf('[', start + 1);
            if(start < 0)
            {
                return "";
            }
        }
        int end = text.indexOf(']', start);
        return end < 0 ? "" : text.substring(start + 1, end);
    }

    /**
     * The text in color over a one-pixel outline in outlineColor.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor)
    {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
