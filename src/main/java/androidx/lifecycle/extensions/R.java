package androidx.lifecycle.extensions;

public final class R {

  private R() {
  }

  public static final class anim {

    private anim() {
    }

    public static int fragment_fast_out_extra_slow_in = 0x7f010022;
  }

  public static final class attr {

    private attr() {
    }

    public static int alpha = 0x7f04002d;

    public static int font = 0x7f0401b6;

    public static int fontProviderAuthority = 0x7f0401b8;

    public static int fontProviderCerts = 0x7f0401b9;

    public static int fontProviderFetchStrategy = 0x7f0401ba;

    public static int fontProviderFetchTimeout = 0x7f0401bb;

    public static int fontProviderPackage = 0x7f0401bc;

    public static int fontProviderQuery = 0x7f0401bd;

    public static int fontStyle = 0x7f0401bf;

    public static int fontVariationSettings = 0x7f0401c0;

    public static int fontWeight = 0x7f0401c1;

    public static int ttcIndex = 0x7f04042e;
  }

  public static final class color {

    private color() {
    }

    public static int notification_action_color_filter = 0x7f060246;

    public static int notification_icon_bg_color = 0x7f060248;

    public static int ripple_material_light = 0x7f060254;

    public static int secondary_text_default_material_light = 0x7f060256;
  }

  public static final class dimen {

    private dimen() {
    }

    public static int compat_button_inset_horizontal_material = 0x7f07005a;

    public static int compat_button_inset_vertical_material = 0x7f07005b;

    public static int compat_button_padding_horizontal_material = 0x7f07005c;

    public static int compat_button_padding_vertical_material = 0x7f07005d;

    public static int compat_control_corner_material = 0x7f07005e;

    public static int compat_notification_large_icon_max_height = 0x7f07005f;

    public static int compat_notification_large_icon_max_width = 0x7f070060;

    public static int notification_action_icon_size = 0x7f070233;

    public static int notification_action_text_size = 0x7f070234;

    public static int notification_big_circle_margin = 0x7f070235;

    public static int notification_content_margin_start = 0x7f070236;

    public static int notification_large_icon_height = 0x7f070237;

    public static int notification_large_icon_width = 0x7f070238;

    public static int notification_main_column_padding_top = 0x7f070239;

    public static int notification_media_narrow_margin = 0x7f07023a;

    public static int notification_right_icon_size = 0x7f07023b;

    public static int notification_right_side_padding_top = 0x7f07023c;

    public static int notification_small_icon_background_padding = 0x7f07023d;

    public static int notification_small_icon_size_as_large = 0x7f07023e;

    public static int notification_subtext_size = 0x7f07023f;

    public static int notification_top_pad = 0x7f070240;

    public static int notification_top_pad_large_text = 0x7f070241;
  }

  public static final class drawable {

    private drawable() {
    }

    public static int notification_action_background = 0x7f080165;

    public static int notification_bg = 0x7f080166;

    public static int notification_bg_low = 0x7f080167;

    public static int notification_bg_low_normal = 0x7f080168;

    public static int notification_bg_low_pressed = 0x7f080169;

    public static int notification_bg_normal = 0x7f08016a;

    public static int notification_bg_normal_pressed = 0x7f08016b;

    public static int notification_icon_background = 0x7f08016c;

    public static int notification_template_icon_bg = 0x7f08016d;

    public static int notification_template_icon_low_bg = 0x7f08016e;

    public static int notification_tile_bg = 0x7f08016f;

    public static int notify_panel_notification_icon_bg = 0x7f080170;
  }

  public static final class id {

    private id() {
    }

    public static int accessibility_action_clickable_span = 0x7f09000f;

    public static int accessibility_custom_action_0 = 0x7f090013;

    public static int accessibility_custom_action_1 = 0x7f090014;

    public static int accessibility_custom_action_10 = 0x7f090015;

    public static int accessibility_custom_action_11 = 0x7f090016;

    public static int accessibility_custom_action_12 = 0x7f090017;

    public static int accessibility_custom_action_13 = 0x7f090018;

    public static int accessibility_custom_action_14 = 0x7f090019;

    public static int accessibility_custom_action_15 = 0x7f09001a;

    public static int accessibility_custom_action_16 = 0x7f09001b;

    public static int accessibility_custom_action_17 = 0x7f09001c;

    public static int accessibility_custom_action_18 = 0x7f09001d;

    public static int accessibility_custom_action_19 = 0x7f09001e;

    public static int accessibility_custom_action_2 = 0x7f09001f;

    public static int accessibility_custom_action_20 = 0x7f090020;

    public static int accessibility_custom_action_21 = 0x7f090021;

    public static int accessibility_custom_action_22 = 0x7f090022;

    public static int accessibility_custom_action_23 = 0x7f090023;

    public static int accessibility_custom_action_24 = 0x7f090024;

    public static int accessibility_custom_action_25 = 0x7f090025;

    public static int accessibility_custom_action_26 = 0x7f090026;

