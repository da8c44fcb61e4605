/*
 * Text page with a title. The constructor pre-renders a black screen-sized backdrop with a 4-pixel
 * border into an offscreen image. paint draws that image, then the title with a one-pixel shadow,
 * then the lines, clipped to the area below the title and shifted up by scrollOffset. paint also
 * recomputes titleBottom and maxScroll from the current font heights each time it runs. Every key
 * press calls onDismiss, and key -7 first switches to the menu.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen
implements GameListener
{
    private Image textBuffer = null;

    private String[] lines = null;

    private String title = null;

    private volatile int scrollOffset = 0;

    /**
     * Set by paint to the offset that brings the last line into view. For 20 lines of 14 px, a 320
     * px screen and titleBottom 30 it is 280 - 320 + 30 = -10, meaning every line fits.
     */
    private volatile int maxScroll = 0;

    private int titleBottom = 0;

    public TextScreen(String title, String[] lines)
    {
        this.lines = lines;
        this.title = title;
        scrollOffset = 0;
        // Sized from screenInfo, so the controller must be built before any TextScreen.
        textBuffer = Image.createImage(GameController.screenInfo.width, GameController.screenInfo.height);
        Graphics g = textBuffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, GameController.screenInfo.width, GameController.screenInfo.height);
        g.setColor(255);
        for(int i = 0; i < 4; i++)
        {
            // The -1 keeps each rectangle inside the image, because drawRect covers width plus one
            // pixels.
            g.drawRect(i, i, GameController.screenInfo.width - i * 2 - 1, GameController.screenInfo.height - i * 2 - 1);
        }
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void update(long deltaTime)
    {
    }

    public final void paint(Graphics g)
    {
        // Anchor 20 is TOP plus LEFT, so the backdrop covers the screen from its corner.
        g.drawImage(textBuffer, 0, 0, 20);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        drawShadowedText(g, title, GameController.screenInfo.centerX, 5, 17, 0xFDC501);
        // The title sits 5 px from the top, and the text area starts 5 px below the title.
        titleBottom = 5 + g.getFont().getHeight() + 5;

        g.setClip(0, titleBottom, GameController.screenInfo.width, GameController.screenInfo.height - titleBottom);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        int y = titleBottom - scrollOffset;
        int lineHeight = g.getFont().getHeight() + 2;
        int maxOffset = lines.length * lineHeight - GameController.screenInfo.height + titleBottom;
        maxScroll = maxOffset;

        for(int i = 0; i < lines.length; i++)
        {
            // A line starting below the screen ends the loop. Lines at y 0 or above are skipped
            // but still advance y.
            if(y > GameController.screenInfo.height) break;

            if(y > 0)
            {
                drawShadowedText(g, lines[i], GameController.screenInfo.centerX, y, 17, 0xFFFFFF);
            }
            y += lineHeight;
        }

        // The full clip is restored so later drawing is not cut off at the title.
        g.setClip(0, 0, GameController.screenInfo.width, GameController.screenInfo.height);
    }

    private void drawShadowedText(Graphics g, String text, int x, int y, int anchor, int color)
    {
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, anchor);

        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public void onKeyPressed(int keyCode)
    {
        switch(keyCode)
        {
        // Key -7 switches to the menu, then still runs onDismiss like any other key.
        case -7:
            GameController.instance.showScene(GameController.SCENE_MENU);
            // fall through
        default:
            onDismiss();
            break;
        }
    }

    /**
     * Empty hook run after every key press; a subclass can override it.
     */
    public void onDismiss()
    {
    }

    public void onKeyReleased(int keyCode)
    {
    }

    public void onKeyRepeated(int keyCode)
    {
    }
}
