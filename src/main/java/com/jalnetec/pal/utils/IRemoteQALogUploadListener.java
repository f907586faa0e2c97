/*
 * Callbacks following a QA log upload request through start, percentage progress, completion,
 * errors, timeout or cancellation, plus the final report id.
 */
package com.jalnetec.pal.utils;

public interface IRemoteQALogUploadListener {
    public void onRequestStart();

    public void onRequestComplete();

    public void onRequestError(int err);

    public void onRequestTimedOut();

    public void onRequestProgress(int percentage);

    public void onRequestCancelled();

    public void uploadComplete(String reportID, int errCode);
}