    public static int accessibility_custom_action_27 = 0x7f090027;

    public static int accessibility_custom_action_28 = 0x7f090028;

    public static int accessibility_custom_action_29 = 0x7f090029;

    public static int accessibility_custom_action_3 = 0x7f09002a;

    public static int accessibility_custom_action_30 = 0x7f09002b;

    public static int accessibility_custom_action_31 = 0x7f09002c;

    public static int accessibility_custom_action_4 = 0x7f09002d;

    public static int accessibility_custom_action_5 = 0x7f09002e;

    public static int accessibility_custom_action_6 = 0x7f09002f;

    public static int accessibility_custom_action_7 = 0x7f090030;

    public static int accessibility_custom_action_8 = 0x7f090031;

    public static int accessibility_custom_action_9 = 0x7f090032;

    public static int action_container = 0x7f090042;

    public static int action_divider = 0x7f090044;

    public static int action_image = 0x7f090045;

    public static int action_text = 0x7f09004b;

    public static int actions = 0x7f09004c;

    public static int async = 0x7f09005b;

    public static int blocking = 0x7f09006c;

    public static int chronometer = 0x7f090083;

    public static int dialog_button = 0x7f0900a3;

    public static int forever = 0x7f0900dd;

    public static int fragment_container_view_tag = 0x7f0900df;

    public static int icon = 0x7f0900f0;

    public static int icon_group = 0x7f0900f1;

    public static int info = 0x7f0900fa;

    public static int italic = 0x7f0900fe;

    public static int line1 = 0x7f090108;

    public static int line3 = 0x7f090109;

    public static int normal = 0x7f090151;

    public static int notification_background = 0x7f090154;

    public static int notification_main_column = 0x7f090155;

    public static int notification_main_column_container = 0x7f090156;

    public static int right_icon = 0x7f090177;

    public static int right_side = 0x7f090178;

    public static int tag_accessibility_actions = 0x7f0901c1;

    public static int tag_accessibility_clickable_spans = 0x7f0901c2;

    public static int tag_accessibility_heading = 0x7f0901c3;

    public static int tag_accessibility_pane_title = 0x7f0901c4;

    public static int tag_screen_reader_focusable = 0x7f0901c8;

    public static int tag_transition_group = 0x7f0901ca;

    public static int tag_unhandled_key_event_manager = 0x7f0901cb;

    public static int tag_unhandled_key_listeners = 0x7f0901cc;

    public static int text = 0x7f0901d3;

    public static int text2 = 0x7f0901d4;

    public static int time = 0x7f0901e3;

    public static int title = 0x7f0901e4;

    public static int visible_removing_fragment_view_tag = 0x7f090202;
  }

  public static final class integer {

    private integer() {
    }

    public static int status_bar_notification_info_maxnum = 0x7f0a0036;
  }

  public static final class layout {

    private layout() {
    }

    public static int custom_dialog = 0x7f0c0020;

    public static int notification_action = 0x7f0c0067;

    public static int notification_action_tombstone = 0x7f0c0068;

    public static int notification_template_custom_big = 0x7f0c006f;

    public static int notification_template_icon_group = 0x7f0c0070;

    public static int notification_template_part_chronometer = 0x7f0c0074;

    public static int notification_template_part_time = 0x7f0c0075;
  }

  public static final class string {

    private string() {
    }

    public static int status_bar_notification_info_overflow = 0x7f1101d0;
  }

  public static final class style {

    private style() {
    }

    public static int TextAppearance_Compat_Notification = 0x7f1201c3;

    public static int TextAppearance_Compat_Notification_Info = 0x7f1201c4;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1201c6;

    public static int TextAppearance_Compat_Notification_Time = 0x7f1201c9;

    public static int TextAppearance_Compat_Notification_Title = 0x7f1201cb;

    public static int Widget_Compat_NotificationActionContainer = 0x7f120338;

    public static int Widget_Compat_NotificationActionText = 0x7f120339;
  }

  public static final class styleable {

    private styleable() {
    }

    public static int[] ColorStateListItem = {0x10101a5, 0x101031f, 0x1010647, 0x7f04002d, 0x7f040217};

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = {0x7f0401b8, 0x7f0401b9, 0x7f0401ba, 0x7f0401bb, 0x7f0401bc, 0x7f0401bd,
        0x7f0401be};

    public static int[] FontFamilyFont = {0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f0401b6,
        0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f04042e};

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int[] Fragment = {0x1010003, 0x10100d0, 0x10100d1};

    public static int Fragment_android_id = 1;

    public static int Fragment_android_name = 0;

    public static int Fragment_android_tag = 2;

    public static int[] FragmentContainerView = {0x1010003, 0x10100d1};

    public static int FragmentContainerView_android_name = 0;

    public static int FragmentContainerView_android_tag = 1;

    public static int[] GradientColor = {0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201,
        0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513};

    public static int[] GradientColorItem = {0x10101a5, 0x1010514};

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;
  }
}
