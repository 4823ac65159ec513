package com.oblalor.android.jujiabibei;

public final class R {

    public static final class anim {
        public static final int sl_bottom_in = 2130968593;
        public static final int sl_bottom_out = 2130968594;
        public static final int sl_decelerate_cubic = 2130968595;
        public static final int sl_no_anim;
        public static final int sl_ptr_slide_in_from_bottom;
        public static final int sl_ptr_slide_in_from_top;
        public static final int sl_ptr_slide_out_to_bottom;
        public static final int sl_ptr_slide_out_to_top;
        public static final int sl_push_down_out;
        public static final int sl_push_up_in;
        public static final int sl_scale_in;
        public static final int sl_scale_out;
        public static final int sl_slide_in_right;
        public static final int sl_slide_out_left = 2130968606;
        public static final int sl_slide_out_right;
        public static final int sl_top_in = 2130968608;
        public static final int sl_top_out = 2130968609;
        public static final int anim_enter_left = 2130968576;
        public static final int anim_enter_right = 2130968577;
        public static final int anim_leave_left = 2130968578;
        public static final int anim_leave_right = 2130968579;

        public anim() {
        }

        static {
            sl_no_anim = 2130968596;
            sl_ptr_slide_in_from_bottom = 2130968597;
            sl_ptr_slide_in_from_top = 2130968598;
            sl_ptr_slide_out_to_bottom = 2130968599;
            sl_ptr_slide_out_to_top = 2130968600;
            sl_push_down_out = 2130968601;
            sl_push_up_in = 2130968602;
            sl_scale_in = 2130968603;
            sl_scale_out = 2130968604;
            sl_slide_in_right = 2130968605;
            sl_slide_out_right = 2130968607;
        }
    }

    public static final class attr {
        public static final int bgActionBar = 2130771968;
        public static final int bgBottomTabBar = 2130771969;
        public static final int bgBtnOk = 2130771970;
        public static final int bgBtnCancel = 2130771971;
        public static final int heightHomeTab = 2130771972;
        public static final int topMarginIcon = 2130771973;
        public static final int bottomMargintxt = 2130771974;
        public static final int colorTabTxt = 2130771975;
        public static final int corner_radius = 2130771976;
        public static final int border_width = 2130771977;
        public static final int border_color = 2130771978;
        public static final int round_background = 2130771979;
        public static final int is_oval = 2130771980;
        public static final int sl_ptrRefreshableViewBackground = 2130771981;
        public static final int sl_ptrHeaderBackground = 2130771982;
        public static final int sl_ptrHeaderTextColor = 2130771983;
        public static final int sl_ptrHeaderSubTextColor = 2130771984;
        public static final int sl_ptrMode = 2130771985;
        public static final int sl_ptrShowIndicator = 2130771986;
        public static final int sl_ptrDrawable = 2130771987;
        public static final int sl_ptrDrawableStart = 2130771988;
        public static final int sl_ptrDrawableEnd = 2130771989;
        public static final int sl_ptrOverScroll = 2130771990;
        public static final int sl_ptrHeaderTextAppearance = 2130771991;
        public static final int sl_ptrSubHeaderTextAppearance = 2130771992;
        public static final int sl_ptrAnimationStyle = 2130771993;
        public static final int sl_ptrAdapterViewBackground = 2130771994;
        public static final int sl_ptrDrawableTop = 2130771995;
        public static final int sl_ptrDrawableBottom = 2130771996;
        public static final int sl_ptrRefreshableViewLayout = 2130771997;
        public static final int sl_ptrScrollableId = 2130771998;
        public static final int sl_ptrHideHeaderAndFooter = 2130771999;
        public static final int sl_ptrFriction = 2130772000;
        public static final int vpiCirclePageIndicatorStyle = 2130772001;
        public static final int vpiIconPageIndicatorStyle = 2130772002;
        public static final int vpiLinePageIndicatorStyle = 2130772003;
        public static final int vpiTitlePageIndicatorStyle = 2130772004;
        public static final int vpiTabPageIndicatorStyle = 2130772005;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772006;
        public static final int vpiTabBarStyle = 2130772007;
        public static final int centered = 2130772008;
        public static final int selectedColor = 2130772009;
        public static final int strokeWidth = 2130772010;
        public static final int unselectedColor = 2130772011;
        public static final int fillColor = 2130772012;
        public static final int pageColor = 2130772013;
        public static final int radius = 2130772014;
        public static final int snap = 2130772015;
        public static final int strokeColor = 2130772016;
        public static final int lineWidth = 2130772017;
        public static final int gapWidth = 2130772018;
        public static final int clipPadding = 2130772019;
        public static final int footerColor = 2130772020;
        public static final int footerLineHeight = 2130772021;
        public static final int footerIndicatorStyle = 2130772022;
        public static final int footerIndicatorHeight = 2130772023;
        public static final int footerIndicatorUnderlinePadding = 2130772024;
        public static final int footerPadding = 2130772025;
        public static final int linePosition = 2130772026;
        public static final int selectedBold = 2130772027;
        public static final int titlePadding = 2130772028;
        public static final int topPadding = 2130772029;
        public static final int fades = 2130772030;
        public static final int fadeLength = 2130772031;

