import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws text in the default font. */
final class TextRenderer
{
	private static int color;
	
	static void setColor(final int c)
	{
		TextRenderer.color = c;
	}
	
	static int charsWidth(final char[] chars)
	{
		// Measured in the default font; it matches drawChars only while the graphics uses that
		// font.
		return Font.getDefaultFont().charsWidth(chars, 0, chars.length);
	}
	
	static int getHeight()
	{
		return Font.getDefaultFont().getHeight();
	}
	
	/** Draws in the colour set by setColor. */
	static void draw(final Graphics g, final char[] chars, final int offset, final int length, final int x, final int y, final int anchor)
	{
		// Changes the graphics colour, which stays set after the call.
		g.setColor(TextRenderer.color);
		g.drawChars(chars, offset, length, x, y, anchor);
	}
	
	/** Draws in the colour of the graphics. */
	static void drawChars(final Graphics g, final char[] chars, final int x, final int y, final int anchor)
	{
		// Uses whatever colour and font the graphics has; setColor has no effect here.
		g.drawChars(chars, 0, chars.length, x, y, anchor);
	}
}
