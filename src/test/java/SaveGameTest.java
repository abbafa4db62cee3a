/*
 * Tests SaveGameMgr against storage slot 1 of the emulator: level unlocking, best score and time,
 * and flags, saved and read back. Before each test the slot is emptied and levels nulled, so load
 * builds the defaults, where levels 0 and 90 start unlocked (state 1).
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SaveGameTest
{
	@Before
	public void emptyStore() throws Exception
	{
		Emulator.boot();
		Storage.clear(1);
		SaveGameMgr.levels = null;
		SaveGameMgr.load();
	}

	@Test
	public void aSavedGameIsReadBack() throws Exception
	{
		assertEquals(1, SaveGameMgr.levels[0].state);
		assertEquals(1, SaveGameMgr.levels[90].state);
		SaveGameMgr.unlockNext(0, 2);
		SaveGameMgr.updateBestScore(113, 4000);
		SaveGameMgr.setTime(113, 77);
		SaveGameMgr.flags[5] = true;
		SaveGameMgr.f17 = true;
		assertTrue(SaveGameMgr.save());
		// The saved record is expected to be padded to whole 512-byte blocks.
		assertEquals(0, Storage.read(1, 1).length % 512);

		// Nulling levels and unsetting the flags means the values asserted below can only come
		// from the stored record.
		SaveGameMgr.levels = null;
		SaveGameMgr.flags[5] = false;
		SaveGameMgr.f17 = false;
		SaveGameMgr.load();
		assertEquals(2, SaveGameMgr.levels[0].state);
		assertEquals(1, SaveGameMgr.levels[1].state);
		assertEquals(4000, SaveGameMgr.levels[113].bestScore);
		assertEquals(77, SaveGameMgr.levels[113].bestTime);
		assertTrue(SaveGameMgr.flags[5]);
		assertTrue(SaveGameMgr.f17);

		SaveGameMgr.levels = null;
		Storage.clear(1);
		SaveGameMgr.load();
		assertFalse(SaveGameMgr.f17);
		assertEquals(0, SaveGameMgr.levels[1].state);
	}

	@Test
	public void unlockingFollowsTheLevelAndBossMaps()
	{
		// Clearing level 4 with state 2 unlocks level 5 and, through the boss map, level 94.
		SaveGameMgr.unlockNext(4, 2);
		assertEquals(2, SaveGameMgr.levels[4].state);
		assertEquals(1, SaveGameMgr.levels[5].state);
		assertEquals(1, SaveGameMgr.levels[94].state);
		// A lower state never replaces a higher one, and clearing level 3 with state 1 does not
		// unlock its boss level 93.
		SaveGameMgr.unlockNext(4, 1);
		assertEquals(2, SaveGameMgr.levels[4].state);
		SaveGameMgr.unlockNext(3, 1);
		assertEquals(0, SaveGameMgr.levels[93].state);

		SaveGameMgr.levels[90].state = 0;
		SaveGameMgr.unlockNext(89, 2);
		assertEquals(0, SaveGameMgr.levels[90].state);
		// World 1 is expected to count as unlocked once level 30 is, and its last unlocked level
		// is counted from 30, so levels 30 to 59 all open give 29.
		assertFalse(SaveGameMgr.isLevelUnlocked(1));
		SaveGameMgr.levels[30].state = 1;
		assertTrue(SaveGameMgr.isLevelUnlocked(1));
		assertEquals(0, SaveGameMgr.getLastLevelUnlocked(1));
		for(int i=30; i<60; i++) SaveGameMgr.levels[i].state = 1;
		assertEquals(29, SaveGameMgr.getLastLevelUnlocked(1));
	}

	@Test
	public void level3KeepsTheHighestTimeAndOthersTheLowest()
	{
		SaveGameMgr.setTime(1, 50);
		SaveGameMgr.setTime(1, 70);
		assertEquals(50, SaveGameMgr.levels[1].bestTime);
		SaveGameMgr.setTime(1, 30);
		assertEquals(30, SaveGameMgr.levels[1].bestTime);
		// Level 3 keeps the highest time; it is put back to 0 so later tests get the lowest-time
		// rule.
		SceneMgr.level = 3;
		SaveGameMgr.setTime(1, 70);
		SaveGameMgr.setTime(1, 60);
		SceneMgr.level = 0;
		assertEquals(70, SaveGameMgr.levels[1].bestTime);
		SaveGameMgr.updateBestScore(1, 9);
		SaveGameMgr.updateBestScore(1, 5);
		assertEquals(9, SaveGameMgr.levels[1].bestScore);
	}

	@Test
	public void anUnreadableSaveIsClearedAndTheLoadThrows()
	{
		// Three bytes are too short to be a valid save, so load must throw and delete the record.
		assertTrue(Storage.write(1, 1, new byte[] { 1, 0, 1 }));
		SaveGameMgr.levels = null;
		try
		{
			SaveGameMgr.load();
			fail();
		}
		catch(RuntimeException e)
		{
		}
		assertFalse(Storage.exists(1));
		SaveGameMgr.load();
		assertFalse(SaveGameMgr.flags[0]);
		assertEquals(1, SaveGameMgr.levels[0].state);
	}
}
