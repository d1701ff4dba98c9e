package com.orange.authentication.manager.ui;

/**
 * Values must match the packaged style ids; a wrong one applies another style or fails the lookup.
 */
public final class R$style {
    public static final int AuthenticationActionBar = 2131361920;
    public static final int AuthenticationActionBarTheme = 2131361921;
    public static final int ListAccountAutoCompleteTextView = 2131361966;
    public static final int ThemeWithCorners = 2131362051;
    public static final int textLarge = 2131362130;
    public static final int textSmall = 2131362132;
    public static final int textStandard = 2131362133;
}
