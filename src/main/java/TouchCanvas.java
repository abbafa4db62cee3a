import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * A {@link Canvas} sub-class that adds pointer-event regions and automatic
 * conversion of touch-drag gestures into key presses.
 * <p>
 * The class extends {@code Canvas} so that it can be used wherever a
 * regular MIDP canvas is expected.
 */
public abstract class TouchCanvas extends Canvas {

	/* ---------- Gesture enable flags ---------- */
	/** If true, horizontal drags produce left/right key events. */
	private boolean horizontalKeys = false;
	/** If true, vertical drags produce up/down key events. */
	private boolean verticalKeys = false;
	/** Whether more than one touch region can be active at the same time. */
	private boolean multiTouch = false;

	/* ---------- Internal pointer state ---------- */
	/** Current touch position snapshot. */
	private int pointerX = -1;
	private int pointerY = -1;
	/** Position where the last drag started, used for delta calculation. */
	private int anchorX = -1;
	private int anchorY = -1;

	/* ---------- Region storage ---------- */
	private Hashtable regions = new Hashtable();
	/** Pre-computed mapping of region layout data (handle, x, y, w, h). */
	private int[][] regionTable;
	/** Regions hit by the last multi-touch hit-test (up to 64). */
	private Entity[] hitRegions = new Entity[64];
	/** Number of slots currently filled inside {@code hitRegions}. */
	private int hitCount = 0;

	/* ---------- Gesture-to-key mapping ---------- */
	/** Gesture enable bit-mask: 1 = press, 2 = release, 4 = drag. */
	private int gestureMask = 7;
	/** Time (ms) of the last tap to detect double taps. -1 means no tap. */
	private long lastPressTime = -1L;
	/** Was the current touch part of a double-tap gesture? */
	private boolean doubleTapped = false;
	/** The region instance that is currently under the last hit-test. */
	private Entity cachedRegion = null;
	/** Shared counter. */
	private static int counter = 0;
	/** The number of grid divisions used to convert pixels into key steps. */
	private int gridSize = 10;
	/** The area the regions are laid out in. */
	int areaX, areaY, areaWidth, areaHeight;

	/**
	 * Called whenever the pointer is pressed on a region.
	 *
	 * @param region the {@link Entity} that received the event, or {@code null}
	 *               for canvas-wide presses
	 */
	abstract void onRegionPressed(Entity region);

	/** Called for every pointer drag movement. */
	abstract void onDragged(int newX, int newY);

	/** Called when the pointer is released. */
	abstract void onRegionReleased();

	/** @return the current value of the shared counter */
	static int getCounter() {
		return counter;
	}

	/** @return the current value of the shared counter, then increments it */
	static int nextId() {
		return counter++;
	}

	/**
	 * Override of {@link Canvas#pointerPressed(int,int)} that first handles
	 * regions registered via {@link #addRegion} and then forwards the event to
	 * {@link #onRegionPressed}.
	 */
	public final void pointerPressed(int x, int y) {
		long now = System.currentTimeMillis();
		// A second press within 500 ms counts as a double tap. Clearing lastPressTime stops a
		// third quick press from counting as another one.
		if (now > 0L && now - lastPressTime < 500L) {
			lastPressTime = -1L;
			doubleTapped = true;
		}
		pointerX = x;
		anchorX = x;
		pointerY = y;
		anchorY = y;

		/* ---------- Check if pressing a region is allowed ---------- */
		if ((gestureMask & 1) == 1) {
			// In multi-touch mode every overlapping region gets the press. Otherwise only the
			// first hit gets it.
			if (multiTouch) {
				findRegionAt(x, y);
				for (int i = 0; i < hitCount; i++) {
					onRegionPressed(hitRegions[i]);
				}
			} else {
				Entity region;
				if ((region = getRegionAtPointer()) != null) {
					onRegionPressed(region);
				}
			}
		}

		/* ---- Canvas-wide press, then remember the time for double-tap detection ---- */
		onRegionPressed(null);
		// After a double tap the time is not recorded, so the next press starts a fresh pair.
		if (!doubleTapped) {
			lastPressTime = System.currentTimeMillis();
		}
		doubleTapped = false;
	}

