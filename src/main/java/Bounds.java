/**
 * Mutable integer record: four edges, an offset, a speed pair and a frame count.
 */
final class Bounds
{
    int left;
    int top;
    int right;
    int bottom;

    int offsetX;
    int offsetY;
    int speedX;
    int speedY;
    int frameCount;
}
