import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The platform specific renderer. */
public final class GameCanvas extends TouchCanvas implements Runnable, CommandListener
{
	/** The canvas the game runs on. */
	public static GameCanvas instance;
		
	private boolean pendingTap = false;
	
	public static Entity backCmd = null;
    
	public static Entity okCmd = null;
	
	/**	Presses key 0 when the avatar lies outside it. */
	public static Entity selectCmd = null;
	
	/**	Presses key 0 when the avatar lies outside it. */
	public static Entity helpCmd = null;
	
	/** Presses key 2 on release. */
	public static Entity exitCmd = null;

	private static int dragCount = 0;
	
	private static boolean pendingExit;
	
    /**
     * Construct the renderer.
     */
    public GameCanvas()
    {
        this.setArea(0, 0, Engine.width, Engine.height);
		
        // Full screen is set before initRegions so the regions are laid out on the full-screen
        // area.
        this.setFullScreenMode(true);
		
		this.initRegions();
		this.setDragEnabled(true);
		this.setPressEnabled(true);
        
        GameCanvas.instance = this;
    }

	/**
	 * Lays out the play regions in the canvas area: exit on the top eighth, select and help
	 * on the left and right halves below it, leaving the bottom eighth to the softkey bar.
	 */
	private void initRegions()
	{
		final int band = this.areaHeight >> 3;
		final int half = this.areaWidth >> 1;
		
		GameCanvas.selectCmd = this.addRegion(0, 0, 0, 0);
		GameCanvas.helpCmd = this.addRegion(0, 0, 0, 0);
		GameCanvas.exitCmd = this.addRegion(0, 0, 0, 0);
		
		this.setRegionBounds(GameCanvas.selectCmd, this.areaX, this.areaY + band, half, this.areaHeight - 2 * band);
		this.setRegionBounds(GameCanvas.helpCmd, this.areaX + half, this.areaY + band, this.areaWidth - half, this.areaHeight - 2 * band);
		this.setRegionBounds(GameCanvas.exitCmd, this.areaX, this.areaY, this.areaWidth, band);
	}

	public final void hideNotify()
	{
		if(!Engine.closing) Engine.pause(true);
	}
	public final void showNotify()
	{
		if(!Engine.closing) Engine.resume();
	}
	
	public final void keyPressed(final int keyCode)
	{
		SoftKeyBar.handleKey(keyCode, true);	
	}
	
	public final void keyReleased(final int keyCode)
	{
		SoftKeyBar.handleKey(keyCode, false);	
	}
			
	public static void openUrl(final MIDlet midlet, final String url)
    {
    	try { midlet.platformRequest(url); } catch(Exception ex) { }
    }
	
	public final void run()
	{
		Engine.run();
	}
	
	public final void paint(final Graphics graphics)
	{
		Engine.paint(graphics);
	}
	
	public final void commandAction(final Command c, final Displayable d)
	{		
		SoftKeyBar.applyCommand(c);
		
	}

	public final void sizeChanged(int w, int h)
	{	
		// A height below the engine height is treated as the full-screen mode being lost and
		// requests it again.
		if(h < Engine.height) this.setFullScreenMode(true);
		else Engine.onResize();
	}
	
	public final void onDragged(final int x, final int y)
	{
		// The first 5 drag events after a press are ignored so a plain tap does not change the
		// heading.
		if(dragCount > 4)
		{
			int tx = x - FixedMath.toInt(Avatar.x);
			int ty = y - FixedMath.toInt(Avatar.y);
			
			// map the drag to the heading
			final int[] v = new int[]
			{
				tx << 10,
				ty << 10
			};
			
			Avatar.setHeading(FixedMath.vectorAngle(v));
			pendingTap = true;
		}
		else dragCount++;
	}

	public final void onRegionPressed(final Entity region)
	{
		pendingTap = false;
		dragCount = 0;
		
		// map the soft key regions
		if (region == GameCanvas.backCmd)
		{
			SoftKeyBar.handleKey(-6, true);
		}
        
		if(region == GameCanvas.okCmd)
		{
			SoftKeyBar.handleKey(-7, true);
		}

		if(GameState.current == 5 || GameState.current == 7 || GameState.current == 6)
		{		
			if(region == GameCanvas.exitCmd)
			{
				// Exit does not press a key here; key 2 is pressed only on release, through
				// pendingExit.
				GameCanvas.pendingExit = true;
				return;
			}

			if(region == GameCanvas.selectCmd || region == GameCanvas.helpCmd)
			{						
				// is the avatar inside the region
				final boolean inside = TouchCanvas.contains(FixedMath.toInt(Avatar.x), FixedMath.toInt(Avatar.y), region.x, region.y, region.width, region.height);
				if(!inside)
				{
					// Key 0 is pressed only when the avatar is outside the touched region.
					SoftKeyBar.handleKey(Canvas.KEY_NUM0, true);
				}
			}
		}
		
	}	
	public final void onRegionReleased()
	{	
		// In game states 5, 6 and 7 keys are not released here, so key 0, key 5 and key 2 stay
		// pressed until something else clears them.
		if(!(GameState.current == 5 || GameState.current == 7 || GameState.current == 6))
		{		
			// release all keys
			SoftKeyBar.handleKey(Canvas.KEY_NUM0, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM1, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM2, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM3, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM4, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM5, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM6, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM7, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM8, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM9, false);
			
			SoftKeyBar.handleKey(-6, false);
            
			SoftKeyBar.handleKey(-7, false);
			
			SoftKeyBar.handleKey(Canvas.KEY_STAR, false);
			SoftKeyBar.handleKey(Canvas.KEY_POUND, false);
			SoftKeyBar.handleKey(Canvas.KEY_NUM0, false);
		}
		else
		{
			// A drag has priority over a pending exit; pendingExit then waits for a later
			// release.
			if(this.pendingTap)
			{
				// allow the touch to trigger the traveling avatar
				SoftKeyBar.handleKey(Canvas.KEY_NUM5, true);
				this.pendingTap = false;
				dragCount = 0;
			}
			else if(GameCanvas.pendingExit)
			{
				SoftKeyBar.handleKey(Canvas.KEY_NUM2, true);
				GameCanvas.pendingExit = false;
			}			
		}
	}
}
