final class Camera
{
	/** The time added to cooldowns on level 3. */
	static int gracePeriod;
	
	/** 1024 is x1. */
	static int modifier = 1024;
	
	/**
	 * A fixed point factor: 1024 is x1, 512 halves.
	 */
	static int getModifier()
	{
		return Camera.modifier;
	}
}
