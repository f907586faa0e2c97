/*
 * Receives download completion, progress and errors, with a flag marking preload as opposed to
 * on-demand.
 */
package sdk;

import com.jalnetec.nb.NBException;

public interface DownloadListener {
    void onComplete(boolean preload, DataItemIdentifier item);
    void onProgress(boolean preload, DataItemIdentifier item, long length);
    void onError(boolean preload, DataItemIdentifier item, NBException ex);
}
