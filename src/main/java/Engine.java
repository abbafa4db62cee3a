import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** The game loop and the worker threads of the MIDlet. */
public final class Engine
{
	/** The running MIDlet. */
	public static Game_TST_2P midlet;
	
	/** The display of the MIDlet. */
	public static Display display;
	
	/** The full-screen size the game lays out for. */
	public static int width = 240;
	public static int height = 320;
	
	/**
	 * Checked by the loop once per frame; setting it ends the loop after the current sleep.
	 */
	public static boolean closing = false;
	public static boolean transition = false;
	
	/** When set, the # key also posts the GAME_A flag. */
	public static boolean poundShortcut = false;
	
	/** The thread state that Game_TST_2P.run performs. */
	public static int state;
	
	/** The number of threads inside Game_TST_2P.run. */
	public static int depth;
	
	/** One slot per thread state 0..4. */
	public static Thread[] threads = new Thread[5];
	
	/** The milliseconds of a frame. */
	private static final long FRAME = 40L;
	
	/**
	 * Starts paused, so no frame ticks before the first resume.
	 */
	private static boolean paused = true;
	
	private static Thread loop = null;
	
	/** Creates the game canvas on the display of the MIDlet. */
	public static GameCanvas createCanvas()
	{
		Engine.display = Display.getDisplay(Engine.midlet);
		return new GameCanvas();
	}
	
	/** Selects the thread state and starts a thread for it when its slot is free. */
	public static void requestState(final int s)
	{
		// The state is set before any thread starts, so a new thread's run already sees it.
		Engine.state = s;
		// A slot is filled only while it is null, and this method never clears one; a busy slot
		// gets no second thread.
		if(Engine.threads[s] == null)
		{
			// Every worker runs the MIDlet's run, which reads Engine.state to choose its work.
			Engine.threads[s] = new Thread(Engine.midlet);
			Engine.threads[s].start();
		}
	}
	
	/** Stops or restarts the ticking of the game loop. */
	public static void pause(final boolean paused)
	{
		// The loop thread keeps sleeping and checking; only the tick and the repaint are skipped.
		Engine.paused = paused;
	}
	
	/** Restarts the ticking; the first call starts the loader and the game loop. */
	public static synchronized void resume()
	{
		Engine.paused = false;
		// Only the first call starts the loader (state 0) and the loop thread; later calls only
		// unpause.
		if(Engine.loop == null)
		{
			Engine.requestState(0);
			Engine.loop = new Thread(GameCanvas.instance);
			Engine.loop.start();
		}
	}
	
	/** The game loop, run by the canvas until the MIDlet closes. */
	public static void run()
	{
		long last = System.currentTimeMillis();
		while(!Engine.closing)
		{
			final long now = System.currentTimeMillis();
			// The measured time, not FRAME, so a slow frame advances the game by more.
			final int elapsed = (int)(now - last);
			last = now;
			
			if(!Engine.paused)
			{
				// key presses are posted to pendingKeys and read from touchedKeys, one frame at a time
				SoftKeyBar.touchedKeys = SoftKeyBar.pendingKeys;
				SoftKeyBar.pendingKeys = 0;
				
				SceneMgr.frameCounter += elapsed;
				// A nonzero result names the next screen; 0 keeps the current one.
				final int next = SceneMgr.tickScreen(elapsed);
				if(next != 0)
				{
					ScreenState.state = next;
					SceneMgr.setScreen(next);
				}
				// Only requests a paint; the display calls paint on its own thread.
				GameCanvas.instance.repaint();
			}
			// The sleep comes after the work, so a frame lasts 40 ms plus its work, which elapsed
			// accounts for.
			ThreadUtil.sleep(Engine.FRAME);
		}
	}
	
	public static void paint(final Graphics g)
	{
		SceneMgr.render(g);
		SoftKeyBar.draw(g);
	}
	
	/** Takes the new size of the canvas. */
	public static void onResize()
	{
		Engine.width = GameCanvas.instance.getWidth();
		Engine.height = GameCanvas.instance.getHeight();
	}
}
