package com.jalnetec.ab.app2app;

import sdk.App2appCommandHandler;

/**
 * <p>
 * This class is the 'server' side of the software module used for
 * cross-application communication. "Applications" in this context do not have to
 * be separate APK files, simply separate instances of NBContext  object. The intended use of this
 * service is for a light-weight sdk client application to make application layer call to the service application
 * </p>
 *
 */

public abstract class App2appHandler {

    /**
     * Returns a new instance of App2appHandler used as the service.
     * All the application commands received from clients are dispatched as callbacks through
     * the registered App2appListener.
     * @param listener the callback listener for service requests
     * @param expectedCommandId the expected command ID a client application must send before commands are accepted.
     * @return a new instance.
     */
    public static App2appHandler getHandler(App2appListener listener, String expectedCommandId) {
        // Each call builds a new App2appCommandHandler around the given listener and expected
        // command ID. Unlike the asr factories, this one checks neither argument for null before
        // passing it on.
        return new App2appCommandHandler(listener, expectedCommandId);
    }

    /**
     * Main method of App2appHandler to process an application command. All the application commands received from clients are dispatched as callbacks through
     * the registered App2appListener.
     * @param cmdString the command to process
     */
    public abstract void processCommand(String cmdString);

}
