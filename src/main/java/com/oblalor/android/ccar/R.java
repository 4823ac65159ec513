package com.oblalor.android.ccar;

public final class R {
    
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    
    public static final class string {

		/**
		 * 定位位置提示
		 */
		public static final int c_location_tip=0x7f080062;
		/**
		 * 更多联系方式QQ
		 */
		public static final int c_more_qq=0x7f080063;
		/**
		 * 更多联系方式电话
		 */
		public static final int c_more_phone=0x7f080064;
		/**
		 * 更多联系方式邮件
		 */
		public static final int c_more_mail=0x7f080065;
		/**
		 * 支付宝支付
		 */
		public static final int alipay=0x7f080067;;
		/**
		 * 使用余额支付
		 */
		public static final int balance_pay=0x7f080066;
		/**
		 * 微信支付
		 */
		public static final int weixinpay=0x7f080068;
		/**
		 * 稍后付款
		 */
		public static final int pay_later=0x7f080069;
		/**
		 * 取消支付
		 */
		public static final int cancel=0x7f08006a;
		/**
		 * 选择付款方式
		 */
		public static final int sel_pay=0x7f08006b;
		
		public static final int tel_dialog_top=0x7f08006c;
		/**
		 * 服务次数
		 */
		public static final int service_count=0x7f08006d;
		/**
		 * 付款成功
		 */
		public static final int pay_success=0x7f08006e;
		
		public static final int car_state_start=0x7f08006f;
		
		public static final int rc_notification_send=0x7f08007e;
		public static final int rc_notification_msg=0x7f08007f;
		public static final int rc_notification_contact=0x7f080080;
		public static final int rc_notification_ticker_text=0x7f080081;
		
		public static final int content_description=0x7f080083;
		
		public static final int view_message_bar_send=0x7f080084;
		public static final int view_message_bar_voice_speak=0x7f080085;
		public static final int view_message_bar_voice_speak_end=0x7f080086;
		
		public static final int re_start_app=0x7f080089;
		/**
		 * 图文混合图片
		 */
		public static final int rich_icon_image_txt=0x7f08008a;
		/**
		 * 图文混合拍照
		 */
		public static final int rich_icon_take_photo_txt=0x7f08008b;
		/**
		 * 图片混合地理位置
		 */
		public static final int rich_icon_location_txt=0x7f08008c;
		/**
		 * 图文混合电话
		 */
		public static final int rich_icon_phone_txt=0x7f08008d;
		/**
		 * 图文混合图片重选
		 */
		public static final int show_image_reselect=0x7f08008e;
		/**
		 * 图文混合图片确认
		 */
		public static final int show_image_comfirm=0x7f08008f;
		
		public static final int image_out_of_memeroy=0x7f080090;
		/**
		 * 图文混合图片保存
		 */
		public static final int show_image_save=0x7f080091;
		/**
		 * 图文混合图片保存成功
		 */
		public static final int show_image_save_success=0x7f080092;
		/**
		 * 图文混合图片保存失败
		 */
		public static final int show_image_save_failure=0x7f080093;
		/**
		 * 图文混合图片下载失败
		 */
		public static final int show_image_download_failure=0x7f080094;
		
		public static final int tag_id=0x7f08009b;
		/**
		 * 图片消息body
		 */
		public static final int message_type_image_content=0x7f080095;
		/**
		 * 语音消息body
		 */
		public static final int message_type_voice_content=0x7f080096;
		/**
		 * 视频消息body
		 */
		public static final int message_type_video_content=0x7f080097;
		/**
		 * 图文消息body
		 */
		public static final int message_type_image_text_content=0x7f080098;
		/**
		 * 地理位置消息body
		 */
		public static final int message_type_location_content=0x7f080099;
		/**
		 * 草稿消息body
		 */
		public static final int message_type_draft_content=0x7f08009a;
		/**
		 * 图片发送失败
		 */
		public static final int message_image_send_fail=0x7f08009c;
		
		
		
