import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SaveGameMgr
{	
	public static boolean[] flags = new boolean[6];
		
	public static boolean f00, f01, f02, f03, f04, f05, f06, f07, f08, f09, f10, f11, f12, f13, f14, f15, f16, f17;

	/** Array of level states. */
	public static LevelRecord[] levels = null;
	
	//	Maps a level index to the boss level it unlocks (relative to the first boss level), or -1 for none.
	private static final byte[] levelIndexMap = new byte[]
	{
		0,1,2,3,-1,
		4,5,6,7,-1,
		8,9,10,11,-1,
		12,13,14,15,-1,
		16,17,18,19,-1,
		20,21,22,-1,
		23
	};

	/** Reads a savefile, or resets the data when there is none. */
	public static void load()
	{
		// Loading happens once; later calls keep the in-memory records even if the stored file
		// changes.
		if(SaveGameMgr.levels == null)
		{
			// 114 records are kept; the last 24 (indices 90..113) are the boss levels addressed
			// through levelIndexMap, the rest are 30 per world.
			SaveGameMgr.levels = new LevelRecord[114]; // allocate memory for the levels array
			for(int i=0; i<SaveGameMgr.levels.length; ++i)
			{
				SaveGameMgr.levels[i] = new LevelRecord(); // initialize the levels array
			}
			
			if(!Storage.exists(1))
			{
				SaveGameMgr.reset(); // reset the savegame
			}
		
			else if(Storage.exists(1))
			{
				try
				{
					// The record layout must match save() byte for byte: 6 flag booleans,
					// f00..f17, then state, bestScore and bestTime as ints for each of the 114
					// levels.
					final byte[] data = Storage.read(1, 1);
					final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					for(int i=0; i<SaveGameMgr.flags.length; ++i)
					{
						SaveGameMgr.flags[i] = in.readBoolean();
					}
					SaveGameMgr.f00 = in.readBoolean();
					SaveGameMgr.f01 = in.readBoolean();
					SaveGameMgr.f02 = in.readBoolean();
					SaveGameMgr.f03 = in.readBoolean();
					SaveGameMgr.f04 = in.readBoolean();
					SaveGameMgr.f05 = in.readBoolean();
					SaveGameMgr.f06 = in.readBoolean();
					SaveGameMgr.f07 = in.readBoolean();
					SaveGameMgr.f08 = in.readBoolean();
					SaveGameMgr.f09 = in.readBoolean();
					SaveGameMgr.f10 = in.readBoolean();
					SaveGameMgr.f11 = in.readBoolean();
					SaveGameMgr.f12 = in.readBoolean();
					SaveGameMgr.f13 = in.readBoolean();
					SaveGameMgr.f14 = in.readBoolean();
					SaveGameMgr.f15 = in.readBoolean();
					SaveGameMgr.f16 = in.readBoolean();
					SaveGameMgr.f17 = in.readBoolean();
					
					// The zero padding written by save() sits after the last level and is never
					// read back.
					for(int i=0; i<SaveGameMgr.levels.length; ++i)
					{
						SaveGameMgr.levels[i].state = in.readInt();
						SaveGameMgr.levels[i].bestScore = in.readInt();
						SaveGameMgr.levels[i].bestTime = in.readInt();
					}
				}
				catch(IOException ex)
				{
					System.out.println(ex);
					// A file that cannot be parsed is cleared, so the next load() after the
					// exception falls into reset() instead of failing again.
					Storage.clear(1);
					SaveGameMgr.levels = null;
					throw new RuntimeException("SaveGameMgr:  Could not load game");
				}
			}
		}
	}
	
	/** Resets the savefile data. */
	public static void reset()
	{
		// set all of the levels to locked state
		for(int i=0; i<SaveGameMgr.levels.length; ++i)
		{
			SaveGameMgr.levels[i].state = 0;
			SaveGameMgr.levels[i].bestScore = 0;
			SaveGameMgr.levels[i].bestTime = 0;
		}

		// trigger the first level
		SaveGameMgr.levels[0].state = 1;
		// Index 90 is levels.length-24, the slot that unlockNext() adds to levelIndexMap values.
		SaveGameMgr.levels[90].state = 1; // first boss level
		
		// reset the flags
		for(int i=0; i<SaveGameMgr.flags.length; ++i)
		{
			SaveGameMgr.flags[i] = false;
		}
		SaveGameMgr.f00 = false;
		SaveGameMgr.f01 = false;
		SaveGameMgr.f02 = false;
		SaveGameMgr.f03 = false;
		SaveGameMgr.f04 = false;
		SaveGameMgr.f05 = false;
		SaveGameMgr.f06 = false;
		SaveGameMgr.f07 = false;
		SaveGameMgr.f08 = false;
		SaveGameMgr.f09 = false;
		SaveGameMgr.f10 = false;
		SaveGameMgr.f11 = false;
		SaveGameMgr.f12 = false;
		SaveGameMgr.f13 = false;
		SaveGameMgr.f14 = false;
		SaveGameMgr.f15 = false;
		SaveGameMgr.f16 = false;
		SaveGameMgr.f17 = false;

	}
	
	/** Returns the index of the last unlocked level of a given world, relative to its first level. */
	public static int getLastLevelUnlocked(final int worldID)
	{
		System.out.println("SaveGameMgr.GetLastLevelUnlocked");
			
		// get the 1st and last level of the target world, the last world holds 24 levels
		final int first = 30*worldID;
		// Worlds 0..2 span 30 levels and world 3 spans 24, so world 3 covers indices 90..113.
		final int last = (worldID==3 ? first+24 : first+30)-1;
		
		// check to see where the unlocked levels range ends
		int unlocked = first;
		for(int i=first; i<=last; ++i)
		{
			unlocked = i;
			// If no level of the world is locked, the loop ends with unlocked on the last level,
			// e.g. 29 for world 0.
			if(SaveGameMgr.levels[i].state == 0)
			{
				// level i is the first locked level, so return the index of the previous level
				unlocked -= 1;
				break;
			}
		}
				
		// return the result shifted into an index relative to the world's first level
		return (unlocked-(worldID*30));
	}
	
	/** Returns true if the first level of the given world is unlocked. */ 
	public static boolean isLevelUnlocked(final int worldID)
	{
		// is the first level of the target world unlocked? 
		if(SaveGameMgr.levels[worldID*30].state != 0) return true;
		
		// else the level is locked
		return false;
	}
	
	/** Sets the highscore for the given level. */
	public static void updateBestScore(final int index, final int score)
	{
		// take the maximum value between the current and the given score
		SaveGameMgr.levels[index].bestScore = Math.max(SaveGameMgr.levels[index].bestScore, score);
	}
	
	/** Sets the best playthrough time for the given level. */
	public static void setTime(final int index, final int time)
	{
		// A stored time of 0 means no time yet, so a real result of 0 cannot be kept as a best
		// time.
		if(SaveGameMgr.levels[index].bestTime == 0)
		{
			// no previous value set, just assign this value instead
			SaveGameMgr.levels[index].bestTime = time;
		}
		else if(SceneMgr.level!=3)
		{
			// not the first time, compare current and new to choose the lowest 
			SaveGameMgr.levels[index].bestTime = Math.min(SaveGameMgr.levels[index].bestTime, time);
		}
        else
        {
            // level 3 keeps the highest value
            SaveGameMgr.levels[index].bestTime = Math.max(SaveGameMgr.levels[index].bestTime, time);
        }
	}

	/** Progresses the savefile. */
	public static void unlockNext(final int levelIndex, final int state)
	{
		// set the state of the current level unless it is already cleared
		if(SaveGameMgr.levels[levelIndex].state != 2) SaveGameMgr.levels[levelIndex].state = state;
				
		// unlock the next level unless it is already cleared
		if(levelIndex < SaveGameMgr.levels.length-24-1 && SaveGameMgr.levels[levelIndex+1].state != 2)
		{
			// The bound stops at index 88, so the last regular level never unlocks the first boss
			// slot at 90.
			SaveGameMgr.levels[levelIndex+1].state = 1;
		}
		
		// unlock the boss level mapped to the next level
		if(levelIndex < SaveGameMgr.levelIndexMap.length-1)
		{
			// The map is read at levelIndex+1, e.g. levelIndex 5 reads index 6, value 5, which
			// unlocks level 95.
			final int targetLevelIndex = SaveGameMgr.levelIndexMap[levelIndex+1];
			if(targetLevelIndex != -1)
			{
				// A map value v becomes level v+90, the boss range at the end of the records.
				final int bossLevelIndex = targetLevelIndex+(SaveGameMgr.levels.length-24);
				SaveGameMgr.levels[bossLevelIndex].state = 1;
			}
		}
		
	}
	
	/** Write a savefile. */
	public static boolean save()
	{
		// Writes in the same order load() reads; changing either side alone corrupts existing
		// saves.
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(data);

		try
		{
			for(int i=0; i<SaveGameMgr.flags.length; ++i)
			{
				out.writeBoolean(SaveGameMgr.flags[i]);
			}
			out.writeBoolean(SaveGameMgr.f00);
			out.writeBoolean(SaveGameMgr.f01);
			out.writeBoolean(SaveGameMgr.f02);
			out.writeBoolean(SaveGameMgr.f03);
			out.writeBoolean(SaveGameMgr.f04);
			out.writeBoolean(SaveGameMgr.f05);
			out.writeBoolean(SaveGameMgr.f06);
			out.writeBoolean(SaveGameMgr.f07);
			out.writeBoolean(SaveGameMgr.f08);
			out.writeBoolean(SaveGameMgr.f09);
			out.writeBoolean(SaveGameMgr.f10);
			out.writeBoolean(SaveGameMgr.f11);
			out.writeBoolean(SaveGameMgr.f12);
			out.writeBoolean(SaveGameMgr.f13);
			out.writeBoolean(SaveGameMgr.f14);
			out.writeBoolean(SaveGameMgr.f15);
			out.writeBoolean(SaveGameMgr.f16);
			out.writeBoolean(SaveGameMgr.f17);
			
			for(int i=0; i<SaveGameMgr.levels.length; ++i)
			{
				out.writeInt(levels[i].state);
				out.writeInt(levels[i].bestScore);
				out.writeInt(levels[i].bestTime);
			}
			
			// pad the data to a multiple of 512 bytes
			int c = 512 - (data.size()%512);
			while(c-- > 0) data.write(0);
			
			// The size is never already a multiple of 512 after padding starts from it: a size of
			// 512 still gains another 512 zero bytes.
			data.close();
		}
		catch(IOException ex)
		{
			System.out.println(ex);
			throw new RuntimeException("SaveGameMgr:  Could not save game");
		}
		return Storage.write(1, 1, data.toByteArray());
	}
}
