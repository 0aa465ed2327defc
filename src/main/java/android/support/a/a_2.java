/*
 * Holds integer identifiers as static constants in nested classes, plus index constants and
 * identifier arrays that locate values by position; there are no methods. A few fields are blank
 * finals set in static blocks instead of by initializers, so they are not compile-time constants:
 * other classes read them at run time rather than inlining them, and cannot use them as switch
 * labels. In d_2, each index constant gives a position inside one of its arrays, and those
 * positions line up with values declared in a_3.
 */
package android.support.a;

public final class a_2 {

  /**
   * Identifiers named for compat buttons and notification parts; all but two are compile-time
   * constants that any class reading them inlines.
   */
  public final static class b_2 {

    public static final int compat_button_inset_horizontal_material = 2131165270;
    public static final int compat_button_inset_vertical_material = 2131165271;
    public static final int compat_button_padding_horizontal_material = 2131165272;
    public static final int compat_button_padding_vertical_material = 2131165273;
    public static final int compat_control_corner_material = 2131165274;
    /**
     * Declared without a value, so the static block below must assign it exactly once; assigning
     * it twice or not at all would not compile.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 2131165583;
    public static final int notification_action_text_size = 2131165584;
    public static final int notification_big_circle_margin = 2131165585;
    public static final int notification_content_margin_start = 2131165586;
    public static final int notification_large_icon_height = 2131165587;
    public static final int notification_large_icon_width = 2131165588;
    public static final int notification_main_column_padding_top = 2131165589;
    public static final int notification_media_narrow_margin = 2131165590;
    public static final int notification_right_icon_size = 2131165591;
    public static final int notification_right_side_padding_top = 2131165592;
    public static final int notification_small_icon_background_padding = 2131165593;
    public static final int notification_small_icon_size_as_large = 2131165594;
    public static final int notification_subtext_size = 2131165595;
    public static final int notification_top_pad = 2131165596;
    public static final int notification_top_pad_large_text = 2131165597;

    static {
      // Runs once, when b_2 is initialized; reading one of these two fields triggers that
      // initialization, while reading an inlined constant does not.
      compat_notification_large_icon_max_height = 2131165275;
      compat_notification_large_icon_max_width = 2131165276;
    }
  }

  /**
   * Identifiers named for notification views and tags; three tag identifiers are assigned at run
   * time rather than declared as constants.
   */
  public final static class c_2 {

    public static final int action_container = 2131296297;
    public static final int action_divider = 2131296299;
    public static final int action_image = 2131296302;
    public static final int action_text = 2131296309;
    public static final int actions = 2131296310;
    public static final int async = 2131296337;
    public static final int blocking = 2131296363;
    public static final int chronometer = 2131296462;
    public static final int forever = 2131296683;
    public static final int icon = 2131296724;
    public static final int icon_group = 2131296726;
    public static final int info = 2131296877;
    public static final int italic = 2131296886;
    public static final int line1 = 2131296924;
    public static final int line3 = 2131296925;
    public static final int normal = 2131297285;
    public static final int notification_background = 2131297287;
    public static final int notification_main_column = 2131297292;
    public static final int notification_main_column_container = 2131297293;
    public static final int right_icon = 2131297509;
    public static final int right_side = 2131297511;

    static {
      // The block sits above the declarations it fills; Java accepts this because a plain
      // assignment to a later-declared static field is not an illegal forward reference, while
      // reading one of these fields here would not compile.
      tag_transition_group = 2131297659 /*R.id.tag_transition_group*/;
      tag_unhandled_key_event_manager = 2131297660 /*R.id.tag_unhandled_key_event_manager*/;
      tag_unhandled_key_listeners = 2131297661 /*R.id.tag_unhandled_key_listeners*/;
    }

    public static final int text = 2131297666;
    public static final int text2 = 2131297667;
    public static final int time = 2131298079;
    public static final int title = 2131298083;
    public static final int tag_transition_group;
    public static final int tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners;
  }

  /**
   * Each value here also appears as an entry in one of the d_2 arrays; alpha is set in the static
   * block rather than inline.
   */
  public final static class a_3 {

    public static final int alpha;
    public static final int font = 2130968998;
    public static final int fontProviderAuthority = 2130969002;
    public static final int fontProviderCerts = 2130969003;
    public static final int fontProviderFetchStrategy = 2130969004;
    public static final int fontProviderFetchTimeout = 2130969005;
    public static final int fontProviderPackage = 2130969006;
    public static final int fontProviderQuery = 2130969007;
    public static final int fontStyle = 2130969008;
    public static final int fontVariationSettings = 2130969009;
    public static final int fontWeight = 2130969010;
    public static final int ttcIndex = 2130969586;

    static {
      alpha = 2130968619;
    }
  }

