/** The loading thread: the saved game, the softkeys and the first screen. */
final class Loader
{
	static void start()
	{
		SaveGameMgr.load();
		
		// the device softkey codes, which the touch regions press as well
		SoftKeyBar.softLeftKeyCode = -6;
		SoftKeyBar.softRightKeyCode = -7;
		// Unhanded: -6 posts the left flags and -7 the right; true swaps them.
		SoftKeyBar.setHanded(false);
		
		// the loading splash, then the dialogue screen; the state is set last so the loop sees
		// screen 100 only once its load is requested
		SceneMgr.setScreen(100);
		ScreenState.state = 100;
	}
}
