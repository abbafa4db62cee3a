import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads exactly count bytes into a new array; readFully throws EOFException if the stream ends
 * first.
 */
public final class StreamUtil
{
    public static byte[] readBytes(DataInputStream stream, int count) throws IOException
    {
        byte[] array = new byte[count];

        stream.readFully(array);

        return array;
    }
}
