final class MessageBox
{
	/** The box on screen, or -1 for none. */
	static int box = -1;
	
	/**
	 * The number is stored as given; -1 hides the box again.
	 */
	static void show(final int box)
	{
		MessageBox.box = box;
	}
}
