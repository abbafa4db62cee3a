import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps an MIDP Image and packs its width, height and load flags into one int: width in bits 0–11,
 * height in bits 12–23 and one flag bit per loaded slot from bit 24. Images come from encoded
 * bytes or from copying the top-left pixels of another sprite. All drawing goes through
 * Graphics.drawImage or drawRegion.
 */
public final class SpriteImage
{
    private int packedSize;
    private Image image;

    protected SpriteImage()
    {
    }

    public final int getWidth()
    {
        return packedSize & 0x00000FFF;
    }

    public final int getHeight()
    {
        return (packedSize & 0x00FFF000) >>> 12;
    }

    private void setSize(int width, int height)
    {
        // Each dimension must fit in 12 bits (0–4095); for example, 240×32 packs as 240 | 32<<12 =
        // 131312.
        packedSize = width | (height << 12);
    }

    private void setFlag(int index)
    {
        packedSize |= 1 << (index + 24);
    }

    protected SpriteImage(byte[] array)
    {
        loadImage(array, 0);
    }

    protected SpriteImage(byte[] array, int mask)
    {
        // Only the first set bit decodes the image, since loadImage skips decoding once image
        // exists; later set bits only add flags. A mask of 0 leaves image null.
        for (int i = 3; i >= 0; --i)
        {
            if ((mask & (1 << i)) != 0)
                loadImage(array, i);
        }
    }

    protected SpriteImage(SpriteImage source, int index, int width, int height)
    {
        setSize(width, height);
        setFlag(0);

        int[] rgb = new int[width * height];

        // The scan length equals width, so rows land back to back in rgb.
        source.image.getRGB(rgb, 0, getWidth(), 0, 0, width, height);
        image = Image.createRGBImage(rgb, width, height, true);
    }

    private void loadImage(byte[] array, int index)
    {
        if (image == null)
        {
            image = Image.createImage(array, 0, array.length);
            setSize(image.getWidth(), image.getHeight());
        }

        setFlag(index);
    }

    public final void draw(Graphics g, int x, int y)
    {
        drawTransformed(g, x, y, Graphics.TOP | Graphics.LEFT, 0);
    }

    public final void drawAnchored(Graphics g, int x, int y, int anchor)
    {
        drawTransformed(g, x, y, anchor, 0);
    }

    public final void drawTransformed(Graphics g, int x, int y, int anchor, int transform)
    {
        if (transform != 0)
        {
            g.drawRegion(image, 0, 0, getWidth(), getHeight(), transform, x, y, anchor);
        }
        else
        {
            g.drawImage(image, x, y, anchor);
        }
    }

    public final void drawRegion(Graphics g, int offsetX, int width, int height, int dstX, int dstY)
    {
        g.drawRegion(image, offsetX, 0, width, height, 0, dstX, dstY, Graphics.TOP | Graphics.LEFT);
    }
}
