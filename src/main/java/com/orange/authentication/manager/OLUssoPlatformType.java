package com.orange.authentication.manager;

/**
 * SSO platforms (see UssoPlatform for their hosts).
 */
public enum OLUssoPlatformType {
    PROD_OFR_PLATFORM, PREPROD_OFR_PLATFORM, PROD_COM_PLATFORM, PREPROD_COM_PLATFORM, INTEG_OFR_PLATFORM, INTEG_COM_PLATFORM, PROD_FREE_OFR_PLATFORM
}
