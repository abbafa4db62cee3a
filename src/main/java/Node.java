/** A leaf node of the cell pool; position and radius in fixed point. */
final class Node
{
	int x;
	int y;
	int radius;
	
	/** The node's place in its follower's chain, or -1 while in none. */
	int cellIndex = -1;
	
	/**
	 * A new leaf takes the mask of the chain's head node, or 0 when the chain is empty.
	 */
	int mask;
	boolean inUse;
	int leafType;
	int delay;
}
