package com.alrotra.sweebble;

/**
 * Each field is an Android resource identifier for a color, not a color value. Pass it to the
 * resource lookup, for example Resources.getColor or ContextCompat.getColor, to get the actual
 * ARGB int. Every ID here has the form 0xPPTTEEEE. PP is 0x7f (the app's own package), TT is 0x0b
 * (shared by all colors in this class), and EEEE is the entry index.
 */
public final class R$color {
    /**
     * These are static final int compile-time constants, so Java copies their values into every
     * class that reads them. If a value here changes, every referencing class must be recompiled,
     * or it keeps the old number and resolves the wrong resource or none.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0b007a;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0b007b;
    /**
     * Entry indices are not assigned in name order. Entries 0x0000 to 0x0079 run down the list,
     * and 0x007a to 0x008a are scattered among them. Look up a color by its field name, never by
     * position or by a hard-coded number.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0b0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0b007c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0b007d;
    public static final int abc_primary_text_material_dark = 0x7f0b007e;
    public static final int abc_primary_text_material_light = 0x7f0b007f;
    /**
     * This is one of the 0x007a-and-up entries. Its neighbors with the word text in their names
     * sit in the lower block, so the numeric order gives no grouping by name.
     */
    public static final int abc_search_url_text = 0x7f0b0080;
    public static final int abc_search_url_text_normal = 0x7f0b0001;
    public static final int abc_search_url_text_pressed = 0x7f0b0002;
    public static final int abc_search_url_text_selected = 0x7f0b0003;
    public static final int abc_secondary_text_material_dark = 0x7f0b0081;
    public static final int abc_secondary_text_material_light = 0x7f0b0082;
    public static final int accent_material_dark = 0x7f0b0004;
    public static final int accent_material_light = 0x7f0b0005;
    public static final int background_floating_material_dark = 0x7f0b0006;
    public static final int background_floating_material_light = 0x7f0b0007;
    public static final int background_material_dark = 0x7f0b0008;
    public static final int background_material_light = 0x7f0b0009;
    public static final int bright_foreground_disabled_material_dark = 0x7f0b000a;
    public static final int bright_foreground_disabled_material_light = 0x7f0b000b;
    public static final int bright_foreground_inverse_material_dark = 0x7f0b000c;
    public static final int bright_foreground_inverse_material_light = 0x7f0b000d;
    public static final int bright_foreground_material_dark = 0x7f0b000e;
    public static final int bright_foreground_material_light = 0x7f0b000f;
    public static final int button_material_dark = 0x7f0b0010;
    public static final int button_material_light = 0x7f0b0011;
    public static final int capture_background = 0x7f0b0012;
    public static final int cardview_dark_background = 0x7f0b0013;
    public static final int cardview_light_background = 0x7f0b0014;
    public static final int cardview_shadow_end_color = 0x7f0b0015;
    public static final int cardview_shadow_start_color = 0x7f0b0016;
    public static final int comment_color = 0x7f0b0017;
    public static final int common_action_bar_splitter = 0x7f0b0018;
    public static final int common_signin_btn_dark_text_default = 0x7f0b0019;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0b001a;
    public static final int common_signin_btn_dark_text_focused = 0x7f0b001b;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0b001c;
    public static final int common_signin_btn_default_background = 0x7f0b001d;
    public static final int common_signin_btn_light_text_default = 0x7f0b001e;
    public static final int common_signin_btn_light_text_disabled = 0x7f0b001f;
    public static final int common_signin_btn_light_text_focused = 0x7f0b0020;
    public static final int common_signin_btn_light_text_pressed = 0x7f0b0021;
    /**
     * The two plain-named signin text entries take 0x0083 and 0x0084. The per-state entries above
     * them take 0x0019 to 0x0021.
     */
    public static final int common_signin_btn_text_dark = 0x7f0b0083;
    public static final int common_signin_btn_text_light = 0x7f0b0084;
    public static final int crop_line_color = 0x7f0b0022;
    public static final int default_circle_indicator_fill_color = 0x7f0b0023;
    public static final int default_circle_indicator_page_color = 0x7f0b0024;
    public static final int default_circle_indicator_stroke_color = 0x7f0b0025;
    public static final int default_line_indicator_selected_color = 0x7f0b0026;
    public static final int default_line_indicator_unselected_color = 0x7f0b0027;
    public static final int default_title_indicator_footer_color = 0x7f0b0028;
    public static final int default_title_indicator_selected_color = 0x7f0b0029;
    public static final int default_title_indicator_text_color = 0x7f0b002a;
    public static final int default_underline_indicator_selected_color = 0x7f0b002b;
    public static final int dim_foreground_disabled_material_dark = 0x7f0b002c;
    public static final int dim_foreground_disabled_material_light = 0x7f0b002d;
    public static final int dim_foreground_material_dark = 0x7f0b002e;
    public static final int dim_foreground_material_light = 0x7f0b002f;
    public static final int drawer_button = 0x7f0b0030;
    public static final int drawer_button_light = 0x7f0b0031;
    public static final int green = 0x7f0b0032;
    public static final int highlighted_text_material_dark = 0x7f0b0033;
    public static final int highlighted_text_material_light = 0x7f0b0034;
    public static final int hint_foreground_material_dark = 0x7f0b0035;
    public static final int hint_foreground_material_light = 0x7f0b0036;
    public static final int input_gray = 0x7f0b0037;
    public static final int link_text_material_dark = 0x7f0b0038;
    public static final int link_text_material_light = 0x7f0b0039;
    public static final int logout_back = 0x7f0b003a;
    public static final int logout_button_back = 0x7f0b003b;
    public static final int logout_color = 0x7f0b003c;
    public static final int main_background = 0x7f0b003d;
    public static final int material_blue_grey_800 = 0x7f0b003e;
    public static final int material_blue_grey_900 = 0x7f0b003f;
    public static final int material_blue_grey_950 = 0x7f0b0040;
    public static final int material_deep_teal_200 = 0x7f0b0041;
    public static final int material_deep_teal_500 = 0x7f0b0042;
    public static final int owner_color = 0x7f0b0043;
    public static final int primary_dark_material_dark = 0x7f0b0044;
    public static final int primary_dark_material_light = 0x7f0b0045;
    public static final int primary_material_dark = 0x7f0b0046;
    public static final int primary_material_light = 0x7f0b0047;
    public static final int primary_text_default_material_dark = 0x7f0b0048;
    public static final int primary_text_default_material_light = 0x7f0b0049;
    public static final int primary_text_disabled_material_dark = 0x7f0b004a;
    public static final int primary_text_disabled_material_light = 0x7f0b004b;
    public static final int profile_id = 0x7f0b004c;
    public static final int ripple_material_dark = 0x7f0b004d;
    public static final int ripple_material_light = 0x7f0b004e;
    public static final int secondary_text_default_material_dark = 0x7f0b004f;
    public static final int secondary_text_default_material_light = 0x7f0b0050;
    public static final int secondary_text_disabled_material_dark = 0x7f0b0051;
    public static final int secondary_text_disabled_material_light = 0x7f0b0052;
    public static final int switch_thumb_disabled_material_dark = 0x7f0b0053;
    public static final int switch_thumb_disabled_material_light = 0x7f0b0054;
    /**
     * 0x0085 and 0x0086 fall between 0x0054 and 0x0055 in list order. Code that sorts or ranges
     * over these IDs will not see the alphabetical sequence.
     */
    public static final int switch_thumb_material_dark = 0x7f0b0085;
    public static final int switch_thumb_material_light = 0x7f0b0086;
    public static final int switch_thumb_normal_material_dark = 0x7f0b0055;
    public static final int switch_thumb_normal_material_light = 0x7f0b0056;
    public static final int teal = 0x7f0b0057;
    public static final int theme_gray = 0x7f0b0058;
    public static final int theme_gray_dark = 0x7f0b0059;
    public static final int theme_orange = 0x7f0b005a;
    public static final int theme_orange_dark = 0x7f0b005b;
    public static final int theme_red = 0x7f0b005c;
    public static final int theme_teal = 0x7f0b005d;
    public static final int theme_teal_dark = 0x7f0b005e;
    public static final int theme_transparent = 0x7f0b005f;
    public static final int theme_yellow = 0x7f0b0060;
    public static final int thumbColor = 0x7f0b0061;
    public static final int time_color = 0x7f0b0062;
    public static final int username_color = 0x7f0b0063;
    public static final int vpi__background_holo_dark = 0x7f0b0064;
    public static final int vpi__background_holo_light = 0x7f0b0065;
    public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0b0066;
    public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0b0067;
    public static final int vpi__bright_foreground_holo_dark = 0x7f0b0068;
    public static final int vpi__bright_foreground_holo_light = 0x7f0b0069;
    public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0b006a;
    public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0b006b;
    /**
     * The vpi__ theme entries take 0x0087 and 0x0088, while the other vpi__ colors hold 0x0064 to
     * 0x006b.
     */
    public static final int vpi__dark_theme = 0x7f0b0087;
    public static final int vpi__light_theme = 0x7f0b0088;
    public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0b006c;
    public static final int wallet_bright_foreground_holo_dark = 0x7f0b006d;
    public static final int wallet_bright_foreground_holo_light = 0x7f0b006e;
    public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0b006f;
    public static final int wallet_dim_foreground_holo_dark = 0x7f0b0070;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f0b0071;
    public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0b0072;
    public static final int wallet_highlighted_text_holo_dark = 0x7f0b0073;
    public static final int wallet_highlighted_text_holo_light = 0x7f0b0074;
    public static final int wallet_hint_foreground_holo_dark = 0x7f0b0075;
    public static final int wallet_hint_foreground_holo_light = 0x7f0b0076;
    public static final int wallet_holo_blue_light = 0x7f0b0077;
    public static final int wallet_link_text_light = 0x7f0b0078;
    public static final int wallet_primary_text_holo_light = 0x7f0b0089;
    public static final int wallet_secondary_text_holo_dark = 0x7f0b008a;
    /**
     * The IDs cover entry indices 0x0000 through 0x008a, which is 139 values, one per field, with
     * no gaps and no duplicates. A new color must take an unused index, or two names would resolve
     * to the same resource.
     */
    public static final int white_transparent = 0x7f0b0079;
}
