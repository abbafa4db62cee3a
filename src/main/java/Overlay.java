/*
 * Draws the current score centred in a black box with a white border whenever MessageBox holds a
 * box.
 */
import javax.microedition.lcdui.Graphics;

final class Overlay
{
	/** Draws the box on screen, if any, with the score. */
	static void drawBackground(final Graphics g)
	{
		if(MessageBox.box == -1) return;
		
		final char[] text = String.valueOf(SceneMgr.score).toCharArray();
		// Four pixels of padding on each side, matching the text offset below.
		final int w = TextRenderer.charsWidth(text) + 8;
		final int h = TextRenderer.getHeight() + 8;
		final int x = (Engine.width - w) / 2;
		final int y = (Engine.height - h) / 2;
		
		g.setColor(0);
		g.fillRect(x, y, w, h);
		g.setColor(0x00FFFFFF);
		g.drawRect(x, y, w, h);
		TextRenderer.drawChars(g, text, x + 4, y + 4, Graphics.TOP | Graphics.LEFT);
	}
}
