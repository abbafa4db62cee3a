/**
 * Wraps one mutable boolean so that the objects holding it can change it in place.
 */
final class Flag
{
	boolean value;
}
