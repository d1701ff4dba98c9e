package com.orange.authentication.manager;

/**
 * Convergence status of an identity (ucs field); the code is the ordinal.
 */
public enum OLUssoConvergenceStatusState {
    CREATED, MERGED, UNMERGED, DOWNGRADED_to_M, DOWNGRADED_to_I;

    /**
     * @return the state of the given ucs code, null for an unknown code
     */
    public static OLUssoConvergenceStatusState valueOf( int iCode )
    {
        OLUssoConvergenceStatusState[] oValues = values();
        return iCode >= 0 && iCode < oValues.length ? oValues[iCode] : null;
    }
}
