/** The saved state of a level. */
final class LevelRecord
{
	int state;
	int bestScore;
	int bestTime;
}
