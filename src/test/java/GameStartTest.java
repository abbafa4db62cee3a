/*
 * Boots the game once in the headless emulator and checks its start-up and engine behaviour.
 * Loading reaches the dialogue screen with its commands, softkey codes, dialogue text and save
 * data. A right softkey press steps the cutscene on to screen 32. The tick event clamps a long
 * elapsed time and moves pending points into the score. Only a full-height resize is taken, and a
 * missing application property falls back to its default.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class GameStartTest
{
	@Test
	public void theMidletLoadsAndReachesTheDialogueScreen() throws Exception
	{
		Emulator.boot();
		assertNotNull(GameCanvas.okCmd);
		assertNotNull(GameCanvas.backCmd);
		assertEquals(2, Resources.text.length);
		assertEquals(-7, SoftKeyBar.softRightKeyCode);
		assertNotNull(SaveGameMgr.levels);
		// Waits for the slot of thread state 0 to empty after loading.
		Emulator.waitFor(() -> Engine.threads[0] == null);
	}

	@Test
	public void theNextSoftkeyStepsTheCutsceneOnToScreen32() throws Exception
	{
		Emulator.boot();
		ScreenState.state = 101;
		SceneMgr.setScreen(101);
		final int step = ScreenState.step;
		SoftKeyBar.pendingKeys = 0;
		GameCanvas.instance.keyPressed(-7);
		// Resuming unpauses the loop, so the posted press moves to touchedKeys on the next frame
		// and is ticked.
		Engine.resume();
		Emulator.waitFor(() -> ScreenState.state == 32);
		Engine.pause(true);
		assertEquals(step + 1, ScreenState.step);
	}

	@Test
	public void theTickEventClampsItsValueAndPointsOpenTheScoreBox() throws Exception
	{
		Emulator.boot();
		ScreenState.state = 101;
		SoftKeyBar.touchedKeys = 0;
		MessageBox.box = -1;
		assertEquals(0, SceneMgr.tickScreen(500));
		final Field field = SceneMgr.class.getDeclaredField("tickEvent");
		field.setAccessible(true);
		final GameEvent event = (GameEvent) field.get(null);
		assertEquals(200, event.value);
		assertEquals(204, event.scaled);
		assertEquals(-1, MessageBox.box);

		final int score = SceneMgr.score;
		ScoreMgr.startScore = 25;
		// Points pending in ScoreMgr.startScore go into the score, the pending count returns to
		// zero and box 0 is shown.
		SceneMgr.tickScreen(40);
		assertEquals(40, event.value);
		assertEquals(score + 25, SceneMgr.score);
		assertEquals(0, ScoreMgr.startScore);
		assertEquals(0, MessageBox.box);
	}

	@Test
	public void onlyAFullHeightResizeIsTaken() throws Exception
	{
		Emulator.boot();
		Engine.width = 0;
		GameCanvas.instance.sizeChanged(240, 200);
		assertEquals(0, Engine.width);
		GameCanvas.instance.sizeChanged(240, 320);
		assertEquals(240, Engine.width);
		assertEquals(320, Engine.height);
	}

	@Test
	public void aMissingPropertyGivesTheDefault() throws Exception
	{
		Emulator.boot();
		assertEquals("none", Engine.midlet.getProperty("X-Absent", "none"));
	}
}
