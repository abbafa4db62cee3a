/** The leaf enemy mechanics. */
public final class LeafMgr
{	
	/**	The cursor into the active spawn pattern. */
	private SpawnCursor state;

	/**	The number of spawns so far. */
	private int spawnCount;
	
	/**	The delay value set after each spawn. */
	int pending;
	
	/**	The number of leaf types of the route. */
	private int length;
	
	/**	The route data of the current script. */
	Route route;
	
	/** The event trigger of the route. */
	private RouteTrigger trigger;

	/** The route play mode. */
	int mode;
	
	/**
	 * Scratch vectors reused by canSpawn() so the distance test allocates nothing per call.
	 */
	private int[] bufA = new int[2];
	private int[] bufB = new int[2];
	private int[] bufC = new int[2];

	/** Construct a new leaf enemy. */
	public LeafMgr()
	{
		this.spawnCount = 0;
		this.length = 0;
		this.route = null;
		this.trigger = new RouteTrigger();
		this.state = new SpawnCursor();
	}
		

	/**	Returns the limit of the active route, or 153 without a route. */
	public final int getLimit()
	{		
		if(this.route != null) return this.route.limit;
		else return 153;
	}
	
	/**	Returns true if a new leaf can be spawned inside the grove. */
	final boolean canSpawn(final Follower follower)
	{		
		switch(LeafMgr.this.mode)
		{
			case 1:
			{
				if(Chain.isEmpty(follower.chain)) return true;
				final Node curr = Chain.tail(follower.chain);
				if(-1 != curr.cellIndex)
				{
					if(LeafMgr.this.pending <= 0) return true;
					// With a route, every spawnInterval-th spawn skips the distance test and
					// cannot spawn here.
					if(LeafMgr.this.route == null || LeafMgr.this.spawnCount%LeafMgr.this.route.spawnInterval != 0)
					{
						// get the distance between the avatar and the node
						Placement.getPosition(bufA, follower);
						NodeOps.getPosition(curr, bufB);
						FixedMath.subtractVectors(bufC, bufB, bufA);
						// The shift by 5 returns the root to the scale of curr.radius before the
						// comparison with twice the radius.
						final int distance = FixedMath.sqrt(FixedMath.lengthSq(bufC)) << 5;
										
						// see if the distance between the avatar and its node is greater than 2 times the node's radius
						if(distance > curr.radius<<1) return true;
					}
				}
			}
			break;
					
			case 2:
			{
				if(Chain.isEmpty(follower.chain)) return true;
				final Node curr = Chain.tail(follower.chain);
				if(-1 != curr.cellIndex)
				{
					Placement.getPosition(bufA, follower);

					NodeOps.getPosition(curr, bufB);
					FixedMath.subtractVectors(bufC, bufA, bufB);				
					final int distance = FixedMath.sqrt(FixedMath.lengthSq(bufC)) << 5;
					if(distance > curr.radius<<1) return true;
				}
			}
			break;
			
			case 3:
			{
				return false;
			}
			
			default:
			{
				if(Chain.isEmpty(follower.chain)) return true;
				final Node curr = Chain.tail(follower.chain);
				if(-1 != curr.cellIndex)
				{
					// The first 17 spawns of the default mode are allowed as soon as the tail node
					// has a cell.
					if(this.spawnCount < 17) return true;
					if(LeafMgr.this.pending <= 0) return true;
					if(LeafMgr.this.spawnCount%17 != 0)
					{
						// get the distance between the avatar and the node
						Placement.getPosition(bufA, follower);
						NodeOps.getPosition(curr, bufB);
						FixedMath.subtractVectors(bufC, bufB, bufA);
						final int distance = FixedMath.sqrt(FixedMath.lengthSq(bufC)) << 5;
				
						// see if the distance between the avatar and its node is greater than 2 times the node's radius
						if(distance > curr.radius<<1) return true;
					}
				}
			}
			break;
	    }
	    
		return false;
	}
	
