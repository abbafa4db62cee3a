/**
 * GameState.handle adds startScore to SceneMgr.score.
 */
final class ScoreMgr
{
	/** The points gained since the last tick. */
	static int startScore;
}
