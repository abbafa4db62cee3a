import static org.junit.Assert.*;

import org.junit.Test;

public class GameStartTest
{
	@Test
	public void theMidletLoadsAndReachesTheDialogueScreen() throws Exception
	{
		Emulator.boot();
		assertNotNull(GameCanvas.okCmd);
		assertNotNull(GameCanvas.backCmd);
		assertNotNull(Resources.text);
		assertEquals(-7, SoftKeyBar.softRightKeyCode);
	}
}
