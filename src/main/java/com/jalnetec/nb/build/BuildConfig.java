package com.jalnetec.nb.build;

import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.client.IClientProperties;

import sdk.DebugLog;

public final class BuildConfig {
    public static boolean DEBUG = true;
    public static boolean DEBUG_NETWORK = true;
    public static boolean DEBUG_VERBOSE = true;
    public static boolean QA_LOGGING = true;
    public static boolean QA_LOGGING_VERBOSE = true;
    public static boolean LITENAV = false;
    public static String APP_MODULE_NAME = "AB";
    public static boolean NEED_TOWARDS_ROAD_INFO = false;
    public static boolean ROAMING_MODE = true;
    public static boolean IGNORE_TOKEN_IN_URL = false;

    public static void setBuildProperties(IClientConfig config) {
        int[] propertiesArray = {IClientProperties.DEBUG, IClientProperties.DEBUG_NETWORK,
                IClientProperties.LITE_NAV, IClientProperties.QA_LOGGING,
                IClientProperties.NEED_TOWARDS_ROAD_INFO, IClientProperties.APP_NAME,
                IClientProperties.QA_LOGGING_VERBOSE, IClientProperties.ROAMING_MODE,
                IClientProperties.IGNORE_TOKEN_IN_URL, IClientProperties.DEBUG_VERBOSE};

        for (int x = 0; x < propertiesArray.length; x++) {
            applyConfigValue(config, propertiesArray[x]);
        }
    }

    private static void applyConfigValue(IClientConfig config, int propertyConstant) {
        try {
            switch (propertyConstant) {
                case IClientProperties.DEBUG:
                    BuildConfig.DEBUG = config.isEnabled(IClientProperties.DEBUG);
                    DebugLog.enabled = BuildConfig.DEBUG;
                    break;
                case IClientProperties.DEBUG_NETWORK:
                    BuildConfig.DEBUG_NETWORK = config.isEnabled(IClientProperties.DEBUG_NETWORK);
                    break;
                case IClientProperties.DEBUG_VERBOSE:
                    BuildConfig.DEBUG_VERBOSE = config.isEnabled(IClientProperties.DEBUG_VERBOSE);
                    break;
                case IClientProperties.LITE_NAV:
                    BuildConfig.LITENAV = config.isEnabled(IClientProperties.LITE_NAV);
                    break;
                case IClientProperties.QA_LOGGING:
                    BuildConfig.QA_LOGGING = config.isEnabled(IClientProperties.QA_LOGGING);
                    break;
                case IClientProperties.QA_LOGGING_VERBOSE:
                    BuildConfig.QA_LOGGING_VERBOSE = config.isEnabled(IClientProperties.QA_LOGGING_VERBOSE);
                    break;
                case IClientProperties.NEED_TOWARDS_ROAD_INFO:
                    NEED_TOWARDS_ROAD_INFO = config.isEnabled(IClientProperties.NEED_TOWARDS_ROAD_INFO);
                    break;
                case IClientProperties.ROAMING_MODE:
                    ROAMING_MODE = config.isEnabled(IClientProperties.ROAMING_MODE);
                    break;
                case IClientProperties.APP_NAME:
                    String temppAppNameProp = config.getProperty(IClientProperties.APP_NAME);
                    if (temppAppNameProp != null && temppAppNameProp.length() > 0) {
                        APP_MODULE_NAME = temppAppNameProp;
                    }
                    break;
                case IClientProperties.IGNORE_TOKEN_IN_URL:
                    IGNORE_TOKEN_IN_URL = config.isEnabled(IClientProperties.IGNORE_TOKEN_IN_URL);
                    break;
                default:
                    return;
            }
        } catch (IllegalArgumentException e) {
            // keep the current value
        }
    }
}
