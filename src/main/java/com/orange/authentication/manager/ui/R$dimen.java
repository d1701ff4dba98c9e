package com.orange.authentication.manager.ui;

/**
 * Values must match the packaged dimension ids; getDimensionPixelSize resolves them to whole
 * pixels for the current display.
 */
public final class R$dimen {
    public static final int appNameTextSize = 2131296257;
    public static final int btSizeHW = 2131296258;
    public static final int componentH1 = 2131296259;
    public static final int componentH2 = 2131296260;
    public static final int hintTextSize = 2131296261;
    public static final int lineSize = 2131296262;
    public static final int logoMarginR = 2131296263;
    public static final int logoSizeHW = 2131296264;
    public static final int marginB = 2131296265;
    public static final int marginForCross = 2131296266;
    public static final int marginL = 2131296267;
    public static final int marginR = 2131296268;
    public static final int marginR1 = 2131296269;
    public static final int paddingInsideLeftRight = 2131296270;
    public static final int paddingLayoutBottom = 2131296271;
    /**
     * Subtracted twice from the screen width when sizing the temporary password dialog, once per
     * side.
     */
    public static final int paddingLayoutLeftRight = 2131296272;
    public static final int paddingLayoutTop = 2131296273;
    public static final int paddingLogoTop = 2131296274;
    public static final int paddingTB0 = 2131296275;
    public static final int paddingTB1 = 2131296276;
    public static final int paddingTB2 = 2131296277;
    public static final int paddingTB3 = 2131296278;
    public static final int paddingTB4 = 2131296279;
    public static final int paddingTB5 = 2131296280;
    public static final int space_grid_large = 2131296281;
    public static final int space_grid_medium = 2131296282;
    public static final int text_large_height_size = 2131296283;
    public static final int text_small_height_size = 2131296284;
    public static final int textview_height_size = 2131296285;
    public static final int topMarginForCross = 2131296286;
    /**
     * Also subtracted twice in that width, so raising it narrows the dialog by double the change.
     */
    public static final int reverseMargin = 2131296391;

    public static final int chevronSize = 2131296352;
    public static final int standardTextSize = 2131296393;
    public static final int paddingChevronRight = 2131296380;
}
