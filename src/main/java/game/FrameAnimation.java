/*
 * Plays a timed slideshow. The constructor loads each path into an image array and sets a total
 * budget of frameDuration per image. The canvas loop then calls update with its frame deltas,
 * which count that budget down and step through the frames on a separate per-frame clock, while
 * paint draws the current image on a white screen. When the budget runs out, releaseFrames
 * switches scene through GameController.instance, so that controller must exist before the
 * animation is built or updated. The key and visibility callbacks do nothing.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows each image for 2000 ms in turn, then leaves through releaseFrames to the exit scene or the
 * menu, as exitWhenDone chooses.
 */
public class FrameAnimation
implements GameListener
{
    /**
     * Length of the whole run: frameDuration times the image count, so three paths give 6000 ms.
     */
    private long totalDuration = 0L;
    private final long frameDuration = 2000L;
    /**
     * Counts down from totalDuration across all frames and does not reset between frames; zero or
     * below ends the animation.
     */
    private long remainingTime = 0L;
    /**
     * Time the current frame has been shown. It is set back to zero on each frame change, so any
     * overshoot from a long tick is dropped rather than carried into the next frame.
     */
    private long elapsedTime = 0L;
    private boolean exitWhenDone = false;
    private Image[] frames = null;
    private Image currentFrame = null;

    private int frameCount = 0;
    private int frameIndex = 0;

    public FrameAnimation(String[] paths, boolean exitWhenDone)
    {
        frameIndex = 0;
        try
        {
            if(paths != null)
            {
                frameCount = paths.length;
                totalDuration = frameDuration * frameCount;
                remainingTime = totalDuration;
                elapsedTime = 0L;
                this.exitWhenDone = exitWhenDone;
                frames = new Image[frameCount];
                for(int i = 0; i < frameCount; i++)
                {
                    frames[i] = Image.createImage(paths[i]);
                }
            }
            else
            {
                // With no paths nothing is loaded, and the scene switches at once from inside the
                // constructor.
                releaseFrames();
            }
        }
        catch(IOException ex)
        {
            // A failed load is only logged, and the slot of the failing image and every slot after
            // it stay null.
            System.out.println(getClass().getName());
            ex.printStackTrace();
        }
        if(frames != null)
        {
            currentFrame = frames[0];
        }
    }


    public void update(long delta)
    {
        remainingTime -= delta;
        elapsedTime += delta;
        // At most one frame advances per tick, whatever the delta; with a 2500 ms delta the index
        // moves by one and the extra 500 ms is lost.
        if(elapsedTime >= frameDuration)
        {
            frameIndex++;
            if(frameIndex >= frameCount)
            {
                frameIndex = 0;
            }
            // A null slot left by a failed load keeps the previous image on screen.
            if(frames[frameIndex] != null)
            {
                currentFrame = frames[frameIndex];
            }
            elapsedTime = 0L;
        }
        // This check comes after the frame step, so the frame swap on the final tick still happens
        // before release.
        if(remainingTime <= 0L)
        {
            releaseFrames();
        }
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void paint(Graphics graphics)
    {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, Layout.width, Layout.height);
        // Anchor 3 is HCENTER plus VCENTER, so the image's centre sits on the screen centre.
        graphics.drawImage(currentFrame, Layout.centerX, Layout.centerY, 3);
    }

    public void onKeyPressed(int keyCode)
    {
    }

    public void onKeyRepeated(int keyCode)
    {
    }

    public void onKeyReleased(int keyCode)
    {
    }

    /**
     * Drops the images before switching scene so they can be collected; exitWhenDone picks the
     * exit scene, otherwise the menu.
     */
    public void releaseFrames()
    {
        frames = null;
        currentFrame = null;
        if(exitWhenDone)
        {
            GameController.instance.showScene(GameController.SCENE_EXIT);
        }
        else
        {
            GameController.instance.showScene(GameController.SCENE_MENU);
        }
    }
}
