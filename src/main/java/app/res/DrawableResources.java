/*
 * Gives each name a fixed int identifier whose upper half is 0x7f08, so none can equal a value in
 * the 0x7f02 animator set. The values rise strictly as declared but leave many gaps, so the set is
 * not contiguous and does not support index arithmetic. As static final literals they are
 * compile-time constants that can serve as switch case labels, and they are copied into
 * referencing classes when those compile, so any renumbering needs a full rebuild.
 */
package app.res;

public final class DrawableResources {
  /**
   * The lowest value here has lower half 0x0007, so 0x0000 through 0x0006 are not held by any
   * constant in this class.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_voice_search_api_material = 0x7f080028;

  public static final int abc_item_background_holo_dark = 0x7f080029;

  public static final int abc_item_background_holo_light = 0x7f08002a;

  public static final int abc_list_divider_material = 0x7f08002b;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;

  public static final int abc_list_focused_holo = 0x7f08002d;

  public static final int abc_list_longpressed_holo = 0x7f08002e;

  public static final int abc_list_pressed_holo_dark = 0x7f08002f;

  public static final int abc_list_pressed_holo_light = 0x7f080030;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080034;

  public static final int abc_list_selector_holo_dark = 0x7f080035;

  public static final int abc_list_selector_holo_light = 0x7f080036;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;

  public static final int abc_popup_background_mtrl_mult = 0x7f080038;

  public static final int abc_ratingbar_indicator_material = 0x7f080039;

  public static final int abc_ratingbar_material = 0x7f08003a;

  public static final int abc_ratingbar_small_material = 0x7f08003b;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;

  public static final int abc_seekbar_thumb_material = 0x7f080041;

  public static final int abc_seekbar_tick_mark_material = 0x7f080042;

  public static final int abc_seekbar_track_material = 0x7f080043;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;

  public static final int abc_spinner_textfield_background_material = 0x7f080045;

  /**
   * The sequence skips from 0x7f080045 to 0x7f080048, so 0x7f080046 and 0x7f080047 have no name
   * here; a loop stepping by one from an earlier constant would reach unnamed values.
   */
  public static final int abc_switch_thumb_material = 0x7f080048;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080049;

  public static final int abc_tab_indicator_material = 0x7f08004a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;

  public static final int abc_text_cursor_material = 0x7f08004c;

  /**
   * The values jump from 0x7f08004c to 0x7f080050, so the three values 0x4d through 0x4f in the
   * lower half are held by no constant in this class.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_material = 0x7f080054;

  public static final int abc_vector_test = 0x7f080055;

  /**
   * The values jump from 0x7f080055 to 0x7f080059, leaving three unnamed values, 0x56 through
   * 0x58, in the lower half.
   */
  public static final int avd_hide_password = 0x7f080059;

  public static final int avd_show_password = 0x7f08005a;

  /**
   * The jump from 0x7f08005a to 0x7f08006c leaves 17 values, 0x5b through 0x6b, with no constant
   * here, the widest gap so far in this class.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08006c;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08006d;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08006e;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08006f;

  /**
   * Only one value, 0x7f080070, falls between the previous constant and this one without a name.
   */
  public static final int btn_radio_off_mtrl = 0x7f080071;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080072;

  public static final int btn_radio_on_mtrl = 0x7f080073;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080074;

  /**
   * The lower half leaps from 0x0074 to 0x01d5, so 352 values, 0x75 through 0x1d4, have no
   * constant here; the ordering still holds, since this value exceeds every earlier one.
   */
  public static final int design_fab_background = 0x7f0801d5;

  public static final int design_ic_visibility = 0x7f0801d6;

  public static final int design_ic_visibility_off = 0x7f0801d7;

  public static final int design_password_eye = 0x7f0801d8;

  public static final int design_snackbar_background = 0x7f0801d9;

  /**
   * The sequence moves from 0x7f0801d9 to 0x7f080258, leaving 126 values between them with no
   * constant in this class.
   */
  public static final int ic_clock_black_24dp = 0x7f080258;

  /**
   * This follows 0x7f080258 after a gap of 46 unnamed values, so the two single-field groups
   * around it are not adjacent ids.
   */
  public static final int ic_keyboard_black_24dp = 0x7f080287;

