/** An event handed to the game state and the leaves. */
final class GameEvent
{
	/**
	 * In the tick event a 500 ms tick is clamped to 200, which scales to 204.
	 */
	int value;
	
	/** The value as a fixed point fraction. */
	int scaled;
	
	int extra;
	
	Object payload;
}
