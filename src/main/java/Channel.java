/**
 * A channel that carries one flag saying whether it is active.
 */
final class Channel
{
	boolean active;
}
