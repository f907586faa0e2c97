/*
 * Holds one speech-recognition input record: the recognized text, the screen it came from, the app
 * and provider session IDs, and the user language. Fields are final. write and read encode the
 * five strings in one fixed order so the record can travel inside a serialized analytics event.
 */
package com.jalnetec.nb.analytics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Capture the ASR input string and the associated session ID
 *
 */
public class ASREvent {

    private final String asrScreen;

    private final String sessionId;

    private final String asrText;

    private final String providerSessionId;

    private final String userLang;

    public ASREvent(String screeId, String sessionId, String asrText,
            String providerSessionId, String userLang) {
        super();
        this.asrScreen = screeId;
        this.sessionId = sessionId;
        this.asrText = asrText;
        this.providerSessionId = providerSessionId;
        this.userLang = userLang;
    }

    public String getAsrScreen() {
        return asrScreen;
    }

    public String getSessionID() {
        return sessionId;
    }

    public String getAsrText() {
        return asrText;
    }

    public String getProviderSessionID() {
        return providerSessionId;
    }

    public String getUserLang() {
        return userLang;
    }

    /**
     * Fields go out in the exact order read expects, so any reordering must be mirrored there.
     * writeUTF throws on null, so every field must be non-null for this to succeed.
     */
    static void write(DataOutputStream dos, ASREvent asrData) throws IOException {
        dos.writeUTF(asrData.asrScreen);
        dos.writeUTF(asrData.sessionId);
        dos.writeUTF(asrData.asrText);
        dos.writeUTF(asrData.providerSessionId);
        dos.writeUTF(asrData.userLang);
    }

    /**
     * The first value read is the screen, passed to the constructor's first parameter.
     */
    static ASREvent read(DataInputStream dis) throws IOException {
        String asrScreen = dis.readUTF();
        String sessionId = dis.readUTF();
        String asrText = dis.readUTF();
        String providerSessionId = dis.readUTF();
        String userLang = dis.readUTF();

        return new ASREvent(asrScreen, sessionId, asrText, providerSessionId,
                userLang);
    }
}
