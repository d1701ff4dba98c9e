package com.orange.authentication.manager;

import com.orange.authentication.tools.Parameters;

/**
 * Parameters of an authentication; their class chooses the manager (see OLAuthenticationManager.initialize).
 */
public abstract class OLAuthenticationParameters extends Parameters {

    /**
     * Get the parameter as a String (default value if unset).
     */
    public String get( final String key, final String defaultValue )
    {
        final Object value = this.get( key );
        return value != null ? (String) value : defaultValue;
    }
}
