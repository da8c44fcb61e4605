/*
 * Menu scene that shows one label at a time over a background. The arrow keys cycle through the
 * labels, and fire or key -6 picks the current one. The key handlers only set one-shot flags.
 * update, driven by the canvas loop, applies those flags, turns a pick into pendingAction, and
 * asks GameController.instance to switch scene. There are two label lists, a basic one and one
 * with a resume entry, and showContinueMenu and showBasicMenu choose between them; a pick from the
 * basic list is renumbered to match the longer list before the switch.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.util.ImageLoader;

public class MenuScreen
implements GameListener
{
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    private boolean firePressed = false;
    private Image background = null;
    /**
     * Index into currentItems of the label on screen; it wraps at both ends.
     */
    private int selectedIndex = 0;
    /**
     * -1 means nothing is picked; any other value is an action number in the resume list's order,
     * from 0 for new game to 5 for exit.
     */
    private int pendingAction = 0;

    private String[] menuItemsBasic = {"新游戏", "设置", "帮助", "关于", "退出"};
    private String[] menuItemsWithResume = {"新游戏", "继续游戏", "设置", "帮助", "关于", "退出"};

    /**
     * 0 while the basic list is shown and 1 for the list with the resume entry; update reads it to
     * renumber picks.
     */
    private int selectionState = 0;
    private String[] currentItems = null;
    private final int highlightColor = 0xFDC501;
    private final int selectionColor = 0xFF0000;

    public MenuScreen(String imagePath)
    {
        try
        {
            if(imagePath != null)
            {
                background = Image.createImage(imagePath);
            }
            else
            {
                // Without an image path, a black screen-sized background with a 4-pixel blue
                // border is drawn instead.
                background = Image.createImage(Layout.width, Layout.height);
                Graphics g = background.getGraphics();
                g.setColor(0x000000);
                g.fillRect(0, 0, Layout.width, Layout.height);
                g.setColor(0x0000FF);
                for(int i = 0; i < 4; i++)
                {
                    g.drawRect(i, i, Layout.width - i * 2, Layout.height - i * 2);
                }
            }
        }
        catch(IOException ex)
        {
            System.out.println(getClass().getName());
            ex.printStackTrace();
        }
        selectedIndex = 0;
        // Starting at -1 lets update handle navigation from the very first frame.
        pendingAction = -1;
        selectionState = 0;
        currentItems = menuItemsBasic;
        firePressed = leftPressed = rightPressed = false;
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void onEnter()
    {
    }

    public void onLeave()
    {
    }

    public void showContinueMenu()
    {
        selectionState = 1;
        currentItems = menuItemsWithResume;
        // Starts on the resume entry, index 1.
        selectedIndex = 1;
    }

    public void showBasicMenu()
    {
        // Only the list and the state change; selectedIndex keeps its value.
        selectionState = 0;
        currentItems = menuItemsBasic;
    }

    public void update(long deltaTime)
    {
        // Navigation and picking are ignored while an action is pending.
        if(pendingAction < 0)
        {
            if(leftPressed)
            {
                if(selectedIndex <= 0)
                {
                    // Moving left from 0 on the five-item basic list lands on index 4.
                    selectedIndex = currentItems.length - 1;
                }
                else
                {
                    selectedIndex--;
                }
            }
            if(rightPressed)
            {
                if(selectedIndex >= currentItems.length - 1)
                {
                    selectedIndex = 0;
                }
                else
                {
                    selectedIndex++;
                }
            }
            if(firePressed)
            {
                pendingAction = selectedIndex;
            }
        }
        // The flags are cleared on every tick, so each press moves the selection once; holding a
        // key does nothing more, since onKeyRepeated is empty.
        firePressed = rightPressed = leftPressed = false;
        GameController ctrl = GameController.instance;
        // The basic menu has no resume entry, so shift its indices onto the resume menu's
        if(selectionState == 0 && pendingAction > 0)
        {
            // Example: picking the help label at basic index 2 becomes 3, the help case. Index 0,
            // new game, already matches and is not shifted.
            pendingAction++;
        }
        switch(pendingAction)
        {
            case 0: // 新游戏
                // Dropping the background and both label arrays lets them be collected along with
                // the menu, which SCENE_NEW_GAME also releases from the controller.
                background = null;
                menuItemsWithResume = null;
                menuItemsBasic = null;
                selectedIndex = 1;
                pendingAction = -1;
                ctrl.showScene(GameController.SCENE_NEW_GAME);
                break;
            case 1: // 继续游戏
                background = null;
                menuItemsWithResume = null;
                menuItemsBasic = null;
                pendingAction = -1;
                ctrl.showScene(GameController.SCENE_CONTINUE);
                break;
            case 2: // 设置
                pendingAction = -1;
                ctrl.showScene(GameController.SCENE_SETTINGS);
                break;
            case 3: // 帮助
                pendingAction = -1;
                ctrl.showScene(GameController.SCENE_HELP);
                break;
            case 4: // 关于
                pendingAction = -1;
                ctrl.showScene(GameController.SCENE_ABOUT);
                break;
            case 5: // 退出
                pendingAction = -1;
                // Sound is released before exit. The shared manager's instance is cleared, so a
                // later getInstance would build and load a new one.
                SoundManager.getInstance().release();
                ctrl.showScene(GameController.SCENE_EXIT);
                break;
            default:
                break;
        }
    }

    protected void exitGame()
    {
        // Goes straight to the exit scene without releasing sound, unlike the menu's exit item.
        GameController.instance.showScene(GameController.SCENE_EXIT);
    }

    public void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, Layout.width, Layout.height);
        g.drawImage(background, Layout.centerX, Layout.centerY, 3);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // Anchor 17 is HCENTER plus TOP; the label's top sits a third of the background's height
        // below the screen centre.
        ImageLoader.drawText(g, currentItems[selectedIndex], Layout.centerX, Layout.centerY + background.getHeight() / 3, 17, 0xFFCB, 0x32620);
    }

    public void onKeyPressed(int keyCode)
    {
        // Key code -6 also counts as a pick, alongside the FIRE game action handled below.
        if(keyCode == -6)
        {
            rightPressed = leftPressed = false;
            firePressed = true;
        }
        switch(GameController.canvas.getGameAction(keyCode))
        {
        // Up and left step back, right and down step forward. Each case sets exactly one flag, so
        // only the last key before a tick takes effect.
        case Canvas.UP:
        case Canvas.LEFT:
            leftPressed = true;
            rightPressed = firePressed = false;
            break;
        case Canvas.RIGHT:
        case Canvas.DOWN:
            leftPressed = false;
            rightPressed = true;
            firePressed = false;
            break;
        case Canvas.FIRE:
            leftPressed = rightPressed = false;
            firePressed = true;
            break;
        default:
            break;
        }
    }

    public void onKeyRepeated(int keyCode)
    {
    }

    public void onKeyReleased(int keyCode)
    {
    }
}
