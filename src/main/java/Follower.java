/** What the leaves follow: a position in fixed point and the chain of its nodes. */
final class Follower
{
	int x;
	int y;
	/**
	 * Each follower has its own sentinel, so its chain starts empty.
	 */
	Chain chain = new Chain();
}
