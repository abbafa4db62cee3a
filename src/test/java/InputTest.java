/*
 * Drives the game canvas's key, command and pointer handlers directly and checks the flags they
 * post to SoftKeyBar.pendingKeys. Each test starts from the booted, paused game on screen 101,
 * with play state 0 and softkey mode 2. The press and tap helpers clear pendingKeys first, so each
 * result holds only that input's flags. The tests cover key-to-flag mapping, both softkey
 * handednesses, unlabelled softkeys, the touch regions of the drawn bar, drag stepping, region
 * edges, steering in play states and multi-touch hit testing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class InputTest
{
	private final GameCanvas canvas = GameCanvas.instance;

	@Before
	public void start() throws Exception
	{
		Emulator.boot();
		GameState.current = 0;
		ScreenState.state = 101;
		SoftKeyBar.setMode(2);
		SoftKeyBar.pendingKeys = 0;
	}

	/** Presses a key on the canvas and returns the flags it posted. */
	private int press(final int key)
	{
		SoftKeyBar.pendingKeys = 0;
		canvas.keyPressed(key);
		return SoftKeyBar.pendingKeys;
	}

	/** Taps the canvas and returns the flags the tap posted. */
	private int tap(final int x, final int y)
	{
		SoftKeyBar.pendingKeys = 0;
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		return SoftKeyBar.pendingKeys;
	}

	@Test
	public void keysBecomeTheirFlags()
	{
		// KEY_NUM2 posts 0x40100 and stays held until its release.
		assertEquals(0x40100, press(Canvas.KEY_NUM2));
		assertTrue(SoftKeyBar.isHeld(0x40100));
		canvas.keyReleased(Canvas.KEY_NUM2);
		assertEquals(0, SoftKeyBar.heldKeys);
		assertEquals(0x200, press(Canvas.KEY_STAR));
		assertEquals(0x1000010, press(canvas.getKeyCode(Canvas.FIRE)));
		assertEquals(0x20, press(canvas.getKeyCode(Canvas.RIGHT)));

		// With keyEnter set to 10, key code 10 posts the same 0xA00000 as the right softkey and
		// leaves nothing held.
		SoftKeyBar.keyEnter = 10;
		SoftKeyBar.heldKeys = 0;
		assertEquals(0xA00000, press(10));
		assertEquals(0, SoftKeyBar.heldKeys);
		SoftKeyBar.keyEnter = 0;

		// The pound shortcut adds flag 0x8 to the pound key's own 0x400.
		Engine.poundShortcut = true;
		assertEquals(0x408, press(Canvas.KEY_POUND));
		Engine.poundShortcut = false;
		assertEquals(0x400, press(Canvas.KEY_POUND));
	}

	@Test
	public void softkeysPostPlusAndMinusByHand()
	{
		// With setHanded(false), the left softkey and key code 6 post 0x1400000, the right softkey
		// posts 0xA00000, and a SCREEN command labelled "-" acts like the right softkey.
		SoftKeyBar.setLabels(1 | 2);
		assertEquals(0x1400000, press(-6));
		assertEquals(0x1400000, press(6));
		assertEquals(0xA00000, press(-7));
		SoftKeyBar.pendingKeys = 0;
		canvas.commandAction(new Command("-", Command.SCREEN, 2), canvas);
		assertEquals(0xA00000, SoftKeyBar.pendingKeys);

		// The command objects are saved here and put back at the end, so later tests see the
		// booted ones.
		final Entity back = GameCanvas.backCmd;
		final Entity ok = GameCanvas.okCmd;
		// setHanded(true) swaps the two softkeys' flags, and the "-" command follows the swap.
		SoftKeyBar.setHanded(true);
		SoftKeyBar.setLabels(1 | 2);
		assertEquals(0xA00000, press(-6));
		assertEquals(0x1400000, press(-7));
		SoftKeyBar.pendingKeys = 0;
		canvas.commandAction(new Command("-", Command.SCREEN, 2), canvas);
		assertEquals(0x1400000, SoftKeyBar.pendingKeys);
		SoftKeyBar.setHanded(false);
		GameCanvas.backCmd = back;
		GameCanvas.okCmd = ok;
	}

	@Test
	public void aSoftkeyWithNoLabelIsConsumed()
	{
		// Label bit 4 alone lets the left softkey post, while no labels, or bits 1 and 4 together,
		// consume the press.
		SoftKeyBar.setLabels(4);
		assertEquals(0x1400000, press(-6));
		SoftKeyBar.setLabels(0);
		assertEquals(0, press(-6));
		SoftKeyBar.setLabels(1 | 4);
		assertEquals(0, press(-6));
	}

	@Test
	public void theBarMovesTheOkRegionOntoItsIconAndATapPressesIt()
	{
		final Image screen = Image.createImage(240, 320);
		SoftKeyBar.draw(screen.getGraphics());
		assertEquals(240 - 72 - 1, GameCanvas.okCmd.x);
		assertEquals(320 - 24 - 2, GameCanvas.okCmd.y);
		assertEquals(0xA00000, tap(180, 307));
		// The OK region starts at x 167 and region edges are exclusive, so a tap there posts
		// nothing.
		assertEquals(0, tap(167, 307));
		assertEquals(0xFFFFFF, pixel(screen, 120, 310));

		ScreenState.state = 32;
		SoftKeyBar.draw(screen.getGraphics());
		// Screen 32 draws the bar's middle grey, where screen 101 drew it white.
		assertEquals(0x808080, pixel(screen, 120, 310));

		ScreenState.state = 34;
		SoftKeyBar.labelNext = "Next".toCharArray();
		SoftKeyBar.setMode(2);
		SoftKeyBar.draw(screen.getGraphics());
		assertEquals(320 - 24, GameCanvas.okCmd.y);
		assertEquals(0xA00000, tap(235, 300));
	}

	private static int pixel(final Image image, final int x, final int y)
	{
		final int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB returns ARGB, so the alpha byte is masked off before colours are compared.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void dragsStepKeysOneGridCellAtATime()
	{
		// One grid cell is 25 pixels: 124 stays in the first cell, 125 enters the next and posts
		// right 0x20, 140 stays there, and returning to 100 posts left 0x40.
		canvas.setHorizontalKeys(true);
		SoftKeyBar.pendingKeys = 0;
		canvas.pointerPressed(100, 100);
		canvas.pointerDragged(124, 100);
		assertEquals(0, SoftKeyBar.pendingKeys);
		canvas.pointerDragged(125, 100);
		assertEquals(0x20, SoftKeyBar.pendingKeys);
		SoftKeyBar.pendingKeys = 0;
		canvas.pointerDragged(140, 100);
		assertEquals(0, SoftKeyBar.pendingKeys);
		canvas.pointerDragged(100, 100);
		assertEquals(0x40, SoftKeyBar.pendingKeys);
		canvas.pointerReleased(100, 100);

		// With drags disabled, even a 100-pixel drag posts nothing.
		canvas.setDragEnabled(false);
		SoftKeyBar.pendingKeys = 0;
		canvas.pointerPressed(100, 100);
		canvas.pointerDragged(200, 100);
		canvas.setDragEnabled(true);
		canvas.setHorizontalKeys(false);
		assertEquals(0, SoftKeyBar.pendingKeys);
	}

	@Test
	public void regionEdgesAreExclusive()
	{
		// The first two arguments are the point; with the region spanning 10 to 20, any point on
		// an edge counts as outside.
		assertFalse(TouchCanvas.contains(10, 15, 10, 10, 10, 10));
		assertFalse(TouchCanvas.contains(20, 15, 10, 10, 10, 10));
		assertFalse(TouchCanvas.contains(15, 20, 10, 10, 10, 10));
		assertTrue(TouchCanvas.contains(11, 19, 10, 10, 10, 10));
	}

	@Test
	public void playStatesSteerTheAvatarAndPressOnRelease()
	{
		// In play state 5 with the avatar at (60, 160), a tap in its column posts nothing, a tap
		// to its right posts 0x100000, and a tap near the top posts the same 0x40100 as KEY_NUM2.
		GameState.current = 5;
		Avatar.x = FixedMath.toFixed(60);
		Avatar.y = FixedMath.toFixed(160);
		assertEquals(0, tap(60, 100));
		assertEquals(0x100000, tap(180, 100));
		assertEquals(0x40100, tap(100, 20));

		SoftKeyBar.pendingKeys = 0;
		Avatar.heading = -1;
		canvas.pointerPressed(60, 100);
		// Five drags leave the heading unset; the sixth sets it to 90, straight down from the
		// press.
		for(int i=0; i<5; i++) canvas.pointerDragged(60, 200);
		assertEquals(-1, Avatar.heading);
		canvas.pointerDragged(60, 200);
		assertEquals(90, Avatar.heading);
		assertEquals(0, SoftKeyBar.pendingKeys);
		canvas.pointerReleased(60, 200);
		// Steering posts nothing while dragging; the release alone posts 0x8010.
		assertEquals(0x8010, SoftKeyBar.pendingKeys);
		GameState.current = 0;
	}

	@Test
	public void aMultiTouchPressBelowTheHitAreaPressesNoEarlierRegion()
	{
		final int[] presses = new int[1];
		final TouchCanvas touch = new TouchCanvas()
		{
			protected void paint(final Graphics g) {}
			void onRegionPressed(final Entity region) { if(region != null) presses[0]++; }
			void onDragged(final int x, final int y) {}
			void onRegionReleased() {}
		};
		touch.enableMultiTouch();
		// A first press and release inside the region is counted; the later press at y 500, far
		// below it, must not press it again.
		touch.setRegionBounds(touch.addRegion(0, 0, 0, 0), 0, 0, 100, 100);
		touch.pointerPressed(50, 50);
		touch.pointerReleased(50, 50);
		touch.pointerPressed(50, 500);
		assertEquals(1, presses[0]);
	}
}