		/**
		 * 会话设置title
		 */
		public static final int conversation_setting_title=0x7f08009d;
		/**
		 *  会话设置：istop
		 */
		public static final int conversation_setting_istop=0x7f08009e;
		/**
		 * 会话设置：notify
		 */
		public static final int conversation_setting_notify=0x7f08009f;
		/**
		 * 会话设置：set action bar backgorund
		 */
		public static final int conversation_setting_set_bg=0x7f0800a0;
		/**
		 * 会话设置：history message
		 */
		public static final int conversation_setting_history_message=0x7f0800a1;
		/**
		 * 会话设置：clear messages
		 */
		public static final int conversation_setting_clear_messages=0x7f0800a2;
		/**
		 * 会话设置：discussion exit
		 */
		public static final int conversation_setting_discussion_exit=0x7f0800a3;
		
		/**
		 * 会话设置：discussion exit failure
		 */
		public static final int conversation_setting_discussion_exit_failure=0x7f0800a4;
		
		
		public static final int conversation_setting_get_info_failure=0x7f0800a5;
		/**
		 * 会话设置：提示
		 */
		public static final int conversation_setting_exit_prompt=0x7f0800a6;
		/**
		 * 正在加载
		 */
		public static final int loading=0x7f080087;
		/**
		 * conversation list title
		 */
		public static final int conversation_list_action_bar_title=0x7f080088;
		
		public static final int dialog_converastion_title=0x7f0800b8;
		public static final int dialog_converastion_istop=0x7f0800b9;
		public static final int dialog_converastion_istop_cancel=0x7f0800ba;
		public static final int dialog_converastion_cope_message=0x7f0800bb;
		public static final int dialog_converastion_delete_message=0x7f0800bc;
		public static final int dialog_converastion_remove=0x7f0800bd;
		
		public static final int converastion_list_notify_load_data=0x7f0800be;
		
		public static final int list_converastion_emtpy_prompt=0x7f0800b7;
		public static final int voice_length=0x7f0800b6;
		
		public static final int discussion_create_failure=0x7f0800b0;
		public static final int discussion_create_loading_title=0x7f0800b1;
		public static final int discussion_remove_member_failure=0x7f0800b2;
		public static final int default_discussion_name=0x7f0800b3;
		
		/**
		 * 创建聊天室提示
		 */
		public static final int rc_create_chatroom_notice=0x7f0800b4;
		/**
		 *创建聊天室失败提示
		 */
		public static final int rc_create_chatroom_fail=0x7f0800b5;
		
		public static final int rc_conversation_setting_clear_messages_prompt=0x7f0800a7;
		
		/**
		 *会话设置接受消息
		 */
		public static final int rc_conversation_setting_new_message_receive=0x7f0800aa;
		/**
		 *会话设置更新群名称
		 */
		public static final int rc_conversation_setting_update_discussion_name=0x7f0800ab;
		/**
		 *会话设置离开群组失败
		 */
		public static final int rc_conversation_setting_exit_discussion_failure=0x7f0800ac;
		/**
		 *会话设置移除群组成员失败
		 */
		public static final int rc_conversation_setting_remove_discussion_member_failure=0x7f0800ad;
		/**
		 *会话设置添加群组成员失败
		 */
		public static final int rc_conversation_setting_add_discussion_member_failure=0x7f0800ae;
		/**
		 *会话设置更新群名称失败提示
		 */
		public static final int rc_conversation_setting_update_discussion_name_failure=0x7f0800af;
		
		/**
		 *群组取消置顶
		 */
		public static final int conversation_list_set_top_cancel=0x7f0800bf;
		/**
		 *群组置顶
		 */
		public static final int conversation_list_set_top=0x7f0800c0;
		
		/**
		 *群名称
		 */
		public static final int rc_group_conversation_list_name=0x7f0800c1;
		
		public static final int friend_list_multi_choice_comfirt_btn=0x7f0800c2;
		public static final int friend_list_multi_choice_title=0x7f0800c3;
		
