import javax.microedition.lcdui.Graphics;

/** The cells of the screen: a pool of nodes, and the screen's leaves. */
final class CellMgr
{
	static Node[] nodes;
	
	/** The spawn patterns of the level, filled by the level's caller. */
	static SpawnPattern[] patterns;
	
	static LeafMgr leaves;
	
	static void init()
	{
		// A fixed pool of 64 nodes; once all are in use, allocate returns -1.
		CellMgr.nodes = new Node[64];
		for(int i=0; i<CellMgr.nodes.length; ++i)
		{
			CellMgr.nodes[i] = new Node();
		}
		CellMgr.leaves = new LeafMgr();
	}
	
	/** Returns the index of a free node, now in use, or -1 when none is free. */
	static int allocate()
	{
		// Scans from 0, so the lowest free index is handed out first.
		for(int i=0; i<CellMgr.nodes.length; ++i)
		{
			if(!CellMgr.nodes[i].inUse)
			{
				CellMgr.nodes[i].inUse = true;
				return i;
			}
		}
		return -1;
	}
	
	static Node get(final int index)
	{
		return CellMgr.nodes[index];
	}
	
	/**
	 * Only the use flag and the chain place are reset; the node's links in any chain, its position
	 * and its radius stay as they were.
	 */
	static void release(final Node node)
	{
		node.inUse = false;
		node.cellIndex = -1;
	}
	
	static void post(final GameEvent event)
	{
		CellMgr.leaves.onEvent(event);
	}
	
	/** Clears the screen and draws each node in use as a circle of its radius. */
	static void paint(final Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Engine.width, Engine.height);
		g.setColor(0x00FFFFFF);
		for(int i=0; i<CellMgr.nodes.length; ++i)
		{
			final Node node = CellMgr.nodes[i];
			if(node.inUse)
			{
				final int r = FixedMath.toInt(node.radius);
				// drawArc takes the bounding box, so its corner is the centre minus r, and r << 1
				// is the diameter.
				g.drawArc(FixedMath.toInt(node.x) - r, FixedMath.toInt(node.y) - r, r << 1, r << 1, 0, 360);
			}
		}
	}
}
