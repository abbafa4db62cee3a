import java.util.Random;

final class RandomUtil
{
	private static Random random = new Random();
	
	/** Returns a number from min to max, both included. */
	static int range(final int min, final int max)
	{
		// Needs max >= min; nextInt throws when max - min + 1 is not positive.
		return min + RandomUtil.random.nextInt(max - min + 1);
	}
}
