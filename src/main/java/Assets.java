/**
 * Holds the cursor sprite in one static field shared across classes.
 */
final class Assets
{
	static SpriteImage cursorSprite;
}
