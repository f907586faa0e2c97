/*
 * Builds the body of an "auth" network request from an AuthParameters object, then turns the
 * server's reply into an AuthInformation and passes every session event on to a separate
 * SessionListener. writeBody serialises the request. onReply later parses the reply tree into
 * messages, features and product messages before forwarding the reply, so authInformation stays
 * null until a reply arrives. Each session callback runs the superclass handling first and then
 * the delegate. When QA logging is built in, both directions also report to ABQALogger.
 */
package sdk;

import com.jalnetec.ab.auth.AuthInformation;
import com.jalnetec.ab.auth.AuthParameters;
import com.jalnetec.ab.auth.Feature;
import com.jalnetec.ab.auth.PurchaseOption;
import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.ab.servermessage.ServerMessage;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

public class AuthRequest extends Request {
    /**
     * Mode codes passed to ABQALogger.logAuthReply: DEFAULT_MODE for the subscribed message,
     * ALT_MODE for each bundle of the client-stored message.
     */
    private static final int DEFAULT_MODE = 0;
    private static final int ALT_MODE = 1;

    private AuthParameters authParameters;

    /**
     * Null until onReply has parsed a reply; each reply replaces it with a new object rather than
     * merging.
     */
    private AuthInformation authInformation;

    private SessionListener networkHandler;

    public AuthRequest(AuthParameters authParameters, SessionListener netHandler) {
        this.authParameters = authParameters;
        networkHandler = netHandler;
    }

    protected AuthInformation getAuthInformation() {
        return authInformation;
    }

    @Override
    protected String getName() {
        return "auth";
    }

    @Override
    public void writeBody(TemplateElement tep) {
        // Types 1, 3 and 4 write their action element directly. Type 5 wraps an opt-in response
        // and then writes the action for its opt-in subtype, so subtype 3 adds both
        // save-optin-response and add-feature. Any other type, such as 2, writes no action
        // element.
        byte type = authParameters.getType();
        tep.setAttribute("language", authParameters.getLanguage());
        if (!StringUtil.stringEmpty(authParameters.getTransactionID())) {
            tep.setAttribute("transactionid", authParameters.getTransactionID());
        }
        // The subscriber key is always written, unlike the transaction ID, which is left out when
        // empty.
        tep.setAttribute("subscriberkey", StringUtil.safeString(authParameters.getSubscriberkey()));
        if (type != 1 && type != 3 && type != 4) {
            if (type == 5) {
                TemplateElement optinResponse = new TemplateElement("save-optin-response", tep);
                optinResponse.setAttribute("optin-type", authParameters.getAuthType());
                TemplateElement messageConfirm = new TemplateElement("message-confirm", optinResponse);
                messageConfirm.setAttribute("id", authParameters.getConfirmId());
                messageConfirm.setAttribute("confirm-action", authParameters.getConfirmAction());
                writeFeatureAction(authParameters.getOptinSubType(), tep);
            }
        } else {
            writeFeatureAction(type, tep);
        }
        // list-features is always sent, and it is empty unless region info is wanted; in that case
        // want-region-info is also added a second time directly under the body further down.
        TemplateElement listFeatures = new TemplateElement("list-features");
        if (authParameters.isWantRegionInfo()) {
            listFeatures.addChild(new TemplateElement("want-region-info"));
        }
        tep.addChild(listFeatures);
        if (authParameters.isWantLicenseMessage()) {
            // The check runs while the body is being built, so a negative timestamp throws after
            // the earlier elements are already attached to tep.
            if (authParameters.getWantLicenseMessageTs() < 0) {
                throw new IllegalArgumentException("Invalid timestamp");
            }
            IntAttributes.putInt(new TemplateElement("want-license-message", tep), "ts",
                    authParameters.getWantLicenseMessageTs());
        }
        if (authParameters.isWantPurchaseMessage()) {
            if (authParameters.getWantPurchaseMessageTs() < 0) {
                throw new IllegalArgumentException("Invalid timestamp");
            }
            TemplateElement wantPurchase = new TemplateElement("want-purchase-message", tep);
            IntAttributes.putInt(wantPurchase, "ts", authParameters.getWantPurchaseMessageTs());
            // The marketing and product-description flags are honoured only inside
            // want-purchase-message; with purchase messages off they are ignored.
            if (authParameters.getWantMarketingMessage()) {
                new TemplateElement("want-marketing-message", wantPurchase);
            }
            if (authParameters.isWantExtendedMarketingMessage()) {
                new TemplateElement("want-extended-marketing-message", wantPurchase);
            }
            if (authParameters.isWantProductDescription()) {
                new TemplateElement("want-product-description", wantPurchase);
            }
        }
        if (authParameters.isWantRegionInfo()) {
            tep.addChild(new TemplateElement("want-region-info"));
        }
        if (authParameters.hasLaunchRegionInfo()) {
            // The launch region must be exactly three characters: "USA" passes and "US" throws.
            if (authParameters.getLaunchRegionInfo().length() != 3) {
                throw new IllegalArgumentException("Invalid Launch Region Code.");
            }
            new TemplateElement("launch-region-info", tep).setAttribute("country-info",
                    authParameters.getLaunchRegionInfo());
        }
        if (BuildConfig.QA_LOGGING) {
            // The logged timestamp is the purchase timestamp when purchase messages are wanted,
            // else the license timestamp. The detail is the license key for type 1, "WantPurchase"
            // or "WantLicense" for type 2, and empty for every other type.
            int ts = authParameters.isWantPurchaseMessage() ? authParameters.getWantPurchaseMessageTs()
                    : authParameters.getWantLicenseMessageTs();
            String detail = "";
            if (authParameters.getType() == 1) {
                detail = authParameters.getLicenseKey();
            } else if (authParameters.getType() == 2) {
                detail = authParameters.isWantPurchaseMessage() ? "WantPurchase" : "WantLicense";
            }
            ABQALogger.logAuthRequest(mapAuthType((int) authParameters.getType()), detail, ts,
                    authParameters.getLanguage());
        }
    }

