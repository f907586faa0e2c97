package sdk;

import com.jalnetec.nb.NBException;

import java.io.InputStream;

/**
 * A listener for the {@link DownloadManager DownloadManager}, used to
 * inform about the process of downloading specific data items.
 * <p>
 * Its {@link #processStream(int, DataItemIdentifier, java.io.InputStream) processStream()} will
 * be called by the framework with the data as an InputStream.  Its implementing classes have opportunity
 * to process this piece of data stream before it is ready for use.  The return value of
 * {@link #processStream processStream()} is passed on to {@link #onComplete onComplete()}.
 * </p>
 */
public interface DownloadListener2 {

    /**
     * This method will be called when the downloading process starts sending the associated
     * HTTP get request response for processing by the client (i.e. this listener).
     *
     * @param level  the priority level queue from which the item was dequeued.
     * @param item   the data item being downloaded.
     * @param stream a stream <code>InputStream</code> contains data to be downloaded.
     * @return true if data was successfully processed, false otherwise.
     */
    public boolean processStream(int level, DataItemIdentifier item, InputStream stream);

    /**
     * This method will be called when the downloading of a dequeued item has finished,
     * whether or not an error occurred.
     * Completion does not infer that the downloaded data item was
     * successfully processed by the {@link #processStream(int, DataItemIdentifier, InputStream) handler}.
     *
     * @param level    the priority-level queue from which the item was dequeued.
     * @param item     the completed data item.
     * @param complete the success status of the processStream operation
     */
    public void onComplete(int level, DataItemIdentifier item, boolean complete);

    /**
     * This method is called when the downloading completes abruptly while in progress.
     * Its intended for notifying that something went wrong during downloading or processing of
     * this data item.
     *
     * @param level the priority-level queue from which the item was dequeued.
     * @param item  the data item that encountered an error.
     * @param error the exceptional condition.
     */
    public void onError(int level, DataItemIdentifier item, NBException error);


    /**
     * Get the base URL from which the corresponding item is downloaded.
     * <p>
     * The returned URL is passed to the connection handler as the host name of the connection.
     * </p>
     *
     * @param level int value which specifies the priority level of the queue the item dequeued from.
     * @param item  the data item to be downloaded.
     * @return String the base URL of the item to be downloaded.
     */
    public String getBaseUrl(int level, DataItemIdentifier item);

}
