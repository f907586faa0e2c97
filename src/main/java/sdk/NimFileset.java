/*
 * Gives read access to one named fileset whose files come either from a platform record store or
 * from plain files under a configured local URI, when a local manifest is found there. A Manifest
 * holds the FileHeader list, the timestamp and the update flag, and is stored as the last record
 * of the store. When the Manifest is built, it decides whether to rebuild the store from the local
 * files. Downloads arrive through loadFromTree, which wipes the store, writes one record per file
 * through FilesetStoreWriter and then appends the manifest. Reads go through readFile, which finds
 * a header by name, fetches its record and slices out the file, with optional per-file, per-record
 * and parsed-config caches.
 */
package sdk;

import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.ab.fileset.Fileset;
import com.jalnetec.ab.fileset.FilesetException;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.store.NimStoreException;
import com.jalnetec.util.StringUtil;
import com.jalnetec.util.stream.StreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NimFileset implements Fileset
{

   /**
    * Read-only store kept open between reads. readRecord opens it lazily, and clearCache,
    * resetCaches or LITENAV reads close it.
    */
   private RecordStore store;
   private Manifest manifest;
   private String name;
   private String storeName;
   private FilesetProperty property;
   private AbstractIndex template;
   /**
    * Parsed config trees keyed by file name. They are filled only when caching is enabled and the
    * build is not LITENAV.
    */
   private Hashtable configCache;
   /**
    * Stays null until buildCache runs. After that it holds the bytes of every readable file, so
    * readFile can skip the store.
    */
   private Hashtable fileCache;
   /**
    * Set through Manifest.setState while the manifest loads. True means the store must be rebuilt
    * from the local files.
    */
   private boolean dirty;
   /**
    * Shared by all instances and keyed by fileset name, so each local manifest is parsed once per
    * name. A failed parse stores nothing, and the next instance retries it.
    */
   private static Hashtable manifestCache = new Hashtable();

   private static final String MANIFEST_FILE = "fileset.manifest";
   private static final String PATH_SEPARATOR = "/";
      
   /**
    * Base URI for local fileset files, read once from the platform configuration when the class
    * loads. The static block may replace it with an empty string, which turns the local path off
    * everywhere.
    */
   private static String localUri = NBInternal.getInstance().getConfig().getProperty(40);
   static {
      validateLocalUri();
   }
   
   private static void validateLocalUri(){
      try {
          RecordStore.addCustomUri(localUri);
          // A usable URI must be non-empty and contain a colon. If it does not, or if registering
          // it throws, it becomes the empty string.
          if (localUri == null || localUri.equals("") ||localUri.indexOf(":") == -1) {
             Debug.log("invalid localFilesetURI : " + localUri, 16384L, (byte)4);
             localUri = "";
          }
       }catch(Exception  ex) {
          localUri = "";
          if (BuildConfig.DEBUG) {
             Debug.log(ex.getMessage(), 16384L, (byte)4);
          }
       }      
   }
   /**
    * Create a NimFileset
    *
    * @param property
    * @param template
    */
   public NimFileset(FilesetProperty property, AbstractIndex template)
   {
      this.name = property.getName();
      this.storeName = property.getStoreName();
      this.property = property;
      this.template = template;
      
      // This must run before the Manifest is created, because Manifest.loadFromStore reads rawInfo
      // through getRawTimestamp and may rebuild the store from it.
      loadRawInfo();
      
      manifest = new Manifest();
      configCache = new Hashtable();   
      // Publishes the loaded update state to the property, so callers can see whether a download
      // is needed.
      property.setUpdateRequired(manifest.updateRequired);
   }

   private void loadRawInfo(){
      if(localUri == null || localUri.equals("")) {
         return;
      }
      // Locks the shared cache so that two instances with the same name do not both parse the
      // local manifest.
      synchronized (manifestCache) {
         rawInfo = (FilesetInfo)(manifestCache.get(name));
         if (rawInfo != null) {
            return;
         }
         try{
            if(BuildConfig.DEBUG) {
               Debug.log("initRawFilesetInfo : " + name, 16384L, (byte)8);
            }
            // The manifest path is localUri, the fileset name and the manifest file joined by
            // slashes. For name "maps" this gives localUri + "/maps/fileset.manifest".
            rawInfo = FilesetInfo.parse(RecordStore.readLines(localUri + PATH_SEPARATOR + name + PATH_SEPARATOR + MANIFEST_FILE));
            manifestCache.put(name, rawInfo);
         }catch(Exception ex){
            if (BuildConfig.DEBUG) {
               Debug.log(ex.getMessage(), 16384L, (byte)1);
            }
         }
      }
   }
   
   /**
    * return the FilesetProperty.
    */
   /* (non-Javadoc)
    * @see com.jalnetec.ab.fileset.Fileset#getProperty()
    */
   public FilesetProperty getProperty()
   {
      return property;
   }

   /**
    * @return Fileset timestamp
    */
   public long getTimestamp()
   {
      return manifest.timestamp;
   }

   /**
    * @return Number of files in this Fileset
    */
   /* (non-Javadoc)
    * @see com.jalnetec.ab.fileset.Fileset#getFileCount()
    */
   public int getFileCount()
   {
      return manifest.headers.size();
   }

   /**
    * @return file name
    */
   /* (non-Javadoc)
    * @see com.jalnetec.ab.fileset.Fileset#getFileName(int)
    */
   public String getFileName(int index) throws IndexOutOfBoundsException
   {
      // Vector.elementAt throws ArrayIndexOutOfBoundsException, a kind of
      // IndexOutOfBoundsException, for an index outside 0 to getFileCount()-1.
      FileHeader fh = (FileHeader) manifest.headers.elementAt(index);
      return fh.name;
   }

   /**
    * @return data of the file with the given filename.
    */
   /* (non-Javadoc)
    * @see com.jalnetec.ab.fileset.Fileset#getFileData(java.lang.String)
    */
   public byte[] getFileData(String filename)
   {
      return readFile(filename);
   }

   /**
    * @return config data of the file with the given filename.
    */
   /* (non-Javadoc)
    * @see com.jalnetec.ab.fileset.Fileset#getConfigData(java.lang.String)
    */
   public ConfigElement getConfigData(String filename) throws FilesetException
   {
      try{
         TreeNode node = null;
         if (configCache.containsKey(filename))
         {
            node = (TreeNode) configCache.get(filename);
         }
         else
         {
            // Bytes attached to the property take precedence over any stored file with this name.
            byte[] data = property.getData() != null?  property.getData():readFile(filename);
            // A companion template library named after the last path segment of the fileset name
            // is tried first. For "a/b/maps" the file looked up is "maps.tpslib"; if it is absent,
            // the shared template is used.
            String[] temp = StringUtil.split(property.getName(), PATH_SEPARATOR.charAt(0), true);
            String tempFile = temp[temp.length - 1] + ".tpslib";
            byte[] lib = readFile(tempFile);
            if(lib != null) {
               node = parseTpsWithLib(data, lib);
            }else {
               node = parseTps(data);
            }
         }
         // On a cache hit this puts the same node back. On a miss, the tree is kept only when
         // caching is enabled outside LITENAV builds.
         if (!BuildConfig.LITENAV && property.isCachingEnabled()) {
            configCache.put(filename, node);
         }
   
         String encoding = null;
         if(property.getEncoding() != null){
            encoding = property.getEncoding();
         }else{
            // If the property has no encoding, the client id is passed as the encoding for string
            // attributes.
            encoding = NBInternal.getInstance().getClientId();
         }
         return new TpsConfigElement(node, encoding);
      }catch(Exception ex){
          // Every failure while reading, parsing or wrapping ends in this same exception, so the
          // cause is not passed on.
          throw new FilesetException("Not a config fileset");
      }
   }

   /**
    * Removes cached TreeNode data
    */
   public void clearCache()
   {
      // Only the caches and the open store are dropped. The manifest and the stored records stay,
      // so later reads reopen the store.
      if (configCache != null) configCache.clear();
      if (fileCache != null)   fileCache.clear();
      if (store != null)
      {
         store.close();
         store = null;
      }
      lastData = null;
      lastDataId = 0;
   }

   /**
    * Deletes all files in this Fileset
    */
   public void delete()
   {
      try
      {
         // Errors from closing or deleting are ignored. The manifest is then marked invalid and
         // out of date whether or not the store was actually removed.
         if (store != null) store.close();
      }
      catch (Exception e) {}
      try
      {
         RecordStore.delete(storeName);
      }
      catch (Exception e) {}

      manifest.updateRequired = true;
      manifest.valid = false;
      if (property != null) property.setUpdateRequired(manifest.updateRequired);
   }

   /**
    * Check if the files in this Fileset are valid.
    * @return True is the files are valid
    */
   public boolean isReady()
   {
      return manifest.valid;
   }

   private int lastDataId;
   private byte[] lastData;
   private FilesetInfo rawInfo;

   /**
    * Returns null instead of throwing on any failure, including a name that has no header.
    */
   public synchronized byte[] readFile(String name)
   {
      try
      {
         if (fileCache != null)
         {
            byte[] result = (byte[]) fileCache.get(name);
            if (result != null) return result;
         }

         // Header lookup ignores case, so "Map.tps" matches a header named "map.tps".
         FileHeader fh = findHeader(name);
         byte[] data = readRecord(fh);
         
         // When the file fills its whole record, the record array itself is returned, which may be
         // the array held in lastData. Otherwise the slice is copied; for example, offset 20 and
         // length 30 copy bytes 20 through 49.
         if (fh.offset == 0 && fh.length == data.length) return data;
         
         byte[] result = new byte[fh.length];         
         System.arraycopy(data, (int)fh.offset, result, 0, (int)fh.length);

         return result;
      }
      catch (Exception e)
      {
         if (BuildConfig.DEBUG) Debug.log(e.getMessage(), 16384L, (byte)1);
         return null;
      }
   }

   /**
    * Fetches the TreeNode for storing cached data if
    * it is one of the files in this Fileset
    * @param name file name
    * @param cache true if Fileset TreeNode is to be cached
    * @return new fetched TreeNode
    * @throws FilesetException
    */
   public TreeNode loadConfig(String name, boolean cache) throws FilesetException
   {
      // A cached tree returns before any read. A new tree is stored before buildIndex runs, and
      // since it is the same object, the cached entry ends up indexed too.
      if (this.configCache.containsKey(name)) return (TreeNode) configCache.get(name);
      TreeNode result = parseTps(readFile(name));
      if (!BuildConfig.LITENAV && cache) this.configCache.put(name, result);
      result.buildIndex();
      return result;
   }

   private synchronized FileHeader findHeader(String name) throws FilesetException
   {
      checkReady();

      // Linear scan in manifest order. If names repeat, the first case-insensitive match wins.
      for (int i = 0; i < manifest.headers.size(); i++)
      {
         FileHeader fh = (FileHeader) manifest.headers.elementAt(i);
         if (name.equalsIgnoreCase(fh.name)) return fh;
      }

      // The exception message is only the requested name.
      throw new FilesetException(name);
   }

   public String getFilesetName()
   {
      return name;
   }

   private byte[] readRecord(FileHeader fh) throws FilesetException
   {
   if (fh == null )
      throw new IllegalArgumentException("invalid fileHeader : " + fh);
      // One-entry cache keyed by record id, with id 0 used as the empty marker. A different id
      // clears it before the read.
      if (fh.id == lastDataId)
      {
         if (lastData != null) return lastData;
      }
      else
      {
         lastDataId = 0;
         lastData = null;
      }

      byte[] result = null;
      try
      {
         // The store is opened read-only on first use and reused. LITENAV builds close it again
         // after every read.
         if (store == null){            
            store = openDefaultStore();
          }
         try
         {
            result = readRecordData( fh );            
         }
         finally
         {
            if (BuildConfig.LITENAV)
            {
               store.close();
               store = null;
            }
         }
      }
      catch (NimStoreException e)
      {
         if (BuildConfig.DEBUG) Debug.log(e, 16384L, (byte)1);
         throw new FilesetException( e.getMessage() );
      }

      // Only the latest record is kept, and only when the property enables caching.
      if (property.isCachingEnabled())
      {
         lastDataId = fh.id;
         lastData = result;
      }

      return result;
   }

   private byte[] readRecordData(FileHeader header) {
      if (header == null ){
         throw new IllegalArgumentException("invalid file header : " + header);
      }
      byte[] data = null;
      // When local info is ready, the header name maps to an index in the local file list and the
      // file is read from disk, so header.id is not used. An index out of range or an empty base
      // URI leaves data null.
      if (rawInfo != null && rawInfo.isReady()) {
         final Integer idx = (Integer)rawInfo.indexByName.get(header.name);
         if(idx == null) {
               throw new IllegalArgumentException("invalid file header : name not found");
            }
            final int index = idx.intValue();
            if (index >= 0 && index < rawInfo.fileCount){
               final String path = buildFilePath(rawInfo.names[index]);
               if(path != null) {
                  data = RecordStore.readFile(path);
               }
            }
      }else{
         if (store == null ){
            throw new IllegalArgumentException("invalid nim store : " + store);
         }
         data = store.getRecord(header.id);
      } 
      return data;
   }
   
   private synchronized boolean isAvailable()
   {
      return true;
   }

   /**
    * Build cache for content of this Fileset
    */
   public synchronized void buildCache()
   {
      checkReady();

      // Files are collected into a new table before it replaces fileCache, so reads inside the
      // loop still use the old cache. Unreadable files are left out, and later readFile calls for
      // them go to the store.
      Hashtable cache = new Hashtable();
      Enumeration e = manifest.headers.elements();

      while (e.hasMoreElements())
      {
         FileHeader h = (FileHeader) e.nextElement();
         byte[] bytes = readFile(h.name);
         if (bytes != null) cache.put(h.name, bytes);
      }

      fileCache = cache;
      // The one-record cache is dropped, because whole files are now held in fileCache.
      lastData = null;
      lastDataId = 0;
   }

   private RecordStore openDefaultStore() throws NimStoreException
   {
      return openStore(false);
   }

   private RecordStore openStore(boolean writable) throws NimStoreException
   {
      return RecordStore.open(storeName, writable);
   }

   private TreeNode parseTps(byte[] bytes) throws FilesetException
   {
      try
      {
    	  return TreeParser.parse(template, bytes);
      }
      catch (StreamException e)
      {
         throw new FilesetException("TPS stream error: " + e);
      }
      catch (ProtocolException e)
      {
         throw new FilesetException("TPS unpack error: " + e);
      }
   }

    private TreeNode parseTpsWithLib(byte[] tpsData, byte[] templateLibData)     
    throws FilesetException {
      try{
         // The library is parsed again on every call, and the resulting index is not kept.
         AbstractIndex tpsLib = TemplateLibraryReader.loadLibrary(new ByteArrayInputStream(templateLibData));
         return TreeParser.parse(tpsLib, tpsData);
      }catch(StreamException e){
         throw new FilesetException("TPS stream error: " + e);
      }catch (ProtocolException e) {
         throw new FilesetException("TPS unpack error: " + e);
      }
   }

   /**
    * Loads the given tree to this Fileset
    * @param root
    */
   public void loadFromTree(TreeNode root)
   {
      try
      {
         // Failures are only logged. If writeTree fails after resetCaches, the store is gone and
         // the manifest stays invalid, which isReady reports as false.
         writeTree(root);
      }
      catch (Exception e)
      {
         if (BuildConfig.DEBUG) Debug.log(e, 16384L, (byte)1);
      }
   }
   
   private synchronized void writeTree(TreeNode root) throws FilesetException
   {
      // Closes and deletes the existing store and clears every cache first, so the new download
      // fully replaces the old one.
      resetCaches();

      manifest.timestamp = VarLongAttributes.getVarLong(root, "ts");
      manifest.updateRequired = false;
      if(rawInfo != null){
         // Tells the local info it is no longer loaded before the downloaded records are written.
         rawInfo.setLoaded(false);
      }
      try
      {
         RecordStore fhs = openStore(true);
         try
         {
            // The writer does all its work in its constructor and adds one header to this manifest
            // for each file it writes.
            new FilesetStoreWriter(fhs, root, this);
            // Appending the manifest after the file records makes it the store's last record,
            // which is where readHeader looks for it.
            manifest.saveTo(fhs);
         }
         finally
         {
            fhs.close();
         }
      }
      catch (NimStoreException e)
      {
         throw new FilesetException(e.getMessage());
      }
   }

   private void checkReady()
   {
      if (!isAvailable()) throw new IllegalStateException("ready fileset required");
   }

   private synchronized void resetCaches() throws FilesetException
   {
      try
      {
         if (store != null) store.close();
         store = null;
      }
      catch (NimStoreException e)
      {
      }

      // delete() leaves the manifest invalid, and it stays invalid until writeRecord succeeds.
      delete();

      // Starts from an empty header list, so addHeader calls from the writer describe only the new
      // download.
      manifest.reset();
      configCache.clear();
      if (fileCache != null) fileCache.clear();

      lastDataId = 0;
      lastData = null;
   }

   public void setUpdateRequired(boolean value)
   {
      // The flag is stored by overwriting the manifest record. A failed save is only logged, and
      // the flag in memory stays changed.
      manifest.updateRequired = value;
      try {
         manifest.save();
      } catch (FilesetException e){
         Debug.log("Fileset Save Exception " + e.getMessage(), 16384L, (byte)4);
      }
   }

   void addHeader(FileHeader fh)
   {
      manifest.headers.addElement(fh);
   }
   

   private String buildFilePath(String fileName){
      if(fileName == null || localUri == null || localUri.equals("")){
         return null;
      }
      // Joins the base URI, fileset name and file name with slashes, giving for example localUri +
      // "/maps/road.bin".
      String filePath = localUri + PATH_SEPARATOR + name + PATH_SEPARATOR + fileName;
      return filePath;
   }
   
   private String cachedDirPath;
   private String getDirPath(){
      if(cachedDirPath == null){
         cachedDirPath = localUri + PATH_SEPARATOR + name;
      }
      return cachedDirPath;
   }
   
   private long getRawTimestamp(){
      if(rawInfo != null){
         return rawInfo.timestamp;   
      }
      return 0;
   }   

   /**
    * Persisted list of file headers together with the update state of the fileset.
    */
   class Manifest
   {
      Vector headers;
      long timestamp;
      boolean updateRequired;
      /**
       * Set by writeRecord and by a successful load, and cleared by delete. reset leaves it
       * unchanged.
       */
      boolean valid;
      /**
       * Timestamp of the local manifest, or -1 after reset. A value of 0 or less means there is no
       * usable local copy.
       */
      long rawTimestamp;
      

      Manifest()
      {
         // reset must run first so that headers exists before readFrom appends to it.
         reset();
         loadFromStore();
      }

      void saveTo(RecordStore fhs) throws NimStoreException, FilesetException
      {
         writeRecord(fhs, false);
      }

      private void loadFromStore()
      {
         try
         {
             RecordStore fhs = openDefaultStore();
             
            try
            {
               rawTimestamp = getRawTimestamp();
               dirty = false;
               readHeader(fhs);
               headers.trimToSize();
               valid = true;
            }
            finally
            {
               fhs.close();
            }
            // When readHeader marked the store dirty, the store is deleted and the manifest is
            // rebuilt from the local file list into a fresh store.
            if(dirty){
               if(store != null){
                  store.close();
               }
               RecordStore.delete(storeName);
               RecordStore rec = openDefaultStore();
               loadRecords(rec);
            }
         }
         catch (NimStoreException e)
         {
            // Any store or read error resets to an empty manifest that needs an update.
            reset();
         }catch(IOException ioe){
            reset();
         }
      }
      
      private void loadRecords(RecordStore rec) throws NimStoreException
      {
         try
         {
             // Nothing is rebuilt without local info or with a local timestamp of 0 or less.
             if( rawInfo == null || rawTimestamp <= 0){ return; }
             headers.removeAllElements();
             for(int i = 0, id = 1;i < rawInfo.fileCount;i++){            
               String name;
               // A non-empty alias is used as the header name instead of the file's own name.
               if(!rawInfo.aliases[i].equals("")){
                  name = rawInfo.aliases[i];
               }else{
                  name = rawInfo.names[i];
               }
               
               // Headers get ids counting up from 1, offset 0 and a length taken from the local
               // info's flags entry; for example, three files get ids 1, 2 and 3.
               FileHeader fh = new FileHeader(name, id++, 0, rawInfo.flags[i]);
               headers.addElement(fh);
            }
            updateRequired = false;
            timestamp = rawTimestamp;
            // The rebuilt manifest becomes a new record in the emptied store, and the property is
            // told the local copy is loaded.
            writeRecord(rec, false);
            property.setRawFilesetLoaded(true);
          }catch(FilesetException fse){
             if (BuildConfig.DEBUG) Debug.log(fse.getMessage(), 16384L, (byte)1);
             reset();
          }            
      }
         
      private void setState(boolean isValid, boolean isDirty){
         dirty = isDirty;
         if(rawInfo != null){            
            rawInfo.setLoaded(isValid);
         }
      }
      
      private void parseRecord(byte[] data) throws IOException{
         if(data == null || data.length <= 0 ){
            throw new NimStoreException("error while reading record");
         }    
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         try
         {
            readFrom(in);
         }
         finally
         {
            in.close();
         }
     }
      
   
      private boolean hasRawInfo(){
         if(rawInfo != null){
            return true;
         }
         return false;
      }
      private void readHeader(RecordStore fhs) throws NimStoreException, IOException
      {
         int numRec = fhs.getNumRecords();
         if(numRec < 0){
            throw new NimStoreException("error while reading record");
         }
         if(numRec > 0){
            // The record count is used as the number of the manifest record, so the manifest must
            // be the last record.
            byte[] data = fhs.getRecord(numRec);                  
            parseRecord(data);
         }
         // With local info, no records means a rebuild. A single record is an earlier rebuild's
         // manifest, redone only if its timestamp differs. More records mean a stored download,
         // replaced by local files when they are the same age or newer. For example, local 500
         // against stored 400 rebuilds, while stored 600 keeps the download and marks the local
         // info not loaded.
         if( hasRawInfo() && rawTimestamp > 0){
            if(numRec == 0){
               //no info in the store and raw info is ready
               setState(true, true);
            }else if(numRec == 1){
               if(rawTimestamp != timestamp){
                  //info saved in the plist.Timestamp not match
                  setState(true, true);
               }else{
                  //info saved and no change
                  setState(true, false);
               }
            }else if(numRec > 1){
               if(rawTimestamp >= timestamp){
                  //check timestamp >=
                  setState(true, true);
               }else{
                  //after dirty then => rawTimestamp < timeStamp >1 
                  setState(false, false);
               }
            }
         }else{
            // Without local info, a store with at most one record holds no file data, so the
            // manifest resets to an empty one that needs an update.
            if(numRec <= 1){
               //bad situation
               reset(); 
            }
            setState(false, false);
         }
      }

      private void readFrom(DataInputStream in) throws IOException
      {
         // Fields are read in the order serialize writes them. Headers are appended, so the list
         // must be empty beforehand.
         updateRequired = in.readBoolean();
         timestamp = in.readLong();

         int count = in.readInt();
         for (int i = 0; i < count; i++)
         {
            FileHeader fh = new FileHeader(in);
            headers.addElement(fh);
         }
      }

      private void reset()
      {
         updateRequired = true;
         // -1 marks that no timestamp is known.
         timestamp = -1;
         headers = new Vector();
         rawTimestamp = -1;
      }

      void save() throws FilesetException
      {
         try
         {
            RecordStore fhs = openStore(true);
            try
            {
               writeRecord(fhs, true);
            }
            finally
            {
               fhs.close();
            }
         }
         catch (NimStoreException e)
         {
            throw new FilesetException( e.getMessage() );
         }
      }

      private void writeRecord(RecordStore fhs, boolean reuse) throws NimStoreException, FilesetException
      {
         byte[] data;
         try
         {
            data = serialize();
         }
         catch (IOException e)
         {
            throw new FilesetException( e.getMessage() );
         }

         // With reuse, save overwrites the last record in place. Otherwise the manifest is
         // appended, as in writeTree and loadRecords.
         if (reuse && fhs.getNumRecords() > 0)
         {
            fhs.setRecord(fhs.getNumRecords(), data, 0, data.length);
         }
         else
         {
            fhs.addRecord(data, 0, data.length);
         }
         
         // valid becomes true only after the record is written.
         valid = true;
      }

      private byte[] serialize() throws IOException
      {
         ByteArrayOutputStream bs = null;
         DataOutputStream ds = null;
         byte[] data = null;
         try
         {
            bs = new ByteArrayOutputStream();
            ds = new DataOutputStream(bs);

            // Layout is a boolean update flag, a long timestamp and an int header count, then each
            // header as a UTF name followed by three ints.
            ds.writeBoolean(updateRequired);
            ds.writeLong(timestamp);

            ds.writeInt(headers.size());
            Enumeration e = headers.elements();
            while (e.hasMoreElements())
            {
               FileHeader fh = (FileHeader) e.nextElement();
               fh.write(ds);
            }
            data = bs.toByteArray();
         }
         finally
         {
        	if( ds != null ) { try{ ds.close(); } catch(IOException e){} }
        	if( bs != null ) { try{ bs.close(); } catch(IOException e){} }
            ds = null;
            bs = null;
         }
         return data;
      }
   }
}