    // Adds the bind-license, add-feature or remove-feature element for the given request type.
    private void writeFeatureAction(byte type, TemplateElement tep) {
        // Any other value, including a type-5 opt-in subtype outside 1, 3 and 4, adds nothing.
        if (type == 1) {
            new TemplateElement("bind-license", tep).setAttribute("key", authParameters.getLicenseKey());
        } else if (type == 3) {
            new TemplateElement("add-feature", tep).setAttribute("name", authParameters.getFeatureName());
        } else if (type == 4) {
            new TemplateElement("remove-feature", tep).setAttribute("name", authParameters.getFeatureName());
        }
    }

    public void onReply(Request request, TreeNode tn) {
        // The status code is read as a variable-length long and narrowed to int before it becomes
        // the AuthInformation status.
        int statusCode = (int) VarLongAttributes.getVarLong(tn, "status-code");
        this.authInformation = new AuthInformation(statusCode);

        String tid = StringAttributes.getStringOrEmpty(tn, "transactionid");
        this.authInformation.setTransactionid(tid);

        // Messages and features are added in the order the reply lists them.
        Enumeration msgs = tn.getChildrenNamed("message");

        while (msgs.hasMoreElements()) {
            TreeNode node = (TreeNode)msgs.nextElement();
            ConfirmableServerMessage message = ServerMessageParser.parseMessage(node);
            this.authInformation.addMessage(message);
        }

        Enumeration features = tn.getChildrenNamed("feature");

        while (features.hasMoreElements()) {
            TreeNode node = (TreeNode)features.nextElement();
            // The end date is narrowed to int, and the external-app flag comes only from whether
            // that child element is present, not from its content.
            Feature feature = new Feature(StringAttributes.getStringOrEmpty(node, "name"),
                    (int) VarLongAttributes.getVarLong(node, "enddate"),
                    StringAttributes.getStringOrEmpty(node, "type"),
                    ChildLookup.hasChild(node, "external-app"));
            // A region string such as "USA:CAN" is split on ':' into separate regions; an empty or
            // missing attribute leaves the feature's regions unset.
            String regions = StringAttributes.getStringOrEmpty(node, "region");
            if (!regions.equals("")) {
                feature.setRegions(StringUtil.split(regions, ':', true));
            }
            this.authInformation.addFeature(feature);
        }


        Enumeration clientStoreMessages = tn.getChildrenNamed("client-stored-message");
        // Only the first client-stored-message child is used; any further ones are ignored.
        if (clientStoreMessages.hasMoreElements()) {
            TreeNode node = (TreeNode) clientStoreMessages.nextElement();
            if (node != null) {
                this.authInformation.setClientStoreMessage(ServerMessageParser.parseProductMessage(node));
            }
        }

        // getUniqueChild yields null when the element is absent, which leaves the subscribed
        // message unset.
        TreeNode node = ChildLookup.getUniqueChild(tn, "subscribed-message");
        if (node != null) {
            this.authInformation.setSubscribedMessage(ServerMessageParser.parseProductMessage(node));
        }

        if (BuildConfig.QA_LOGGING) {
            // For the subscribed message only the first bundle and its first price type are
            // logged, while the client-stored message logs one line per bundle with all of its
            // price types.
            ServerMessage pm = this.authInformation.getSubscribedMessage();

            if (pm != null) {
                PurchaseOption po = pm.getPurchaseOption();
                if (po != null) {
                    PurchaseOption.Bundle b = (PurchaseOption.Bundle) po.getBundles().elementAt(0);
                    if (b != null) {
                        ABQALogger.logAuthReply(DEFAULT_MODE, (int) pm.getTs(), po.getTokenIndex(), b
                                .getName(), b.getRegionString(), b.getFeatureCodesString(), ((PurchaseOption.Price) b
                                .getPriceOptions().elementAt(0)).getType(), this.authInformation.getStatusCode());
                    }
                }
            }

            pm = this.authInformation.getClientStoreMessage();

            if (pm != null) {
                PurchaseOption po = pm.getPurchaseOption();

                if (po != null) {
                    Vector authBundles = po.getBundles();

                    for (int i = 0; i < authBundles.size(); i++) {
                        PurchaseOption.Bundle b = (PurchaseOption.Bundle) authBundles.elementAt(i);
                        ABQALogger.logAuthReply(ALT_MODE, (int) pm.getTs(), po.getTokenIndex(), b.getName(), b
                                .getRegionString(), b.getFeatureCodesString(), formatPriceTypes(b.getPriceOptions()),
                                this.authInformation.getStatusCode());
                    }
                }
            }
        }

        // The listener is told only after authInformation is fully filled, so code reacting to the
        // reply sees the parsed result.
        networkHandler.onReply(request, tn);
    }

