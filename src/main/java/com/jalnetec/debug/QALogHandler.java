/*
 * Abstract base for QA log uploads; its static factory validates the context, then returns the
 * chunked uploader as the concrete handler.
 */
package com.jalnetec.debug;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.client.IClientConfig;

import sdk.QALogChunkedUploader;

public abstract class QALogHandler
  implements NBHandler
{
  public static QALogHandler getQALogHandler(IClientConfig config, QALogUploadListener listener, NBContext context)
    throws IllegalStateException
  {
    // Short-circuit order checks null before calling isValid.
    if ((context == null) || (!context.isValid())) {
      throw new IllegalStateException("Invalid Context!");
    }
    return new QALogChunkedUploader(config, listener);
  }

  public abstract void startRequest()
    throws IllegalStateException;

  protected QALogHandler()
  {
  }
}
