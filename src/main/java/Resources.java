/** The resources of the loaded screen. */
final class Resources
{
	static byte[][] images;
	static byte[][] sounds;
	static byte[][] text;
	
	static void releaseImages()
	{
		Resources.images = null;
	}
	
	static void releaseSounds()
	{
		Resources.sounds = null;
	}
	
	static void releaseText()
	{
		Resources.text = null;
	}
	
	static void loadMenu()
	{
		Resources.images = Resources.load(0x08000010);
	}
	
	static void loadLevel(final int level)
	{
		// A level's image archive id is the level number added to a base id, so each level maps to
		// its own consecutive archive.
		Resources.images = Resources.load(0x08000020 + level);
	}
	
	static void loadDialogue()
	{
		Resources.text = Resources.load(0x08000011);
	}
	
	/** Loads every entry of an archive. */
	private static byte[][] load(final int archive)
	{
		// Reads the archive's int array first, then hands it to loadAll, whose array of byte
		// arrays the caller stores in the field.
		return ResourceArchive.loadAll(ResourceArchive.loadIntArray(archive));
	}
}
