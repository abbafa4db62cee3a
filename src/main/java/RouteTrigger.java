/**
 * The event trigger of a route. Its config packs the start pattern, the next pattern, the event
 * type and the threshold, a byte each from the top; -1 is none.
 */
final class RouteTrigger
{
	private int config = -1;
	private int counter;
	int threshold;
	
	void setup(final int config)
	{
		this.config = config;
		this.counter = 0;
		// With no trigger the threshold is 0.
		this.threshold = (config == -1) ? 0 : config & 0xFF;
	}
	
	void feed(final int value)
	{
		this.counter += value;
	}
	
	int counter()
	{
		return this.counter;
	}
	
	int eventType()
	{
		return (this.config == -1) ? 0 : (this.config >> 8) & 0xFF;
	}
	
	int nextPattern()
	{
		// No -1 check, unlike eventType, so config -1 gives 255 here.
		return (this.config >> 16) & 0xFF;
	}
	
	int startPattern()
	{
		// >>> keeps the top byte unsigned; after & 0xFF, >> would give the same.
		return (this.config >>> 24) & 0xFF;
	}
}
