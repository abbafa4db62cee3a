import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Translates key presses and softkey commands into bit flags and draws the softkey bar. handleKey
 * maps each key through keyToFlag and ORs the bits into pendingKeys and heldKeys, routing the two
 * softkey codes through plusCommand or minusCommand and applyCommand instead; isHeld and isPressed
 * then test those masks. setHanded must run first, because it loads spriteBar, builds both
 * commands and fixes the left and right priorities. setMode or setLabels then pick each side's
 * label and icon from mode bits, and draw renders them as text or icons and moves the GameCanvas
 * touch regions to match.
 */
public final class SoftKeyBar
{
    /**
     * Read by isPressed; nothing in this class writes it.
     */
    public static int touchedKeys;
    public static int pendingKeys;  // modified by keypresses and softkeys
    public static int heldKeys;  // updated on keypresses/releases; does not include softkeys
    public static int softLeftKeyCode;
    public static int softRightKeyCode;
    public static int keyEnter;
    public static int mode;  // input mode, set by setMode
    private static boolean rightHanded;  // ordering of + and - softkeys
    private static Command plusCommand;
    private static Command minusCommand;
    /**
     * Compared by identity with EMPTY: a softkey whose label is EMPTY is consumed but fires
     * nothing, and draw skips it.
     */
    private static char[] leftLabel;
    private static char[] rightLabel;
    public static char[] labelBack;
    public static char[] labelNext;
    public static char[] labelMenu;
    public static char[] labelHelp;
    public static char[] labelOption;
    public static char[] labelOk;
    public static char[] labelStart;
    public static char[] labelBackup;
    public static char[] labelExit;
    public static SpriteImage spriteBar;
    private static int leftIconIndex;  // icon index in spriteBar, -1 = none
    private static int rightIconIndex;  // icon index in spriteBar, -1 = none
    /**
     * Command priorities that applyCommand uses to tell the + command (priorityLeft) from the -
     * command (priorityRight); setHanded swaps them.
     */
    private static int priorityLeft;
    private static int priorityRight;
    private static final char[] EMPTY = "".toCharArray();
    /**
     * Zero until setLabels runs, which keeps draw from painting anything before then.
     */
    private static int barHeight = 0;

    public static void setHanded(boolean rightHanded)
    {
        SoftKeyBar.rightHanded = rightHanded;

        if (rightHanded)
        {
            priorityLeft = 2;
            priorityRight = 1;
        }
        else
        {
            priorityLeft = 1;
            priorityRight = 2;
        }

        // setLabels reads spriteBar's height, so this call has to come before any setMode or
        // setLabels.
        spriteBar = new SpriteImage(ResourceArchive.loadBytes(0x0200022C));

        // Touch regions start empty; draw gives them real bounds once a label or icon is shown.
        GameCanvas.backCmd = GameCanvas.instance.addRegion(0, 0, 0, 0);
        GameCanvas.okCmd = GameCanvas.instance.addRegion(0, 0, 0, 0);

        Assets.cursorSprite = new SpriteImage(ResourceArchive.loadBytes(0x0200028B));
        labelOk = "OK".toCharArray();

        // Built after the priorities are set, so each command carries the priority that
        // applyCommand compares.
        plusCommand = new Command("+", Command.SCREEN, priorityLeft);
        minusCommand = new Command("-", Command.SCREEN, priorityRight);
    }

    public static void handleKey(int key, boolean pressed)
    {
        // The shortcut flag is added on press and on release alike, on top of the '#' bit 0x400
        // added below.
        if (Engine.poundShortcut && key == '#')
            addFlag(8);

        int flag = keyToFlag(key);  // translate key to bit

        // A release clears all of heldKeys rather than one bit, so with two keys down, letting go
        // of either drops both.
        if (pressed)  // if pressed:
        {
            boolean softkeyHandled = false;

            {
                int toggle = 1;
                int otherToggle = -1;

                // Right-handed mode swaps the mapping: the physical left softkey then fires
                // minusCommand with rightLabel, which draw also places on the left.
                if (rightHanded)
                {
                    toggle = -1;
                    otherToggle = 1;
                }

                if (key == softLeftKeyCode || key == -softLeftKeyCode || (key == softRightKeyCode || key == -softRightKeyCode))
                {
                    if (key != softLeftKeyCode && key != -softLeftKeyCode)
                        toggle = otherToggle;

                    Command command = plusCommand;
                    char[] label = leftLabel;

                    if (toggle == -1)
                    {
                        command = minusCommand;
                        label = rightLabel;
                    }

                    if (label != EMPTY)
                        applyCommand(command);

                    softkeyHandled = true;
                }
                else
                {
                    softkeyHandled = false;
                }
            }

            if (!softkeyHandled)  // if not softkey, add to pending keys
            {
                // Enter sets 0xA00000, the same bits that applyCommand sets for the - command.
                if (key == keyEnter)
                {
                    addFlag(0xA00000);
                }
                else
                {
                    if (flag != 0x400000 && flag != 0x200000)
                        heldKeys |= flag;

                    addFlag(flag);
                }
            }
        }
        else
        {
            // released

            heldKeys = 0;
        }
    }

