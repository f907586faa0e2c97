package com.jalnetec.nb.analytics;

import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.navigation.RouteOptions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sdk.SerializationUtil;

/**
 * Encapsulates information about an event where navigation has been invoked,
 * either for app discovery or for actually navigating to a destination.
 */
public class NavInvocationEvent {

    /**
     * Constant value representing the app discovery type invocation
     * of the Navigation SDK.
     */
    public static final int APP_DISCOVERY = 1;

    /**
     * Constant value representing the use navigator type invocation
     * of the Navigation SDK.
     */
    public static final int USE_NAVIGATOR = 2;

    // product type: APP_DISCOVERY or USE_NAVIGATOR
    private int type;
    // nav originator platform
    private String platform;
    // carrier code
    private String carrier;
    // sdk version
    private String sdkVersion;
    private boolean appPresent; // only meaningful for APP_DISCOVERY event
    private Place destination; // only meaningful for USE_NAVIGATOR event
    private RouteOptions routeOptions; // only meaningful for USE_NAVIGATOR
                                       // event

    private static final int VERSION = 1;

    /**
     * private contructor
     */
    private NavInvocationEvent() {
    }

    /**
     * package private constructor
     * 
     * @param platform
     * @param carrier
     * @param sdkVersion
     */
    NavInvocationEvent(String platform, String carrier, String sdkVersion) {
        // type stays 0, which matches neither APP_DISCOVERY nor USE_NAVIGATOR, until a public
        // constructor sets it.
        this.platform = platform;
        this.carrier = carrier;
        this.sdkVersion = sdkVersion;
    }

    /**
     * ApplicationDiscovery constructor
     * 
     * @param platform
     *            The platform string
     * @param carrier
     *            The carrier code
     * @param sdkVersion
     *            The SDK version
     */
    public NavInvocationEvent(String platform, String carrier, String sdkVersion, boolean appPresent) {
        this(platform, carrier, sdkVersion);
        // destination and routeOptions stay null for this type.
        this.appPresent = appPresent;
        this.type = APP_DISCOVERY;
    }

    private void checkNotNull(Object obj, String msg) {
        if (obj == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * UseNavigator constructor
     * 
     * @param platform
     *            The platform string
     * @param carrier
     *            The carrier code
     * @param sdkVersion
     *            The SDK version
     * @param destination
     *            The destination of the navigation
     * @param routeOptions
     *            The <code>RouteOptions</code> used for the navigation
     */
    public NavInvocationEvent(String platform, String carrier,
            String sdkVersion, Place destination, RouteOptions routeOptions) {
        this(platform, carrier, sdkVersion);
        // A null destination or routeOptions throws IllegalArgumentException, so no USE_NAVIGATOR
        // event exists without both.
        checkNotNull(destination, "destination cannot be null");
        checkNotNull(routeOptions, "routeOptions cannot be null");
        this.routeOptions = routeOptions;
        this.destination = destination;
        this.type = USE_NAVIGATOR;
    }

    /**
     * Get the invocation type
     * 
     * @return the invocation type of the event
     */
    public int getType() {
        return type;
    }

    /**
     * Get the originator type of the platform invoking the navigation request.
     * 
     * @return the platform string
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Get the code of the carrier associated with the device
     * 
     * @return carrier code
     */
    public String getCarrier() {
        return carrier;
    }

    /**
     * Get the version of the Navigation SDK
     * 
     * @return The Navigation SDK version
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Get the info about whether the app is available on the device
     * 
     * @return <code>true</code> if the app is present, otherwise
     *         <code>false</code>
     */
    public boolean isAppPresent() {
        return appPresent;
    }

    /**
     * Returns the destination for the navigation request
     * 
     * @return the destination
     */
    public Place getDestination() {
        return destination;
    }

    /**
     * Returns the routeOptions for the navigation request
     * 
     * @return the routeOptions
     */
    public RouteOptions getRouteOptions() {
        return routeOptions;
    }

    /**
     * The version goes first so readFrom can reject other layouts. platform, carrier and
     * sdkVersion are written without null handling, and writeUTF throws on null, so all three must
     * be set. destination and routeOptions are written for both types, which means they are null
     * for APP_DISCOVERY events.
     */
    private void writeTo(DataOutputStream dos) throws IOException {
        dos.writeInt(VERSION);
        dos.writeInt(type);
        dos.writeUTF(platform);
        dos.writeUTF(carrier);
        dos.writeUTF(sdkVersion);
        dos.writeBoolean(appPresent);
        SerializationUtil.writePlace(dos, destination);
        SerializationUtil.writeRouteOptions(dos, routeOptions);
    }

    private void readFrom(DataInputStream dis) throws IOException {
        int version = dis.readInt();
        // Any other version throws before further fields are read, leaving the stream partway
        // through this record.
        if (version != VERSION) {
            throw new IOException("Unsupported data format version. "
                    + " NavInvocationEvent only supports version " + VERSION
                    + ".");
        }
        // The type is read back as written and is not checked against the two constants.
        type = dis.readInt();
        platform = dis.readUTF();
        carrier = dis.readUTF();
        sdkVersion = dis.readUTF();
        appPresent = dis.readBoolean();
        destination = SerializationUtil.readPlace(dis);
        routeOptions = SerializationUtil.readRouteOptions(dis);
    }

    /**
     * a package private method
     * 
     * @param dos
     * @param event
     * @throws IOException
     */
    static void write(DataOutputStream dos, NavInvocationEvent event)
            throws IOException {
        event.writeTo(dos);
    }

    /**
     * a package private method
     * 
     * @param dis
     * @return the event read from the stream
     * @throws IOException
     */
    static NavInvocationEvent read(DataInputStream dis) throws IOException {
        // Uses the private constructor so every field is filled from the stream.
        NavInvocationEvent event = new NavInvocationEvent();
        event.readFrom(dis);
        return event;
    }

}
