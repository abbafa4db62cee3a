import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** The device's record store; a store is named by its number. */
final class Storage
{
	static boolean exists(final int store)
	{
		try
		{
			// Opens without creating, so a missing store throws and gives false.
			RecordStore.openRecordStore(String.valueOf(store), false).closeRecordStore();
			return true;
		}
		catch(RecordStoreException e)
		{
			return false;
		}
	}
	
	/** Reads a record; a store that cannot be read throws as an IOException. */
	static byte[] read(final int store, final int record) throws IOException
	{
		try
		{
			final RecordStore rs = RecordStore.openRecordStore(String.valueOf(store), false);
			try
			{
				// RMS record ids start at 1.
				return rs.getRecord(record);
			}
			finally
			{
				// The store is closed even when getRecord throws.
				rs.closeRecordStore();
			}
		}
		catch(RecordStoreException e)
		{
			throw new IOException(e.toString());
		}
	}
	
	/** Writes a record, adding it when the store has none under that number yet. */
	static boolean write(final int store, final int record, final byte[] data)
	{
		try
		{
			final RecordStore rs = RecordStore.openRecordStore(String.valueOf(store), true);
			try
			{
				// An id up to the record count is taken to exist; a larger one appends the data,
				// which gets the next free id and not always the one asked for.
				if(rs.getNumRecords() >= record) rs.setRecord(record, data, 0, data.length);
				else rs.addRecord(data, 0, data.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
			return true;
		}
		catch(RecordStoreException e)
		{
			return false;
		}
	}
	
	static void clear(final int store)
	{
		try
		{
			// A missing store throws and is ignored, so clearing an absent store does nothing.
			RecordStore.deleteRecordStore(String.valueOf(store));
		}
		catch(RecordStoreException e)
		{
		}
	}
}
