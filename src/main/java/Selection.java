final class Selection
{
	/** The selected node, or null. */
	static Node current;
}
