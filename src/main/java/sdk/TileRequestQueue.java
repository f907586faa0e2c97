/*
 * Holds pending map tile requests ordered by priority and hands them to a fixed pool of download
 * threads. There is a normal queue and a background queue; only take on the normal queue blocks
 * until the tile's handler has base map, route and traffic sources. enqueue sorts and trims the
 * pending list and wakes threads blocked in take, and onChanged, registered as an observer,
 * replaces threads whose request has run too long.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.DebugState;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.maptile.MapTile;
import com.jalnetec.nb.maptile.MapTileHandler;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;

import java.io.IOException;
import java.util.Vector;

/**
 * <code>TileRequestQueue</code> is a singleton that is responsible for managing tile requests and dispatch them to
 * <code>TileDownloadThread</code> if necessary.
 */
class TileRequestQueue implements ChangeListener {
	/**
	 * Static, so both queues share one timeout, and each construction with a positive configured
	 * value overwrites it.
	 */
	private static int timeoutMillis = 10000;
	// While more than this many tasks are active, timeout checks are skipped.
	// The variable is volatile because helper threads change it through beginTask and endTask
	private static final int MAX_BUSY_TASKS = 5;
	private volatile byte activeTasks = 0;

	private Vector pendingTiles = new Vector();
	private boolean shutdown = false;
	private TileDownloadThread[] helpers;
	private int queueLimit = 0;
	private int helperCount = 0;
	private static TileRequestQueue instance;
	private static TileRequestQueue backgroundInstance;

	private boolean sourceReady = false;

	// a background queue does not wait for the map tile sources
	// before handing out tiles
	private boolean background = false;

	/**
	 * Return singleton of <code>TileRequestQueue</code>
	 */
	static synchronized TileRequestQueue getInstance() {
		if (instance == null) {
			instance = new TileRequestQueue();
		}
		return instance;
	}

	static synchronized TileRequestQueue getBackgroundInstance() {
		if (backgroundInstance == null) {
			backgroundInstance = new TileRequestQueue();
			backgroundInstance.background = true;
		}
		return backgroundInstance;
	}

	/**
	 * A missing or unparsable queue limit leaves 0, which enqueue treats as no limit. The timeout
	 * property is in seconds and ignored unless positive. The helper count must parse as an
	 * integer, or the exception leaves the constructor.
	 */
	private TileRequestQueue() {
		try {
			queueLimit = Integer.parseInt(NBInternal.getInstance().getConfig().getProperty(18));
		} catch (Exception ex) {
		// keep queue limit at 0 by default
		}

		int tempSecTimeout = NBInternal.getInstance().getIntProperty(21);

		if (tempSecTimeout > 0) {
			setTimeoutMillis(tempSecTimeout * 1000);
		}

		helperCount = Integer.parseInt(NBInternal.getInstance().getConfig().getProperty(33));
		helpers = new TileDownloadThread[helperCount];
		for (int i = 0; i < helperCount; i++) {
			helpers[i] = new TileDownloadThread(this);
			helpers[i].start();
		}
		NBInternal.getInstance().addObserver(this);
	}

	private static void setTimeoutMillis(int timeoutMillis) {
		TileRequestQueue.timeoutMillis = timeoutMillis;
	}

	/**
	 * Skips tiles a helper is downloading now and moves an already pending tile to the end instead
	 * of adding a copy, then sorts by ascending priority so take, popping the last element, serves
	 * the highest first.
	 */
	synchronized void enqueue(Vector tiles) {
		int tileCount = tiles.size();
		for (int i = 0; i < tileCount; i++) {
			MapTile tile = (MapTile) tiles.elementAt(i);
			// check if this tile is currently being downloaded, if so, skip it
			boolean currentlyActive = false;
			for (int j = 0; j < helperCount; j++) {
				if (tile.equals(helpers[j].getCurrentTile())) {
					currentlyActive = true;
					break;
				}
			}
			if (currentlyActive == false) {
				if (pendingTiles.contains(tile)) {
					pendingTiles.removeElement(tile);
				}
				pendingTiles.addElement(tile);
			}
		}

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_PENDING_TILES = pendingTiles.size();
			if (BuildConfig.DEBUG) {
				Debug.updateDebugState();
			}
		}

		// Give the highest priority to the last element in the vector
		sortPending(pendingTiles);
		int size = pendingTiles.size();
		// Trims from the low-priority front while the size is at least the limit, so at most limit
		// minus one tiles stay: with a limit of 3 and 5 pending, three tiles get an error callback
		// and two remain.
		while (queueLimit > 0 && size >= queueLimit) {
			// If queue limit is enabled, reject the lowest priority tiles.
			MapTile tile = (MapTile) pendingTiles.elementAt(0);
			pendingTiles.removeElementAt(0);
			if (tile.getHandler() != null) {
				((MapTileHandlerImpl) tile.getHandler()).onTileError(tile, new Exception("Discarding due to queue limit"));
			}
			size--;
		}