  /**
   * Two values, 0x288 and 0x289 in the lower half, fall between the previous constant and this one
   * without names here.
   */
  public static final int ic_m3_chip_check = 0x7f08028a;

  public static final int ic_m3_chip_checked_circle = 0x7f08028b;

  public static final int ic_m3_chip_close = 0x7f08028c;

  /**
   * The lower half jumps from 0x028c to 0x0316, skipping 137 values, so code comparing ids should
   * use equality, never ranges inferred from neighbouring names.
   */
  public static final int ic_mtrl_checked_circle = 0x7f080316;

  public static final int ic_mtrl_chip_checked_black = 0x7f080317;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080318;

  public static final int ic_mtrl_chip_close_circle = 0x7f080319;

  /**
   * A gap of 104 values separates 0x7f080319 from this constant, which starts a run of consecutive
   * values ending at 0x7f080393.
   */
  public static final int m3_appbar_background = 0x7f080382;

  public static final int m3_popupmenu_background_overlay = 0x7f080383;

  public static final int m3_radiobutton_ripple = 0x7f080384;

  public static final int m3_selection_control_ripple = 0x7f080385;

  public static final int m3_tabs_background = 0x7f080386;

  public static final int m3_tabs_line_indicator = 0x7f080387;

  public static final int m3_tabs_rounded_line_indicator = 0x7f080388;

  public static final int m3_tabs_transparent_background = 0x7f080389;

  public static final int material_cursor_drawable = 0x7f08038a;

  public static final int material_ic_calendar_black_24dp = 0x7f08038b;

  public static final int material_ic_clear_black_24dp = 0x7f08038c;

  public static final int material_ic_edit_black_24dp = 0x7f08038d;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08038e;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08038f;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080390;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080391;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080392;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080393;

  /**
   * This resumes at 0x7f0803b9 after 37 unnamed values, then runs without gaps through 0x7f0803c2.
   */
  public static final int mtrl_dialog_background = 0x7f0803b9;

  public static final int mtrl_dropdown_arrow = 0x7f0803ba;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0803bb;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0803bc;

  public static final int mtrl_ic_cancel = 0x7f0803bd;

  public static final int mtrl_ic_error = 0x7f0803be;

  public static final int mtrl_navigation_bar_item_background = 0x7f0803bf;

  public static final int mtrl_popupmenu_background = 0x7f0803c0;

  public static final int mtrl_popupmenu_background_overlay = 0x7f0803c1;

  public static final int mtrl_tabs_default_indicator = 0x7f0803c2;

  /**
   * The jump from 0x7f0803c2 to 0x7f080410 leaves 77 values, 0x3c3 through 0x40f, with no constant
   * in this class.
   */
  public static final int navigation_empty_icon = 0x7f080410;

  /**
   * Two values, 0x411 and 0x412 in the lower half, lie between the previous constant and this one;
   * from here the values run consecutively up to 0x7f08041e.
   */
  public static final int notification_action_background = 0x7f080413;

  public static final int notification_bg = 0x7f080414;

  public static final int notification_bg_low = 0x7f080415;

  public static final int notification_bg_low_normal = 0x7f080416;

  public static final int notification_bg_low_pressed = 0x7f080417;

  public static final int notification_bg_normal = 0x7f080418;

  public static final int notification_bg_normal_pressed = 0x7f080419;

  public static final int notification_icon_background = 0x7f08041a;

  public static final int notification_template_icon_bg = 0x7f08041b;

  public static final int notification_template_icon_low_bg = 0x7f08041c;

  public static final int notification_tile_bg = 0x7f08041d;

  public static final int notify_panel_notification_icon_bg = 0x7f08041e;

  /**
   * A gap of 88 values, from 0x41f through 0x476 in the lower half, precedes this constant.
   */
  public static final int test_custom_background = 0x7f080477;

  /**
   * Three unnamed values, 0x478 through 0x47a, separate this constant from the previous one; the
   * final value, 0x7f08047c, is the largest in this class.
   */
  public static final int tooltip_frame_dark = 0x7f08047b;

  public static final int tooltip_frame_light = 0x7f08047c;
}
