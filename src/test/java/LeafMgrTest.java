import static org.junit.Assert.*;

import org.junit.Test;

public class LeafMgrTest
{
	/** Twice the leaf radius (8 << 10). */
	private static final int TWO_R = 16 << 10;

	private Follower f;
	private Route r;

	/**
	 * n serves as both length and perLoop.
	 */
	private static SpawnPattern pat(int kind, int n, int loopLimit, int... values)
	{
		final SpawnPattern p = new SpawnPattern();
		p.kind = kind;
		p.length = n;
		p.perLoop = n;
		p.loopLimit = loopLimit;
		p.values = values;
		return p;
	}

	/** Leaf types are 10, 20, 30, so a spawned type is 10 * its 1-based slot. */
	private LeafMgr start(int mode, int trigger, SpawnPattern... patterns)
	{
		CellMgr.init();
		CellMgr.patterns = patterns;
		f = new Follower();
		r = new Route();
		r.leafTypes = new byte[] {10, 20, 30};
		r.spawnDelay = 300;
		r.spawnInterval = 2;
		r.mode = mode;
		// -1 means no trigger; any other config gives exactly one.
		r.triggerCount = trigger == -1 ? 0 : 1;
		r.triggerConfig = trigger;
		CellMgr.leaves.start(r);
		return CellMgr.leaves;
	}

	private int spawn(LeafMgr m)
	{
		// 7 becomes the delay of each spawned leaf.
		m.update(f, 7);
		return Chain.tail(f.chain).leafType;
	}

	/** Puts the follower dx to the right of the tail node. */
	private boolean at(LeafMgr m, int dx)
	{
		f.x = Chain.tail(f.chain).x + dx;
		return m.canSpawn(f);
	}

	private void edge(LeafMgr m)
	{
		// Exactly two radii apart is still too close; 32 fixed point units more lets a spawn
		// through.
		assertFalse(at(m, TWO_R));
		assertTrue(at(m, TWO_R + 32));
	}

	private int post(LeafMgr m, int value)
	{
		final GameEvent e = new GameEvent();
		e.value = value;
		m.onEvent(e);
		return spawn(m);
	}

	@Test
	public void routeSpawnsTwoLeavesOntoTheFollower()
	{
		final LeafMgr m = start(0, -1, pat(170, 1, -1, 2));
		assertTrue(m.canSpawn(f));
		// One update spawns two leaves, both of the pattern's type.
		m.update(f, 7);
		final Node a = f.chain.next.node;
		final Node b = f.chain.next.next.node;
		assertSame(f.chain, f.chain.next.next.next);
		assertTrue(a.inUse && b.inUse);
		assertEquals(20, a.leafType);
		assertEquals(20, b.leafType);
		assertEquals(7, b.delay);
		// After a spawn, pending takes the route's spawnDelay.
		assertEquals(300, m.pending);
	}

	@Test
	public void patternKindsPickTheLeafType()
	{
		// 170: values in order, wrapping after length 2, not after values.length
		LeafMgr m = start(0, -1, pat(170, 2, -1, 2, 1, 3));
		assertEquals(20, spawn(m));
		assertEquals(10, spawn(m));
		assertEquals(20, spawn(m));

		// 171: every roll (1..100) fails < 0 and passes < 0 + 101
		m = start(0, -1, pat(171, 1, -1, 0, 101));
		assertEquals(20, spawn(m));

		// 172: the same pick 1, read through the shuffled order, reshuffled after each loop
		final SpawnPattern p = pat(172, 1, -1, 0, 101);
		final SpawnCursor c = new SpawnCursor();
		c.start(p, 3);
		m = start(0, -1, p);
		// Both cursors start from seed 0, so this copy predicts the order LeafMgr uses.
		assertEquals(10 * c.order[1], spawn(m));
		c.shuffle(c.shuffleSeed);
		// Replaying the kept seed matches the reshuffle after the first loop.
		assertEquals(10 * c.order[1], spawn(m));

		// 171, slots 1 and 2 past the weight list share 100 as 50 each: rolls 1..49 give 20,
		// 50..99 give 30, and 100 passes no sum and keeps slot 0 (10), so 10 is rare
		m = start(0, -1, pat(171, 1, -1, 0));
		final int[] n = new int[4];
		// n is indexed by type / 10, so n[1..3] count types 10..30.
		for(int i = 0; i < 30; i++) n[spawn(m) / 10]++;
		// The bounds are loose because the rolls are random.
		assertTrue(n[1] < 8);
		assertTrue(n[2] > 0 && n[3] > 0);
	}