		public static final int show_download_image_title=0x7f0800c4;
		public static final int show_download_image_loading=0x7f0800c5;
		
		public static final int friend_multi_choice_people_max_prompt=0x7f0800c6;
		
		public static final int voice_dialog_collect=0x7f0800c8;
		public static final int voice_dialog_cancel_send=0x7f0800c9;
		public static final int voice_dialog_time_short=0x7f0800ca;
		
		public static final int rc_voice_unauthorized=0x7f0800cb;
		
		/**
		 *会话设置：discussion name
		 */
		public static final int rc_conversation_setting_discussion_name=0x7f0800a8;
			
		/**
		 *会话设置：discussion open invite
		 */
		public static final int rc_conversation_setting_discussion_open_invite=0x7f0800a9;
		
		/**
		 *默认讨论组名称
		 */
		public static final int rc_default_discussion_name=0x7f0800e9;
		
		public static final int rc_default_group_name=0x7f0800e8;
		
		public static final int default_name=0x7f0800dc;
		
		public static final int new_message_more=0x7f0800da;
		
		public static final int rc_public_data_process=0x7f0800db;
		
		/**
		 *默认客服
		 */
		public static final int notification_custom_service=0x7f0800d9;
		
		public static final int channel=0x7f080015;

		/**
		 *新消息通知
		 */
		public static final int notification_new_message=0x7f0800d5;
		public static final int notification_new_message_many_p=0x7f0800d7;
		public static final int notification_new_message_one_p=0x7f0800d6;
		public static final int notification_new_message_one_p_one=0x7f0800d8;
		
		public static final int conntect_state_prompt_disconnect=0x7f0800cc;
		public static final int conntect_state_prompt_other_device_login=0x7f0800cd;
		public static final int conntect_state_prompt_unknow_error=0x7f0800ce;
		public static final int conntect_state_prompt_network_unavailable=0x7f0800cf;
		public static final int conntect_state_prompt_service_unavailable=0x7f0800d0;
		public static final int conntect_state_prompt_auth_unavailable=0x7f0800d1;
		
		public static final int connect_auto_reconnect=0x7f0800d2;
		public static final int connect_auto_success=0x7f0800d3;
		public static final int connect_auto_fail=0x7f0800d4;
		
		/**
		 * 群组邀请添加
		 */
		public static final int notification_message_discussion_add=0x7f0800e1;
		/**
		 * 群组邀请我
		 */
		public static final int notification_message_discussion_added=0x7f0800e0;
		/**
		 * 群组成员退出
		 */
		public static final int notification_message_discussion_exit=0x7f0800e2;
		/**
		 * 群组开放邀请设置
		 */
		public static final int notification_message_discussion_is_open_invite=0x7f0800e5;
		/**
		 * 群组邀请删除用户
		 */
		public static final int notification_message_discussion_removed=0x7f0800e3;
		/**
		 * 群组我被某人移除
		 */
		public static final int notification_message_discussion_who_removed=0x7f0800e4;
		
		public static final int rc_location_handler=0x7f0800e6;
		public static final int rc_location_fail=0x7f0800e7;
		
		/**
		 *被加入黑名单提示
		 */
		public static final int rc_rejected_by_blacklist_prompt=0x7f0800ea;
		
		/**
		 *被加入黑名单语音提示
		 */
		public static final int rc_rejected_by_blacklist_voice_prompt=0x7f0800eb;
		/**
		 *群组通知群名称被重命名
		 */
		public static final int notification_message_discussion_rename=0x7f0800df;
		
		/**
		 *图片加载失败
		 */
		public static final int rc_image_load_fail=0x7f0800c7;
		
		/**
		 *网络加载失败
		 */
		public static final int mini_net_error=0x7f080018;
		
		public static final int mini_redo=0x7f080019;
		
		public static final int mini_loading=0x7f080017;
		
		public static final int mini_loading_1=0x7f080016;
		
		/**
		 *应用异常
		 */
		public static final int mini_app_error=0x7f08001b;
		
