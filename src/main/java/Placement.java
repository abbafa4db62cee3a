final class Placement
{
	static void getPosition(final int[] out, final Follower follower)
	{
		out[0] = follower.x;
		out[1] = follower.y;
	}
	
	/** Appends the node to the follower's chain and gives it its place there. */
	static void attach(final Node node, final Follower follower)
	{
		Chain last = follower.chain;
		// Walks to the last link while counting, so index ends as the new node's 0-based place.
		int index = 0;
		while(last.next != follower.chain)
		{
			last = last.next;
			index++;
		}
		final Chain link = new Chain();
		link.node = node;
		link.next = follower.chain;
		last.next = link;
		// The first node attached to an empty chain gets place 0.
		node.cellIndex = index;
	}
}