    private static int keyToFlag(int key)
    {
        // Digits are checked before game actions, and several carry a direction or fire bit too.
        // For example, '2' = 0x40100 includes UP's 0x100 and '5' = 0x8010 includes FIRE's 0x10, so
        // the keypad doubles as a d-pad.
        switch (key)
        {
            case '0':  return 0x100000;
            case '1':  return 0x80000;
            case '2':  return 0x40100;
            case '3':  return 0x20000;
            case '4':  return 0x10040;
            case '5':  return 0x8010;
            case '6':  return 0x4020;
            case '7':  return 0x2000;
            case '8':  return 0x1080;
            case '9':  return 0x800;
            case '*':  return 0x200;
            case '#':  return 0x400;
        }

        int keyAction = 0;

        try  // ignore errors from getGameAction
        {
            // MIDP throws IllegalArgumentException for an invalid key code; keyAction then stays
            // 0, matches no case, and the key yields no flag.
            keyAction = GameCanvas.instance.getGameAction(key);
        }
        catch (Exception e)
        {
        }

        switch (keyAction)
        {
            case Canvas.UP:     return 0x100;
            case Canvas.DOWN:   return 0x80;
            case Canvas.LEFT:   return 0x40;
            case Canvas.RIGHT:  return 0x20;
            case Canvas.FIRE:   return 0x1000010;
            case Canvas.GAME_B: return 0x4;
            case Canvas.GAME_D: return 0x1;
            case Canvas.GAME_A: return 0x8;
            case Canvas.GAME_C: return 0x2;
        }

        return 0;
    }

    public static boolean isHeld(int flags)
    {
        // Every requested bit must be set: isHeld(0x40100) is true after '2', but UP alone (0x100)
        // does not satisfy it.
        return (heldKeys & flags) == flags;
    }

    public static boolean isPressed(int flags)
    {
        return (touchedKeys & flags) == flags;
    }

    private static void addFlag(int flag)
    {
        pendingKeys |= flag;
    }

    public static void reset()
    {
        heldKeys = 0;
    }

    public static void applyCommand(Command command)
    {
        if (command != null)
        {
            // convert softkey command to key event

            int priority = command.getPriority();

            // The + command adds 0x1400000; a command whose priority matches neither side adds
            // nothing.
            if (priority == priorityLeft)  // + key
            {
                addFlag(0x1400000);
            }
            else if (priority == priorityRight)  // - key
            {
                addFlag(0xA00000);
            }
        }
    }

    /**
     * Keeps the input mode and shows that mode's softkeys.
     */
    public static void setMode(int mode)
    {
        SoftKeyBar.mode = mode;
        setLabels(mode);
    }

    public static void setLabels(int flags)
    {
        // left softkey

        switch (flags & 0x000000CD)
        {
            // A case matches only when exactly one left bit (1, 4, 8, 64 or 128) is set, so flags
            // 5 fall to default and blank the key. Only OK, Back and the default set
            // leftIconIndex.
            case 1:
                leftLabel = labelOk;
                leftIconIndex = 0;
                break;

            case 4:
                leftLabel = labelBack;
                leftIconIndex = 0;
                break;

            case 8:
                leftLabel = labelBackup;
                break;

            case 64:
                leftLabel = labelStart;
                break;

            case 128:
                leftLabel = labelExit;
                break;

            default:
                leftLabel = EMPTY;
                leftIconIndex = -1;
                break;
        }

        // right softkey

        switch (flags & 0x00000132)
        {
            // The right bits are 2, 16, 32 and 256, disjoint from the left mask. Flags 3 therefore
            // give OK with icon 0 on the left and Next with icon 1 on the right.
            case 2:
                rightLabel = labelNext;
                rightIconIndex = 1;
                break;

            case 16:
                rightLabel = labelHelp;
                break;

            case 32:
                rightLabel = labelMenu;
                break;

            case 256:
                rightLabel = labelOption;
                break;

            default:
                rightLabel = EMPTY;
                rightIconIndex = -1;
                break;
        }

        barHeight = spriteBar.getHeight();
    }

