/** A circular list of nodes; the head is a sentinel that holds no node. */
final class Chain
{
	/**
	 * A new link points to itself, so a new head is an empty chain.
	 */
	Chain next = this;
	Node node;
	
	static boolean isEmpty(final Chain head)
	{
		return head.next == head;
	}
	
	/** Returns the node of the last link. */
	static Node tail(final Chain head)
	{
		// On an empty chain the loop never runs and the head's null node is returned.
		Chain link = head;
		while(link.next != head) link = link.next;
		return link.node;
	}
}
