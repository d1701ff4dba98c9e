package com.orange.authentication.manager.ui;

/**
 * Each constant must equal the id of the color in the packaged resources; a wrong value makes
 * getColor return another color or throw Resources.NotFoundException.
 */
public final class R$color {
    /**
     * The alternative_ entries pair with unprefixed ones; TemporaryPasswordAlertDialog picks the
     * alternative_ color when orange_design is false.
     */
    public static final int alternative_disable_text_color = 2131623942;
    public static final int alternative_list_account_background_color = 2131623943;
    public static final int alternative_main_background_color = 2131623944;
    public static final int alternative_main_list_selector_color = 2131623945;
    public static final int alternative_main_text_color = 2131623946;
    /**
     * In the alternative design the dialog paints both button backgrounds with this color.
     */
    public static final int alternative_second_list_selector_color = 2131623947;
    public static final int alternative_separator_background_color = 2131623948;
    public static final int alternative_text_selector_checkbox = 2131624086;
    public static final int disable_text_color = 2131624014;
    /**
     * The dialog uses this for both button texts in the orange design.
     */
    public static final int main_list_selector_color = 2131624023;
    public static final int main_text_color = 2131624024;
    public static final int orange_text_selector_checkbox = 2131624091;

    public static final int list_account_background_color = 2131624021;
    public static final int second_list_selector_color = 2131624053;
    public static final int separator_background_color = 2131624058;
    public static final int main_background_color = 2131624022;
    public static final int theme_bt_primary_flat_color= 2131624094;
    public static final int theme_bt_primary_raised_color = 2131624095;
    public static final int theme_bt_secondary_color = 2131624096;


    // Primary : flat
    public static final int color_primary_flat_text = 2131623967;
    public static final int color_primary_flat_disable = 2131623961;
    public static final int color_primary_flat_disable_focused = 2131623962;
    public static final int color_primary_flat_disable_text = 2131623963;
    public static final int color_primary_flat_focused = 2131623964;
    public static final int color_primary_flat_normal = 2131623965;
    public static final int color_primary_flat_pressed = 2131623966;

    // Primary : raised
    public static final int color_primary_raised_disable = 2131623968;
    public static final int color_primary_raised_disable_focused = 2131623969;
    public static final int color_primary_raised_disable_text = 2131623970;
    public static final int color_primary_raised_focused = 2131623971;
    public static final int color_primary_raised_normal = 2131623972;
    public static final int color_primary_raised_pressed = 2131623973;

    // Secondary
    public static final int color_secondary_disable_text = 2131623974;
    public static final int color_secondary_raised_disable = 2131623975;
    public static final int color_secondary_raised_disable_focused = 2131623976;
    public static final int color_secondary_raised_focused = 2131623977;
    public static final int color_secondary_raised_normal = 2131623978;
    public static final int color_secondary_raised_pressed = 2131623979;


}
