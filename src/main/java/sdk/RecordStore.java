/*
 * Wraps a platform IStore under a module-prefixed name, and keeps a static table of open stores
 * and a persistent index. init must run first: it keeps the factories, resets the table and loads
 * the index, a master store whose records each hold the name of a registered store. open and
 * HashRecordStore.open2 register stores in both. delete removes them from both, and close from the
 * table only. clearAll deletes every indexed store and the master store, while releaseAll only
 * closes what is open. Static file helpers forward to the file factory and return null or false
 * when none was given.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.store.IFileFactory;
import com.jalnetec.pal.store.IStore;
import com.jalnetec.pal.store.IStoreComparator;
import com.jalnetec.pal.store.IStoreFactory;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;

import java.util.Enumeration;
import java.util.Hashtable;

public class RecordStore {
   private IStore store;

   private String name;
   /**
    * Maps each prefixed name to its open IStore. It is null until init, and null again after
    * releaseAll empties a non-empty table.
    */
   private static Hashtable openStores;
   
   protected static IStoreFactory storeFactory;
   
   public static boolean indexEnabled = false;
   private static StoreIndex storeIndex;
   /**
    * Computed with the same prefix as user stores, so the master store lives in the same platform
    * namespace.
    */
   private static final String masterStoreName = prefixName("nim-master-store");

   private static IDebug debug = Debug.getDebug(2305843009213693952L);
   private static IFileFactory fileFactory;

   /**
    * The index is enabled only when a store factory is given. load then reads the master store
    * into memory, and StoreIndex takes its own copy of the flag at that point.
    */
   static void init(IStoreFactory factory, IFileFactory ffactory) {
      openStores = new Hashtable();
      RecordStore.storeFactory = factory;

      indexEnabled = (factory != null);
      fileFactory = ffactory;

      storeIndex = new StoreIndex();
      storeIndex.load();
   }

   public final static Hashtable getOpenStores() {
      return openStores;
   }

   protected RecordStore(IStore s, String name) {
      store = s;
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Stores are always named with BuildConfig.APP_MODULE_NAME in front, while instances keep the
    * unprefixed name that callers passed.
    */
   protected final static String prefixName(String name) {
      return BuildConfig.APP_MODULE_NAME + name;
   }

   /**
    * Opening a name that is already open replaces the table entry with the newer IStore. The index
    * records the name only once.
    */
   public static RecordStore open(String name, boolean create) throws NimStoreException {
      String prefixedName = prefixName(name);
      IStore s = storeFactory.openStore(prefixedName, create);
      register(s, prefixedName);
      return new RecordStore(s, name);
   }

   protected static void register(IStore s, String prefixedName) {
      openStores.put(prefixedName, s);
      storeIndex.add(s, prefixedName);
   }

   /**
    * The table entry is dropped without closing its store. Then the platform store is deleted and
    * its index record removed, whether or not it was open.
    */
   public static void delete(String name) throws NimStoreException {
      String prefixedName = prefixName(name);
      IStore s = (IStore) openStores.get(prefixedName);
      if (s != null) {
         openStores.remove(prefixedName);
         s = null;
      }
      storeFactory.deleteStore(prefixedName);

      storeIndex.remove(prefixedName);
   }

   /**
    * Adds a record to the end of this record store
    * 
    */
   public int addRecord(byte[] buf, int offset, int length) throws NimStoreException {
      // Saves at once. The overload below lets a caller batch changes and call save later.
      return store.addRecord(buf, offset, length, true);
   }

   public int addRecord(byte[] buf, int offset, int length, boolean save) throws NimStoreException {
      return store.addRecord(buf, offset, length, save);
   }

   /**
    * Removes the table entry before closing, so the entry is gone even if close throws.
    */
   public void close() throws NimStoreException {
      String prefixedName = prefixName(name);
      openStores.remove(prefixedName);
      store.close();
   }

   public void clear() throws NimStoreException {
      store.clear();
   }

   public void save() throws NimStoreException {
      store.save();
   }

   public int getNextRecordId() throws NimStoreException {
      return store.getNextRecordId();
   }

   /**
    * Gets the record data from the platform store.
    * 
    * @param recordId
    *           is the key to identify the record in the platform store.
    * @return byte[] of the record requested.
    * 
    */
   public byte[] getRecord(int recordId) throws NimStoreException {
      return store.getRecord(recordId);
   }

   /**
    * Deletes the record associated with this recordId.
    * 
    * @param recordId
    *           is the key to identify the record in the platform store.
    * @return void
    * 
    */
   public void deleteRecord(int recordId) throws NimStoreException {
      store.deleteRecord(recordId, true);
   }
   public void deleteRecord(int recordId, boolean save) throws NimStoreException {
      store.deleteRecord(recordId, save);
   }

   /**
    * Sets the contents of record store associated with this id to the provided <code>record</code>.
    * 
    * @param recordId
    *           is the key to identify the record in the platform store.
    * @return void
    * 
    */
   public void setRecord(int recordId, byte[] record, int offset, int length) throws NimStoreException {
      store.setRecord(recordId, record, offset, length, true);
   }
   public void setRecord(int recordId, byte[] record, int offset, int length, boolean save) throws NimStoreException {
      store.setRecord(recordId, record, offset, length, save);
   }

   public int getNumRecords() {
      return store.getNumRecords();
   }

   public IStore getStore() {
      return store;
   }
   
   public NimRecordEnumerator enumerateRecords(IStoreComparator comparator) throws NimStoreException {
      return store.enumerateRecords(comparator);
   }

   /**
    * Table entries are dropped without being closed. purge then deletes every store named in the
    * index, and the master store as well.
    */
   public static void clearAll() {
      if (openStores != null) {
         if (openStores.size() > 0) {
            openStores.clear();
         }
      }

      // index based
      storeIndex.purge();
   }

   /**
    * Closes each open store, then discards the table. An empty table is left in place. After a
    * non-empty release, init must run again before register can record another store.
    */
   public static void releaseAll() {
      if (openStores != null) {
         Enumeration e = null;
         if (openStores.size() > 0) {
            e = openStores.elements();
            while (e.hasMoreElements()) {
               IStore s = (IStore) e.nextElement();
               s.close();
               s = null;
            }

            openStores.clear();
            openStores = null;
         }
      }
   }

   //
   // the following functions are for nimfile
   //

   public static void addCustomUri(String uri) {
      // A null uri throws even when no file factory exists. Without a factory a valid uri is
      // simply ignored.
      if (uri == null) {
         throw new IllegalArgumentException("invalid uri : null");
      }

      if (fileFactory != null) {
         fileFactory.addCustomURI(uri);
      }
   }

   public static String[] readLines(String fileName) {
      if (fileName == null) {
         throw new IllegalArgumentException("invalid filename : null");
      }

      return (fileFactory == null) ? null : fileFactory.getFileInLines(fileName);
   }

   public static byte[] readFile(String fileName) {
      if (fileName == null) {
         throw new IllegalArgumentException("invalid filename : null");
      }

      return (fileFactory == null) ? null : fileFactory.getFile(fileName);
   }

   public static boolean saveFile(String fileName, byte[] fileContent, int offset, int length) {
      // Rejects a null name or content, a negative offset or a length of zero or less; for example
      // length 0 throws. When no file factory exists it returns false without writing.
      if (fileName == null || fileContent == null || offset < 0 || length <= 0) {
         throw new IllegalArgumentException("invalid parameters for saveFile");
      }

      return (fileFactory == null) ? false : fileFactory.saveFile(fileName, fileContent, offset, length);
   }

   //
   // local class that implements methods for store index (i.e. master
   // store, which is basically a store of stores)
   //
   private static class StoreIndex {
      /**
       * Maps each prefixed store name to the id of the master-store record whose bytes spell that
       * name.
       */
      private Hashtable entries = null;
      /**
       * Copied from indexEnabled by load. It is switched off when the master store cannot be
       * opened or read, which makes add and remove do nothing.
       */
      private boolean enabled = false;

      public StoreIndex() {

      }

      /**
       * Rebuilds entries from scratch. The master store is opened only for this read and always
       * closed in finally.
       */
      public void load() {
         this.entries = new Hashtable();
         this.enabled = indexEnabled;

         if (!enabled) {
            return;
         }

         IStore index = this.openMasterStore();
         if (index == null) {
            // turn off at run time when we can not open the master store
            enabled = false;
            return;
         }

         try {
            NimRecordEnumerator recEnum = index.enumerateRecords(null);
            if (recEnum != null) {
               while (recEnum.hasNextElement()) {
                  int id = recEnum.nextRecordId();
                  byte[] value = index.getRecord(id);

                  // Empty records are skipped. Names are decoded with the platform default
                  // charset, the same one add uses to encode them, so they round-trip.
                  if (value != null && value.length > 0) {
                     String name = new String(value);

                     // If two records hold the same name, the later id read replaces the earlier
                     // one.
                     entries.put(name, new Integer(id));
                  }
               }
            }

         } catch (Exception e) {
            debug.error(e);
            entries.clear();
            enabled = false;
         } finally {
            if (index != null) {
               index.close();
               index = null;
            }
         }
      }

      /**
       * Runs even when the index is disabled. A failed store delete is logged and the loop moves
       * to the next name. Afterwards the master store is opened, which creates it if absent, and
       * deleted.
       */
      public synchronized void purge() {

         if (this.entries != null) {
            if (this.entries.size() > 0) {

               Enumeration e = entries.keys();
               String key;

               while (e.hasMoreElements()) {
                  key = (String) e.nextElement();

                  // delete the store
                  try {
                     storeFactory.deleteStore(key);
                  } catch (NimStoreException ex) {
                     debug.error(ex);
                  }
               }

               entries.clear();
            }
         }

         IStore index = this.openMasterStore();
         if (index != null) {
            try {
               storeFactory.deleteStore(masterStoreName);
            } catch (NimStoreException e) {
               debug.error(e);
            } finally {
               index.close();
            }
         }
      }

      /**
       * Only new names are written. If the master store cannot be opened, the store just opened is
       * closed and deleted, so no store exists without an index record.
       */
      public synchronized void add(IStore s, String name) {

         if (!this.enabled) {
            return;
         }

         if (entries.get(name) != null) {
            // name already exists
            return;
         }

         IStore index = this.openMasterStore();
         if (index == null) {
            if (s != null) {
               s.close();
               s = null;
            }
            storeFactory.deleteStore(name);
            return;
         }

         // name does not exist in index store yet
         byte[] value = name.getBytes();
         int id = index.addRecord(value, 0, value.length, true);
         index.close();
         index = null;

         // A negative id from addRecord leaves the name out of entries, so a later add will try
         // again.
         if (id >= 0) {
            entries.put(name, new Integer(id));
         }
      }

      /**
       * The name leaves entries even when the master store cannot be opened; its record is
       * deleted, with save, only when the store opens and the stored id is not negative.
       */
      public synchronized void remove(String name) {

         if (!this.enabled) {
            return;
         }

         // check it out
         IStore index = this.openMasterStore();

         Object o = entries.remove(name);

         if (index != null) {
            if (o != null) {
               int id = ((Integer) o).intValue();
               if (id >= 0) {
                  index.deleteRecord(id, true);
               }
            }
            index.close();
            index = null;
         }
      }

      /**
       * Always opens with create set, so a missing master store is created. Callers still check
       * for null.
       */
      private IStore openMasterStore() {
         return storeFactory.openStore(masterStoreName, true);
      }
   }
}