	/**	LeafMgr tick method, responsible for adding enemies to the grove. */
	final void update(final Follower follower, final int delay)
	{
		if(LeafMgr.this.mode != 3)
		{		
			// pick the next slot of the spawn pattern
			int slot = -1;
			switch(this.state.pattern.kind)
			{
				case 170:
				{
					this.state.count++;
					slot = this.state.pattern.values[this.state.index];
				}
				break;

				case 171:
				{
					slot = 0;
					final int roll = RandomUtil.range(1, 100);
					int k = 0;
					int sum = 0;
					boolean found = false;
					for(; k < this.length && k < this.state.pattern.values.length; k++)
					{
						sum += this.state.pattern.values[k];
						// Weights are cumulative: values {30,50} with a roll of 40 give slot 1,
						// since 40 < 80 but not < 30.
						if(roll < sum)
						{
							slot = k;
							found = true;
							break;
						}
					}
					// share the remaining chance evenly among the slots without a weight
					if(!found && k < this.length)
					{
						// Slots past the weight list share what is left, e.g. weightTotal 60 with
						// 2 slots left gives 20 each; integer division can leave a gap where slot
						// stays at its start value.
						final int share = (100 - this.state.weightTotal) / (this.length - k);
						for(; k < this.length; k++)
						{
							sum += share;
							if(roll < sum)
							{
								slot = k;
								break;
							}
						}
					}
					this.state.count++;
					// Slots are 1-based here, to match the slot-1 lookup into leafTypes.
					slot++;
				}
				break;

				case 172:
				{
					int pick = 0;
					final int roll = RandomUtil.range(1, 100);
					int k = 0;
					int sum = 0;
					boolean found = false;
					for(; k < this.length && k < this.state.pattern.values.length; k++)
					{
						sum += this.state.pattern.values[k];
						if(roll < sum)
						{
							pick = k;
							found = true;
							break;
						}
					}
					// share the remaining chance evenly among the slots without a weight
					if(!found && k < this.length)
					{
						final int share = (100 - this.state.weightTotal) / (this.length - k);
						for(; k < this.length; k++)
						{
							sum += share;
							if(roll < sum)
							{
								pick = k;
								break;
							}
						}
					}
					this.state.count++;
					slot = this.state.order[pick];
				}
				break;
			}
			// Throws if no route was started, since mode 3 is the only path that skips this
			// lookup.
			final byte leafType = this.route.leafTypes[slot - 1];

			// advance the spawn pattern
			switch(this.state.pattern.kind)
			{
				case 170:
				{
					this.state.index++;
					if(this.state.index >= this.state.pattern.length)
					{
						this.state.index = 0;
						this.state.count = 0;
						this.state.loops++;
					}
				}
				break;

				case 171:
				{
					if(this.state.count >= this.state.pattern.perLoop)
					{
						this.state.count = 0;
						this.state.loops++;
					}
				}
				break;

				case 172:
				{
					if(this.state.count >= this.state.pattern.perLoop)
					{
						this.state.shuffle(this.state.shuffleSeed);
						this.state.count = 0;
						this.state.loops++;
					}
				}
				break;
			}

			// Two cells are needed per spawn; if the second cannot be had or repeats the first,
			// the first is released and nothing spawns.
			final int res = CellMgr.allocate();
			if(res != -1)
			{
				final int res1 = CellMgr.allocate();
				if(res1 != -1)
				{
					if(res != res1)
					{	
						// Read before attach() so the mask comes from the chain head as it was
						// before this spawn.
						final int maskValue = (follower.chain.next != follower.chain) ? follower.chain.next.node.mask : 0;
						
						final Node curr = CellMgr.get(res);
						LeafFactory.setup(curr, follower, leafType, 16);
						Placement.attach(curr, follower);

						final Node second = CellMgr.get(res1);
						LeafFactory.setup(second, follower, leafType, delay);
						Placement.attach(second, follower);
						second.mask = maskValue;

						this.spawnCount += 1;
						if(this.route != null)
						{
							this.pending = this.route.spawnDelay;
						}
						else this.pending = 25000;
						
						return;
					}
					final Node curr = CellMgr.get(res);
					curr.inUse = false;				
					CellMgr.release(curr); // release the unused node
				}
				else
				{
					final Node curr = CellMgr.get(res);
					curr.inUse = false;				
					CellMgr.release(curr); // release the unused node
				}
			}
		}
	}

	/**	Sets the route parameters. */
	public final void start(final Route route)
	{
		this.route = route;
		this.mode = this.route.mode;
		this.spawnCount = 0;
		this.pending = 0;
		this.length = this.route.leafTypes.length;
		
		SpawnPattern pattern = CellMgr.patterns[this.route.startPattern];
		
		if(this.route.triggerCount > 0)
		{
			LeafMgr.this.trigger.setup(this.route.triggerConfig);
			// With triggers, the trigger chooses the starting pattern and route.startPattern is
			// not used.
			pattern = CellMgr.patterns[LeafMgr.this.trigger.startPattern()];
		}
		else
		{
			LeafMgr.this.trigger.setup(-1);
		}
				
		this.state.start(pattern, this.length);
	}

	/** Handles a leaf enemy event. */
	final void onEvent(final GameEvent event)
	{
		if(LeafMgr.this.route != null && LeafMgr.this.route.triggerCount > 0)
		{
			LeafMgr.this.trigger.feed(event.value);
			boolean triggered = false;
			switch(LeafMgr.this.trigger.eventType())
			{
				case 1:
				{
					triggered = (PlayerStats.getDamage() > LeafMgr.this.trigger.counter());
				}
				break;
				
				case 2:
				{
					triggered = (LeafMgr.this.trigger.threshold > LeafMgr.this.trigger.counter());
				}
				break;

				case 3:
				{
					// A loopLimit of -1 means the pattern loops without limit and never fires this
					// trigger.
					triggered = ((LeafMgr.this.state.loops>=LeafMgr.this.state.pattern.loopLimit) & (LeafMgr.this.state.pattern.loopLimit!=-1));
				}
				break;
			}
			if(triggered)
			{
				final SpawnPattern nextPattern = CellMgr.patterns[LeafMgr.this.trigger.nextPattern()];
				LeafMgr.this.state.start(nextPattern, LeafMgr.this.length);
			}
		}
	}
}
