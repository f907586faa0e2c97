/*
 * Construction does all the work. It takes the store's next record id. For each "file" child of
 * the tree, it buffers the bytes, registers a FileHeader with the current record id and offset,
 * and flushes the buffer as a new record. Each file is flushed right after it is buffered, so each
 * non-empty file gets its own record at offset 0, with ids counting up from the first one. An
 * empty file adds no record, so its header shares the id of the next record.
 */
package sdk;

import com.jalnetec.ab.fileset.FilesetException;
import com.jalnetec.pal.store.NimStoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Writes every file node of a downloaded fileset tree as a record of the store
 * and registers a header for it in the fileset.
 */
class FilesetStoreWriter
{
   int recordId;
   NimFileset fileset;
   RecordStore store;
   TreeNode source;
   ByteArrayOutputStream buffer;

   FilesetStoreWriter(RecordStore store, TreeNode source, NimFileset fileset) throws NimStoreException, FilesetException
   {
      this.fileset = fileset;
      this.store = store;
      this.source = source;
      this.recordId = store.getNextRecordId();
      resetBuffer();
      writeAll();
   }

   void flush() throws NimStoreException, FilesetException
   {
      if (buffer.size() > 0)
      {
         byte[] bytes = buffer.toByteArray();

         // The id returned by addRecord must match the predicted id, because headers already
         // registered point at that id. A mismatch fails the whole write.
         if (store.addRecord(bytes, 0, bytes.length) != recordId) throw new FilesetException("unexpected RID");

         resetBuffer();
         recordId++;
      }
   }

   void flushIfData() throws NimStoreException, FilesetException
   {
      if (hasData()) flush();
   }

   boolean hasData()
   {
      return (buffer.size() > 0);
   }

   void resetBuffer()
   {
      if (buffer == null)
         buffer = new ByteArrayOutputStream();
      else
         buffer.reset();
   }

   void writeAll() throws NimStoreException, FilesetException
   {
      Enumeration e = source.getChildrenNamed("file");
      while (e.hasMoreElements()) writeFile((TreeNode)e.nextElement());
      flush();
      release();
   }

   void release()
   {
      try
      {
         if (buffer != null) buffer.close();
      }
      catch (IOException e) {}
      buffer = null;
      source = null;
      store = null;
   }

   void writeFile(TreeNode fileNode) throws NimStoreException, FilesetException
   {
      NamedBlob blob = null;
      try
      {
         blob = new NamedBlob(fileNode);
      }
      catch (SdkRuntimeException e)
      {
         throw new FilesetException("malformed TPS file: " + e);
      }

      int offset = buffer.size();
      try
      {
         buffer.write(blob.data);
      }
      catch (IOException e)
      {
         throw new FilesetException(e.getMessage());
      }
      fileset.addHeader(new FileHeader(blob.name, recordId, offset, blob.data.length));
      flushIfData();
   }
}
