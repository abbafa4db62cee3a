/** The play state of the game. */
final class GameState
{
	/** 0 at start; the play states 3, 5, 6 and 7 belong to the rest of the game. */
	static int current = 0;
	
	/** The box to show after the event, or -1 for none. */
	static int pendingBox = -1;
	
	/** Moves the points gained since the last tick into the score and asks for the score box. */
	static void handle(final GameEvent event)
	{
		// With no new points the score and the box stay as they are.
		if(ScoreMgr.startScore != 0)
		{
			SceneMgr.score += ScoreMgr.startScore;
			// startScore is not cleared here; unless the caller clears it, the same points are
			// added on the next tick.
			GameState.pendingBox = 0;
		}
	}
}
