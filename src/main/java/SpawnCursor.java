import java.util.Random;

/** The cursor into the active spawn pattern. */
final class SpawnCursor
{
	SpawnPattern pattern;
	int index;
	int count;
	int loops;
	
	/** The sum of the pattern's weights over the slots. */
	int weightTotal;
	
	/** The 1-based slots, shuffled for a 172 pattern. */
	int[] order;
	
	int shuffleSeed;
	
	void start(final SpawnPattern pattern, final int slots)
	{
		this.pattern = pattern;
		this.index = 0;
		this.count = 0;
		this.loops = 0;
		this.weightTotal = 0;
		// Only the first slots weights count: extra values are ignored and missing ones add
		// nothing.
		for(int k=0; k<slots && k<pattern.values.length; k++)
		{
			this.weightTotal += pattern.values[k];
		}
		this.order = new int[slots];
		for(int k=0; k<slots; k++)
		{
			// Slots are 1-based: three slots give 1, 2, 3.
			this.order[k] = k + 1;
		}
		// Only kind 172 shuffles; the other kinds keep the slots in order.
		if(pattern.kind == 172) this.shuffle(this.shuffleSeed);
	}
	
	/** Shuffles the order and keeps a new seed for the next shuffle. */
	void shuffle(final int seed)
	{
		// Seeded, so a given seed always gives the same order, which lets the order be replayed.
		final Random random = new Random(seed);
		// Fisher-Yates: each k swaps with a j from 0 to k, so every order is equally likely.
		for(int k=this.order.length-1; k>0; k--)
		{
			final int j = random.nextInt(k + 1);
			final int slot = this.order[k];
			this.order[k] = this.order[j];
			this.order[j] = slot;
		}
		// The next seed comes from the same generator, so each reshuffle differs from the last yet
		// repeats from a given start.
		this.shuffleSeed = random.nextInt();
	}
}
