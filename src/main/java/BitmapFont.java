/** The game's bitmap font. */
final class BitmapFont
{
}
