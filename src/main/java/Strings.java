final class Strings
{
	/** The splash text; its last three characters animate. */
	static char[] loadingText = "Loading...".toCharArray();
}
