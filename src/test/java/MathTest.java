/*
 * Unit tests for the fixed-point maths, where 1024 is one, and for several small game classes.
 * They cover trig tables, the integer square root, vector arithmetic and angles, swept circle
 * collision in CollisionMgr, unit cooldowns and stat columns, channel detaching and text input
 * reset.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MathTest
{
	static final int K = 1024;

	static int[] v(int x, int y)
	{
		return new int[] { x, y };
	}

	/**
	 * Converts whole-number points to fixed point and passes K as both radii; hitIndex is reset to
	 * -1 so that a miss leaves it there.
	 */
	static boolean hit(int ax, int ay, int alx, int aly, int bx, int by, int blx, int bly, int unit)
	{
		CollisionMgr.hitIndex = -1;
		return CollisionMgr.sweepHit(v(ax * K, ay * K), v(alx * K, aly * K), v(bx * K, by * K), v(blx * K, bly * K), K, K, unit);
	}

	@Test
	public void sinCosAndTanFoldIntoTheirTables()
	{
		int[] deg = { 30, 90, 150, 180, 210, 750, -30 };
		int[] sin = { 512, 1024, 512, 0, -512, 512, -512 };
		// Angles are fixed-point degrees; 750 and -30 fold back into one turn, giving the sines of
		// 30 and 330.
		for(int i = 0; i < deg.length; i++) assertEquals(sin[i], FixedMath.sin(deg[i] << 10));
		assertEquals(-1024, FixedMath.cos(180 << 10));
		assertEquals(90, FixedMath.tan(1024));
		// Results for a ratio of 1024 or more, and for -5000, stop at plus or minus 90.
		assertEquals(90, FixedMath.tan(5000));
		assertEquals(30, FixedMath.tan(512)); // index 512 * 50 >> 10 = 25
		assertEquals(-90, FixedMath.tan(-5000));
	}

	@Test
	public void sqrtIsTheFloorOfTheRoot()
	{
		int[] x = { 0, 3, 16, 17, 99, 1000000, -1 };
		// For -1 the expected 0xFFFF matches the floor root of 0xFFFFFFFF read as unsigned.
		int[] r = { 0, 1, 4, 4, 9, 1000, 0xFFFF };
		for(int i = 0; i < x.length; i++) assertEquals(r[i], FixedMath.sqrt(x[i]));
	}

	@Test
	public void vectorArithmetic()
	{
		int[] r = new int[2];
		FixedMath.addVectors(r, v(3, -4), v(10, 20));
		assertArrayEquals(v(13, 16), r);
		FixedMath.subtractVectors(r, v(3, -4), v(10, 20));
		assertArrayEquals(v(-7, -24), r);
		// 512 is one half on the 1024 scale, so each component is halved.
		FixedMath.scaleVector(r, v(-3, 2048), 512);
		assertArrayEquals(v(-2, 1024), r); // -1.5 floors to -2
	}

	@Test
	public void vectorAngleInDegrees()
	{
		assertEquals(0, FixedMath.vectorAngle(v(K, 0)));
		assertEquals(90, FixedMath.vectorAngle(v(0, K)));
		assertEquals(180, FixedMath.vectorAngle(v(-K, 0)));
		assertEquals(270, FixedMath.vectorAngle(v(0, -K)));
		assertEquals(0, FixedMath.vectorAngle(v(K, -1))); // angle 0 is not turned into 360
	}

	@Test
	public void sweepHitRejectsWithoutOverlapOrTime()
	{
		// circles resting 2 apart touch, but their boxes only share an edge
		int[] d = { 2, 0, -2, 0, 2 };
		// Read as overlapping pairs, d gives the offsets (2,0), (0,-2), (-2,0) and (0,2).
		for(int i = 0; i < 4; i++) assertFalse(hit(0, 0, 0, 0, d[i], d[i + 1], d[i], d[i + 1], 4));
		// Head-on movers that would meet still miss when unit is 0.
		assertFalse(hit(0, 0, 6, 0, 6, 0, 0, 0, 0));
	}

	@Test
	public void sweepHitReportsTheStepOfClosestApproach()
	{
		// ends 1 apart: the end wins over the meeting at 3.5 steps
		assertTrue(hit(0, 0, 4, 0, 7, 0, 3, 0, 4));
		// With unit 4, hitIndex counts steps from 0 at the start to 4 at the end.
		assertEquals(4, CollisionMgr.hitIndex);
		// starting 1 apart and moving apart
		assertTrue(hit(0, 0, -4, 0, 1, 0, 5, 0, 4));
		assertEquals(0, CollisionMgr.hitIndex);
		// identical paths: d1 0 skips the end test, no relative motion gives t0 0
		assertTrue(hit(0, 0, 4, 0, 0, 0, 4, 0, 4));
		assertEquals(0, CollisionMgr.hitIndex);
		// both end at the same point, t0 = 4 steps
		assertTrue(hit(0, 0, 4, 0, 8, 0, 4, 0, 4));
		assertEquals(4, CollisionMgr.hitIndex);
		// head on, meeting at 1.5 steps: t0 1536
		assertTrue(hit(0, 0, 6, 0, 6, 0, 0, 0, 3));
		// A t0 of 1536 is 1.5 steps, reported rounded down as step 1.
		assertEquals(1, CollisionMgr.hitIndex);
		// crossing paths, closest at 2.75 steps 2.12 apart, or at 2.5 steps 1.41 apart
		assertFalse(hit(-4, 0, 4, 0, 3, -4, 3, 4, 4));
		assertTrue(hit(-4, 0, 4, 0, 2, -4, 2, 4, 4));
		assertEquals(2, CollisionMgr.hitIndex);
	}

	@Test
	public void cooldownAddsGraceOnLevelThreeExceptTypesOneAndTwo()
	{
		// Column 1 is the base cooldown, halved by modifier 512; on level 3 only type 0 gets grace
		// 7, so 100 / 2 + 7 = 57.
		UnitStats.statsTable = new int[][] { { 0, 100 }, { 0, 200 }, { 0, 300 } };
		Camera.modifier = 512;
		Camera.gracePeriod = 7;
		Unit u = new Unit();
		try
		{
			int[] want = { 57, 100, 150 };
			SceneMgr.level = 3;
			for(u.type = 0; u.type < 3; u.type++) assertEquals(want[u.type], UnitStats.getCooldown(u));
			SceneMgr.level = 2;
			u.type = 0;
			assertEquals(50, UnitStats.getCooldown(u));
		}
		finally
		{
			SceneMgr.level = 0;
			Camera.modifier = 1024;
			Camera.gracePeriod = 0;
		}
	}

	@Test
	public void statsReadTheirColumns()
	{
		UnitStats.statsTable = new int[][] { {}, { 10, 11, 12, 13, 14, 15, 16 } };
		Unit u = new Unit();
		u.type = 1;
		// getDamage, getRange, getCost and getUpkeep read columns 2, 3, 5 and 6.
		assertArrayEquals(new int[] { 12, 13, 15, 16 }, new int[] { UnitStats.getDamage(u), UnitStats.getRange(u), UnitStats.getCost(u), UnitStats.getUpkeep(u) });
	}

	@Test
	public void detachDeactivatesOnce()
	{
		ChannelState s = new ChannelState();
		Channel c = new Channel();
		c.active = true;
		s.channel = c;
		s.detach();
		s.detach();
		// A second detach on a state that is already detached is allowed.
		assertFalse(c.active);
		assertFalse(s.isAttached());
	}

	@Test
	public void resetKeepsTheBuffers()
	{
		TextInputState t = new TextInputState();
		t.length = t.flags = t.state = 3;
		t.owner = new SpriteImage();
		t.flag.value = true;
		t.nameBuffer[0] = t.valueBuffer[1] = 'a';
		t.reset();
		assertEquals(0, t.length + t.flags + t.state);
		assertNull(t.owner);
		assertFalse(t.flag.value);
		// reset zeroes the counters, the owner and the flag, but leaves the buffer contents in
		// place.
		assertEquals("aa", "" + t.nameBuffer[0] + t.valueBuffer[1]);
	}
}