        public attr() {
        }
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131427328;
        public static final int default_circle_indicator_snap = 2131427329;
        public static final int default_line_indicator_centered = 2131427330;
        public static final int default_title_indicator_selected_bold = 2131427331;
        public static final int default_underline_indicator_fades = 2131427332;

        public bool() {
        }
    }

    public static final class color {
        public static final int sl_transparent = 2131034114;
        public static final int sl_white;
        public static final int sl_black = 2131034112;
        public static final int sl_high_gray = 2131034115;
        public static final int sl_medium_gray;
        public static final int sl_low_gray = 2131034117;
        public static final int sl_sub_gray = 2131034118;
        public static final int sl_transparent_black = 2131034119;
        public static final int sl_holo_blue_dark = 2131034120;
        public static final int sl_holo_blue_light = 2131034121;
        public static final int sl_holo_blue_light_transparent = 2131034122;
        public static final int sl_holo_green_light = 2131034123;
        public static final int sl_holo_green_reserve = 2131034124;
        public static final int sl_holo_red_light = 2131034125;
        public static final int sl_holo_purple = 2131034126;
        public static final int sl_holo_orange_light = 2131034127;
        public static final int sl_holo_orange_dark = 2131034128;
        public static final int sl_window_background = 2131034129;
        public static final int sl_introduction_color = 2131034130;
        public static final int sl_content_color = 2131034131;
        public static final int sl_seperator_color = 2131034132;
        public static final int sl_action_bar_title_color;
        public static final int sl_action_bar_bg_color = 2131034134;
        public static final int sl_hight_color = 2131034135;
        public static final int sl_city_item_color = 2131034136;
        public static final int sl_fake_white = 2131034137;
        public static final int sl_home_sub_category_seperator_color = 2131034138;
        public static final int sl_request_code_disabled_color = 2131034139;
        public static final int sl_request_code_enable_color = 2131034140;
        public static final int sl_notice_unread = 2131034141;
        public static final int sl_notice_read = 2131034142;
        public static final int sl_notice_content = 2131034143;
        public static final int sl_home_tab_txt = 2131034144;
        public static final int sl_home_tab_selected_txt = 2131034145;
        public static final int sl_publish_header_bg = 2131034146;
        public static final int sl_publish_tip_color = 2131034147;
        public static final int sl_publish_txt_hint_color = 2131034148;
        public static final int sl_publish_txt_color = 2131034149;
        public static final int sl_publish_item_title_color = 2131034150;
        public static final int sl_publish_info_color = 2131034151;
        public static final int sl_publish_tab_txt_normal_color = 2131034152;
        public static final int sl_publish_tab_txt_selected_color = 2131034153;
        public static final int sl_wheel_item_color = 2131034154;
        public static final int sl_wheel_value_color = 2131034155;
        public static final int sl_wheel_border_color;
        public static final int vpi__background_holo_dark = 2131034157;
        public static final int vpi__background_holo_light = 2131034158;
        public static final int vpi__bright_foreground_holo_dark = 2131034159;
        public static final int vpi__bright_foreground_holo_light = 2131034160;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131034161;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131034162;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131034163;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131034164;
        public static final int default_circle_indicator_fill_color;
        public static final int default_circle_indicator_page_color;
        public static final int default_circle_indicator_stroke_color;
        public static final int default_line_indicator_selected_color = 2131034168;
        public static final int default_line_indicator_unselected_color = 2131034169;
        public static final int default_title_indicator_footer_color = 2131034170;
        public static final int default_title_indicator_selected_color = 2131034171;
        public static final int default_title_indicator_text_color = 2131034172;
        public static final int default_underline_indicator_selected_color = 2131034173;
        public static final int sl_employee_tab_txt_color = 2131034240;
        public static final int sl_home_tab_txt_color = 2131034241;
        public static final int sl_publish_tab_txt_color = 2131034242;
        public static final int sl_request_code_txt_color = 2131034243;

