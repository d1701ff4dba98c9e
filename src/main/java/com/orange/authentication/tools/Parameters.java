package com.orange.authentication.tools;

import java.util.HashMap;

public class Parameters extends HashMap {

    public Parameters() {
    }

    /**
     * Get the parameter as an int (default value if unset).
     *
     * @param key
     * @param defaultValue
     * @return the int parameter value or a default value if undefined.
     */
    public int get(final String key, int defaultValue) {
        final Object value = this.get(key);
        if (value != null) {
            if (value instanceof String) {
                defaultValue = Integer.parseInt((String) value);
            } else if (value instanceof Integer) {
                defaultValue = ((Integer) value);
            } else {
                throw new IllegalArgumentException(key + " parameter: integer expected");
            }
        }
        return defaultValue;
    }

    /**
     * Get the parameter as an Object (default value if unset).
     *
     * @param key
     * @param defaultValue
     * @return the Object parameter value or a default value if undefined.
     */
    public Object get(final String key, final Object defaultValue) {
        final Object value = this.get(key);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Get the parameter as an boolean (default value if unset).
     *
     * @param key
     * @param defaultValue
     * @return the boolean parameter value or a default value if undefined.
     */
    public boolean get(final String key, boolean defaultValue) {
        final Object value = this.get(key);
        if (value != null) {
            if (value instanceof String) {
                defaultValue = Boolean.parseBoolean((String) value);
            } else if (value instanceof Boolean) {
                defaultValue = ((Boolean) value);
            } else {
                throw new IllegalArgumentException(key + " parameter: boolean expected");
            }
        }
        return defaultValue;
    }
}
