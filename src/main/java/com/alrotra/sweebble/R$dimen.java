package com.alrotra.sweebble;

/**
 * Each field is an Android resource identifier for a dimension, not a size. Resolve it through
 * Resources, for example getDimension for a float in pixels or getDimensionPixelSize for a rounded
 * int. Every ID shares the prefix 0x7f0d, where 0x7f is the app package and 0x0d is the dimension
 * type.
 */
public final class R$dimen {
    /**
     * Unlike the color IDs, these indices follow the listed order exactly. They start at 0x0000
     * here and rise by one per field.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0d0000;
    public static final int abc_action_bar_default_height_material = 0x7f0d0001;
    public static final int abc_action_bar_default_padding_material = 0x7f0d0002;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0d0003;
    public static final int abc_action_bar_navigation_padding_start_material = 0x7f0d0004;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0d0005;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0d0006;
    public static final int abc_action_bar_progress_bar_size = 0x7f0d0007;
    public static final int abc_action_bar_stacked_max_height = 0x7f0d0008;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0d0009;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0d000a;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0d000b;
    public static final int abc_action_button_min_height_material = 0x7f0d000c;
    public static final int abc_action_button_min_width_material = 0x7f0d000d;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0d000e;
    public static final int abc_alert_dialog_button_bar_height = 0x7f0d000f;
    public static final int abc_button_inset_horizontal_material = 0x7f0d0010;
    public static final int abc_button_inset_vertical_material = 0x7f0d0011;
    public static final int abc_button_padding_horizontal_material = 0x7f0d0012;
    public static final int abc_button_padding_vertical_material = 0x7f0d0013;
    /**
     * The preference dialog width is looked up like any other entry. Which unit it resolves to
     * depends on the resource value, not on anything in this class.
     */
    public static final int abc_config_prefDialogWidth = 0x7f0d0014;
    public static final int abc_control_corner_material = 0x7f0d0015;
    public static final int abc_control_inset_material = 0x7f0d0016;
    public static final int abc_control_padding_material = 0x7f0d0017;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f0d0018;
    public static final int abc_dialog_min_width_major = 0x7f0d0019;
    public static final int abc_dialog_min_width_minor = 0x7f0d001a;
    public static final int abc_dialog_padding_material = 0x7f0d001b;
    public static final int abc_dialog_padding_top_material = 0x7f0d001c;
    /**
     * Disabled alpha values are stored as dimension resources but are read with the same lookup as
     * sizes. The number returned is whatever the resource defines.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f0d001d;
    public static final int abc_disabled_alpha_material_light = 0x7f0d001e;
    public static final int abc_dropdownitem_icon_width = 0x7f0d001f;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0d0020;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0d0021;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0d0022;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0d0023;
    public static final int abc_edit_text_inset_top_material = 0x7f0d0024;
    public static final int abc_floating_window_z = 0x7f0d0025;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0d0026;
    public static final int abc_panel_menu_list_width = 0x7f0d0027;
    public static final int abc_search_view_preferred_width = 0x7f0d0028;
    public static final int abc_search_view_text_min_width = 0x7f0d0029;
    public static final int abc_switch_padding = 0x7f0d002a;
    public static final int abc_text_size_body_1_material = 0x7f0d002b;
    public static final int abc_text_size_body_2_material = 0x7f0d002c;
    public static final int abc_text_size_button_material = 0x7f0d002d;
    public static final int abc_text_size_caption_material = 0x7f0d002e;
    public static final int abc_text_size_display_1_material = 0x7f0d002f;
    public static final int abc_text_size_display_2_material = 0x7f0d0030;
    public static final int abc_text_size_display_3_material = 0x7f0d0031;
    public static final int abc_text_size_display_4_material = 0x7f0d0032;
    public static final int abc_text_size_headline_material = 0x7f0d0033;
    public static final int abc_text_size_large_material = 0x7f0d0034;
    public static final int abc_text_size_medium_material = 0x7f0d0035;
    public static final int abc_text_size_menu_material = 0x7f0d0036;
    public static final int abc_text_size_small_material = 0x7f0d0037;
    public static final int abc_text_size_subhead_material = 0x7f0d0038;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0d0039;
    public static final int abc_text_size_title_material = 0x7f0d003a;
    public static final int abc_text_size_title_material_toolbar = 0x7f0d003b;
    public static final int action_bar_padding_top = 0x7f0d003c;
    public static final int activity_horizontal_margin = 0x7f0d003d;
    public static final int activity_vertical_margin = 0x7f0d003e;
    public static final int camera_action_margin = 0x7f0d003f;
    public static final int cardview_compat_inset_shadow = 0x7f0d0040;
    public static final int cardview_default_elevation = 0x7f0d0041;
    public static final int cardview_default_radius = 0x7f0d0042;
    public static final int comment_text_size = 0x7f0d0043;
    public static final int crop_circle_radius = 0x7f0d0044;
    public static final int default_circle_indicator_radius = 0x7f0d0045;
    public static final int default_circle_indicator_stroke_width = 0x7f0d0046;
    public static final int default_line_indicator_gap_width = 0x7f0d0047;
    public static final int default_line_indicator_line_width = 0x7f0d0048;
    public static final int default_line_indicator_stroke_width = 0x7f0d0049;
    public static final int default_title_indicator_clip_padding = 0x7f0d004a;
    public static final int default_title_indicator_footer_indicator_height = 0x7f0d004b;
    public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0d004c;
    public static final int default_title_indicator_footer_line_height = 0x7f0d004d;
    public static final int default_title_indicator_footer_padding = 0x7f0d004e;
    public static final int default_title_indicator_text_size = 0x7f0d004f;
    public static final int default_title_indicator_title_padding = 0x7f0d0050;
    public static final int default_title_indicator_top_padding = 0x7f0d0051;
    public static final int dialog_fixed_height_major = 0x7f0d0052;
    public static final int dialog_fixed_height_minor = 0x7f0d0053;
    public static final int dialog_fixed_width_major = 0x7f0d0054;
    public static final int dialog_fixed_width_minor = 0x7f0d0055;
    public static final int disabled_alpha_material_dark = 0x7f0d0056;
    public static final int disabled_alpha_material_light = 0x7f0d0057;
    /**
     * Entries added at the end of the app's own names keep the running index: grid_padding is
     * 0x0058, eighty-eight entries after the first.
     */
    public static final int grid_padding = 0x7f0d0058;
    public static final int heart_art_size = 0x7f0d0059;
    public static final int input_border_width = 0x7f0d005a;
    public static final int notification_image_width = 0x7f0d005b;
    public static final int notification_large_icon_height = 0x7f0d005c;
    public static final int notification_large_icon_width = 0x7f0d005d;
    public static final int notification_subtext_size = 0x7f0d005e;
    public static final int page_margin = 0x7f0d005f;
    /**
     * This is the last index, 0x0060 = 96, so the class holds 97 IDs. Because these are
     * compile-time constants inlined into callers, changing any value requires recompiling every
     * class that reads it.
     */
    public static final int profile_id_translate_x = 0x7f0d0060;
}