        public color() {
        }

        static {
            sl_white = 2131034113;
            sl_medium_gray = 2131034116;
            sl_action_bar_title_color = 2131034133;
            sl_wheel_border_color = 2131034156;
            default_circle_indicator_fill_color = 2131034165;
            default_circle_indicator_page_color = 2131034166;
            default_circle_indicator_stroke_color = 2131034167;
        }
    }

    public static final class dimen {
        public static final int sl_action_bar_default_height = 2131099648;
        public static final int sl_action_button_min_width = 2131099649;
        public static final int sl_action_bar_item_width_height = 2131099650;
        public static final int sl_large_btn_height = 2131099651;
        public static final int sl_publish_line1_width_margin_left_right = 2131099652;
        public static final int sl_home_tab_height = 2131099653;
        public static final int sl_home_tab_icon_margin_top;
        public static final int sl_home_tab_txt_margin_top;
        public static final int sl_hmoe_tab_txt_padding_bottom;
        public static final int sl_list_header_ad_height = 2131099657;
        public static final int sl_about_line_height = 2131099658;
        public static final int sl_thumb_width = 2131099659;
        public static final int sl_thumb_height = 2131099660;
        public static final int sl_divider_line_padding_width = 2131099661;
        public static final int sl_header_footer_internal_padding = 2131099662;
        public static final int sl_header_footer_left_right_padding;
        public static final int sl_header_footer_top_bottom_padding;
        public static final int sl_header_footer_max_width;
        public static final int sl_post_content_map_height = 2131099666;
        public static final int sl_indicator_right_padding;
        public static final int sl_indicator_corner_radius = 2131099668;
        public static final int sl_indicator_internal_padding;
        public static final int sl_text_size = 2131099670;
        public static final int sl_value_text_size;
        public static final int sl_label_text_size;
        public static final int sl_publish_item_title_ts = 2131099673;
        public static final int sl_publish_item_val_ts = 2131099674;
        public static final int sl_publish_item_height = 2131099675;
        public static final int sl_progress_dialog_width = 2131099676;
        public static final int sl_progress_dialog_height = 2131099677;
        public static final int sl_home_image_item_height = 2131099678;
        public static final int default_circle_indicator_radius;
        public static final int default_circle_indicator_stroke_width;
        public static final int default_line_indicator_line_width = 2131099681;
        public static final int default_line_indicator_gap_width = 2131099682;
        public static final int default_line_indicator_stroke_width = 2131099683;
        public static final int default_title_indicator_clip_padding = 2131099684;
        public static final int default_title_indicator_footer_line_height = 2131099685;
        public static final int default_title_indicator_footer_indicator_height = 2131099686;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131099687;
        public static final int default_title_indicator_footer_padding = 2131099688;
        public static final int default_title_indicator_text_size = 2131099689;
        public static final int default_title_indicator_title_padding = 2131099690;
        public static final int default_title_indicator_top_padding = 2131099691;

        public dimen() {
        }

        static {
            sl_home_tab_icon_margin_top = 2131099654;
            sl_home_tab_txt_margin_top = 2131099655;
            sl_hmoe_tab_txt_padding_bottom = 2131099656;
            sl_header_footer_left_right_padding = 2131099663;
            sl_header_footer_max_width = 2131099665;
            sl_header_footer_top_bottom_padding = 2131099664;
            sl_indicator_right_padding = 2131099667;
            sl_indicator_internal_padding = 2131099669;
            sl_value_text_size = 2131099671;
            sl_label_text_size = 2131099672;
            default_circle_indicator_radius = 2131099679;
            default_circle_indicator_stroke_width = 2131099680;
        }
    }

