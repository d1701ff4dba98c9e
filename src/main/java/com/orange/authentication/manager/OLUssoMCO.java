package com.orange.authentication.manager;

/**
 * Brand (MCO) sent to the SSO as wt-mco=MCO=<name>.
 */
public enum OLUssoMCO {
    OFR
}
