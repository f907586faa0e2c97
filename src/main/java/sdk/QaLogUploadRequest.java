/*
 * Carries one chunk of a QA log upload. writeBody sends the log id, the chunk position as current
 * of total, and the raw bytes. onReply drops the bytes and reports the server's log-id back to the
 * QALogChunkedUploader that created the request. The other session callbacks run the base
 * behaviour first, then notify the upload listener with the uploader as the source.
 */
package sdk;

import com.jalnetec.debug.QALogUploadListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.ConnectionContext;
import com.jalnetec.nb.internal.network.Request;

public class QaLogUploadRequest extends Request {
    String logId;
    int current;
    int total;
    byte[] data;
    QALogChunkedUploader log;
    QALogUploadListener uploadListener;

    QaLogUploadRequest(final ConnectionContext context, final String logId_,
            final int current_, final int total_, final byte[] data_,
            final int chunkOffset_, final int chunkLength,
            final QALogChunkedUploader qaCm,
            final QALogUploadListener uploadListener_) {
        super(context);
        this.logId = logId_;
        this.current = current_;
        this.total = total_;
        this.data = data_;
        this.log = qaCm;
        this.uploadListener = uploadListener_;
    }

    @Override
    protected String getName() {
        return "qalog-upload";
    }

    @Override
    public void writeBody(final TemplateElement root) {
        StringAttributes.putString(root, "log-id", this.logId);
        IntAttributes.putInt(root, "current", this.current);
        IntAttributes.putInt(root, "total", this.total);

        root.setAttribute("data", data);
    }

    public void onReply(final Request request, final TreeNode response) {
        // Releasing the chunk lets its bytes be collected; a reply without log-id is reported as
        // an empty string.
        data = null; // free memory
        log.onChunkComplete(StringAttributes.getStringOrEmpty(response,
                "log-id"));
    }

    @Override
    public void onSessionStart(final Request request) {
        super.onSessionStart(request);
        uploadListener.onRequestCancelled(log);
    }

    @Override
    public void onSessionError(final Request request, final NBException e) {
        super.onSessionError(request, e);
        uploadListener.onRequestError(e, log);
    }

    @Override
    public void onProgress(final Request request, final int percent) {

        super.onProgress(request, percent);
        // Overall progress adds the share of earlier chunks to this chunk's share, using integer
        // division and a cap of 100. With current 2, total 4 and percent 50, it is 200/4 + 50/4 =
        // 50 + 12 = 62. Total must not be zero.
        int progress = 0;
        progress += ((current * 100) / total);
        progress += percent / total;
        if (progress > 100)
            progress = 100;
        uploadListener.onRequestProgress(progress, log);
    }

    @Override
    public void onSessionEnd(final Request request) {
        super.onSessionEnd(request);
        uploadListener.onRequestTimedOut(log);
    }

}