    public static final class drawable {
        public static final int sl_default_ptr_flip_bottom = 2130837877;
        public static final int sl_default_ptr_flip_left = 2130837878;
        public static final int sl_default_ptr_flip_right = 2130837879;
        public static final int sl_default_ptr_flip_top = 2130837880;
        public static final int sl_default_ptr_rotate = 2130837881;
        public static final int sl_employee_comment_seperator = 2130837882;
        public static final int sl_employee_detail_seperator = 2130837883;
        public static final int sl_g_input_bg = 2130837884;
        public static final int sl_holo_selector = 2130837885;
        public static final int sl_ic_cancel_second_normal = 2130837886;
        public static final int sl_ic_close_normal = 2130837887;
        public static final int sl_ic_close_pressed = 2130837888;
        public static final int sl_ic_history_normal = 2130837890;
        public static final int sl_ic_list_point_bottom_normal = 2130837891;
        public static final int sl_ic_ok_second_normal = 2130837892;
        public static final int sl_ic_point_bottom_normal = 2130837893;
        public static final int sl_ic_point_right_normal = 2130837894;
        public static final int sl_ic_refresh_normal = 2130837895;
        public static final int sl_ic_remove_normal = 2130837896;
        public static final int sl_ic_return_normal = 2130837897;
        public static final int sl_ic_return_topbar = 2130837898;
        public static final int sl_ic_search_normal;
        public static final int sl_ic_spinner_normal = 2130837900;
        public static final int sl_image_frame = 2130837903;
        public static final int sl_image_frame_normal = 2130837904;
        public static final int sl_image_frame_pressed = 2130837905;
        public static final int sl_imageviewer_tips_bg = 2130837906;
        public static final int sl_list_item_bg = 2130837907;
        public static final int sl_logo_search = 2130837908;
        public static final int sl_progress_dialog = 2130837909;
        public static final int sl_ptr_arrow_down;
        public static final int sl_ptr_arrow_up;
        public static final int sl_ptr_indicator_bg_bottom;
        public static final int sl_ptr_indicator_bg_top;
        public static final int sl_publish_tab_bg = 2130837914;
        public static final int sl_publish_tab_normal = 2130837915;
        public static final int sl_refresh_normal = 2130837917;
        public static final int sl_refresh_pressed = 2130837918;
        public static final int sl_shape_3 = 2130837919;
        public static final int sl_shape_msg_bg;
        public static final int sl_vpi__tab_indicator = 2130837923;
        public static final int sl_vpi__tab_selected_focused_holo = 2130837924;
        public static final int sl_vpi__tab_selected_holo = 2130837925;
        public static final int sl_vpi__tab_selected_pressed_holo = 2130837926;
        public static final int sl_vpi__tab_unselected_focused_holo = 2130837927;
        public static final int sl_vpi__tab_unselected_holo = 2130837928;
        public static final int sl_vpi__tab_unselected_pressed_holo = 2130837929;
        public static final int sl_wheel_val = 2130837930;
        public static final int c_ic_nodata_cry = 2130837644;
        public static final int c_ic_nodata_error = 2130837645;
        public static final int c_msg_red_bg = 2130837691;
        public static final int c_msg_red_bg_big = 2130837692;
        public static final int progress_bar_back = 2130837852;
        public static final int progress_bar_circle = 2130837853;
        public static final int sl_action_bar_return = 2130837865;
        public static final int sl_action_bar_return2 = 2130837866;
        public static final int sl_alpha_index_bg;
        public static final int sl_bg_bar_title = 2130837868;
        public static final int sl_bg_comment_tab = 2130837869;
        public static final int sl_bg_comment_tab_selected = 2130837870;
        public static final int sl_bg_employee_list_guide = 2130837871;
        public static final int sl_bg_large_btn = 2130837872;
        public static final int sl_btn_diallog_edit;
        public static final int sl_btn_diallog_finish;
        public static final int sl_close_btn = 2130837876;
        public static final int sl_g_dark_white = 2130837950;
        public static final int sl_g_fake_white = 2130837949;
        public static final int c_bg_toast = 2130837563;

        public drawable() {
        }

        static {
            sl_ptr_arrow_up = 2130837911;
            sl_ptr_arrow_down = 2130837910;
            sl_ptr_indicator_bg_bottom = 2130837912;
            sl_ptr_indicator_bg_top = 2130837913;
            sl_alpha_index_bg = 2130837867;
            sl_shape_msg_bg = 2130837920;
            sl_ic_search_normal = 2130837899;
            sl_btn_diallog_finish = 2130837875;
            sl_btn_diallog_edit = 2130837874;
        }
    }