  /**
   * Pairs each array with named index constants: a constant named Array_attr holds the position of
   * that entry inside Array, and code reads values back by these positions. Every index must stay
   * in step with its array's order; reordering an array without renumbering its indices would make
   * lookups land on the wrong entry.
   */
  public final static class d_2 {

    public static final int ColorStateListItem_alpha;
    public static final int ColorStateListItem_android_alpha;
    public static final int ColorStateListItem_android_color;
    public static final int FontFamilyFont_android_font;
    public static final int FontFamilyFont_android_fontStyle;
    public static final int FontFamilyFont_android_fontVariationSettings;
    public static final int FontFamilyFont_android_fontWeight;
    public static final int FontFamilyFont_android_ttcIndex;
    public static final int FontFamilyFont_font;
    public static final int FontFamilyFont_fontStyle;
    public static final int FontFamilyFont_fontVariationSettings;
    public static final int FontFamilyFont_fontWeight;
    public static final int FontFamilyFont_ttcIndex;
    public static final int FontFamily_fontProviderAuthority;
    public static final int FontFamily_fontProviderCerts;
    public static final int FontFamily_fontProviderFetchStrategy;
    public static final int FontFamily_fontProviderFetchTimeout;
    public static final int FontFamily_fontProviderPackage;
    public static final int FontFamily_fontProviderQuery;
    public static final int GradientColorItem_android_color;
    public static final int GradientColorItem_android_offset;
    public static final int GradientColor_android_centerColor;
    public static final int GradientColor_android_centerX;
    public static final int GradientColor_android_centerY;
    public static final int GradientColor_android_endColor;
    public static final int GradientColor_android_endX;
    public static final int GradientColor_android_endY;
    public static final int GradientColor_android_gradientRadius;
    public static final int GradientColor_android_startColor;
    public static final int GradientColor_android_startX;
    public static final int GradientColor_android_startY;
    public static final int GradientColor_android_tileMode;
    public static final int GradientColor_android_type;
        /**
         * Built in the static block; final fixes only each reference, not the array elements.
         */
        public static final int[] ColorStateListItem;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;

    static {
      // Worked example: ColorStateListItem_alpha is 2, and position 2 of ColorStateListItem holds
      // 2130968619, the same value as a_3.alpha; likewise FontFamilyFont_font is 5, which points
      // at 2130968998, equal to a_3.font.
      ColorStateListItem_alpha = 2;
      ColorStateListItem_android_alpha = 1;
      ColorStateListItem_android_color = 0;
      FontFamilyFont_android_font = 0;
      FontFamilyFont_android_fontStyle = 2;
      FontFamilyFont_android_fontVariationSettings = 4;
      FontFamilyFont_android_fontWeight = 1;
      FontFamilyFont_android_ttcIndex = 3;
      FontFamilyFont_font = 5;
      FontFamilyFont_fontStyle = 6;
      FontFamilyFont_fontVariationSettings = 7;
      FontFamilyFont_fontWeight = 8;
      FontFamilyFont_ttcIndex = 9;
      FontFamily_fontProviderAuthority = 0;
      FontFamily_fontProviderCerts = 1;
      FontFamily_fontProviderFetchStrategy = 2;
      FontFamily_fontProviderFetchTimeout = 3;
      FontFamily_fontProviderPackage = 4;
      FontFamily_fontProviderQuery = 5;
      GradientColorItem_android_color = 0;
      GradientColorItem_android_offset = 1;
      GradientColor_android_centerColor = 7;
      GradientColor_android_centerX = 3;
      GradientColor_android_centerY = 4;
      GradientColor_android_endColor = 1;
      GradientColor_android_endX = 10;
      GradientColor_android_endY = 11;
      GradientColor_android_gradientRadius = 5;
      GradientColor_android_startColor = 0;
      GradientColor_android_startX = 8;
      GradientColor_android_startY = 9;
      GradientColor_android_tileMode = 6;
      GradientColor_android_type = 2;
      // Three entries, matching the indices 0 to 2 above; the last one equals a_3.alpha.
      ColorStateListItem = new int[]{16843173, 16843551, 2130968619};
      // Six entries in the same order as a_3's fontProvider values, matching the FontFamily
      // indices 0 to 5.
      FontFamily = new int[]{2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007};
      // Ten entries: positions 0 to 4 hold values absent from a_3, and positions 5 to 9 equal
      // a_3's font, fontStyle, fontVariationSettings, fontWeight and ttcIndex, matching
      // FontFamilyFont_font through FontFamilyFont_ttcIndex.
      FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968998, 2130969008,
          2130969009, 2130969010, 2130969586};
      // Twelve entries, indexed 0 to 11 by the GradientColor constants; for example
      // GradientColor_android_endY is 11, which selects the last entry.
      GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
          16844048, 16844049, 16844050, 16844051};
      // Two entries; position 0 holds the same value as position 0 of ColorStateListItem, so both
      // color indices resolve to one identifier.
      GradientColorItem = new int[]{16843173, 16844052};
    }
  }
}