	/**
	 * Override of {@link Canvas#pointerDragged(int,int)}.
	 * Detects drags and, optionally, converts them into key events.
	 */
	public final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		if ((gestureMask & 4) == 4) {
			// Step size is one grid cell. With a 240 px width and a gridSize of 10, a horizontal
			// move of more than 24 px fires one key press.
			int width = getWidth() / gridSize;
			int height = getHeight() / gridSize;
			if (horizontalKeys) {
				if (x - anchorX < -width) {
					keyPressed(getKeyCode(LEFT));
					// Moving the anchor to the current point means a long drag repeats the key
					// once per cell crossed.
					anchorX = x;
				} else if (x - anchorX > width) {
					keyPressed(getKeyCode(RIGHT));
					anchorX = x;
				}
			}
			if (verticalKeys) {
				if (y - anchorY < -height) {
					keyPressed(getKeyCode(UP));
					anchorY = y;
				} else if (y - anchorY > height) {
					keyPressed(getKeyCode(DOWN));
					anchorY = y;
				}
			}
		}
		onDragged(x, y);
	}

	/**
	 * Override of {@link Canvas#pointerReleased(int,int)}.
	 * Releases any held on-screen key events and notifies {@link #onRegionReleased}.
	 */
	public final void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;

		if ((gestureMask & 2) == 2) {
			// Runs a last drag step at the release point so a final partial swipe can still send a
			// key.
			pointerDragged(x, y);
			if (multiTouch) {
				findRegionAt(x, y);
				for (int i = 0; i < hitCount; i++) {
					onRegionReleased();
				}
			} else if (getRegionAtPointer() != null) {
				onRegionReleased();
			}
			// Resets the position to -1 so later hit tests fail until the next press.
			pointerY = -1;
			pointerX = -1;
			// Releases both directions, since which one was pressed during the drag is not
			// tracked.
			if (horizontalKeys) {
				keyReleased(getKeyCode(LEFT));
				keyReleased(getKeyCode(RIGHT));
			}
			if (verticalKeys) {
				keyReleased(getKeyCode(UP));
				keyReleased(getKeyCode(DOWN));
			}
		}
		// Always called, so with mask bit 2 set a hit region gets this call twice.
		onRegionReleased();
	}

	/**
	 * Creates a new region and adds it to the internal hash table.
	 *
	 * @param x the x coordinate of the region (not used)
	 * @param y the y coordinate of the region (not used)
	 * @param w value passed to the region as its first constructor argument
	 * @param h value passed to the region as its second constructor argument
	 * @return the new region
	 */
	public final Entity addRegion(int x, int y, int w, int h) {
		if (regions == null) {
			regions = new Hashtable();
		}
		Entity region = new Entity(w, h);
		// Regions are keyed by the decimal string of their handle. Adding an entity whose handle
		// already exists replaces the old one.
		regions.put(String.valueOf(region.handle), region);
		rebuildRegionTable();
		return region;
	}

	/**
	 * @param region the {@link Entity} to resize/move
	 * @param x      new x coordinate
	 * @param y      new y coordinate
	 * @param width  new width
	 * @param height new height
	 */
	public final void setRegionBounds(Entity region, int x, int y, int width, int height) {
		if (regions == null && region != null) {
			regions = new Hashtable();
		}
		region.x = x;
		region.y = y;
		region.width = width;
		region.height = height;
		regions.put(String.valueOf(region.handle), region);
		rebuildRegionTable();
	}

	/**
	 * @return the {@link Entity} that is currently under the last pointer event,
	 *         or {@code null}.
	 */
	private Entity getRegionAtPointer() {
		return findRegionAt(pointerX, pointerY);
	}

	/**
	 * Hit-tests the supplied coordinates against all registered regions.
	 *
	 * @return the region that was hit, otherwise the first entry of the
	 *         multi-touch list; {@code null} if the point is off-screen or no
	 *         regions exist.
	 */
	private Entity findRegionAt(int x, int y) {
		hitCount = 0;
		// Points left of or above the origin, beyond the width, or below y 432 never hit anything.
		// The height limit is fixed and does not follow getHeight.
		if (x < 0 || y < 0 || x > getWidth() || y > 432) {
			return null;
		}
		if (regionTable == null) {
			return null;
		}
		int count = regionTable.length;
		int skippedHandle = -1;
		int hits = 0;
		// In single-touch mode the last hit region is tried first. If it misses, its handle is
		// skipped in the scan below.
		if (!multiTouch && cachedRegion != null) {
			Entity cached = cachedRegion;
			if (contains(x, y, cached.x, cached.y,
					cached.width, cached.height)) {
				return cachedRegion;
			}
			skippedHandle = cached.handle;
		}
		for (int i = 0; i < count; i++) {
			if (regionTable[i][0] == skippedHandle) {
				continue;
			}
			int[] coords = regionTable[i];
			if (contains(x, y, coords[1], coords[2], coords[3],
					coords[4])) {
				Entity found = (Entity) regions
						.get(String.valueOf(regionTable[i][0]));
				cachedRegion = found;
				if (multiTouch) {
					// Holds at most 64 hits; a 65th overlapping region would overflow the array.
					hitRegions[hits++] = found;
				} else {
					return cachedRegion;
				}
			}
		}
		hitCount = hits;
		// Slot 0 may still hold a region from an earlier multi-touch test when nothing was hit
		// this time.
		return hitRegions[0];
	}

	/** Utility to check if point lies inside a rectangle (exclusive). */
	public static boolean contains(int px, int py, int rx, int ry, int rw, int rh) {
		// Edges are exclusive, so a point on a region's border does not hit it.
		if (px > rx && px < rx + rw && py > ry && py < ry + rh) {
			return true;
		}
		return false;
	}

	/** Re-builds the flat array used for fast hit-testing. */
	private void rebuildRegionTable() {
		regionTable = new int[regions.size()][];
		Enumeration iter = regions.keys();
		int idx = 0;
		while (iter.hasMoreElements()) {
			Entity region = (Entity) regions
					.get(iter.nextElement());
			// Each entity reuses its own tableRow array. Table rows therefore share
			// storage with the entities and are refreshed in place.
			if (region.tableRow == null) {
				region.tableRow = new int[5];
			}
			region.tableRow[0] = region.handle;
			region.tableRow[1] = region.x;
			region.tableRow[2] = region.y;
			region.tableRow[3] = region.width;
			region.tableRow[4] = region.height;
			regionTable[idx] = region.tableRow;
			idx++;
		}
	}

	/** @param enable enables or disables horizontal-drag to key conversion */
	public final void setHorizontalKeys(boolean enable) {
		horizontalKeys = enable;
	}

	/** @param enable enables or disables vertical-drag to key conversion */
	public final void setVerticalKeys(boolean enable) {
		verticalKeys = enable;
	}

	/** Sets the area the regions are laid out in. */
	public final void setArea(int x, int y, int w, int h) {
		areaX = x;
		areaY = y;
		areaWidth = w;
		areaHeight = h;
	}

	/** @param enable enables or disables presses on regions (gesture bit 1) */
	public final void setPressEnabled(boolean enable) {
		gestureMask = enable ? gestureMask | 1 : gestureMask & ~1;
	}

	/** @param enable enables or disables drag to key conversion (gesture bit 4) */
	public final void setDragEnabled(boolean enable) {
		gestureMask = enable ? gestureMask | 4 : gestureMask & ~4;
	}

	/** Enables multi-touch support. */
	public final void enableMultiTouch() {
		multiTouch = true;
	}
}
