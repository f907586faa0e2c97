/*
 * Builds a "license" request from LicenseParameters and parses the reply into a LicenseInformation
 * that the handler reads through getInformation. writeBody nests request, license-request,
 * license, error, bundle and promo-code elements. onReply walks the response and license-response
 * nodes to fill the result, then forwards to the SessionListener. The other session events are
 * forwarded after the base class has handled them. When QA logging is on, only the first license
 * and its first bundle are logged.
 */
package sdk;

import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.ab.license.License;
import com.jalnetec.ab.license.LicenseInformation;
import com.jalnetec.ab.license.LicenseParameters;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

import java.util.Enumeration;
import java.util.Vector;

public class LicenseRequest extends Request {

    private LicenseParameters params;
    private SessionListener sessionListener;
    /**
     * Stays null until a reply containing a response node is parsed.
     */
    private LicenseInformation info;

    public LicenseRequest(LicenseParameters params, SessionListener listener) {
        // writeBody always writes the request id, so a missing one is rejected before the request
        // can be built.
        if (params.getRequestId() == null) {
            throw new IllegalArgumentException("Invalid request id");
        }
        this.params = params;
        this.sessionListener = listener;
    }
    
    LicenseInformation getInformation() {
        return info;
    }

    @Override
    protected String getName() {
        return "license";
    }

    @Override
    public void writeBody(TemplateElement body) {
        // Language is an attribute of the body itself and is written only when set.
        if (params.getLanguage() != null) {
            body.setAttribute("language", params.getLanguage());
        }
        TemplateElement requestElement = new TemplateElement("request", body);
        StringAttributes.putString(requestElement, "requestid", params.getRequestId());
        
        TemplateElement licenseRequest = new TemplateElement("license-request", requestElement);
        StringAttributes.putString(licenseRequest, "transactionid", params.getTransactionId());
        StringAttributes.putString(licenseRequest, "vendorname", params.getVendorName());
        StringAttributes.putString(licenseRequest, "country", params.getCountry());
        StringAttributes.putString(licenseRequest, "vendoruserid", params.getVendorUserId());
        StringAttributes.putString(licenseRequest, "subscriberkey", params.getSubscriberKey());
        StringAttributes.putString(licenseRequest, "action", params.getAction());
        
        // getLicenses must return a non-null Vector here. An empty one writes no license elements.
        Vector licenses = params.getLicenses();
        int len = licenses.size();
        for (int i=0 ; i<len ; i++) {
            License license = (License) licenses.elementAt(i);
            TemplateElement licenseElement = new TemplateElement("license", licenseRequest);
            StringAttributes.putString(licenseElement, "key", license.getKey());
            StringAttributes.putString(licenseElement, "productid", license.getProductId());
            StringAttributes.putString(licenseElement, "licrequestid", license.getLicRequestId());
            
            // The error element is written only when the license carries an error code. Its
            // description is written alongside even if that is null.
            if (license.getErrorCode() != null) {
                TemplateElement errorElement = new TemplateElement("error", licenseElement);
                StringAttributes.putString(errorElement, "code", license.getErrorCode());
                StringAttributes.putString(errorElement, "description", license.getErrorDescription());
            }
            
            Vector bundles = license.getBundles();
            if (bundles != null && bundles.size() > 0) {
                int len2 = bundles.size();
                for (int j=0; j<len2; j++) {
                    License.Bundle bundle = (License.Bundle) bundles.elementAt(j);
                    TemplateElement bundleElement = new TemplateElement("bundle", licenseElement);
                    StringAttributes.putString(bundleElement, "name", bundle.getName());
                    StringAttributes.putString(bundleElement, "enddate", bundle.getEndDate());
                    StringAttributes.putString(bundleElement, "type", bundle.getType());
                    // The single promo code from params is repeated under every bundle of every
                    // license. A license with no bundles carries no promo code.
                    if (params.getPromoCode() != null) {
                        TemplateElement promoCodeElement = new TemplateElement("promo-code", bundleElement);
                        StringAttributes.putString(promoCodeElement, "value", params.getPromoCode());
                    }
                }
            }
        }
        
        // Only the first license and its first bundle are logged. Where they are missing, the
        // fields are logged as empty strings.
        if (BuildConfig.QA_LOGGING) {
            Vector licenses1 = params.getLicenses();
            String pID = "";
            String bName = "";
            String bType = "";
            if (licenses1 != null && licenses1.size() > 0) {
                License license = (License) licenses1.elementAt(0);
                pID = license.getProductId();
                Vector bundles = license.getBundles();
                if (bundles != null && bundles.size() > 0) {
                    License.Bundle bundle = (License.Bundle) bundles.elementAt(0);
                    bName = bundle.getName();
                    bType = bundle.getType();
                }
            }
            ABQALogger.logLicenseRequest(params.getRequestId(), params.getAction(),
                    params.getSubscriberKey(), params.getVendorName(),
                    params.getCountry(), pID, bName, bType, params.getLanguage());
        }
    }

