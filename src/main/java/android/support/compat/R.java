package android.support.compat;

public final class R {

    public static final class attr {
        public static final int font = 0x7f01012c;
        public static final int fontProviderAuthority = 0x7f010125;
        public static final int fontProviderCerts = 0x7f010128;
        public static final int fontProviderFetchStrategy = 0x7f010129;
        public static final int fontProviderFetchTimeout = 0x7f01012a;
        public static final int fontProviderPackage = 0x7f010126;
        public static final int fontProviderQuery = 0x7f010127;
        public static final int fontStyle = 0x7f01012b;
        public static final int fontWeight = 0x7f01012d;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0a0000;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0c0000;
        public static final int notification_icon_bg_color = 0x7f0c0079;
        public static final int ripple_material_light = 0x7f0c0085;
        public static final int secondary_text_default_material_light = 0x7f0c0087;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f08005b;
        public static final int compat_button_inset_vertical_material = 0x7f08005c;
        public static final int compat_button_padding_horizontal_material = 0x7f08005d;
        public static final int compat_button_padding_vertical_material = 0x7f08005e;
        public static final int compat_control_corner_material = 0x7f08005f;
        public static final int notification_action_icon_size = 0x7f0800c7;
        public static final int notification_action_text_size = 0x7f0800c8;
        public static final int notification_big_circle_margin = 0x7f0800c9;
        public static final int notification_content_margin_start = 0x7f08001a;
        public static final int notification_large_icon_height = 0x7f0800ca;
        public static final int notification_large_icon_width = 0x7f0800cb;
        public static final int notification_main_column_padding_top = 0x7f08001b;
        public static final int notification_media_narrow_margin = 0x7f08001c;
        public static final int notification_right_icon_size = 0x7f0800cc;
        public static final int notification_right_side_padding_top = 0x7f080018;
        public static final int notification_small_icon_background_padding = 0x7f0800cd;
        public static final int notification_small_icon_size_as_large = 0x7f0800ce;
        public static final int notification_subtext_size = 0x7f0800cf;
        public static final int notification_top_pad = 0x7f0800d0;
        public static final int notification_top_pad_large_text = 0x7f0800d1;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f0200bb;
        public static final int notification_bg = 0x7f0200bc;
        public static final int notification_bg_low = 0x7f0200bd;
        public static final int notification_bg_low_normal = 0x7f0200be;
        public static final int notification_bg_low_pressed = 0x7f0200bf;
        public static final int notification_bg_normal = 0x7f0200c0;
        public static final int notification_bg_normal_pressed = 0x7f0200c1;
        public static final int notification_icon_background = 0x7f0200c2;
        public static final int notification_template_icon_bg = 0x7f020140;
        public static final int notification_template_icon_low_bg = 0x7f020141;
        public static final int notification_tile_bg = 0x7f0200c3;
        public static final int notify_panel_notification_icon_bg = 0x7f0200c4;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f0d0285;
        public static final int action_divider = 0x7f0d028e;
        public static final int action_image = 0x7f0d0286;
        public static final int action_text = 0x7f0d0287;
        public static final int actions = 0x7f0d0297;
        public static final int async = 0x7f0d0067;
        public static final int blocking = 0x7f0d0068;
        public static final int chronometer = 0x7f0d0293;
        public static final int forever = 0x7f0d0069;
        public static final int icon = 0x7f0d0090;
        public static final int icon_group = 0x7f0d0298;
        public static final int info = 0x7f0d0294;
        public static final int italic = 0x7f0d006a;
        public static final int line1 = 0x7f0d000d;
        public static final int line3 = 0x7f0d000e;
        public static final int normal = 0x7f0d003e;
        public static final int notification_background = 0x7f0d0295;
        public static final int notification_main_column = 0x7f0d0290;
        public static final int notification_main_column_container = 0x7f0d028f;
        public static final int right_icon = 0x7f0d0296;
        public static final int right_side = 0x7f0d0291;
        public static final int tag_transition_group = 0x7f0d0026;
        public static final int text = 0x7f0d0027;
        public static final int text2 = 0x7f0d0028;
        public static final int time = 0x7f0d0292;
        public static final int title = 0x7f0d002b;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b0009;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0400b6;
        public static final int notification_action_tombstone = 0x7f0400b7;
        public static final int notification_template_custom_big = 0x7f0400bf;
        public static final int notification_template_icon_group = 0x7f0400c0;
        public static final int notification_template_part_chronometer = 0x7f0400c4;
        public static final int notification_template_part_time = 0x7f0400c5;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f070012;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f090077;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f090078;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f090108;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f09007b;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f09007d;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f09007f;
        public static final int Widget_Compat_NotificationActionText = 0x7f090080;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {
                0x7f010125, 0x7f010126, 0x7f010127, 0x7f010128,
                0x7f010129, 0x7f01012a
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderCerts = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderPackage = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * The first three entries are framework attributes (android:font,
         * android:fontWeight, android:fontStyle).
         */
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x7f01012b,
                0x7f01012c, 0x7f01012d
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_font = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontStyle = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontWeight = 5;

        private styleable() {
        }
    }
}
