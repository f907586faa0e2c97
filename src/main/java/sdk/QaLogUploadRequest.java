package sdk;

import com.jalnetec.debug.QALogUploadListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.ConnectionContext;
import com.jalnetec.nb.internal.network.QueryBase;
import com.jalnetec.nb.internal.network.Request;

public class QaLogUploadRequest extends QueryBase {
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
    protected String getQueryName() {
        return "qalog-upload";
    }

    @Override
    public void writeQuery(final TemplateElement root) {
        StringAttributes.putString(root, "log-id", this.logId);
        IntAttributes.putInt(root, "current", this.current);
        IntAttributes.putInt(root, "total", this.total);

        root.setAttribute("data", data);
    }

    public void handleResponse(final Request request, final TreeNode response) {
        data = null; // free memory
        log.onChunkComplete(StringAttributes.getStringOrEmpty(response,
                "log-id"));
    }

    @Override
    public void onCancelled(final Request request) {
        super.onCancelled(request);
        uploadListener.onRequestCancelled(log);
    }

    @Override
    public void onError(final Request request, final NBException e) {
        super.onError(request, e);
        uploadListener.onRequestError(e, log);
    }

    @Override
    public void onProgress(final Request request, final int percent) {

        super.onProgress(request, percent);
        int progress = 0;
        progress += ((current * 100) / total);
        progress += ((100 / total) * ((percent / 100)));
        if (progress > 100)
            progress = 100;
        uploadListener.onRequestProgress(progress, log);
    }

    @Override
    public void onTimedOut(final Request request) {
        super.onTimedOut(request);
        uploadListener.onRequestTimedOut(log);
    }

}