    public static void draw(Graphics graphics)
    {
        if (barHeight > 0)
        {
            Overlay.drawBackground(graphics);

            // These four states draw text labels in black boxes; every other state draws icons
            // from spriteBar.
            if (ScreenState.state == 34 || ScreenState.state == 36 || ScreenState.state == 35 || ScreenState.state == 63)
            {
                int textWidth;
                int offsetY = Engine.height - barHeight;

                {
                    // Right-handed mode puts rightLabel at the screen's left edge, matching the
                    // swap in handleKey.
                    char[] text = rightHanded ? rightLabel : leftLabel;

                    // Two pixels of padding widen the box and its touch region beyond the text.
                    textWidth = TextRenderer.charsWidth(text) + 2;

                    if (text != EMPTY)
                    {
                        graphics.setColor(0);
                        graphics.fillRect(0, offsetY, textWidth, barHeight);
                        graphics.setColor(0x00FFFFFF);
                        TextRenderer.drawChars(graphics, text, 0, offsetY, Graphics.TOP | Graphics.LEFT);

                        // The touch region follows the drawn box, so taps land on the visible
                        // label.
                        if (GameCanvas.backCmd != null)
                            GameCanvas.instance.setRegionBounds(GameCanvas.backCmd, 0, offsetY, textWidth, TextRenderer.getHeight());
                    }
                }

                {
                    int x = Engine.width;
                    char[] text = rightHanded ? leftLabel : rightLabel;

                    textWidth = TextRenderer.charsWidth(text) + 2;

                    if (text != EMPTY)
                    {
                        graphics.setColor(0);
                        graphics.fillRect(x - textWidth, offsetY, Engine.width, barHeight);
                        graphics.setColor(0x00FFFFFF);
                        TextRenderer.drawChars(graphics, text, x, offsetY, Graphics.TOP | Graphics.RIGHT);

                        if (GameCanvas.okCmd != null)
                            GameCanvas.instance.setRegionBounds(GameCanvas.okCmd, x - textWidth, offsetY, textWidth, TextRenderer.getHeight());
                    }
                }
            }
            else
            {
                // The centered cursor shows in mode 2 or state 57, but never in states 60, 61, 62,
                // 100 or 101.
                boolean showCursor = (mode == 2 || ScreenState.state == 57) && ScreenState.state != 101 && ScreenState.state != 100 && ScreenState.state != 60 && ScreenState.state != 61 && ScreenState.state != 62;

                if (showCursor)
                    Assets.cursorSprite.drawAnchored(graphics, Engine.width >> 1, Engine.height, Graphics.BOTTOM | Graphics.HCENTER);

                int width = spriteBar.getWidth();
                int height = barHeight;
                // spriteBar holds two icons side by side, so icon index 0 or 1 picks its left or
                // right half. A 40-pixel strip gives iconWidth 20, and icon 1 starts at x 20.
                int iconWidth = width / 2;
                int offsetY = Engine.height - height - 1;
                int index;

                if ((index = rightHanded ? rightIconIndex : leftIconIndex) != -1)
                {
                    // The left icon sits one strip width in from the left edge; its touch region
                    // is padded by a pixel on each side.
                    spriteBar.drawRegion(graphics, iconWidth * index, iconWidth, height, spriteBar.getWidth(), offsetY);

                    if (GameCanvas.backCmd != null)
                        GameCanvas.instance.setRegionBounds(GameCanvas.backCmd, spriteBar.getWidth() - 1, Engine.height - height - 2, iconWidth + 2, height + 2);
                }

                if ((index = rightHanded ? leftIconIndex : rightIconIndex) != -1)
                {
                    // The right icon starts one and a half strip widths from the right edge. With
                    // a 240-pixel screen and a 40-pixel strip, x = 180 and the touch region starts
                    // at 179 and is 22 wide.
                    spriteBar.drawRegion(graphics, iconWidth * index, iconWidth, height, Engine.width - (spriteBar.getWidth() * 3 >> 1), offsetY);

                    if (GameCanvas.okCmd != null)
                        GameCanvas.instance.setRegionBounds(GameCanvas.okCmd, Engine.width - 3 * (spriteBar.getWidth() >> 1) - 1, Engine.height - height - 2, iconWidth + 2, height + 2);
                }
            }
        }
    }
}