		public static final int mini_debug_app_error=0x7f08001c;
		
		public static final int mini_error_title_default=0x7f08001a;
		
		public static final int mini_countdown_info=0x7f08001d;
		
		public static final int mini_no_input=0x7f08001e;
		
		public static final int mini_format_error=0x7f08001f;
		
		public static final int mini_page_add_hint=0x7f080021;
		
		public static final int mini_card_no=0x7f080022;
		
		public static final int mini_page_add_title=0x7f080020;
		
		public static final int mini_page_add_tips=0x7f080023;
		
		public static final int mini_page_add_other_pay=0x7f080024;
		
		public static final int mini_page_msg_title=0x7f080025;
		
		public static final int mini_page_next=0x7f080026;
		
		public static final int mini_page_name=0x7f080027;
		
		public static final int mini_page_input_name_hint=0x7f080028;
		
		public static final int mini_card_type=0x7f080029;
		
		public static final int mini_id_no=0x7f08002a;
		
		public static final int mini_page_input_id_hint=0x7f08002b;
		
		public static final int mini_page_msg_check=0x7f08002c;
		
		public static final int mini_page_msg_choose_type=0x7f08002d;
		
		public static final int mini_date=0x7f08002e;
		
		public static final int mini_date_hint=0x7f08002f;
		
		public static final int mini_safe_no=0x7f080030;
		
		public static final int mini_safe_no_hint=0x7f080031;
		
		public static final int mini_phone_no=0x7f080032;
		
		public static final int mini_phone_no_hint=0x7f080033;
		
		public static final int mini_agree=0x7f080034;
		
		public static final int mini_quickpay_protocol=0x7f080035;
		
		public static final int mini_password=0x7f080036;
		
		public static final int mini_switch=0x7f080037;
		
		public static final int mini_car_default_use=0x7f080038;
		
		public static final int mini_car_limit_phone=0x7f080039;
		
		public static final int mini_password_hint=0x7f08003a;
		
		public static final int mini_canel_install_wallet=0x7f08003c;
		
		public static final int mini_canel_install_msp=0x7f08003b;
		
		public static final int mini_setting_default_tips=0x7f08003d;
		
		public static final int mini_setting_view_all_bankcard=0x7f08003e;
		
		public static final int mini_setting_debit_cards_tips=0x7f08003f;
		
		public static final int mini_setting_credit_cards_tips=0x7f080040;
		
		public static final int mini_setting_pay_password=0x7f080041;
		
		public static final int mini_weakpassword_error_same=0x7f080042;
		
		public static final int mini_weakpassword_error_serial=0x7f080043;
		
		public static final int mini_str_null=0x7f080044;
		
		public static final int c_notice_empty_data_txt=0x7f080061;
		
		/**
		 * 我的车辆
		 */
		public static final int c_actionbar_title_my_car=0x7f080050;
		/**
		 * 添加地址
		 */
		public static final int c_actionbar_title_add_address=0x7f08004f;
		/**
		 * 添加车辆
		 */
		public static final int c_actionbar_title_add_car=0x7f080051;
		/**
		 * 常用地址列表页
		 */
		public static final int c_actionbar_title_favorite_address=0x7f08004e;
		/**
		 * 天气预报
		 */
		public static final int c_actionbar_title_weather=0x7f08004d;
		/**
		 * 用户profile
		 */
		public static final int c_actionbar_title_profile=0x7f08004c;
		/**
		 * 订单详情
		 */
		public static final int c_actionbar_title_order_detail=0x7f08004b;
		/**
		 * confirm
		 */
		public static final int c_actionbar_confirm=0x7f08004a;
		/**
		 * 首页订单列表
		 */
		public static final int c_home_order_title = 0x7f080049;
		/**
		 * 用户頭像
		 */
		public static final int c_profile_photo_dialog_title=0x7f080056;
		/**
		 * camera
		 */
		public static final int c_profile_photo_camera=0x7f080057;
		/**
		 * gallery
		 */
		public static final int c_profile_photo_gallery=0x7f080058;
		/**
		 * 提示对话框頭部
		 */
		public static final int c_dialog_title=0x7f080055;
		/**
		 * 登録
		 */
		public static final int c_actionbar_title_login=0x7f080054;
		
