/*
 * Holds the single process-wide SDK context. getNBContext builds it once under the class lock
 * after checking the PAL and network settings, and construction hands both to NBInternal, whose
 * singleton the other methods forward to for tasks, connectivity and pausing. destroy posts a
 * teardown task to that task queue and blocks until the task signals or two seconds pass. The task
 * clears the static instance, so a later getNBContext call builds a new context. Global listeners
 * live in a Vector guarded by this object's lock.
 */
package com.jalnetec.nb;

import com.jalnetec.cache.Cache;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.client.NetworkConfig;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.network.ConnectivityListener;
import com.jalnetec.util.MathUtil;

import java.util.Hashtable;
import java.util.Vector;

import sdk.NBInternal;
import sdk.RecordStore;
import sdk.Task;

@SuppressWarnings("rawtypes")
public class NBContext {

	private static final int VERSION = 6;


	private static NBContext instance;

    /**
     * Arguments are checked and used only when no instance exists; later calls return the existing
     * context and ignore pal and clientConfig.
     */
    public static NBContext getNBContext(IPAL pal, IClientConfig clientConfig) {
        synchronized(NBContext.class) {
            if (instance == null) {
                validatePalAndConfig(pal, clientConfig);
                validateNetworkConfig(clientConfig.getNetworkConfig());
                instance = new NBContext(pal, clientConfig);
                MathUtil.setMathUtilities(pal.getMathUtilities());
            }
        }
        return instance;
    }

    /**
     * A null MDN is accepted; otherwise it must parse as a long, so a value such as "12a" is
     * rejected with the offending text in the message.
     */
    private static void validateNetworkConfig(NetworkConfig networkConfig) {
        if (!networkConfig.isComplete()) {
            throw new IllegalArgumentException("Network Config is not complete");
        }

        try {
            if (networkConfig.getMdn() != null) {
                Long.parseLong(networkConfig.getMdn());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Mdn not in correct format. Current value is " + networkConfig.getMdn());
        }
    }

    private static void validatePalAndConfig(IPAL pal, IClientConfig clientConfig) {
        if (pal == null) {
            throw new IllegalArgumentException("PAL cannot be null");
        }
        if (pal.getConnectionHandler() == null) {
            throw new IllegalArgumentException("Network Config is not set");
        }
    }


	private boolean valid;
    private Vector globalListeners = new Vector();
    private long navSessionId = 0;

    private NBContext(final IPAL pal, final IClientConfig clientConfig) {
		BuildConfig.setBuildProperties(clientConfig);
		NBInternal.initialize(pal, clientConfig, this);
		valid = true;
	}

	/**
	 * Reinitializes NBInternal on the existing context without replacing the static instance;
	 * unlike getNBContext it does not check the network configuration.
	 */
	public synchronized void reset(IPAL pal, IClientConfig clientConfig) {
        validatePalAndConfig(pal, clientConfig);
        BuildConfig.setBuildProperties(clientConfig);

        NBInternal.initialize(pal, clientConfig, this);
        valid = true;
	}

	public void destroy() {
		shutdownAndWait(this);
	}

	/**
	 * nbContext is this, so the method's lock and the inner block are one monitor. The posted task
	 * needs that monitor to call notifyAll, and it can only get it once wait releases it, so the
	 * signal cannot arrive before this thread is waiting.
	 */
	private synchronized void shutdownAndWait(final NBContext nbContext) {
		synchronized (nbContext) {
    		NBInternal.getInstance().getTaskHandler().postTask(new Task(){
    			@Override
    			public void run() {
    			    synchronized (NBContext.class) {
    			        if (BuildConfig.QA_LOGGING) {
    			            QALogger.close();
    			        }
    			        Cache.close();
    			        NBInternal.getInstance().shutdown();
    			        RecordStore.releaseAll();
    			        NBContext.setInstance(null);
    		            valid = false;
    			    }
    				synchronized (nbContext) {
						nbContext.notifyAll();
					}
    			}
    		});

    		try {
        		// Returns after two seconds even if the task never ran, and the listeners and
        		// cache manager are reset either way; an interrupt skips both resets.
        		nbContext.wait(2000);
        		globalListeners.removeAllElements();
        		Cache.resetCacheManager(); //reset cacheManager
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
		}
	}

	private static void setInstance(NBContext newContext) {
        instance = newContext;
	}

    /**
     * Copies into a fresh array so callers can iterate while listeners are added or removed.
     */
    public synchronized NBGlobalListener[] getNBGlobalListeners() {
        NBGlobalListener[] listeners = new NBGlobalListener[globalListeners.size()];
        globalListeners.copyInto(listeners);
        return listeners;
    }

    /**
     * Duplicates, judged by equals, are ignored, so each listener appears in the list once.
     */
    public synchronized void addNBGlobalListener(NBGlobalListener globalListener) {
        if (!globalListeners.contains(globalListener)) {
            globalListeners.addElement(globalListener);
        }
    }

    public synchronized void removeNBGlobalListener(NBGlobalListener globalListener) {
        globalListeners.removeElement(globalListener);
    }

	public synchronized boolean isValid() {
		return valid;
	}

	public int getVersion() {
		return VERSION;
	}

	public synchronized void masterClear() {
 		Cache.clear();
 		NBInternal nbInternal = NBInternal.getInstance();
        nbInternal.notifyStart();
        QALogger.clear();
        RecordStore.clearAll();

	}

	@SuppressWarnings("unchecked")
	public synchronized Hashtable getStores() {
        return RecordStore.getOpenStores();
	}

    public synchronized long getNavSessionId() {
        return navSessionId;
    }

    public synchronized void setNavSessionId(long navSessionId) {
        this.navSessionId = navSessionId;
    }


    /**
     * Wraps the Runnable in a Task and posts it to NBInternal's task handler, the same queue
     * destroy uses for its teardown task.
     */
    public synchronized void putTaskQueueEvent(final java.lang.Runnable task) {
	    NBInternal instance = NBInternal.getInstance();
        instance.getTaskHandler().postTask(new Task() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public synchronized void suspend() {
        NBInternal.getInstance().pauseTasks();
    }

    public synchronized void resume() {
        NBInternal.getInstance().resumeTasks();
    }

    public synchronized void registerConnectivityListener(ConnectivityListener connectivityListener) {
        NBInternal.getInstance().getConnectionManager().addConnectivityListener(connectivityListener);

    }

    public synchronized void unregisterConnectivityListener(ConnectivityListener connectivityListener) {
        NBInternal.getInstance().getConnectionManager().removeConnectivityListener(connectivityListener);

    }
}
