final class ThreadUtil
{
	/** Sleeps, swallowing an interrupt. */
	static void sleep(final long ms)
	{
		try
		{
			// An interrupt just ends the sleep early, and the interrupt flag stays cleared.
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
		}
	}
}
