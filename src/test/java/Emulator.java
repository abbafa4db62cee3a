import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/** Starts the game once in the headless emulator, in this JVM, and waits for screen 101. */
final class Emulator
{
	private static boolean started = false;

	/** Boots the game on the first call; every call leaves the game loop paused. */
	static synchronized void boot() throws Exception
	{
		if(!started)
		{
			started = true;
			// The system class loader puts the game's classes in this JVM, so the tests read and
			// write the same static fields.
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "Game_TST_2P" });
			// Also waits for loading to end, so that no test runs while the loader is still at
			// work.
			waitFor(() -> ScreenState.state == 101 && !SceneMgr.loading);
		}
		// Pausing after every call stops the loop from ticking while a test sets up state.
		Engine.pause(true);
	}

	/** Waits up to ten seconds for the condition, and fails without it. */
	static void waitFor(final Callable<Boolean> condition) throws Exception
	{
		for(long end = System.currentTimeMillis() + 10000L; !condition.call(); Thread.sleep(20L))
		{
			if(System.currentTimeMillis() > end) throw new AssertionError("timed out");
		}
	}
}
