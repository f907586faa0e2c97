package sdk;

import com.jalnetec.ab.fileset.FilesetListener;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

/**
 * FilesetDownloadRequest represents a request to download one or more fileset
 */
public class FilesetDownloadRequest extends FilesetRequest
{
   /**
    * Creates a download request for the given properties
    *
    * @param listener listener for receiving fileset download callbacks
    * @param properties properties of filesets to download
    * @param manager fileset manager to use
    */
   public FilesetDownloadRequest(FilesetListener listener, FilesetProperty[] properties, FilesetManager manager)
   {
      super(listener, properties, manager);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected String getName()
   {
      return "fileset-download";
   }

   /**
    * {@inheritDoc}
    */
   public void onReply(Request request, TreeNode response)
   {
      DebugLog.logObjectErrorBit14("FilesetDownloadRequest.requestComplete() start");
      // Each fileset child is handled on its own; a failure is reported to the listener and the
      // loop moves on to the next fileset.
      Enumeration e = response.getChildrenNamed("fileset");

      if (e != null)
      {
         while (e.hasMoreElements())
         {
            try
            {
               cache.handleDownload((TreeNode)e.nextElement());
            }
            catch (Exception ex)
            {
               listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, ex), cache);
            }
         }
      }

      // Completion is reported even when some filesets failed or none were returned, and
      // finishRequest runs only after the listener callback.
      listener.onRequestComplete(cache);
      cache.finishRequest();
      DebugLog.logObjectErrorBit14("FilesetDownloadRequest.requestComplete() end");
   }
}
