/** The order in which the leaf types of a route spawn. */
final class SpawnPattern
{
	/** 170: fixed slots in values; 171: weighted slots; 172: weighted picks over a shuffled order. */
	int kind;
	/**
	 * For 170 the slot of each spawn in turn; for 171 and 172 a weight per slot.
	 */
	int[] values;
	
	/** The number of fixed slots of a 170 pattern. */
	int length;
	
	/** The spawns of a loop of a 171 or 172 pattern. */
	int perLoop;
	
	/** The loops before the pattern's trigger fires, or -1 for none. */
	int loopLimit = -1;
}
