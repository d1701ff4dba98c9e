package fr.jalrevan.pxnav;

public final class R$raw {
    /**
     * Raw type 0x07, entry 0: 2131165184 is 0x7F070000.
     */
    public static final int gtm_analytics = 2131165184;
}
