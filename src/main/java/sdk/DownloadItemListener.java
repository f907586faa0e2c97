/*
 * Callback interface for a download's owner: it builds each item's URL, consumes its response
 * stream, and receives either a processed notice or an NBException error.
 */
package sdk;

import com.jalnetec.nb.NBException;

import java.io.InputStream;

public interface DownloadItemListener {

    void onDownloadItemError(int item, DownloadItem download, NBException e);

    void onDownloadItemProcessed(int item, DownloadItem download, int s);

    String onBuildDownloadItemUrl(DownloadItem downloadItem);

    boolean onDownloadItemStreamAvailable(int item, DownloadItem download, InputStream input);

}
