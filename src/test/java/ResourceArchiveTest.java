/*
 * Tests that ResourceArchive serves bytes, strings and int arrays from files the test itself
 * writes into the classpath root before any test runs. The helper arc lays out an archive: a mask
 * word, an entry count, an optional first index, then per-entry ids and offsets, a closing end
 * offset and the entry data. The tests expect an id of the form 0x20AAEEEE to read entry EEEE of
 * the file named by hex AA. ResourceArchive keeps static flags and a cache, so each test first
 * resets the flags to false.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceArchiveTest
{
	/**
	 * Three entries of different lengths (5, 2 and 6 bytes), so a wrong offset or length shows up
	 * as a wrong array.
	 */
	private static final byte[][] E = { b("alpha"), b("be"), b("gamma!") };
	private static File dir;

	/**
	 * getBytes(String) throws UnsupportedEncodingException, a subclass of IOException, so it is
	 * wrapped unchecked to let the static initializer above call this.
	 */
	private static byte[] b(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The file name is the id in lower-case hex with no padding, e.g. 0x400 becomes "400"; an
	 * existing file is overwritten.
	 */
	private static void put(int name, byte[] data) throws IOException
	{
		try (FileOutputStream f = new FileOutputStream(new File(dir, Integer.toHexString(name))))
		{
			f.write(data);
		}
	}

	// 16-bit ids go first, first+3, ...; 8-bit indices first, first+1, ...
	private static byte[] arc(int mask, int first, byte[]... e) throws IOException
	{
		// Offsets count from the start of the archive, so the first data byte sits right after the
		// header.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// 0x8000 replaces per-entry ids with one shared first index; 0x4000 widens offsets from 16
		// to 32 bits.
		boolean i8 = (mask & 0x8000) != 0;
		boolean o32 = (mask & 0x4000) != 0;
		// 8 covers mask, count and the closing end offset; e.g. three entries give 8+3*4=20 plain,
		// 8+2+3*2=16 with 0x8000, and 8+3*6=26 with 0x4000.
		int off = 8 + (i8 ? 2 : 0) + e.length * ((i8 ? 0 : 2) + (o32 ? 4 : 2));
		o.writeShort(mask);
		o.writeShort(e.length);
		if (i8)
			o.writeShort(first);
		for (int i = 0; i < e.length; ++i)
		{
			if (!i8)
				o.writeShort(first + 3 * i);
			if (o32)
				o.writeInt(off);
			else
				o.writeShort(off);
			off += e[i].length;
		}
		// The closing offset is always 32 bits and marks the end of the last entry, so every
		// entry's length is the next offset minus its own.
		o.writeInt(off);
		for (byte[] x : e)
			o.write(x);
		return b.toByteArray();
	}

	@BeforeClass
	public static void writeFiles() throws Exception
	{
		// Writing to the classpath root is what lets the class loader find these files; it needs a
		// directory, not a jar.
		dir = new File(ResourceArchiveTest.class.getResource("/").toURI());
		// The same three entries in three header layouts: ids 0x10, 0x13 and 0x16, indices 7 to 9,
		// and 32-bit offsets.
		put(0x30, arc(0, 0x10, E));
		put(0x31, arc(0x8000, 7, E));
		put(0x32, arc(0x4000, 0x10, E));
		put(0x33, arc(0, 1, b("en1")));
		put(0x34, arc(0, 1, b("de1")));
		put(0x35, arc(0, 1, b("gr\u00fc\u00dfe")));
		// Entries get ids 1 and 4; the second starts past 9000 zero bytes.
		put(0x36, arc(0, 1, new byte[9000], b("tail")));
		// Files without an archive header, read whole by their plain id.
		put(0x400, b("r0"));
		put(0x401, b("r1"));
		put(0x402, b("\u00fcn\u00ef"));
		put(0, arc(0, 1, b("zero")));
		put(0x7FFF, b("no"));
		put(0x405, b("all"));
		// A short count of 2 followed by three ints; the test expects only 1 and -2 back, so the
		// count, not the file length, bounds the array.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeShort(2);
		o.writeInt(1);
		o.writeInt(-2);
		o.writeInt(99);
		put(0x404, b.toByteArray());
		// Reuses the stream for an index: an id table (0x400, 0x401), then two named entries, each
		// with a name, a path and an archive id, stored as entry 0x223 of file "9".
		b.reset();
		o.writeInt(2);
		o.writeInt(0x400);
		o.writeInt(0x401);
		o.writeByte(2);
		o.writeUTF("en");
		o.writeUTF("/en");
		o.writeInt(0x33);
		o.writeUTF("de");
		o.writeUTF("/de");
		o.writeInt(0x34);
		put(9, arc(0, 0x223, b.toByteArray()));
	}

	@Before
	public void reset()
	{
		ResourceArchive.clearCacheOnRead = false;
		ResourceArchive.showStringIds = false;
		ResourceArchive.loadingPaused = false;
	}

	@Test
	public void dialogueLoadsTwoEntriesAndReleases()
	{
		Resources.loadDialogue();
		assertEquals(2, Resources.text.length);
		assertNotNull(Resources.text[0]);
		assertNotNull(Resources.text[1]);
		Resources.releaseText();
		assertNull(Resources.text);
	}

	@Test
	public void readsEachHeaderVariantBackAndForth()
	{
		// Reading in the order 1, 2, 0 moves backwards as well as forwards; e.g. a=2, i=2 gives
		// 0x20320016, which must return "gamma!".
		for (int a = 0; a < 3; ++a)
			for (int i : new int[] { 1, 2, 0 })
				assertArrayEquals(E[i], ResourceArchive.loadBytes(0x20300000 + (a << 16) + (a == 1 ? 7 + i : 0x10 + 3 * i)));
	}

	@Test
	public void reachesEntryPastOneLargerThanTheStreamBuffer()
	{
		assertArrayEquals(b("tail"), ResourceArchive.loadBytes(0x20360004));
	}

	@Test
	public void aFirstRequestForArchive0LoadsItsHeader() throws Exception
	{
		// a fresh copy of the class, so the request is its first
		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL(), ResourceArchive.class.getProtectionDomain().getCodeSource().getLocation() }, null);
		Method load = loader.loadClass("ResourceArchive").getMethod("loadBytes", int.class);
		assertArrayEquals(b("zero"), (byte[]) load.invoke(null, 0x20000001));
	}

	@Test
	public void remapsTypeSixIdThroughIndex()
	{
		// loadIndex must run first; id 0x06000001 is expected to map through slot 1 of the id
		// table to file 0x401.
		ResourceArchive.loadIndex();
		assertArrayEquals(b("r1"), ResourceArchive.loadBytes(0x06000001));
	}

	@Test
	public void selectsEntryAndResolvesArchive255()
	{
		ResourceArchive.loadIndex();
		ResourceArchive.selectEntry("multi");
		// An unknown name leaves no selection, and archive 255 then resolves to nothing.
		assertEquals(-1, ResourceArchive.selectedIndex);
		assertNull(ResourceArchive.loadBytes(0x20FF0001));
		ResourceArchive.selectEntry("none");
		assertEquals(0, ResourceArchive.selectedIndex);
		ResourceArchive.selectEntry("de");
		assertEquals(1, ResourceArchive.selectedIndex);
		assertArrayEquals(b("de1"), ResourceArchive.loadBytes(0x20FF0001));
		ResourceArchive.selectEntry("en");
		assertArrayEquals(b("en1"), ResourceArchive.loadBytes(0x20FF0001));
	}

	@Test
	public void getStringDecodesUtf8AndSkipsReservedIds()
	{
		assertEquals("gr\u00fc\u00dfe", ResourceArchive.getString(0x20350001));
		assertEquals("\u00fcn\u00ef", ResourceArchive.getString(0x402));
		assertArrayEquals(b("\u00fcn\u00ef"), ResourceArchive.loadBytes(0x402));
		// Files 0 and 0x7FFF exist, yet getString is expected to return null for both ids.
		assertNull(ResourceArchive.getString(0));
		assertNull(ResourceArchive.getString(0x7FFF));
		ResourceArchive.showStringIds = true;
		// With showStringIds set, the decimal id is returned in place of the text.
		assertEquals(String.valueOf(0x20FF0001), ResourceArchive.getString(0x20FF0001));
	}

	@Test
	public void loadIntArrayByIdType()
	{
		// Type 5 reads a counted int list; type 8 lists archive 0x30's full entry ids; any other
		// id, or a missing type-5 file, comes back as a one-element array of itself.
		assertArrayEquals(new int[] { 1, -2 }, ResourceArchive.loadIntArray(0x05000404));
		assertArrayEquals(new int[] { 0x20300010, 0x20300013, 0x20300016 }, ResourceArchive.loadIntArray(0x08000030));
		assertArrayEquals(new int[] { 0x404 }, ResourceArchive.loadIntArray(0x404));
		assertArrayEquals(new int[] { 0x05000FFF }, ResourceArchive.loadIntArray(0x05000FFF));
	}

	@Test
	public void loadAllWaitsWhilePaused() throws Exception
	{
		// A one-slot array, because the lambda can only assign through an effectively final
		// reference.
		final byte[][][] out = new byte[1][][];
		ResourceArchive.loadingPaused = true;
		Thread t = new Thread(() -> out[0] = ResourceArchive.loadAll(new int[] { 0x405 }));
		t.start();
		Thread.sleep(400);
		assertTrue(t.isAlive());
		ResourceArchive.loadingPaused = false;
		// If the thread is still blocked after 5 seconds, out[0] stays null and the assertion
		// fails.
		t.join(5000);
		assertArrayEquals(b("all"), out[0][0]);
	}

	@Test
	public void cacheServesStaleUntilRemovedOrClearedOnRead() throws Exception
	{
		put(0x406, b("old"));
		assertArrayEquals(b("old"), ResourceArchive.loadBytes(0x406));
		put(0x406, b("new!"));
		// The file changed on disk, but the cached copy is still returned until removeCached drops
		// it.
		assertArrayEquals(b("old"), ResourceArchive.loadBytes(0x406));
		ResourceArchive.removeCached(0x406);
		assertArrayEquals(b("new!"), ResourceArchive.loadBytes(0x406));
		ResourceArchive.clearCacheOnRead = true;
		// With clearCacheOnRead set, a rewrite is seen on the very next read without any removal.
		put(0x407, b("one"));
		assertArrayEquals(b("one"), ResourceArchive.loadBytes(0x407));
		put(0x407, b("two"));
		assertArrayEquals(b("two"), ResourceArchive.loadBytes(0x407));
	}
}
