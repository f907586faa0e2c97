/*
 * Process-wide singleton that ties together the platform layer, client config, network connection,
 * record stores and a main task scheduler. initialize creates the instance once and then runs
 * setup, which initialises RecordStore, reads the client id and connection limit, and builds the
 * network. shutdown tears these down and clears the singleton. Static postTask sends work to the
 * scheduler's dispatcher thread. Observer registration is posted there too, so add, remove and the
 * one-second tick all change the pending list on that thread.
 */
package sdk;

import com.jalnetec.cache.Cache;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.IdenInformation;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.client.NetworkConfig;
import com.jalnetec.nb.internal.network.ConnectionContext;
import com.jalnetec.nb.internal.network.ConnectionManager;
import com.jalnetec.nb.internal.network.BaseNetwork;
import com.jalnetec.nb.internal.network.NetworkConnection2;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.store.ITileCache;

import java.util.Vector;

public class NBInternal {
   // seconds elapsed since the GPS epoch (1980-01-06 UTC)
   public final static long startTime = System.currentTimeMillis() / 1000 - 315964800L;

   protected IDebug debug = Debug.getDebug(1125899906842624L);

   /**
    * Set only by initialize and cleared by shutdown, so getInstance throws both before setup and
    * after teardown.
    */
   private static NBInternal instance;

   private IPAL pal;

   private ConnectionManager connectionManager;

   private NBContext context;

   private TaskScheduler taskHandler;

   private ConnectionContext network;

   private IClientConfig config;

   private String clientId = null;

   private Vector lifeCycleListeners = new Vector();

   private int maxConnections;

   // Observer list
   private Vector pendingListeners;

   private Vector observers;

   private Object userData;

   public static synchronized NBInternal getInstance() {
      if (instance == null) {
         throw new RuntimeException("NBInternal not initialized");
      }
      return instance;
   }

   /**
    * The constructor runs only on the first call, but setup runs on every call. A repeat call
    * re-reads the config and rebuilds the network, and keeps the existing context and scheduler.
    */
   public static void initialize(IPAL pal, IClientConfig config, NBContext ctx) {
      if (instance == null) {
         instance = new NBInternal(ctx);
      }
      instance.setup(pal, config);
   }

   public static void postTask(Task task) {
      postTaskWithData(task, null);
   }

