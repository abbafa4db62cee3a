/**
 * Looks up per-type unit statistics in a shared table indexed by unit.type, one column per stat.
 * The cooldown column is scaled by Camera's fixed-point modifier, and on level 3 units of types
 * other than 1 and 2 also add Camera.gracePeriod.
 */
final class UnitStats
{
    static int[][] statsTable;

    public static int getCooldown(Unit unit)
    {
        int gracePeriodLeft = 0;

        if (SceneMgr.level == 3)
        {
            if (unit.type != 1 && unit.type != 2)
                gracePeriodLeft = Camera.gracePeriod;
        }

        return FixedMath.scale(statsTable[unit.type][1], Camera.getModifier()) + gracePeriodLeft;
    }

    public static int getDamage(Unit unit)
    {
        return statsTable[unit.type][2];
    }

    public static int getRange(Unit unit)
    {
        return statsTable[unit.type][3];
    }

    public static int getCost(Unit unit)
    {
        return statsTable[unit.type][5];
    }

    public static int getUpkeep(Unit unit)
    {
        return statsTable[unit.type][6];
    }
}