		/**
		 * 在线客服
		 */
		public static final int online_service=0x7f08005a;
		
		/**
		 * 电话客服
		 */
		public static final int tel_service=0x7f080059;
		/**
		 * 首页导航title
		 */
		public static final int c_home_tab_title_home=0x7f080046;
		/**
		 * 首页导航title
		 */
		public static final int c_home_tab_title_history=0x7f080047;
		/**
		 * 首页导航title
		 */
		public static final int c_home_tab_title_profile=0x7f080048;
		/**
		 * home  actionbar 导航title
		 */
		public static final int c_actionbar_title_activity=0x7f080052;
		/**
		 * home  actionbar 导航title
		 */
		public static final int c_actionbar_sale_prompotion=0x7f080053;
		/**
		 * 相册不存在
		 */
		public static final int new_photo_picker_not_found=0x7f080060;
		
		/**
		 * logout
		 */
		public static final int c_my_tab_logout=0x7f08005c;
		/**
		 * logout title
		 */
		public static final int c_my_tab_logout_title=0x7f08005d;
		/**
		 * logout txt
		 */
		public static final int c_my_tab_logout_txt=0x7f08005e;
		/**
		 * login
		 */
		public static final int c_my_tab_login=0x7f08005b;
		/**
		 * 未登錄名
		 */
		public static final int c_my_tab_username=0x7f08005f;
		/**
		 * 应用名
		 */
		public static final int c_appname=0x7f080045;
		/**
		 * 优惠券默认描述
		 */
		public static final int c_publish_coupon_default=0x7f080072;
		/**
		 * 红包默认描述
		 */
		public static final int c_publish_red_package_default=0x7f080073;
		/**
		 * 活动结束提示
		 */
		public static final int c_sale_time_end=0x7f080071;
		/**
		 * 活动开始提示
		 */
		public static final int c_sale_time_start=0x7f080070;
		/**
		 * sl_customerId
		 */
		public static final int sl_customerId=0x7f080074;
		/**
		 * sl_clientAgent
		 */
		public static final int sl_clientAgent=0x7f080075;
		/**
		 * sl_model
		 */
		public static final int sl_model=0x7f080076;
		/**
		 * sl_userId
		 */
		public static final int sl_userId=0x7f080077;
		/**
		 * sl_clientTest
		 */
		public static final int sl_clientTest=0x7f080078;
		
		public static final int sys_resource_dir=0x7f080082;
		
		
		
		public static final int sl_appname=0x7f0800f2;
		
		/**
		 * actionbar-确认
		 */
		public static final int sl_actionbar_complete=0x7f080114;
		
		/**
		 * actionbar-编辑
		 */
		public static final int sl_actionbar_edit=0x7f080113;
		
		public static final int sl_reserve_txt=0x7f080108;
		
		public static final int sl_comment_txt=0x7f080109;
		
		/**
		 * 数据为空
		 */
		public static final int sl_data_is_null=0x7f08010a;
		
		public static final int sl_notice_title=0x7f08010b;
		
		public static final int sl_notice_back_txt=0x7f08010c;
		
		public static final int sl_notice_notify_title=0x7f08010d;
		
		public static final int sl_notice_notify_content=0x7f08010e;
		
		public static final int sl_notice_expired=0x7f08010f;
		
		public static final int sl_more=0x7f080110;
		
		public static final int sl_search_hint=0x7f080111;
		