    public static final class id {
        public static final int sl_actionbar = 2131296285;
        public static final int sl_lay_title_left = 2131297049;
        public static final int sl_lay_title_right = 2131297054;
        public static final int imageview = 2131297107;
        public static final int txt_tab_text = 2131297066;
        public static final int txt_tab_msg = 2131297067;
        public static final int sl_searchBox = 2131297068;
        public static final int sl_city_gjalphabetindexlistview = 2131297070;
        public static final int sl_city_filter_search_image = 2131297071;
        public static final int sl_city_filter_clear_image = 2131297072;
        public static final int sl_city_filter_listview_item_textview = 2131297073;
        public static final int activity_city_gps_framelayout = 2131297074;
        public static final int activity_city_listview_item = 2131297079;
        public static final int activity_city_listview_item_textview = 2131297082;
        public static final int activity_city_title = 2131297084;
        public static final int wheel_date = 2131297086;
        public static final int wheel_hour = 2131297087;
        public static final int wheel_minute = 2131297088;
        public static final int txt_time_line_msg = 2131297089;
        public static final int datePicker = 2131297090;
        public static final int timePicker = 2131297091;
        public static final int listView = 2131297093;
        public static final int progressbar = 2131297094;
        public static final int selected_tagname = 2131297095;
        public static final int slider = 2131297096;
        public static final int txt_category = 2131297097;
        public static final int nodata_image = 2131297098;
        public static final int nodata_txt = 2131297099;
        public static final int lay_guide = 2131297100;
        public static final int pager = 2131297103;
        public static final int fragment_placeholder = 2131297102;
        public static final int save = 2131297104;
        public static final int txt_imageinfo = 2131297105;
        public static final int txt_pager = 2131297106;
        public static final int lay_msg = 2131297128;
        public static final int txt_msg_title = 2131297129;
        public static final int txt_msg_content = 2131297130;
        public static final int lay_operation = 2131297125;
        public static final int btn_cancel = 2131296529;
        public static final int btn_complete = 2131296531;
        public static final int lay_check = 2131296532;
        public static final int lay_dialog_button = 2131296533;
        public static final int title = 2131296555;
        public static final int img_ad = 2131296600;
        public static final int txt_create_at = 2131296700;
        public static final int btn_employee_type = 2131297147;
        public static final int btn_test_custom_time_dialog = 2131297148;
        public static final int pull_to_refresh_image = 2131297134;
        public static final int pull_to_refresh_progress = 2131297135;
        public static final int ptr_loading_container = 2131297136;
        public static final int pull_to_refresh_text = 2131297138;
        public static final int pull_to_refresh_sub_text = 2131297139;
        public static final int txt_title = 2131296325;
        public static final int img_icon = 2131296305;
        public static final int txt_type = 2131296491;
        public static final int lay_ads = 2131297109;
        public static final int img_ad_close = 2131297110;
        public static final int txt_tip_title = 2131297111;
        public static final int txt_tip_content = 2131297112;
        public static final int btn_price = 2131297113;
        public static final int sl_lay_title_center = 2131297057;
        public static final int city_all_title = 2131297080;
        public static final int sl_activity_city_title_letter = 2131297081;
        public static final int city_divider_line = 2131297083;
        public static final int img_arrow = 2131296613;
        public static final int sl_city_gps_linearlayout = 2131297077;
        public static final int sl_city_gps_textview = 2131297078;
        public static final int sl_activity_city_gps_loading = 2131297075;
        public static final int sl_activity_city_gps_fail = 2131297076;
        public static final int sl_pinned_header_list_view = 2131297108;
        public static final int txt_progress_title = 2131297133;
        public static final int txt_date_time_title = 2131297085;
        public static final int webview = 2131296287;
        public static final int progress_bar = 2131296468;
        public static final int lay_prompt = 2131296483;
        public static final int indicator = 2131296431;
        public static final int content = 2131296453;
        public static final int underline = 2131296267;
        public static final int viewpager = 2131296430;
        public static final int txt_content = 2131296427;
        public static final int lay_content = 2131296426;
        public static final int img_splash = 2131296466;
        public static final int img_guide = 2131297101;
        public static final int btn_tip = 2131296467;
        public static final int img_dialog_close = 2131297092;
        public static final int progress_horizontal = 2131296286;
        public static final int map = 2131296349;
        public static final int btn_search_back_left = 2131297142;
        public static final int btn_search_right = 2131297143;
        public static final int btn_title_left = 2131297050;
        public static final int btn_title_right = 2131297055;
        public static final int lay_title_left_btn = 2131297051;
        public static final int txt_title_left = 2131297052;
        public static final int txt_title_left_msg = 2131297053;
        public static final int txt_title_right = 2131297056;
        public static final int txt_dialog_title = 2131296530;
        public static final int clear_btn = 2131297064;
        public static final int img_tab_icon = 2131297065;
        public static final int more_txt = 2131297123;
        public static final int lay_notice = 2131297124;
        public static final int txt_msg = 2131296505;
        public static final int img_seperator = 2131297126;
        public static final int btn_delete = 2131297127;
        public static final int center_text = 2131297059;
        public static final int edit_center = 2131297063;
        public static final int lay_action_bar = 2131297048;
        public static final int center_text_right = 2131297060;
        public static final int lay_center_input_container = 2131297062;
        public static final int lay_center_text_container = 2131297058;
        public static final int title_right_drawable = 2131297061;
        public static final int sl_city_search_input = 2131297069;
        public static final int loading_container = 2131297114;
        public static final int loading_progressbar = 2131297115;
        public static final int loading_txt = 2131297116;
        public static final int lay_waiting_container = 2131297117;
        public static final int txt_loading = 2131297118;
        public static final int background = 2131297121;
        public static final int txt_snippet = 2131297122;
        public static final int badge = 2131297119;
        public static final int snippet = 2131297120;
        public static final int labels_container = 2131297137;
        public static final int nodata_container = 2131296401;
        public static final int sl_city_filter_warning = 2131297140;
        public static final int sl_city_filter_listview = 2131297141;
        public static final int sl_place_filter_listview_item_name = 2131297131;
        public static final int sl_place_filter_listview_item_district = 2131297132;
        public static final int search_edit = 2131297144;
        public static final int title_panel = 2131296528;
        public static final int txt_area = 2131297146;
        public static final int btn_area = 2131297145;
        public static final int txt_toast_text = 2131297149;
        public static final int both = 2131296259;
        public static final int disabled = 2131296256;
        public static final int flip = 2131296264;
        public static final int manualOnly = 2131296260;
        public static final int none = 2131296265;
        public static final int pullDownFromTop = 2131296261;
        public static final int pullFromEnd = 2131296258;
        public static final int pullFromStart = 2131296257;
        public static final int pullUpFromBottom = 2131296262;
        public static final int pull_list = 2131296312;
        public static final int rotate = 2131296263;
        public static final int triangle = 2131296266;
        public static final int bottom = 2131296268;
        public static final int top = 2131296269;
        public static final int btn_datetime_cancel = 2131296534;
        public static final int btn_datetime_sure = 2131296535;