	@Test
	public void startTakesTheTriggersPatternOnlyWithTriggers()
	{
		final LeafMgr m = start(0, 0, pat(170, 1, -1, 1), pat(170, 1, -1, 2));
		r.startPattern = 1;
		// With a trigger, the trigger's start byte 0 wins over startPattern 1; without one,
		// startPattern is used.
		m.start(r);
		assertEquals(10, spawn(m));
		r.triggerCount = 0;
		m.start(r);
		assertEquals(20, spawn(m));
	}

	@Test
	public void defaultModeLetsSeventeenSpawnsThroughThenWaitsForDelayOrDistance()
	{
		final LeafMgr m = start(0, -1, pat(170, 1, -1, 1));
		assertTrue(m.canSpawn(f));
		for(int i = 0; i < 16; i++) spawn(m);
		// Before the 17th spawn, even a distance of 0 allows another.
		assertTrue(at(m, 0));
		spawn(m);
		assertFalse(at(m, 0));
		// spawn count 17 is a multiple of 17: no distance test
		assertFalse(at(m, 1 << 16));
		// Clearing pending ends the wait.
		m.pending = 0;
		assertTrue(at(m, 0));
		spawn(m);
		edge(m);
		// A tail with no chain place fails the distance test however far away the follower is.
		Chain.tail(f.chain).cellIndex = -1;
		assertFalse(at(m, 1 << 16));
	}

	@Test
	public void modeOneWaitsEveryIntervalthSpawnModeTwoOnlyForDistanceModeThreeNever()
	{
		final LeafMgr m = start(1, -1, pat(170, 1, -1, 1));
		assertTrue(m.canSpawn(f));
		spawn(m);
		edge(m);
		spawn(m);
		// spawn count 2 is a multiple of spawnInterval 2
		assertFalse(at(m, 1 << 16));
		m.pending = 0;
		assertTrue(at(m, 0));
		// The mode is switched in place, without a restart.
		m.mode = 2;
		edge(m);
		// A fresh follower's chain is empty: mode 2 lets it spawn, mode 3 never does.
		assertTrue(m.canSpawn(new Follower()));
		m.mode = 3;
		assertFalse(m.canSpawn(new Follower()));
	}

	@Test
	public void updateNeedsTwoFreeCellsAndCopiesTheOldHeadMask()
	{
		LeafMgr m = start(0, -1, pat(170, 1, -1, 1));
		// With 63 of the 64 in use, one free cell is not enough for two leaves.
		for(int i = 0; i < 63; i++) CellMgr.nodes[i].inUse = true;
		m.update(f, 7);
		assertTrue(Chain.isEmpty(f.chain));
		// The one free node is left unclaimed.
		assertFalse(CellMgr.nodes[63].inUse);

		m = start(0, -1, pat(170, 1, -1, 1));
		// the second node's old mask gives way to the empty chain's 0
		CellMgr.nodes[1].mask = 5;
		spawn(m);
		assertEquals(0, Chain.tail(f.chain).mask);
		// Setting the head node's mask shows that new nodes copy it.
		f.chain.next.node.mask = 6;
		spawn(m);
		assertEquals(6, Chain.tail(f.chain).mask);
	}

	@Test
	public void eventsSwitchToTheNextPatternWhenTheTriggerHolds()
	{
		final SpawnPattern b = pat(170, 1, -1, 2);
		// config bytes: start 0, next 1, event type, threshold
		LeafMgr m = start(0, 0x00010100, pat(170, 1, -1, 1), b);
		// Only the third of these events switches to pattern b.
		PlayerStats.damage = 4;
		assertEquals(10, post(m, 4));
		PlayerStats.damage = 5;
		assertEquals(10, post(m, 1));
		PlayerStats.damage = 6;
		assertEquals(20, post(m, 0));

		// Event type 2, threshold 3: a 3 does not switch, but a 2 after a restart does.
		m = start(0, 0x00010203, pat(170, 1, -1, 1), b);
		assertEquals(10, post(m, 3));
		m.start(r);
		assertEquals(20, post(m, 2));

		// one loop is two spawns
		m = start(0, 0x00010300, pat(170, 2, 1, 1, 1), b);
		assertEquals(10, post(m, 0));
		assertEquals(10, post(m, 0));
		assertEquals(20, post(m, 0));

		// With no loop limit, type 3 events never switch.
		m = start(0, 0x00010300, pat(170, 1, -1, 1), b);
		assertEquals(10, post(m, 0));
		assertEquals(10, post(m, 0));
	}
}
