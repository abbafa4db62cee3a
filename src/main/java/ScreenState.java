/** The screen on display and the step of its cutscene. */
final class ScreenState
{
	static int state;
	
	/** The steps of the running cutscene. */
	static int step;
	
	/** Steps the running cutscene on. */
	static void advance()
	{
		// Counts up without a bound or a reset.
		ScreenState.step++;
	}
}
