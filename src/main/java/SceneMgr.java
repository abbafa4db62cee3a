import javax.microedition.lcdui.Graphics;

/** Scene handler. */
public final class SceneMgr
{
	/**	Reusable event passed to the game state on each tick of the dialogue screen. */
	private static GameEvent tickEvent = new GameEvent();

	public static int score;
	
	/** Active scene level. */
	public static int level;
	
	/**	Locks the game for certain cutscenes. */
	public static boolean busy;
	
	/** Title string. May be null. */
	public static String title;
	
	/**	Subtitle string. May be null. */
	public static String subtitle;
	
	/**	The game bitmap font. */
	public static BitmapFont font;
	
	/**	Counter for the splash animation. */
	public static int frameCounter;
	
	/** Splash animation frame.  Maps to a value in the sequence [0..3]. */
	private static int splashFrame;
	
	/** true while a new screen waits to be loaded. */
	public static boolean loading = false;

	/** The screen being loaded. */
	private static int pendingScreen = 10;

	/** The state argument of the active screen. */
	public static int screenArg;
    
	/** Switches to the given scene. */
	public static void setScreen(final int screenID)
	{
		SceneMgr.busy = false;
		switch(screenID)
		{
			case 100:
			{
				Dialog.valid = false; // invalidate the dialog
				SoftKeyBar.setMode(0);
				SceneMgr.setState(13, 101);
			}
			break;
			
			case 101:
			{
				Dialog.valid = false; // invalidate the dialog
				SoftKeyBar.setMode(2);
			}
			break;
		}
	}
	
	/** Updates the current screen by the elapsed milliseconds and returns the next screen, or 0. */
	public static int tickScreen(final int elapsed)
	{
		// Times above 200 ms are clamped to 200.
		final int usableElapsed = Math.min(200, elapsed);
		final boolean captureInput = SoftKeyBar.isPressed(0x200000);
		int nextScreen = 0;

		switch(ScreenState.state)
		{
			case 100:
			{
				if(SceneMgr.loading) break;
				nextScreen = SceneMgr.screenArg;
			}
			break;
			
			case 101:
			{
				if(captureInput || SceneMgr.busy)
				{
					ScreenState.advance(); // middle of a cutscene
					nextScreen = 32;
				}
				
				else if(!captureInput && SceneMgr.title == null)
				{						
					SceneMgr.tickEvent.value = usableElapsed;
					// Fixed-point seconds, e.g. 200 ms becomes 0.2.
					SceneMgr.tickEvent.scaled = FixedMath.div(FixedMath.toFixed(usableElapsed), FixedMath.toFixed(1000));
					SceneMgr.tickEvent.extra = 0;
					SceneMgr.tickEvent.payload = null;
							
					GameState.pendingBox = -1;
					
					// Posting is skipped for game states 0, 1, 2 and 4; handle() runs in every
					// state.
					if(GameState.current != 0 && GameState.current != 1 && GameState.current != 2 && GameState.current != 4)
					{
						CellMgr.post(SceneMgr.tickEvent);
					}
					
					GameState.handle(SceneMgr.tickEvent);
					ScoreMgr.startScore = 0;

					// setup a box to display the score
					if(GameState.pendingBox != -1)
					{
						MessageBox.show(GameState.pendingBox);
					}
			
					// flag for a transition
					Engine.transition = true;
				}
				
				else nextScreen = 57;
			}
			break;
		}
		
		// return the new game screen
		return nextScreen;
	}

	/** Draw a splash screen. */
	public static void drawSplash(final Graphics g)
	{		
		// advance the animation frame
		if(frameCounter > 500)
		{
			frameCounter = 0;
			// The frame moves every 500+ ticks through 0..3, and each step shows one more of the
			// last 3 characters.
			splashFrame = (splashFrame + 1) % 4;
		}

		// make the backdrop for the whole screen		
		g.setColor(0);
		g.fillRect(0, 0, Engine.width, Engine.height);
		
		// draw the centered text, showing more characters as the animation advances
		TextRenderer.setColor(0xF2B700);
		char[] text = Strings.loadingText;
		int length = Strings.loadingText.length-3+splashFrame;
		int x = (Engine.width-TextRenderer.charsWidth(Strings.loadingText))/2;
		int y = Engine.height/2;
		
		TextRenderer.draw(g, text, 0, length, x, y, Graphics.BASELINE | Graphics.LEFT);	
	}
	
	/** Draws the current screen. */
	public static void render(final Graphics g)
	{		
		if(ScreenState.state == 100)
		{			
			if(loading)
			{				
				SceneMgr.drawSplash(g);
				return;
			}
		}
		else if(ScreenState.state == 101)
		{
			Selection.current = null;
			CellMgr.paint(g);
		}
	}
	
	/** Initialize the new screen. */
	public static void setState(final int screenID, final int state)
	{		
		SceneMgr.screenArg = state;
		// Screen 13 is always reloaded, even when it is already the pending screen.
		if(screenID != SceneMgr.pendingScreen || screenID == 13)
		{
			SceneMgr.pendingScreen = screenID;
			SceneMgr.loading = true;
			Engine.requestState(4);
		}
	}
	
	/** Load the current screen. */
	public static void refresh()
	{		
		// reset memory
		Resources.releaseImages();
		Resources.releaseSounds();
		Resources.releaseText();
		// Resources are released before loading so the old and new screen sets are not held
		// together.
		System.gc();
		
		// call the state initializer
		switch(SceneMgr.pendingScreen)
		{
			case 11:
			{
				Resources.loadMenu();
			}
			break;
			
			case 12:
			{
				Resources.loadLevel(SceneMgr.level);
			}
			break;
			
			case 13:
			{
				Resources.loadDialogue();
				CellMgr.init();
			}
			break;
		}

		SceneMgr.loading = false;
	}
}
