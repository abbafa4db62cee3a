/**
 * Copies a node's fixed-point position into a two-element array, x first, then y.
 */
final class NodeOps
{
	static void getPosition(final Node node, final int[] out)
	{
		out[0] = node.x;
		out[1] = node.y;
	}
}
