/** The player's avatar. */
final class Avatar
{
	/** The position, in fixed point. */
	static int x;
	static int y;
	
	/** The heading, in degrees. */
	static int heading;
	
	/**
	 * Stores the degrees as given, without wrapping them into 0..359.
	 */
	static void setHeading(final int degrees)
	{
		Avatar.heading = degrees;
	}
}
