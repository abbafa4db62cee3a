import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Static loader for resources that come either as standalone class-path files or as entries packed
 * inside archive files. All state is static and shared, so calls must not run concurrently.
 */
public final class ResourceArchive
{
    public static boolean showStringIds;  // when true, strings of the active archive are returned as their numeric ids
    public static boolean clearCacheOnRead;  // when true, loaded resources are removed from the cache after each read
    public static int currentIndex;  // for loadAll progress
    public static boolean loadingPaused;  // for loadAll, can be set true to pause loading

    /**
     * Set by openStream and read back by loadBytes straight after, so no other openStream call may
     * come between the two.
     */
    private static int readLimit;  // if not -1, the expected length of stream opened earlier with openStream()
    private static byte[] lastBytes;  // bytes of the last archive entry read by openStream
    private static Hashtable cache = new Hashtable();
    private static byte[] copyBuffer = new byte[128];
    private static int currentArchive = -1;
    private static DataInputStream archiveStream;
    private static int[] entryIds;
    private static int[] entryOffsets;
    private static int dataOffset;
    public static String[] names;
    public static String[] paths;
    private static int[] ids;  // archive id by index
    public static int[] remap;  // resource id remapping
    public static int selectedIndex;  // archive index by name, if not -1

    /**
     * Reads the remap table and the archive name/path/id lists from resource 0x20090223. A read
     * failure is swallowed, and the arrays may then be left unset or partly filled.
     */
    public static void loadIndex()
    {
        try
        {
            DataInputStream stream = openStream(0x20090223);

            // read id->path remapping

            remap = new int[stream.readInt()];

            for (int i = 0; i < remap.length; ++i)
                remap[i] = stream.readInt();

            // read archive name->id mapping

            int archiveCount = stream.readUnsignedByte();

            names = new String[archiveCount];
            paths = new String[archiveCount];
            ids = new int[archiveCount];

            for (int i = 0; i < archiveCount; ++i)
            {
                names[i] = stream.readUTF();
                paths[i] = stream.readUTF();
                ids[i] = stream.readInt();
            }
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Sets selectedIndex to the matching name, to -1 for "multi", or to 0 when nothing matches.
     * The cache is cleared because the same archive-relative ids may now resolve to another
     * archive.
     */
    public static void selectEntry(String name)
    {
        selectedIndex = 0;

        if (!"multi".equals(name))
        {
            for (int i = 0; i < names.length; ++i)
            {
                if (names[i].equals(name))
                {
                    selectedIndex = i;
                    break;
                }
            }
        }
        else
        {
            selectedIndex = -1;
        }

        cache.clear();
    }

    /**
     * Returns the bytes of a resource, taking them from the cache when it can. Returns null if the
     * resource cannot be opened or read.
     */
    public static byte[] loadBytes(int id)
    {
        // redirect to remapped resource?

        if ((id & 0x1F000000) == 0x06000000)
            id = remap[id & 0x7FFF];

        // check if resource in cache

        byte[] array = null;
        // Type 0x01 ids are never looked up here, but they are still stored below.
        Integer cacheId = new Integer(id);

        if ((id & 0x1F000000) != 0x01000000 && cache.get(cacheId) instanceof byte[])
            array = (byte[]) cache.get(cacheId);

        // if not, read from file

        if (array == null)
        {
            DataInputStream stream = openStream(id);

            if (stream != null)
            {
                try
                {
                    // An archive entry is already read in full by openStream, so its bytes are
                    // reused and the stream is not read again.
                    if (lastBytes != null)
                    {
                        // read from an archive by openStream

                        array = lastBytes;
                    }
                    else
                    {
                        // read

                        if (readLimit >= 0)
                        {
                            array = StreamUtil.readBytes(stream, readLimit);
                        }
                        else
                        {
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            int count = 0;

                            while ((count = stream.read(copyBuffer)) != -1)
                                outStream.write(copyBuffer, 0, count);

                            stream.close();

                            array = outStream.toByteArray();
                        }
                    }

                    // cache

                    if (array != null)
                        cache.put(cacheId, array);
                }
                catch (IOException e)
                {
                }
            }
        }

        // This also drops the entry that was only just put in the cache.
        if (clearCacheOnRead)
            cache.remove(cacheId);

        return array;
    }

    /**
     * Type 0x06 ids are first redirected through remap using their low 15 bits. A cached copy is
     * served next. Ids with bit 0x20000000 set are read from an archive, and all others from the
     * class-path file "/" plus the hex of the low 15 bits. For example, 0x1A3 opens "/1a3".
     */
    public static DataInputStream openStream(int id)
    {
        // redirect to remapped resource?

        if ((id & 0x1F000000) == 0x06000000)
            id = remap[id & 0x7FFF];

        // set default read limit

        readLimit = -1;

        // check if resource in cache

        try
        {
            lastBytes = null;

            Integer cacheId = new Integer(id);
            byte[] bytes = null;

            if ((id & 0x1F000000) != 0x01000000 && cache.get(cacheId) instanceof byte[])
                bytes = (byte[]) cache.get(cacheId);

            if (clearCacheOnRead)
                cache.remove(cacheId);

            if (bytes != null)
            {
                readLimit = bytes.length;
                return new DataInputStream(new ByteArrayInputStream(bytes));
            }

            // read from file

            if ((id & 0x20000000) != 0)
            {
                int archive = (id >>> 16) & 0x000000FF;
                int entry = id & 0x7FFF;

                // 255 selects the archive of the selected entry
                if (archive == 255)
                    archive = ids[selectedIndex] & 0x7FFF;

                if (archive != currentArchive)
                    loadArchive(archive);

                int index = 0;

                // An id missing from the archive leaves index equal to entryIds.length, and the
                // offset lookup then throws, so the resource comes back as null.
                while (index < entryIds.length && (entryIds[index] & 0x7FFF) != entry)
                    ++index;

                int entryOffset = entryOffsets[index];
                int entryLength = entryOffsets[index + 1] - entryOffset;

                // The archive stream only moves forward. To seek back, it is reopened from the
                // start.
                if (entryOffset < dataOffset)
                    loadArchive(archive);

                int skip = entryOffset - dataOffset;

                if (skip > 0)
                    StreamUtil.readBytes(archiveStream, skip);

                lastBytes = StreamUtil.readBytes(archiveStream, entryLength);

                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(lastBytes));

                // This records the current stream position, so later reads can skip straight to
                // their entry.
                dataOffset += skip + entryLength;

                return stream;
            }
            else
            {
                String name = "/" + Integer.toHexString(id & 0x7FFF);
                InputStream stream = ResourceArchive.class.getResourceAsStream(name);

                if (stream != null)
                    return new DataInputStream(stream);
            }
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * Opens archive `index` and parses its header: a flag mask, the entry count, optional first
     * id, ids or offsets per entry, and a final int end offset. dataOffset is kept as the number
     * of header bytes consumed.
     */
    private static void loadArchive(int index)
    {
        try
        {
            // get stream

            if (archiveStream != null)
                archiveStream.close();

            // currentArchive is set before openStream runs, so that call cannot recurse back into
            // loadArchive for this same archive.
            archiveStream = openStream(currentArchive = index & 0x7FFF);

            // multi headers

            int mask = archiveStream.readUnsignedShort();
            boolean use8BitIndices = (mask & 0x8000) != 0;
            boolean use32BitOffsets = (mask & 0x4000) != 0;
            int indexCount = archiveStream.readUnsignedShort();

            entryIds = new int[indexCount];
            entryOffsets = new int[indexCount + 1];
            // The two ushorts, plus 2 bytes of offset per entry, plus the final int end offset.
            // For example, 3 entries give 4 + 6 + 4 = 14.
            dataOffset = 4 + (indexCount << 1) + 4;

            if (use32BitOffsets)
                dataOffset += indexCount << 1;  // 32-bit offsets

            int firstIndex = 0;

            // With 8-bit indices, entry ids are consecutive numbers starting from one stored
            // ushort.
            if (use8BitIndices)
            {
                firstIndex = archiveStream.readUnsignedShort();
                dataOffset += 2;
            }

            for (int i = 0; i < indexCount; ++i)
            {
                if (use8BitIndices)
                {
                    entryIds[i] = firstIndex + i;
                }
                else
                {
                    entryIds[i] = archiveStream.readUnsignedShort();
                    dataOffset += 2;
                }

                entryIds[i] |= currentArchive << 16 | 0x20000000;
                entryOffsets[i] = use32BitOffsets ? archiveStream.readInt() : archiveStream.readUnsignedShort();
            }

            entryOffsets[indexCount] = archiveStream.readInt();
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Returns null for id 0, for id 0x7FFF, and on any failure. When showStringIds is set, an
     * archive-255 id returns its own numeric text.
     */
    public static String getString(int id)
    {
        // return the numeric id for strings of the active archive if requested:

        if (showStringIds && ((id & 0x20000000) != 0))
        {
            int archive = (id >> 16) & 0x000000FF;

            if (archive == 255)
                return String.valueOf(id);  // use raw numeric string
        }

        // if not 0 or 0x7FFF:

        if (id != 0 && id != 0x00007FFF)
        {
            try
            {
                // check if resource in cache

                Integer cacheId = new Integer(id);
                Object data = cache.get(cacheId);

                // if so, return it

                if (data instanceof String)
                    return (String) data;

                // else decode, create and return it

                String str = new String(loadBytes(id), "UTF-8");

                // Either way the byte array stays cached under the same key until the string
                // replaces it.
                if (clearCacheOnRead)
                    cache.remove(cacheId);
                else
                    cache.put(cacheId, str);

                return str;
            }
            catch (Exception e)
            {
            }
        }

        return null;
    }

    /**
     * A type 0x05 id is read as a ushort count followed by that many ints. A type 0x08 id returns
     * the entry id list of that archive. Any other id, including a 0x05 id that fails to read,
     * comes back as a one-element array.
     */
    public static int[] loadIntArray(int id)
    {
        if ((id & 0x1F000000) == 0x05000000)
        {
            // read file and return it

            try
            {
                DataInputStream stream = openStream(id);
                int[] array = new int[stream.readUnsignedShort()];

                for (int i = 0; i < array.length; ++i)
                    array[i] = stream.readInt();

                return array;
            }
            catch (Exception e)
            {
            }
        }

        if ((id & 0x1F000000) == 0x08000000)
        {
            loadArchive(id);
            return entryIds;
        }

        return new int[] { id };
    }

    /**
     * Loads each id in order and sleeps in 100 ms steps while loadingPaused is true. currentIndex
     * tracks progress for other threads.
     */
    public static byte[][] loadAll(int[] ids)
    {
        byte[][] result = new byte[ids.length][];

        for (currentIndex = 0; currentIndex < ids.length; ++currentIndex)
        {
            while (loadingPaused)
                ThreadUtil.sleep(100L);

            result[currentIndex] = loadBytes(ids[currentIndex]);
        }

        return result;
    }

    public static void removeCached(int id)
    {
        cache.remove(new Integer(id));
    }
}