    @Override
    public void onSessionStart(Request request) {
        // Each callback lets the superclass act first, then passes the same arguments to the
        // delegate.
        super.onSessionStart(request);
        networkHandler.onSessionStart(request);

    }

    @Override
    public void onSessionError(Request request, NBException ex) {
        super.onSessionError(request, ex);
        networkHandler.onSessionError(request, ex);
    }

    @Override
    public void onProgress(Request request, int progressPercent) {
        super.onProgress(request, progressPercent);
        networkHandler.onProgress(request, progressPercent);
    }

    @Override
    public void onSessionEnd(Request request) {
        super.onSessionEnd(request);
        networkHandler.onSessionEnd(request);
    }

    // Maps the auth request type to the code used by the QA logger.
    private int mapAuthType(int subtype) {
        // Example: type 3, which writes add-feature, maps to 1, and type 2 maps to 2; types
        // outside 1 to 5 give -1.
        int ret = -1;

        switch (subtype) {
        case 1:
            ret = 0;
            break;
        case 2:
            ret = 2;
            break;
        case 3:
            ret = 1;
            break;
        case 4:
            ret = 3;
            break;
        case 5:
            ret = 4;
            break;
        default:
            break;
        }

        return ret;
    }

    /**
     * Joins each price option's type followed by a space, so types 1 and 3 give "1 3 "; a null or
     * empty vector gives "".
     */
    private String formatPriceTypes(Vector priceOptions) {
        StringBuffer sb = new StringBuffer("");

        if (priceOptions != null && priceOptions.size() > 0) {
            for (int i = 0, len = priceOptions.size(); i < len; i++) {
                sb.append(((PurchaseOption.Price) priceOptions.elementAt(i)).getType()).append(" ");
            }
        }

        return sb.toString();
    }
}
