package com.m6.inside;

/**
 * Raw resource IDs with type byte 0x07. gtm_analytics is 0x7F070000, which is entry 0.
 */
public final class R$raw {
    public static final int gtm_analytics = 2131165184;

    public R$raw() {
    }
}
