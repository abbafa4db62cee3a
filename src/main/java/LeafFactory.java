final class LeafFactory
{
	/** The radius of a leaf, in fixed point. */
	static final int RADIUS = 8 << 10;
	
	/** Places a leaf of the given type on the follower. */
	static void setup(final Node node, final Follower follower, final int leafType, final int delay)
	{
		// The position is copied once, so the leaf stays put when the follower moves on.
		node.x = follower.x;
		node.y = follower.y;
		// Every leaf gets the same radius, 8 whole units.
		node.radius = LeafFactory.RADIUS;
		node.leafType = leafType;
		node.delay = delay;
	}
}
