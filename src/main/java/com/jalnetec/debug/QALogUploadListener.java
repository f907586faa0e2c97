/*
 * Callback interface that reports an upload's result string, status and the originating handler.
 */
package com.jalnetec.debug;

import com.jalnetec.nb.NBHandlerListener;

public abstract interface QALogUploadListener
  extends NBHandlerListener
{
  public abstract void uploadComplete(String result, int status, QALogHandler handler);
}
