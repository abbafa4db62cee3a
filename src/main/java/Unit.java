final class Unit
{
	/** The row of the unit in UnitStats.statsTable. */
	int type;
}
