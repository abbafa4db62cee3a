/*
 * Tests SpriteImage drawing by rendering onto a fresh 100x100 mutable image and checking the
 * bounding box of non-white pixels, plus single pixel colours. ramp builds a small PNG whose
 * colours encode each pixel's own coordinates, so a colour read back shows which source pixel was
 * copied.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

public class SpriteAndStateTest
{
	Image screen;

	@Before
	public void boot() throws Exception
	{
		Emulator.boot();
	}

	Graphics fresh()
	{
		// A new mutable image starts all white, so only drawn pixels count in box.
		screen = Image.createImage(100, 100);
		return screen.getGraphics();
	}

	/** The bounds {x0, y0, x1, y1} of the non-white pixels. */
	int[] box()
	{
		int[] p = new int[10000];
		// If nothing is drawn, the result stays {99, 99, -1, -1}.
		int[] b = { 99, 99, -1, -1 };
		screen.getRGB(p, 0, 100, 0, 0, 100, 100);
		for(int i = 0; i < p.length; i++)
		{
			int x = i % 100, y = i / 100;
			// Alpha is masked off, so only the RGB part decides whether a pixel counts as white.
			if((p[i] & 0xFFFFFF) == 0xFFFFFF) continue;
			b[0] = Math.min(b[0], x);
			b[1] = Math.min(b[1], y);
			b[2] = Math.max(b[2], x);
			b[3] = Math.max(b[3], y);
		}
		return b;
	}

	int px(int x, int y)
	{
		int[] p = new int[1];
		screen.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0] & 0xFFFFFF;
	}

	/** An 8x4 PNG whose pixel (x, y) is (x << 16) | (y << 8). */
	static SpriteImage ramp() throws Exception
	{
		BufferedImage b = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		// E.g. pixel (2, 1) gets 0x020100.
		for(int i = 0; i < 32; i++) b.setRGB(i % 8, i / 8, (i % 8) << 16 | (i / 8) << 8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(b, "png", out);
		return new SpriteImage(out.toByteArray());
	}

	@Test
	public void decodedSizeIgnoresTheFlagBits()
	{
		SpriteImage masked = new SpriteImage(ResourceArchive.loadBytes(0x0200022C), 0xA);
		assertEquals(48, masked.getWidth());
		assertEquals(24, masked.getHeight());
		masked.draw(fresh(), 10, 5);
		// The box is 48 by 24 pixels from (10, 5), so the 0xA flags leave the decoded size
		// unchanged.
		assertArrayEquals(new int[] { 10, 5, 57, 28 }, box());
	}

	@Test
	public void anchorsAndTransformsPlaceTheSprite()
	{
		SpriteImage s = new SpriteImage(ResourceArchive.loadBytes(0x0200022C));
		s.drawAnchored(fresh(), 99, 99, Graphics.BOTTOM | Graphics.RIGHT);
		// 99-48=51 and 99-24=75: the sprite ends one pixel before the bottom-right anchor.
		assertArrayEquals(new int[] { 51, 75, 98, 98 }, box());
		s.drawTransformed(fresh(), 10, 20, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_ROT90);
		// Rotation swaps the sides, giving 24 wide by 48 tall.
		assertArrayEquals(new int[] { 10, 20, 33, 67 }, box());
	}

	@Test
	public void subImageAndRegionCopyFromTheLeftEdge() throws Exception
	{
		SpriteImage src = ramp(), sub = new SpriteImage(src, 5, 3, 2);
		assertEquals(3, sub.getWidth());
		assertEquals(2, sub.getHeight());
		sub.draw(fresh(), 10, 10);
		assertArrayEquals(new int[] { 10, 10, 12, 11 }, box());
		// At (12, 11) is copied pixel (2, 1), so the sub-image starts at source column 0 and row
		// 0.
		assertEquals(0x020100, px(12, 11));
		src.drawRegion(fresh(), 3, 2, 4, 20, 30);
		assertArrayEquals(new int[] { 20, 30, 21, 33 }, box());
		// Source columns 3 and 4 land at x 20 to 21 and rows 0 to 3 at y 30 to 33; (21, 33) shows
		// source (4, 3).
		assertEquals(0x030000, px(20, 30));
		assertEquals(0x040300, px(21, 33));
	}
}
