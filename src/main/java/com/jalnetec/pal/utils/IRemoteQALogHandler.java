/*
 * Reports whether QA logging and its upload service are available and starts an upload request.
 */
package com.jalnetec.pal.utils;

public interface IRemoteQALogHandler {
    public boolean isQalogEnabled();

    public boolean isServiceAvailable();

    public boolean startRequestUpload();
}