        public id() {
        }
    }

    public static final class integer {
        public static final int ak_translate_duration = 2131165184;
        public static final int default_circle_indicator_orientation;
        public static final int default_title_indicator_footer_indicator_style = 2131165186;
        public static final int default_title_indicator_line_position = 2131165187;
        public static final int default_underline_indicator_fade_delay = 2131165188;
        public static final int default_underline_indicator_fade_length = 2131165189;

        public integer() {
        }

        static {
            default_circle_indicator_orientation = 2131165185;
        }
    }

    public static final class layout {
        public static final int sl_action_bar = 2130903222;
        public static final int sl_bottom_bar_item = 2130903223;
        public static final int sl_city = 2130903224;
        public static final int sl_city_filter_listview_item = 2130903225;
        public static final int sl_city_header = 2130903226;
        public static final int sl_city_listview_item = 2130903227;
        public static final int sl_city_title = 2130903228;
        public static final int sl_cus_date_time_picker = 2130903229;
        public static final int sl_date_time_picker = 2130903230;
        public static final int sl_dialog_list = 2130903231;
        public static final int sl_employee_pop_item = 2130903232;
        public static final int sl_empty_data_layout = 2130903233;
        public static final int sl_fragment_with_guide = 2130903234;
        public static final int sl_home = 2130903235;
        public static final int sl_home_tab_fragment = 2130903236;
        public static final int sl_home_tabs = 2130903237;
        public static final int sl_imageviewer = 2130903238;
        public static final int sl_imageviewer_png = 2130903239;
        public static final int sl_item_pinned_header_list_view = 2130903240;
        public static final int sl_list_tip = 2130903241;
        public static final int sl_loading_container = 2130903242;
        public static final int sl_loading_view = 2130903243;
        public static final int sl_map_activity = 2130903244;
        public static final int sl_map_custom_info_contents = 2130903245;
        public static final int sl_map_custom_info_window = 2130903246;
        public static final int sl_more_progressbar = 2130903247;
        public static final int sl_notice_item = 2130903248;
        public static final int sl_notice_list = 2130903249;
        public static final int sl_notify_view = 2130903250;
        public static final int sl_place_filter_listview_item = 2130903251;
        public static final int sl_progress_dialog = 2130903252;
        public static final int sl_pull_to_refresh_header_horizontal = 2130903253;
        public static final int sl_pull_to_refresh_header_vertical = 2130903254;
        public static final int sl_search_city = 2130903255;
        public static final int sl_search_city_action_bar = 2130903256;
        public static final int sl_search_place_action_bar = 2130903257;
        public static final int sl_test = 2130903258;
        public static final int sl_toast_view = 2130903259;
        public static final int sl_two_btn_dialog = 2130903260;
        public static final int sl_web_view = 2130903261;