   /**
    * A missing instance is printed, not thrown. Null data goes through postTask, which leaves the
    * task's data field as it was. Locking on the instance keeps this from overlapping the
    * synchronized shutdown, which nulls the scheduler.
    */
   public static void postTaskWithData(Task task, Object data) {
      NBInternal instance = null;
      try {
         instance = NBInternal.getInstance();
      } catch (Exception e) {
         // NBInternal not initialized
         e.printStackTrace();
      }
      if (instance != null) {
         synchronized (instance) {
            try {
               TaskScheduler th = instance.getTaskHandler();
               // taskHandler is null after shutdown, so tasks posted then are dropped.
               if (th != null) {
                  if (data != null) {
                     th.postTaskWithData(task, data);
                  } else {
                     th.postTask(task);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   private void setup(IPAL pal, IClientConfig config) {
      this.pal = pal;
      this.connectionManager = new ConnectionManager(pal.getConnectivityManager());
      this.config = config;

      // Initialize the RecordStore
      RecordStore.init(pal.getStoreFactory(), pal.getFileFactory());

      // A missing or failing property leaves clientId null.
      try {
         this.clientId = config.getProperty(19);
      } catch (Exception clientIdException) {
      }

      // default to 4 connections when the property is missing or invalid
      maxConnections = getIntProperty(11);
      // Example: if key 11 is absent or not numeric, getIntProperty gives -1 and the limit becomes
      // 4; a value of "0" stays 0. isDefaultProtocol reads the same key 11 as a protocol name.
      maxConnections = (maxConnections < 0) ? 4 : maxConnections;

      createNetwork();
   }

   /**
    * When a network already exists, its queued sessions are moved onto the replacement. Key 9
    * selects NetworkConnection2; otherwise an anonymous BaseNetwork subclass is built with the
    * flag false.
    */
   private void createNetwork() {
      Vector sessions = null;
      if (network != null) {
         sessions = network.getSessions();
         network = null;
      }
      if (this.config.isEnabled(9)) {
         this.network = new NetworkConnection2(pal, config);
      } else {
         this.network = new BaseNetwork(pal, config, false) { };
      }
      if (sessions != null) {
         for (int i = 0; i < sessions.size(); i++) {
            network.addSession((Request) sessions.elementAt(i));
         }
      }
   }

   public ConnectionContext getNetwork() {
      return this.network;
   }

   public IPAL getPal() {
      return this.pal;
   }

   public NetworkConfig getNetworkConfig() {
      // network is null after shutdown, so this call fails then.
      return this.network.getNetworkConfig();
   }

   public IClientConfig getConfig() {
      return config;
   }

   public NBContext getContext() {
      return this.context;
   }

   /**
    * The listener array is fetched fresh on each call. Enabling key 41 mutes this method and the
    * request-start, connection-open and connection-close notifications, but not notifyIden.
    */
   public void notifyError(Throwable throwable) {
      if (config.isEnabled(41))
         return;
      NBGlobalListener[] l = this.context.getNBGlobalListeners();
      for (int i = 0; i < l.length; i++) {
         l[i].onError(throwable);
      }
   }

   public void notifyRequestStart(String requestName) {
      if (config.isEnabled(41))
         return;
      NBGlobalListener[] l = this.context.getNBGlobalListeners();
      for (int i = 0; i < l.length; i++) {
         l[i].onRequestStart(requestName);
      }
   }

   public void notifyConnectionOpen() {
      if (config.isEnabled(41))
         return;
      NBGlobalListener[] l = this.context.getNBGlobalListeners();
      for (int i = 0; i < l.length; i++) {
         l[i].onConnectionOpen();
      }
   }

   public void notifyConnectionClose() {
      if (config.isEnabled(41))
         return;
      NBGlobalListener[] l = this.context.getNBGlobalListeners();
      for (int i = 0; i < l.length; i++) {
         l[i].onConnectionClose();
      }
   }

   public void notifyIden(IdenInformation iden) {
      NBGlobalListener[] l = this.context.getNBGlobalListeners();
      for (int i = 0; i < l.length; i++) {
         l[i].onIden(iden);
      }
   }

   /**
    * Stops only the dispatcher thread. Queued tasks stay in the queue, and resumeTasks starts a
    * new thread on that same queue.
    */
   public void pauseTasks() {
      this.taskHandler.stop();
   }

   public void resumeTasks() {
      this.taskHandler.restart();
   }

   /**
    * The scheduler is destroyed first, so no tick or observer task runs while the lists are
    * emptied. Life-cycle event 1 goes out before context and pal are cleared, and the singleton is
    * cleared last.
    */
   public synchronized void shutdown() {
      if (this.taskHandler != null) {
         this.taskHandler.destroy();
         this.taskHandler = null;
      }
      if (this.network != null) {
         this.network.getSessions();
         this.network = null;
      }
      notifyLifeCycleEvent((short) 1);
      pendingListeners.removeAllElements();
      pendingListeners = null;
      observers.removeAllElements();
      connectionManager.release();
      connectionManager = null;
      Cache.close();
      pal = null;
      context = null;

      setInstance(null);
   }

   private static void setInstance(NBInternal instance) {
      NBInternal.instance = instance;
   }

   public TaskScheduler getTaskHandler() {
      return this.taskHandler;
   }

   /**
    * The scheduler is named "main" and started here, before setup, so tasks can be posted as soon
    * as the instance exists.
    */
   private NBInternal(NBContext ctx) {
      this.context = ctx;

      // Initialize the listener queue for this object
      this.pendingListeners = new Vector(1);

      // Initialize the observer list for this object
      this.observers = new Vector(1);

      this.taskHandler = TaskSchedulerFactory.create("main");
      this.taskHandler.start();
   }

   /**
    * Returns the user data object set for this <code>NBContext</code> object
    * 
    * @return Object User data object.
    * @see {@link #setUserData(Object)}
    */
   public Object getUserData() {
      return userData;
   }

   /**
    * Attaches user data object to this <code>NBContext</code> object. This could be the GUI java file
    * to interact with during a callback or a reference to the base midlet. If already attaches, then
    * it will be overwritten.
    * 
    * @param userData
    *           Object that will be attached to the NBContext. This object can be retrieved using
    *           {@link #getUserData()}
    * @see {@link #getUserData()}
    */
   public void setUserData(Object userData) {
      this.userData = userData;
   }

   public synchronized void addLifeCycleListener(GlobalLifeCycleListener listener) {
      lifeCycleListeners.addElement(listener);
   }

   public synchronized void removeLifeCycleListener(GlobalLifeCycleListener listener) {
      lifeCycleListeners.removeElement(listener);
   }

   /**
    * Internal use only. Should not call this method.
    * 
    */
   public synchronized void notifyLifeCycleEvent(short cycle) {
      int size = lifeCycleListeners.size();
      for (int i = 0; i < size; i++) {
         GlobalLifeCycleListener listener = (GlobalLifeCycleListener) lifeCycleListeners.elementAt(i);
         listener.onLifeCycleEvent(cycle);
      }
   }

   public boolean usesDefaultProtocol() {
      return isDefaultProtocol(this.config);
   }

   public void notifyStart() {
      notifyLifeCycleEvent((short) 2);
   }

   public String getClientId() {
      return this.clientId;
   }

   /**
    * Reads key 11 as text. For example, null, "4" and "4" in any case give true, while "5" gives
    * false.
    */
   public boolean isDefaultProtocol(IClientConfig nConfig) {
      boolean usesDefault = false;
      String protocolName = nConfig.getProperty(11);
      if (protocolName == null || protocolName.equalsIgnoreCase("4")) {
         usesDefault = true;
      }
      return usesDefault;
   }

   /**
    * Retrieve the connection limit set for the application.
    * 
    */
   public int getMaxConnections() {
      return this.maxConnections;
   }

   /**
    * Retrieves an integer typed property value.
    * 
    * @param key
    *           property key
    * @return int of the property or -1 if the property is requested but does not exist
    */
   public int getIntProperty(int key) {
      // Any exception, including a parse failure on null or non-numeric text, yields -1, so a
      // stored "-1" looks the same as a missing key.
      try {
         return Integer.parseInt(config.getProperty(key));
      } catch (Exception ex) {
         return -1;
      }
   }

   public boolean isPropertyEnabled(int key) {
      try {
         return config.isEnabled(key);
      } catch (Exception ex) {
         return false;
      }
   }

   public ConnectionManager getConnectionManager() {
      return connectionManager;
   }

   public String getLanguage() {
      String language = config.getProperty(31);
      if (language == null) {
         language = "en";
      }
      return language;
   }

   public ITileCache getImageTileCache() {
      return pal.getImageTileCache();
   }

   // Once a second, while observers are pending, tells each of them.
   private final Task tick = new Task() {
      @Override
      public void run() {
         for (int i = 0; i < pendingListeners.size(); i++) {
            ((ChangeListener) pendingListeners.elementAt(i)).onChanged();
         }
         if (!pendingListeners.isEmpty()) {
            taskHandler.postDelayed(this, 1000);
         }
      }
   };

   public synchronized void addObserver(final ChangeListener observer) {
      // The change is queued with postNow, whose run time 0 sorts ahead of every timed task. Only
      // the first addition starts the tick. Adding an observer twice makes it receive two calls
      // per tick.
      this.taskHandler.postNow(new Task() {
         @Override
         public void run() {
            pendingListeners.addElement(observer);
            if (pendingListeners.size() == 1) {
               // Set a timer event at the first pending listener addition.
               taskHandler.postDelayed(tick, 1000);
            }
         }
      });
   }

   public synchronized void removeObserver(final ChangeListener observer) {
      // removeElement drops only the first occurrence of an observer that was added twice, and the
      // timer is cancelled only when the list ends up empty.
      this.taskHandler.postNow(new Task() {
         @Override
         public void run() {
            pendingListeners.removeElement(observer);
            if (pendingListeners.isEmpty()) {
               // No pending events. cancel the timer
               taskHandler.cancelTask(tick); 
            }
         }
      });
   }

   /**
    * Returns the live pending-listener vector, not the observers field, and the dispatcher thread
    * may be changing it.
    */
   public synchronized Vector getObservers() {
      return pendingListeners;
   }
}
