/*
 * Holds the result of an authentication exchange as a set of final fields, built only through the
 * nested builder because the constructor is private. The builder fixes status and parameters at
 * construction and takes the optional values through chained setters. build() copies the builder's
 * current values into a new instance. A second builder constructor starts from an existing
 * AuthenticationInformation, so a changed copy can be made from it.
 */
package sdk;

import com.jalnetec.ab.auth.AuthenticationInformation;
import com.jalnetec.ab.auth.AuthenticationParameters;

import java.util.Vector;

public class AuthenticationInformationImpl implements AuthenticationInformation {
    private final byte status;
    private final String message;
    private final String mdn;
    private final String countryInfo;
    private final String pin;
    private final String phoneCountryCode;
    private final String cpp;
    /**
     * Stays 0 when the builder never sets it, and the string fields likewise stay null.
     */
    private final long waitTime;
    private final AuthenticationParameters mvsParameters;
    /**
     * Holds the same Vector reference the builder held, so a change to that vector shows in every
     * instance built from it.
     */
    private final Vector apnInfo;

    private AuthenticationInformationImpl(AuthenticationInformationBuilder builder) {
        this.status = builder.status;
        this.mvsParameters = builder.mvsParameters;
        this.message = builder.message;
        this.mdn = builder.mdn;
        this.countryInfo = builder.countryInfo;
        this.pin = builder.pin;
        this.phoneCountryCode = builder.phoneCountryCode;
        this.cpp = builder.cpp;
        this.waitTime = builder.waitTime;
        this.apnInfo = builder.apnInfo;
    }

    public byte getStatus() {
        return this.status;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMDN() {
        return this.mdn;
    }

    public String getCountryInfo() {
        return this.countryInfo;
    }

    public String getPIN() {
        return this.pin;
    }

    public long getWaitTime() {
        return this.waitTime;
    }

    public String getPhoneCountryCode() {
        return this.phoneCountryCode;
    }

    public String getCPP() {
        return this.cpp;
    }

    public AuthenticationParameters getMVSParameters() {
        return this.mvsParameters;
    }

    /**
     * Writes the class followed by name=value pairs, each ending in ';', for example "class
     * sdk.AuthenticationInformationImpl;status=…". mvsParameters must be non-null here because its
     * request type is read. The APN info is not included.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(AuthenticationInformationImpl.class).append(";");
        sb.append("requestType=").append(this.mvsParameters.getRequestType()).append(";");
        sb.append("status=").append(this.status).append(";");
        sb.append("mdn=").append(this.mdn).append(";");
        sb.append("countryInfo=").append(this.countryInfo).append(";");
        sb.append("pin=").append(this.pin).append(";");
        sb.append("phoneCC=").append(this.phoneCountryCode).append(";");
        sb.append("cpp=").append(this.cpp).append(";");
        sb.append("waitTime=").append(this.waitTime).append(";");
        sb.append("message=").append(this.message).append(";");
        return sb.toString();
    }

    public Vector getAPNInfo() {
        return apnInfo;
    }

    public static class AuthenticationInformationBuilder {
        /**
         * Status and parameters are final in the builder as well, so they can only be chosen
         * through a constructor and never changed by a setter.
         */
        private final byte status;
        private final AuthenticationParameters mvsParameters;
        private String message;
        private String mdn;
        private String countryInfo;
        private String pin;
        private String phoneCountryCode;
        private String cpp;
        private long waitTime;
        private Vector apnInfo;

        public AuthenticationInformationBuilder(byte status, AuthenticationParameters mvsParameters) {
            this.status = status;
            this.mvsParameters = mvsParameters;
        }

        /**
         * Copies every field, including the same APN Vector reference, so calling build() on an
         * untouched copy gives an instance equal field by field to the source.
         */
        public AuthenticationInformationBuilder(AuthenticationInformation authenticationInformation) {
            this.status = authenticationInformation.getStatus();
            this.mvsParameters = authenticationInformation.getMVSParameters();
            this.message = authenticationInformation.getMessage();
            this.mdn = authenticationInformation.getMDN();
            this.countryInfo = authenticationInformation.getCountryInfo();
            this.pin = authenticationInformation.getPIN();
            this.phoneCountryCode = authenticationInformation.getPhoneCountryCode();
            this.cpp = authenticationInformation.getCPP();
            this.waitTime = authenticationInformation.getWaitTime();
            this.apnInfo = authenticationInformation.getAPNInfo();
        }

        /**
         * Each setter returns the builder so calls can be chained, and a later call overwrites an
         * earlier value.
         */
        public AuthenticationInformationBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AuthenticationInformationBuilder setMdn(String mdn) {
            this.mdn = mdn;
            return this;
        }

        public AuthenticationInformationBuilder setCountryInfo(String countryInfo) {
            this.countryInfo = countryInfo;
            return this;
        }

        public AuthenticationInformationBuilder setPin(String pin) {
            this.pin = pin;
            return this;
        }

        public AuthenticationInformationBuilder setWaitTime(long waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        public AuthenticationInformationBuilder setPhoneCountryCode(String phoneCountryCode) {
            this.phoneCountryCode = phoneCountryCode;
            return this;
        }

        public AuthenticationInformationBuilder setCpp(String cpp) {
            this.cpp = cpp;
            return this;
        }

        public AuthenticationInformationBuilder setApnInfo(Vector apnInfo) {
            this.apnInfo = apnInfo;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's values at that moment, so the builder
         * can be reused and later setter calls do not affect instances already built.
         */
        public AuthenticationInformation build() {
            return new AuthenticationInformationImpl(this);
        }
    }
}
