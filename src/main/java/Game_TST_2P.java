import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point for the game.
 * Application main class.
 */
public class Game_TST_2P extends MIDlet implements Runnable {
    /** Main screen instance created at startup. */
    private static GameCanvas canvas;
    /** The currently displayed screen. */
    private static Displayable current;

    /**
     * Constructs the MIDlet and creates the main screen instance.
     */
    public Game_TST_2P() {
        // Stores this instance in Engine before the canvas is created.
        Engine.midlet = this;
        // The main screen is also the first screen to show, so startApp can tell whether the game
        // view is on display.
        current = canvas = Engine.createCanvas();
    }

    /**
     * Called by the MIDP runtime when the application is being destroyed.
     *
     * @param unconditional flag indicating whether destruction is forced
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Called when the application is paused.
     */
    public void pauseApp() {
        Engine.pause(true);
    }

    /**
     * Called when the application is started or resumed.
     * Restores the active display and resumes the game when the main screen is shown.
     */
    public void startApp() {
        if (current != null) {
            // Calls setCurrent only when the display shows some other screen, so a resume does not
            // switch to the same screen again.
            if (Engine.display.getCurrent() != current) {
                Engine.display.setCurrent(current);
            }
        }
        // The game resumes only when the main screen is the one shown. Any other current screen
        // leaves the game paused.
        if (current == canvas) {
            Engine.resume();
        }
    }

    /**
     * Thread entry point; performs the action selected by {@code Engine.state}.
     */
    public void run() {
        // The depth counter tracks how many of these threads are inside run at once. The
        // finally-free exit below relies on the catch to keep it balanced.
        Engine.depth++;
        final int state = Engine.state;
        try {
            switch (state) {
                case 0:
                    Loader.start();
                    break;
                case 2:
                    // State 2 issues a platform request, waits 100 ms so the request can start,
                    // then ends the MIDlet.
                    platformRequest(null);
                    ThreadUtil.sleep(100L);
                    notifyDestroyed();
                    break;
                case 3:
                    notifyDestroyed();
                    break;
                case 4:
                    SceneMgr.refresh();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        Engine.depth--;
        // Frees the slot of the state this thread ran, so a new thread can be started for it.
        Engine.threads[state] = null;
    }

    /**
     * Retrieves a trimmed application property.
     *
     * @param key          property key
     * @param defaultValue value returned if the property is missing
     * @return trimmed property value, or {@code defaultValue} if absent
     */
    public final String getProperty(String key, String defaultValue) {
        String value = getAppProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // Surrounding whitespace is removed. A property that is only blanks therefore comes back
        // as an empty string, not as the default.
        return value.trim();
    }
}
