/**
 * Holds one static flag, valid, that any class may read or set.
 */
final class Dialog
{
	static boolean valid;
}
