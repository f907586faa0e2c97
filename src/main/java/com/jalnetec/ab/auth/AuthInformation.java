package com.jalnetec.ab.auth;

import com.jalnetec.ab.servermessage.ServerMessage;

import java.util.Vector;

/**
 * Represents the information available in an Authentication result.
 * <p>
 * The returned AuthInformation object will only contain information corresponding
 * to the parameters sent to the Authentication server.
 * 
 * @see AuthParameters
 * 
 */
public class AuthInformation {
    /** constant indicating successful authentication without a license */
    public static final int AUTHSTATUS_SUCCESS_WITHOUT_LICENSE = 0;
    /** constant indicating authentication failed */
    public static final int AUTHSTATUS_FAILED = 1;
    /** constant indicating authentication has an opt-in message */
    public static final int AUTHSTATUS_OPTIN_REQUIRED = 5;
    /** constant indicating authentication succeeded with license */
    public static final int AUTHSTATUS_SUCCESS_WITH_LICENSE = 10;
    /** constant indicating authentication failed because the database is unavailable */
    public static final int AUTHSTATUS_DATABASE_UNAVAILABLE = 20;
    private int statusCode;
    /**
     * Start empty so addFeature and addMessage work after the one-argument constructor.
     */
    private Vector features = new Vector();
    private Vector messages = new Vector();
    private ServerMessage clientStoreMessage;
    private ServerMessage subscribedMessage;
    /**
     * Null until setTransactionid is called.
     */
    private String transactionId;

    /**
     * Default constructor.
     * 
     * @param code
     *            The authentication status code.
     */
    public AuthInformation(int code) {
        statusCode = code;
    }

    /**
     * Constructs a new object reflecting the specified authentication status code,
     * containing the provided features and messages.
     * 
     * @param code
     *            The authentication status code.
     * @param features
     *            A Vector of {@link Feature Features}.
     * @param messages
     *            A Vector of {@link ServerMessage messages}
     */
    public AuthInformation(int code, Vector features, Vector messages) {
        statusCode = code;
        // Both vectors are kept by reference, not copied. They must be non-null if addFeature,
        // addMessage or getFeature is used later.
        this.features = features;
        this.messages = messages;
    }

    /**
     * Adds a Feature to the current authentication information object
     * 
     * @param newFeature
     *            The Feature to add.
     * @see Feature
     */
    public void addFeature(Feature newFeature) {
        features.addElement(newFeature);
    }

    /** Retrieves the Vector of Features associated with this object */
    public Vector getFeatures() {
        // Returns the live vector, so the caller's changes alter this object.
        return features;
    }

    /**
     * Retrieves a feature at the specified index.
     * 
     * @param index
     *            The index of the desired feature.
     * @return the Feature, or null if the index is out of range.
     */
    public Feature getFeature(int index) {
        // Out-of-range indexes, negative ones included, return null instead of throwing.
        if (index > -1 && index < features.size())
            return (Feature) features.elementAt(index);
        return null;
    }

    /**
     * Adds a new ServerMessage to this object.
     * 
     * @param newMessage
     *            The ServerMessage to be added.
     * @see ServerMessage
     * 
     */
    public void addMessage(ServerMessage newMessage) {
        messages.addElement(newMessage);
    }

    /** Retrieves the Vector of messages associated with this object */
    public Vector getMessages() {
        return messages;
    }

    /** Retrieves the authentication status code */
    public int getStatusCode() {
        return statusCode;
    }

    /** Gets client store message */
    public ServerMessage getClientStoreMessage() {
        return clientStoreMessage;
    }

    /** Sets client store message. */
    public void setClientStoreMessage(ServerMessage clientStoreMessage) {
        this.clientStoreMessage = clientStoreMessage;
    }

    /** Gets subscribed message
     */
    public ServerMessage getSubscribedMessage() {
        return subscribedMessage;
    }

    /** Sets subscribed message */
    public void setSubscribedMessage(ServerMessage subscribedMessage) {
        this.subscribedMessage = subscribedMessage;
    }

    /**Gets the transactionId returned from the server.
     * @return Transactionid.
     */
    public String getTransactionid() {
        return transactionId;
    }
    /** Sets the Transactionid of the reply */
    public void setTransactionid(String transactionId) {
        this.transactionId = transactionId;
    }
}
