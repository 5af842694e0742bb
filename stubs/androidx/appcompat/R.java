package androidx.appcompat;

/** Stand-in for the R class of the served AAR (its classes.jar has none): values from its R.txt, only the members its code reads here. */
public final class R {
    public static final class attr {
        public static final int colorAccent = 0x0;
        public static final int colorButtonNormal = 0x0;
        public static final int colorControlActivated = 0x0;
        public static final int colorControlHighlight = 0x0;
        public static final int colorControlNormal = 0x0;
        public static final int colorSwitchThumbNormal = 0x0;
    }
    public static final class color {
        public static final int abc_tint_btn_checkable = 0x0;
        public static final int abc_tint_default = 0x0;
        public static final int abc_tint_edittext = 0x0;
        public static final int abc_tint_seek_thumb = 0x0;
        public static final int abc_tint_spinner = 0x0;
        public static final int abc_tint_switch_track = 0x0;
    }
    public static final class dimen {
        public static final int abc_star_big = 0x0;
        public static final int abc_star_medium = 0x0;
        public static final int abc_star_small = 0x0;
    }
    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = 0x0;
        public static final int abc_btn_borderless_material = 0x0;
        public static final int abc_btn_check_material = 0x0;
        public static final int abc_btn_check_material_anim = 0x0;
        public static final int abc_btn_colored_material = 0x0;
        public static final int abc_btn_default_mtrl_shape = 0x0;
        public static final int abc_btn_radio_material = 0x0;
        public static final int abc_btn_radio_material_anim = 0x0;
        public static final int abc_cab_background_internal_bg = 0x0;
        public static final int abc_cab_background_top_material = 0x0;
        public static final int abc_cab_background_top_mtrl_alpha = 0x0;
        public static final int abc_dialog_material_background = 0x0;
        public static final int abc_edit_text_material = 0x0;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x0;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x0;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x0;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x0;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x0;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x0;
        public static final int abc_list_divider_mtrl_alpha = 0x0;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x0;
        public static final int abc_popup_background_mtrl_mult = 0x0;
        public static final int abc_ratingbar_indicator_material = 0x0;
        public static final int abc_ratingbar_material = 0x0;
        public static final int abc_ratingbar_small_material = 0x0;
        public static final int abc_seekbar_thumb_material = 0x0;
        public static final int abc_seekbar_tick_mark_material = 0x0;
        public static final int abc_seekbar_track_material = 0x0;
        public static final int abc_spinner_mtrl_am_alpha = 0x0;
        public static final int abc_spinner_textfield_background_material = 0x0;
        public static final int abc_star_black_48dp = 0x0;
        public static final int abc_star_half_black_48dp = 0x0;
        public static final int abc_switch_thumb_material = 0x0;
        public static final int abc_switch_track_mtrl_alpha = 0x0;
        public static final int abc_tab_indicator_material = 0x0;
        public static final int abc_text_cursor_material = 0x0;
        public static final int abc_text_select_handle_left_mtrl = 0x0;
        public static final int abc_text_select_handle_middle_mtrl = 0x0;
        public static final int abc_text_select_handle_right_mtrl = 0x0;
        public static final int abc_textfield_activated_mtrl_alpha = 0x0;
        public static final int abc_textfield_default_mtrl_alpha = 0x0;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x0;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x0;
        public static final int abc_textfield_search_material = 0x0;
    }
    public static final class styleable {
        public static final int[] AppCompatImageView = {0x1010119, 0x0, 0x0, 0x0};
        public static final int AppCompatImageView_srcCompat = 1;
        public static final int AppCompatImageView_tint = 2;
        public static final int AppCompatImageView_tintMode = 3;
        public static final int[] AppCompatTheme = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x10100ae, 0x1010057, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        public static final int AppCompatTheme_windowActionBar = 117;
        public static final int[] ViewBackgroundHelper = {0x10100d4, 0x0, 0x0};
        public static final int ViewBackgroundHelper_android_background = 0;
        public static final int ViewBackgroundHelper_backgroundTint = 1;
        public static final int ViewBackgroundHelper_backgroundTintMode = 2;
    }
}