        public layout() {
        }
    }

    public static final class string {
        public static final int sl_appname = 2131230726;
        public static final int sl_short_cut_name = 2131230731;
        public static final int sl_home_tab_title_home = 2131230727;
        public static final int sl_home_tab_title_publish = 2131230728;
        public static final int sl_home_tab_title_dialer = 2131230729;
        public static final int sl_home_tab_title_booking = 2131230730;
        public static final int sl_empty_data_info = 2131230732;
        public static final int sl_empty_data_retry_info = 2131230733;
        public static final int sl_empty_data_retry = 2131230734;
        public static final int sl_empty_data_booking = 2131230735;
        public static final int sl_empty_data_employee_list = 2131230736;
        public static final int sl_empty_data_diallog = 2131230737;
        public static final int sl_validate_validate_phone = 2131230738;
        public static final int sl_validate_modify_phone = 2131230739;
        public static final int sl_validate_tip = 2131230740;
        public static final int sl_validate_phonenumber = 2131230741;
        public static final int sl_validate_code = 2131230742;
        public static final int sl_validate_code_msg = 2131230743;
        public static final int sl_validate_phone_msg = 2131230744;
        public static final int sl_validate_request_code = 2131230745;
        public static final int sl_validate_re_request_code = 2131230746;
        public static final int sl_validate_request_code_retry = 2131230747;
        public static final int sl_reserve_txt = 2131230748;
        public static final int sl_data_is_null = 2131230750;
        public static final int sl_comment_txt = 2131230749;
        public static final int sl_notice_back_txt = 2131230752;
        public static final int sl_notice_title = 2131230751;
        public static final int sl_notice_notify_title = 2131230753;
        public static final int sl_notice_notify_content = 2131230754;
        public static final int sl_notice_expired = 2131230755;
        public static final int sl_more = 2131230756;
        public static final int sl_search_hint = 2131230757;
        public static final int sl_item_progress_loading = 2131230758;
        public static final int sl_actionbar_edit = 2131230759;
        public static final int sl_actionbar_complete = 2131230760;
        public static final int sl_customerId = 2131230761;
        public static final int sl_clientAgent = 2131230762;
        public static final int sl_model = 2131230763;
        public static final int sl_userId = 2131230764;
        public static final int sl_clientTest = 2131230765;
        public static final int sl_contentformat = 2131230766;
        public static final int sl_mapVendor = 2131230767;
        public static final int sl_versionId = 2131230768;
        public static final int sl_gjDataVersion = 2131230769;
        public static final int sl_isAds = 2131230770;
        public static final int pull_to_refresh_pull_label = 2131230720;
        public static final int pull_to_refresh_release_label = 2131230721;
        public static final int pull_to_refresh_refreshing_label = 2131230722;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131230723;
        public static final int pull_to_refresh_from_bottom_release_label = 2131230724;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230725;

        public string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_SLHomeTabPageIndicator;
        public static final int Theme_SLHomePageIndicator = 2131361792;
        public static final int Widget_HomeTabPageIndicator = 2131361793;
        public static final int sl_publish_btn_dialog = 2131361802;
        public static final int TextAppearance_EmployeeTabPageIndicator = 2131361800;
        public static final int TextAppearance_PublishTabPageIndicator = 2131361801;
        public static final int Widget_PublishTabBar = 2131361799;
        public static final int Widget_SLTheme_ActionButton = 2131361796;
        public static final int Widget_SLTheme_Image_ActionButton = 2131361797;
        public static final int Widget_SLTheme_Txt_ActionButton = 2131361798;
        public static final int SL_Theme_Light_NoTitleBar = 2131361803;
        public static final int TextAppearance_SLText = 2131361804;
        public static final int Theme_SLTransparent = 2131361805;
        public static final int Theme_Transparent = 2131361806;
        public static final int Theme_PageIndicatorDefaults = 2131361807;
        public static final int Widget = 2131361808;
        public static final int Widget_TabPageIndicator = 2131361809;
        public static final int TextAppearance_TabPageIndicator = 2131361810;
        public static final int Widget_IconPageIndicator = 2131361811;
        public static final int CustomCirclePageIndicator = 2131361795;

