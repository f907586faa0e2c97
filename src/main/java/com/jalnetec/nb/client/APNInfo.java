/*
 * Holds one set of access point settings as strings: name, credentials, addresses, ports, priority
 * and apnfc. The nested Builder takes the APN name in its constructor, chained setters fill the
 * other fields, and build copies them all into the final fields of a new instance.
 * NetworkConfig.setDefaultAPN keeps only entries for which isValid holds, so a non-empty APN name
 * is what lets an instance be used there. equals and hashCode both work on all nine fields by
 * value, so equal entries act as the same key in hashed collections.
 */
package com.jalnetec.nb.client;

/**
 * APNInfo contains APN name and credential information.
 * <p>
 * Once an APNInfo instance is constructed, it can be assigned into the
 * default APN array in {@link NetworkConfig#setDefaultAPN( APNInfo[] )}.
 *</p>
 */
public class APNInfo {

    private final String apn;
    private final String username;
    private final String password;
    private final String ip;
    private final String ipProxy;
    private final String apnfc;
    private final String portNumber;
    private final String priority;
    private final String proxyPort;

    /**
     * The constructor is private, so instances come only from Builder.build; each field is copied
     * once, and later setter calls on the same builder do not change an APNInfo already built.
     */
    private APNInfo(Builder builder) {
        apn = builder.apn;
        username = builder.username;
        password = builder.password;
        proxyPort = builder.proxyPort;
        priority = builder.priority;
        ipProxy = builder.ipProxy;
        portNumber = builder.portNumber;
        ip = builder.ip;
        apnfc = builder.apnfc;
    }

    /**
     * Returns access Point Name.
     * @return The APN
     */
    public String getApn() {
        return apn;
    }

    /**
     * Returns authentication user id.
     * @return The user id
     */
    public String getUsername() {
        return username;
    }

    /**
     * Returns authentication password.
     * @return The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Returns proxy port number.
     * @return The proxy port number
     */
    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * Returns ip address proxy.
     * @return The ip address proxy
     */
    public String getIpProxy() {
        return ipProxy;
    }

    /**
     * Returns port number.
     * @return The port number
     */
    public String getPortNumber() {
        return portNumber;
    }

    /**
     * Returns ip address.
     * @return The ip address
     */
    public String getIP() {
        return ip;
    }

    /**
     * Returns priority number.
     * @return The priority number
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Returns the APNFC.
     * @return The APNFC
     */
    public String getApnnfc() {
        return apnfc;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once, before any field is compared.
        if (obj == this) {
            return true;
        }
        // Any other type, including null, fails the instanceof test and is unequal.
        if (!(obj instanceof APNInfo)) {
            return false;
        }
        APNInfo other = (APNInfo) obj;
        // Each field counts as equal when both sides are null or both strings are equal; null
        // against non-null is unequal. For example, two entries built only with new Builder("x")
        // are equal, because the other eight fields are null on both.
        return (apn == null ? other.apn == null : apn.equals(other.apn))
                && (username == null ? other.username == null : username.equals(other.username))
                && (password == null ? other.password == null : password.equals(other.password))
                && (ip == null ? other.ip == null : ip.equals(other.ip))
                && (ipProxy == null ? other.ipProxy == null : ipProxy.equals(other.ipProxy))
                && (apnfc == null ? other.apnfc == null : apnfc.equals(other.apnfc))
                && (portNumber == null ? other.portNumber == null : portNumber.equals(other.portNumber))
                && (priority == null ? other.priority == null : priority.equals(other.priority))
                && (proxyPort == null ? other.proxyPort == null : proxyPort.equals(other.proxyPort));

    }

    @Override
    public int hashCode() {
        // Folds the same nine fields that equals compares, starting from 17 and multiplying by 31
        // each step, with a null field adding 0, so equal objects always give the same hash.
        int hash = 17;
        hash = 31 * hash + (apn == null ? 0 : apn.hashCode());
        hash = 31 * hash + (username == null ? 0 : username.hashCode());
        hash = 31 * hash + (password == null ? 0 : password.hashCode());
        hash = 31 * hash + (apnfc == null ? 0 : apnfc.hashCode());
        hash = 31 * hash + (ip == null ? 0 : ip.hashCode());
        hash = 31 * hash + (ipProxy == null ? 0 : ipProxy.hashCode());
        hash = 31 * hash + (portNumber == null ? 0 : portNumber.hashCode());
        hash = 31 * hash + (priority == null ? 0 : priority.hashCode());
        hash = 31 * hash + (proxyPort == null ? 0 : proxyPort.hashCode());
        return hash;
    }

    /**
     * Only the APN name is checked: any non-null, non-empty name passes whatever the other fields
     * hold. The argument itself must not be null, because reading its field would throw
     * NullPointerException.
     */
    public static boolean isValid(APNInfo apnInfo) {
        if (apnInfo.apn != null && !"".equals(apnInfo.apn)) {
            return true;
        }
        return false;
    }

    /**
     * Only apn is fixed at construction; every other field stays null until its setter is called.
     * Each setter returns this so calls chain, for example new Builder("x").username("u").build().
     */
    public static class Builder {
        private final String apn;
        private String username;
        private String password;
        private String ip;
        private String ipProxy;
        private String apnfc;
        private String portNumber;
        private String proxyPort;
        private String priority;

        public Builder(String apn) {
            this.apn = apn;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder priority(String priority) {
            this.priority = priority;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder portNumber(String portNumber) {
            this.portNumber = portNumber;
            return this;
        }

        public Builder ipProxy(String ipProxy) {
            this.ipProxy = ipProxy;
            return this;
        }

        public Builder proxyPort(String proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public Builder apnfc(String apnfc) {
            this.apnfc = apnfc;
            return this;
        }
        /**
         * May be called more than once; each call makes a new APNInfo from the builder's current
         * values.
         */
        public APNInfo build() {
            return new APNInfo(this);
        }
    }

}
