/*
 * Loads the template library for a connection context and returns it as the header index.
 */
package com.jalnetec.nb.internal.network;

import sdk.AbstractIndex;
import sdk.TemplateLibraryReader;

public class HeaderFactory {

    public static AbstractIndex createHeader(ConnectionContext context) {
        return TemplateLibraryReader.loadLibrary(context);
    }

}