    /**
     * Each level is read with getUniqueChild, and setters run only for nodes that are present.
     * Without a response node, info is left as it was.
     */
    public void onReply(Request request, TreeNode reply) {
        TreeNode response = ChildLookup.getUniqueChild(reply, "response");
        if (response != null) {
            this.info = new LicenseInformation();
            this.info.setRequestId(StringAttributes.getStringOrEmpty(response, "requestid"));
            TreeNode licenseResponse = ChildLookup.getUniqueChild(response, "license-response");
            if (licenseResponse != null) {
                this.info.setTransactionId(StringAttributes.getStringOrEmpty(licenseResponse, "transactionid"));
                TreeNode errorNode = ChildLookup.getUniqueChild(licenseResponse, "error");
                if (errorNode != null) {
                    info.setErrorCode(StringAttributes.getStringOrEmpty(errorNode, "code"));
                    info.setErrorDescription(StringAttributes.getStringOrEmpty(errorNode, "description"));
                }
                TreeNode messageNode = ChildLookup.getUniqueChild(licenseResponse, "message");
                if (messageNode != null) {
                    ConfirmableServerMessage message = ServerMessageParser.parseMessage(messageNode);
                    info.setMessage(message);
                }
                // The license list is set only when the enumeration is non-null. An enumeration
                // with no elements sets an empty Vector.
                Enumeration licenseNodes = licenseResponse.getChildrenNamed("license");
                if (licenseNodes != null) {
                    Vector licenses = new Vector();
                    License license = null;
                    TreeNode licenseNode;
                    while (licenseNodes.hasMoreElements()) {
                        licenseNode = (TreeNode) licenseNodes.nextElement();
                        license = new License();
                        license.setKey(StringAttributes.getStringOrEmpty(licenseNode, "key"));
                        license.setLicRequestId(StringAttributes.getStringOrEmpty(licenseNode, "licrequestid"));
                        license.setProductId(StringAttributes.getStringOrEmpty(licenseNode, "productid"));
                        // In the reply, a per-license error is read from the "error" attribute of
                        // an "error-code" child, not from the error/code layout used in the
                        // request.
                        TreeNode errorCodeNode = ChildLookup.getUniqueChild(licenseNode, "error-code");
                        if (errorCodeNode != null) {
                            license.setErrorCode(StringAttributes.getStringOrEmpty(errorCodeNode, "error"));
                        }
                        Enumeration bundleNodes = licenseNode.getChildrenNamed("bundle");
                        if (bundleNodes != null) {
                            TreeNode bundleNode = null;
                            while (bundleNodes.hasMoreElements()) {
                                bundleNode = (TreeNode) bundleNodes.nextElement();
                                license.addBundle(StringAttributes.getStringOrEmpty(bundleNode, "name"),
                                        StringAttributes.getStringOrEmpty(bundleNode, "enddate"),
                                        StringAttributes.getStringOrEmpty(bundleNode, "type"));
                            }
                        }
                        licenses.addElement(license);
                    }
                    info.setLicenses(licenses);
                }
                
                TreeNode promoCodeNode = ChildLookup.getUniqueChild(licenseResponse, "promo-code");
                if (promoCodeNode != null) {
                    info.setPromoDescription(StringAttributes.getStringOrEmpty(promoCodeNode, "description"));
                    info.setPromoCode(StringAttributes.getStringOrEmpty(promoCodeNode, "value"));
                }
            }
        }
        
        if (BuildConfig.QA_LOGGING) {
            Vector licenses = info.getLicenses();
            String lkey = "";
            String pid = "";
            int errIndex = 0;
            if (licenses != null && licenses.size() > 0) {
                License license = (License) licenses.elementAt(0);
                lkey = license.getKey();
                pid = license.getProductId();
                String errCode = license.getErrorCode();
                errIndex = toErrorIndex(errCode);
            }
            ABQALogger.logLicenseReply(info.getRequestId(), lkey, pid, errIndex);
        }
        // Forwarded last, after info is filled, so the listener's onReply sees the parsed result
        // through getInformation.
        sessionListener.onReply(request, reply);
    }
    
    /**
     * Maps the codes "-1" to "-5" to 1 to 5 and "-10" to 6. Null or any other code gives 0. For
     * example, "-10" gives 6 and "7" gives 0.
     */
    private int toErrorIndex(String errCode) {
        if (errCode == null) {
            return 0;
        }
        int index = 0;
        if (errCode.equals("-1")) {
            index = 1;
        } else if (errCode.equals("-2")) {
            index = 2;
        } else if (errCode.equals("-3")) {
            index = 3;
        } else if (errCode.equals("-4")) {
            index = 4;
        } else if (errCode.equals("-5")) {
            index = 5;
        } else if (errCode.equals("-10")) {
            index = 6;
        }
        return index;
    }

    @Override
    public void onSessionStart(Request request) {
        // The base class handles each event before it is passed on to the session listener.
        super.onSessionStart(request);
        sessionListener.onSessionStart(request);
    }

    @Override
    public void onSessionError(Request request, NBException e) {
        super.onSessionError(request, e);
        sessionListener.onSessionError(request, e);
    }

    @Override
    public void onProgress(Request request, int percentage) {
        super.onProgress(request, percentage);
        sessionListener.onProgress(request, percentage);
    }

    @Override
    public void onSessionEnd(Request request) {
        super.onSessionEnd(request);
        sessionListener.onSessionEnd(request);
    }
}
