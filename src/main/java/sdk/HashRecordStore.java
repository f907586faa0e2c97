/*
 * Record store backed by a key-value IHashStore. open2 opens it under the module-prefixed name and
 * registers it in the shared open-store table and index, and the instance passes key-based put,
 * get and remove straight to that store.
 */
package sdk;

import com.jalnetec.pal.store.IHashStore;
import com.jalnetec.pal.store.NimStoreException;

public class HashRecordStore extends RecordStore {
   private IHashStore store2;

   public static HashRecordStore open2(String name, boolean create) throws NimStoreException {
      String prefixedName = prefixName(name);
      IHashStore s = storeFactory.openHashStore(prefixedName, create);
      register(s, prefixedName);
      // The unprefixed name is kept on the instance, so close can prefix it again to find the
      // table entry.
      return new HashRecordStore(s, name);
   }

   public HashRecordStore(IHashStore s, String name) {
      super(s, name);
      store2 = s;
   }

   public IHashStore getStore2() {
      return store2;
   }

   public void put(String key, byte[] value) throws NimStoreException {
      store2.put(key, value);
   }

   public byte[] get(String key) {
      return store2.get(key);
   }

   public boolean remove(String key) {
      return store2.remove(key);
   }

   public void setMaxRecords(int max) {
      store2.setMaxRecords(max);
   }

   public void setCacheId(int cacheId) {
      store2.setCacheID(cacheId);
   }
}
