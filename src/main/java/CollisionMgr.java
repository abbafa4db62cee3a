/** A swept collision checker for two moving circles. */
public final class CollisionMgr
{
	/** The minimum corners of the swept boxes, reused for the velocities. */
	private static int[][] corners = new int[2][2]; 
	
	/** The maximum corners of the swept boxes, reused for the relative motion. */
	private static int[][] bounds = new int[2][2]; 
		
	/** Scratch vector. */
	private static int[] tmp = new int[2]; 
		
	/** The step at which the last collision occured. */
	public static int hitIndex;

	/** Returns the squared distance of two points at reduced resolution. */
	private final static int distSq(final int[] a, final int[] b)
	{
		// remove the resolution by shifting right before squaring
		final int dx = (b[0] - a[0]) >> 5;
		final int dy = (b[1] - a[1]) >> 5;
		return dx*dx + dy*dy;
	}

	/** Detects whether two moving objects have intersected during a step. */	
	public static boolean sweepHit(final int [] parent_a, final int [] parent_a_lst, final int [] parent_b, final int [] parent_b_lst, final int rai_a, final int rai_b, final int unit)
	{
		// 1 computing the rectangle boundaries swept by both objects
		if(parent_a[0] < parent_a_lst[0])
		{
			CollisionMgr.corners[0][0] = parent_a[0] - rai_a; CollisionMgr.bounds[0][0] = parent_a_lst[0] + rai_a;
		} else { CollisionMgr.bounds[0][0] = parent_a[0] + rai_a; CollisionMgr.corners[0][0] = parent_a_lst[0] - rai_a; } // x

		if(parent_a[1] < parent_a_lst[1])
		{
			CollisionMgr.corners[0][1] = parent_a[1] - rai_a; CollisionMgr.bounds[0][1] = parent_a_lst[1] + rai_a;
		} else { CollisionMgr.bounds[0][1] = parent_a[1] + rai_a; CollisionMgr.corners[0][1] = parent_a_lst[1] - rai_a; }// y
		
		
		if(parent_b[0] < parent_b_lst[0])
		{
			CollisionMgr.corners[1][0] = parent_b[0] - rai_b; CollisionMgr.bounds[1][0] = parent_b_lst[0] + rai_b;
		} else { CollisionMgr.bounds[1][0] = parent_b[0] + rai_b; CollisionMgr.corners[1][0] = parent_b_lst[0] - rai_b; }
		
		if(parent_b[1] < parent_b_lst[1])
		{
			CollisionMgr.corners[1][1] = parent_b[1] - rai_b; CollisionMgr.bounds[1][1] = parent_b_lst[1] + rai_b;
		} else { CollisionMgr.bounds[1][1] = parent_b[1] + rai_b; CollisionMgr.corners[1][1] = parent_b_lst[1] - rai_b; }
	
		// 2 test whether the swept boxes overlap
		final int [] a_min = CollisionMgr.corners[0]; final int [] a_max = CollisionMgr.bounds[0];
		final int [] b_min = CollisionMgr.corners[1]; final int [] b_max = CollisionMgr.bounds[1];
		
		// if the min point of either box is at or beyond the max point of the other, the boxes do not overlap
		final boolean regionOverlap = !(a_min[0] >= b_max[0] || a_min[1] >= b_max[1] || a_max[0] <= b_min[0] || a_max[1] <= b_min[1]);
		if(!regionOverlap) return false; // no collision is possible
		
		// 3 compare distances against the touching threshold
		final int touchRadius = rai_a + rai_b; // compute touching threshold	
		final int dst = (touchRadius * touchRadius) >> 10; // scale down the squared radius as the distances will also be scaled down
		// Times are scaled by 1024 so that t0, also scaled by 1024, can be compared with them;
		// hitIndex is t0>>10.
		final int unitFixed = unit << 10; // scale up the input delta time to match the scaling of the final parametric coordinate
		
		// the end positions already touch
		int d1 = CollisionMgr.distSq(parent_a_lst, parent_b_lst);
		// End positions that coincide exactly give d1 0 and skip this early return.
		if(d1 > 0 && d1 <= dst) return (CollisionMgr.hitIndex = unit) == unit;
		 
		// protects the divisions below from a division by 0
		if(unit < 1) return false;
		
		// calculate the movement of a and b per unit of time
		final int [][] velocities = CollisionMgr.corners;
		FixedMath.subtractVectors(CollisionMgr.tmp, parent_a_lst, parent_a);
		// Per-unit velocity scaled by 1024, e.g. a move of 2048 over unit 2 gives (2048<<10)/2048
		// = 1024.
		velocities[0][0] = (CollisionMgr.tmp[0]<<10)/unitFixed; velocities[0][1] = (CollisionMgr.tmp[1]<<10)/unitFixed; // shift the decimal left prior to division to avoid losing precision
		FixedMath.subtractVectors(CollisionMgr.tmp, parent_b_lst, parent_b); // get the difference of the two positions as a movement vector
		velocities[1][0] = (CollisionMgr.tmp[0]<<10)/unitFixed; velocities[1][1] = (CollisionMgr.tmp[1]<<10)/unitFixed; // shift the decimal left prior to division to avoid losing precision
		
		// calculate the relative velocity and the relative start position
		int[] na = CollisionMgr.bounds[0];
		int[] nb = CollisionMgr.bounds[1];
		FixedMath.subtractVectors(na, velocities[0], velocities[1]); // remove b's velocity from a's to represent b as static
		FixedMath.subtractVectors(nb, parent_a, parent_b);
		
        final int ll = CollisionMgr.distSq(velocities[1], velocities[0]); // the square of the relative movement vector
        final int lc = (na[0]>>5) * (nb[0]>>5) + (na[1]>>5) * (nb[1]>>5); // dot product of the relative velocity and the relative position
        final int rc = CollisionMgr.distSq(parent_b, parent_a); // the square of the start distance
        
		final int lt = lc<<1; // the doubled dot product
		
		// time of the closest approach, 0 if the objects do not move relative to each other
		final int t0 = (ll < 1) ? 0 : -((lt << 10) / (ll << 1));
		int d0;
		if(t0 <= 0)
		{
			// closest at the start of the step
			CollisionMgr.hitIndex = 0;
			d0 = rc;
		}
		else if(t0 >= unitFixed)
		{
			// closest at the end of the step
			d0 = d1;
			CollisionMgr.hitIndex = unit;
		}
		else
		{
			// translate the two points to the time of the closest approach
			FixedMath.scaleVector(velocities[0], velocities[0], t0); // v*t
			FixedMath.addVectors(velocities[0], velocities[0], parent_a); // v*t+a
			FixedMath.scaleVector(velocities[1], velocities[1], t0); // v*t
			FixedMath.addVectors(velocities[1], velocities[1], parent_b); // v*t+b
			d0 = CollisionMgr.distSq(velocities[0], velocities[1]);
			CollisionMgr.hitIndex = t0>>10;
		}
		
		// return collision status
		if(d0 <= dst) return true;
		else return false;
	}
}