        public style() {
        }

        static {
            TextAppearance_SLHomeTabPageIndicator = 2131361794;
        }
    }

    public static final class styleable {
        public static final int[] RoundedImageView = {16843037, R.attr.corner_radius, R.attr.border_width, R.attr.border_color, R.attr.round_background, R.attr.is_oval};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_round_background = 4;
        public static final int RoundedImageView_is_oval = 5;
        public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, R.attr.selectedColor, R.attr.clipPadding, R.attr.footerColor, R.attr.footerLineHeight, R.attr.footerIndicatorStyle, R.attr.footerIndicatorHeight, R.attr.footerIndicatorUnderlinePadding, R.attr.footerPadding, R.attr.linePosition, R.attr.selectedBold, R.attr.titlePadding, R.attr.topPadding};
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle, R.attr.vpiTabBarStyle};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int ViewPagerIndicator_vpiTabBarStyle = 6;
        public static final int[] LinePageIndicator = {16842964, R.attr.centered, R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor, R.attr.lineWidth, R.attr.gapWidth};
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int[] SLPullToRefresh = {R.attr.sl_ptrRefreshableViewBackground, R.attr.sl_ptrHeaderBackground, R.attr.sl_ptrHeaderTextColor, R.attr.sl_ptrHeaderSubTextColor, R.attr.sl_ptrMode, R.attr.sl_ptrShowIndicator, R.attr.sl_ptrDrawable, R.attr.sl_ptrDrawableStart, R.attr.sl_ptrDrawableEnd, R.attr.sl_ptrOverScroll, R.attr.sl_ptrHeaderTextAppearance, R.attr.sl_ptrSubHeaderTextAppearance, R.attr.sl_ptrAnimationStyle, R.attr.sl_ptrAdapterViewBackground, R.attr.sl_ptrDrawableTop, R.attr.sl_ptrDrawableBottom, R.attr.sl_ptrRefreshableViewLayout, R.attr.sl_ptrScrollableId, R.attr.sl_ptrHideHeaderAndFooter, R.attr.sl_ptrFriction};
        public static final int SLPullToRefresh_sl_ptrRefreshableViewBackground = 0;
        public static final int SLPullToRefresh_sl_ptrHeaderBackground = 1;
        public static final int SLPullToRefresh_sl_ptrHeaderTextColor = 2;
        public static final int SLPullToRefresh_sl_ptrHeaderSubTextColor = 3;
        public static final int SLPullToRefresh_sl_ptrMode = 4;
        public static final int SLPullToRefresh_sl_ptrShowIndicator = 5;
        public static final int SLPullToRefresh_sl_ptrDrawable = 6;
        public static final int SLPullToRefresh_sl_ptrDrawableStart = 7;
        public static final int SLPullToRefresh_sl_ptrDrawableEnd = 8;
        public static final int SLPullToRefresh_sl_ptrOverScroll = 9;
        public static final int SLPullToRefresh_sl_ptrHeaderTextAppearance = 10;
        public static final int SLPullToRefresh_sl_ptrSubHeaderTextAppearance = 11;
        public static final int SLPullToRefresh_sl_ptrAnimationStyle = 12;
        public static final int SLPullToRefresh_sl_ptrAdapterViewBackground = 13;
        public static final int SLPullToRefresh_sl_ptrDrawableTop = 14;
        public static final int SLPullToRefresh_sl_ptrDrawableBottom = 15;
        public static final int SLPullToRefresh_sl_ptrRefreshableViewLayout = 16;
        public static final int SLPullToRefresh_sl_ptrScrollableId = 17;
        public static final int SLPullToRefresh_sl_ptrHideHeaderAndFooter = 18;
        public static final int SLPullToRefresh_sl_ptrFriction = 19;
        public static final int[] UnderlinePageIndicator = {16842964, R.attr.selectedColor, R.attr.fades, R.attr.fadeLength};
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeLength = 3;
        public static final int[] CirclePageIndicator = {16842948, 16842964, R.attr.centered, R.attr.strokeWidth, R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor};
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;

        public styleable() {
        }
    }
}
