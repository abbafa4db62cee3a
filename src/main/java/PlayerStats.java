final class PlayerStats
{
	static int damage;
	
	static int getDamage()
	{
		return PlayerStats.damage;
	}
}
