package androidx.core;

/** Stand-in for the R class of the served AAR (its classes.jar has none): values from its R.txt, only the members its code reads here. */
public final class R {
    public static final class id {
        public static final int accessibility_custom_action_0 = 0x0;
        public static final int accessibility_custom_action_1 = 0x0;
        public static final int accessibility_custom_action_10 = 0x0;
        public static final int accessibility_custom_action_11 = 0x0;
        public static final int accessibility_custom_action_12 = 0x0;
        public static final int accessibility_custom_action_13 = 0x0;
        public static final int accessibility_custom_action_14 = 0x0;
        public static final int accessibility_custom_action_15 = 0x0;
        public static final int accessibility_custom_action_16 = 0x0;
        public static final int accessibility_custom_action_17 = 0x0;
        public static final int accessibility_custom_action_18 = 0x0;
        public static final int accessibility_custom_action_19 = 0x0;
        public static final int accessibility_custom_action_2 = 0x0;
        public static final int accessibility_custom_action_20 = 0x0;
        public static final int accessibility_custom_action_21 = 0x0;
        public static final int accessibility_custom_action_22 = 0x0;
        public static final int accessibility_custom_action_23 = 0x0;
        public static final int accessibility_custom_action_24 = 0x0;
        public static final int accessibility_custom_action_25 = 0x0;
        public static final int accessibility_custom_action_26 = 0x0;
        public static final int accessibility_custom_action_27 = 0x0;
        public static final int accessibility_custom_action_28 = 0x0;
        public static final int accessibility_custom_action_29 = 0x0;
        public static final int accessibility_custom_action_3 = 0x0;
        public static final int accessibility_custom_action_30 = 0x0;
        public static final int accessibility_custom_action_31 = 0x0;
        public static final int accessibility_custom_action_4 = 0x0;
        public static final int accessibility_custom_action_5 = 0x0;
        public static final int accessibility_custom_action_6 = 0x0;
        public static final int accessibility_custom_action_7 = 0x0;
        public static final int accessibility_custom_action_8 = 0x0;
        public static final int accessibility_custom_action_9 = 0x0;
        public static final int tag_accessibility_actions = 0x0;
        public static final int tag_accessibility_heading = 0x0;
        public static final int tag_accessibility_pane_title = 0x0;
        public static final int tag_on_apply_window_listener = 0x0;
        public static final int tag_on_receive_content_listener = 0x0;
        public static final int tag_on_receive_content_mime_types = 0x0;
        public static final int tag_screen_reader_focusable = 0x0;
        public static final int tag_state_description = 0x0;
        public static final int tag_unhandled_key_event_manager = 0x0;
        public static final int tag_unhandled_key_listeners = 0x0;
        public static final int tag_window_insets_animation_callback = 0x0;
    }
}