		notifyAll();
	}

	/**
	 * Blocks until a tile arrives or the queue shuts down; after shutdown it still returns
	 * remaining tiles and returns null once empty. Null also means the tile failed while waiting
	 * for sources and its handler was already told.
	 */
	synchronized MapTile take() {
		while (!shutdown && pendingTiles.size() == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				// NO - OP
			}
		}
		int last = pendingTiles.size() - 1;
		if (last < 0) {
			// queue was shut down while empty
			return null;
		}
		MapTile tile = (MapTile) pendingTiles.elementAt(last);
		pendingTiles.removeElementAt(last);

		if (sourceReady || background) {
			// sources are already available, or not needed by this queue
		} else {
			try {
				awaitSource(((MapTileHandlerImpl) tile.getHandler()).getSources());
			} catch (Exception ex) {
				((MapTileHandlerImpl) tile.getHandler()).onTileError(tile, ex);
				return null;
			}

		}

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_PENDING_TILES = pendingTiles.size();
		}

		return tile;
	}

	synchronized boolean remove(MapTile tile) {
		return pendingTiles.removeElement(tile);
	}

	/**
	 * Runs inside take while holding this queue's monitor; wait(2000) releases it so enqueue and
	 * remove can proceed meanwhile. timeout holds the start time. Each round checks base map,
	 * route and traffic, waits up to 2 s, then throws the requester's error if set, or an
	 * IllegalStateException once more than 30000 ms have passed.
	 */
	private void awaitSource(SourceRequester requester) throws NBException {
		long timeout = System.currentTimeMillis();
		do {
			if (requester.getBaseMap() != null && requester.getRoute() != null && requester.getTraffic() != null) {
				sourceReady = true;
				break;
			}
			try {
				synchronized (this) {
					wait(2000);
				}
			} catch (InterruptedException ex) {
			// NO-OP
			}
			NBException ex = requester.getError();
			if (System.currentTimeMillis() > timeout + 30000 || ex != null) {
				if (ex != null) {
					throw ex;
				} else {
					throw new IllegalStateException("Failed to get MapTile Source");
				}
			}
		} while (true);
	}

	/**
	 * Wakes every thread in take and clears the static slot under the class lock that getInstance
	 * and getBackgroundInstance also use, so the next call builds a new queue.
	 */
	synchronized void shutdownQueue() {
		shutdown = true;
		notifyAll();
		synchronized (TileRequestQueue.class) {
			if (!background) {
				setInstance((TileRequestQueue) null);
			} else {
				setBackgroundInstance((TileRequestQueue) null);
			}
		}
	}

	private static void setInstance(TileRequestQueue instance) {
		TileRequestQueue.instance = instance;
	}

	private static void setBackgroundInstance(TileRequestQueue backgroundInstance) {
		TileRequestQueue.backgroundInstance = backgroundInstance;
	}

	/**
	 * Walks backwards so removing an element does not shift entries not yet visited. Removed tiles
	 * get no error callback.
	 */
	synchronized void cancelTiles(MapTileHandler handler) {
		int size = pendingTiles.size();
		for (int n = size - 1; n >= 0; n--) {
			if (((MapTile) pendingTiles.elementAt(n)).getHandler() == handler) {
				pendingTiles.removeElementAt(n);
			}
		}

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_PENDING_TILES = pendingTiles.size();
			if (BuildConfig.DEBUG) {
				Debug.updateDebugState();
			}
		}
	}

	private void sortPending(Vector vector) {
		HeapSort.sort(vector, new Comparator() {

			public int compare(Object obj1, Object obj2) {
				MapTile tile1 = (MapTile) obj1, tile2 = (MapTile) obj2;
				return (tile1.getPriority() < tile2.getPriority() ? -1 : 1);
			}

		});
	}

	public void onChanged() {
		// Skips the check while more than MAX_BUSY_TASKS, that is six or more, tasks are active.
		if (shutdown || activeTasks > MAX_BUSY_TASKS) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < helperCount; ++i) {
			long startTime = helpers[i].getRequestStartTime();
			// A start time of -1 is skipped. With the default 10000 ms, a request started at 1000
			// times out once the clock passes 11000. A timed-out helper with no current tile is
			// left running.
			if (startTime != -1 && (currentTime - startTime) > timeoutMillis) {
				// cancel the timed out request and attempt to create another
				MapTile tile = helpers[i].getCurrentTile();
				if (tile != null) {
				    helpers[i].cancel();
					((MapTileHandlerImpl) tile.getHandler()).onTileError(tile, new IOException("Timedout"));
					if (BuildConfig.QA_LOGGING) {
						NBQALogger.logRasterTileReplyError(tile, 0, 2002, "helper heart beat");
					}
					helpers[i] = new TileDownloadThread(this);
					helpers[i].start();
				}
			}
		}
	}

	/**
	 * activeTasks++ on a volatile is not atomic, so increments and decrements share the class
	 * lock.
	 */
	void beginTask() {
		synchronized (TileRequestQueue.class) {
			activeTasks++;
		}
	}

	void endTask() {
		synchronized (TileRequestQueue.class) {
			activeTasks--;
		}
	}
}