		public static final int sl_item_progress_loading=0x7f080112;
		
		
		/**
		 * sl_mapVendor
		 */
		public static final int sl_mapVendor=0x7f08007a;
		/**
		 * sl_isAds
		 */
		public static final int sl_isAds=0x7f08007b;
		/**
		 * sl_versionId
		 */
		public static final int sl_versionId=0x7f08007c;
		/**
		 * sl_gjDataVersion
		 */
		public static final int sl_gjDataVersion=0x7f08007d;
		/**
		 * contentFormat
		 */
		public static final int sl_contentformat=0x7f080079;
		
		
		/**
		 *confirm
		 */
		public static final int confirm_title=0x7f080011;
		/**
		 *取消绑卡
		 */
		public static final int cardUnbing=0x7f080012;
		/**
		 *设为默认卡
		 */
		public static final int cardDefaultuse=0x7f080013;
		/**
		 *取消
		 */
		public static final int cardCancle=0x7f080014;
		
		public static final int msp_str_null=0x7f080000;
		public static final int msp_app_name=0x7f080001;
		public static final int msp_error_title_default=0x7f080002;
		public static final int msp_action_settings=0x7f080003;
		public static final int msp_xlistview_header_hint_normal=0x7f080004;
		public static final int msp_xlistview_header_last_time=0x7f080005;
		public static final int msp_xlistview_footer_hint_normal=0x7f080006;
		public static final int msp_close=0x7f080007;
		public static final int msp_memo_user_cancel=0x7f080008;
		public static final int msp_memo_app_cancel=0x7f080009;
		public static final int msp_memo_server_cancel=0x7f08000a;
		public static final int msp_memo_repeat_pay=0x7f08000b;
		public static final int msp_mini_safty_code_info=0x7f08000c;
		public static final int msp_mini_safty_code_title=0x7f08000d;
		public static final int msp_mini_read_protocal_title=0x7f08000e;
		public static final int msp_mini_choose_identitify=0x7f08000f;
		public static final int msp_mini_card_type_text=0x7f080010;
		
		/**
		 * 确认对话框的 确认、取消
		 */
		public static final int alter_dialog_confirm=0x7f0800dd;
		public static final int alter_dialog_cancel=0x7f0800de;

		
		/**
		 * 首页导航title
		 */
		public static final int sl_home_tab_title_home=0x7f0800f3;
		
		/**
		 * 首页导航title
		 */
		public static final int sl_home_tab_title_publish=0x7f0800f4;
		
		/**
		 * 首页导航title
		 */
		public static final int sl_home_tab_title_dialer=0x7f0800f5;
		
		/**
		 * 首页导航title
		 */
		public static final int sl_home_tab_title_booking=0x7f0800f6;
		
		public static final int sl_short_cut_name=0x7f0800f7;
		
		public static final int sl_empty_data_booking = 0x7f0800fb;
		
		public static final int sl_empty_data_retry = 0x7f0800fa;
		
		public static final int sl_empty_data_retry_info = 0x7f0800f9;
		
		public static final int sl_empty_data_info = 0x7f0800f8;
		
		public static final int sl_empty_data_diallog = 0x7f0800fd;
		
		public static final int sl_empty_data_employee_list = 0x7f0800fc;
		
		public static final int sl_validate_validate_phone = 0x7f0800fe;
		
		/**
		 * 修改手机号 相关 描述信息
		 */
		public static final int sl_validate_modify_phone = 0x7f0800ff;

		public static final int sl_validate_tip = 0x7f080100;

		public static final int sl_validate_phonenumber = 0x7f080101;

		public static final int sl_validate_code = 0x7f080102;

		public static final int sl_validate_code_msg = 0x7f080103;

		public static final int sl_validate_phone_msg = 0x7f080104;

		public static final int sl_validate_request_code = 0x7f080105;

		public static final int sl_validate_request_code_retry = 0x7f080107;

		public static final int sl_validate_re_request_code = 0x7f080106;;
		
		public static final int pull_to_refresh_pull_label = 0x7f0800ec;
		
		public static final int pull_to_refresh_release_label = 0x7f0800ed;
		
		public static final int pull_to_refresh_refreshing_label = 0x7f0800ee;
		
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0800ef;
		
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f0800f0;
		
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0800f1;
		
    }
    
	
	
	
}
