/**
 * Sized object whose position fields start at 0; each construction reads TouchCanvas.getCounter()
 * into handle, then calls TouchCanvas.nextId().
 */
public final class Entity
{
    public int x = 0;
    public int y = 0;
    public int width;
    public int height;
    public int handle;

    int[] tableRow;

    private Entity(int x, int y, int width, int height)
    {
        this.width = width;
        this.height = height;
        this.handle = TouchCanvas.getCounter();

        TouchCanvas.nextId();
    }

    Entity(int width, int height)
    {
        this(0, 0, width, height);
    }
}
