/** The route data of a leaf script. */
final class Route
{
	int limit;
	
	/** Every spawnInterval-th spawn of mode 1 waits for the delay. */
	int spawnInterval;
	
	byte[] leafTypes;
	
	/** The delay set after each spawn. */
	int spawnDelay;
	
	/**
	 * 0 waits every 17th spawn, 1 every spawnInterval-th, 2 only on distance; 3 never spawns.
	 */
	int mode;
	int startPattern;
	int triggerCount;
	int triggerConfig;
}
