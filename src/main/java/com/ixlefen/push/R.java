package com.ixlefen.push;

public final class R {
private R() {}

public static final class drawable {
private drawable() {}

public static final int jpush_btn_bg_green_playable = 2131231533;

public static final int jpush_ic_action_cancle = 2131231534;

public static final int jpush_ic_action_close = 2131231535;

public static final int jpush_ic_action_close2 = 2131231536;

public static final int jpush_ic_richpush_actionbar_back = 2131231537;

public static final int jpush_ic_richpush_actionbar_divider = 2131231538;

public static final int jpush_richpush_btn_selector = 2131231539;

public static final int jpush_richpush_progressbar = 2131231540;

public static final int upsdk_cancel_bg = 2131231995;

public static final int upsdk_cancel_normal = 2131231996;

public static final int upsdk_cancel_pressed_bg = 2131231997;

public static final int upsdk_third_download_bg = 2131231998;
}

public static final class dimen {
private dimen() {}

public static final int upsdk_margin_l = 2131165648;

public static final int upsdk_margin_m = 2131165649;

public static final int upsdk_margin_xs = 2131165650;

public static final int upsdk_master_body_2 = 2131165651;

public static final int upsdk_master_subtitle = 2131165652;
}

public static final class color {
private color() {}

public static final int emui_color_gray_1 = 2131099836;

public static final int emui_color_gray_10 = 2131099837;

public static final int emui_color_gray_7 = 2131099838;

public static final int upsdk_color_gray_1 = 2131100030;

public static final int upsdk_color_gray_10 = 2131100031;

public static final int upsdk_color_gray_7 = 2131100032;
}

public static final class string {
private string() {}

public static final int app_name = 2131689623;

public static final int hms_abort = 2131690062;

public static final int hms_abort_message = 2131690063;

public static final int hms_bindfaildlg_message = 2131690064;

public static final int hms_bindfaildlg_title = 2131690065;

public static final int hms_cancel = 2131690066;

public static final int hms_check_failure = 2131690067;

public static final int hms_checking = 2131690068;

public static final int hms_confirm = 2131690069;

public static final int hms_download_failure = 2131690070;

public static final int hms_download_no_space = 2131690071;

public static final int hms_download_retry = 2131690072;

public static final int hms_downloading_loading = 2131690073;

public static final int hms_install = 2131690074;

public static final int hms_install_message = 2131690075;

public static final int hms_push_channel = 2131690076;

public static final int hms_push_google = 2131690077;

public static final int hms_push_vmall = 2131690078;

public static final int hms_retry = 2131690079;

public static final int hms_update = 2131690080;

public static final int hms_update_continue = 2131690081;

public static final int hms_update_message = 2131690082;

public static final int hms_update_message_new = 2131690083;

public static final int hms_update_nettype = 2131690084;

public static final int hms_update_title = 2131690085;

public static final int jg_channel_name_p_default = 2131690144;

public static final int jg_channel_name_p_high = 2131690145;

public static final int jg_channel_name_p_low = 2131690146;

public static final int jg_channel_name_p_min = 2131690147;

public static final int push_cat_body = 2131690415;

public static final int push_cat_head = 2131690416;

public static final int upsdk_app_download_info_new = 2131690793;

public static final int upsdk_app_download_installing = 2131690794;

public static final int upsdk_app_size = 2131690795;

public static final int upsdk_app_version = 2131690796;

public static final int upsdk_appstore_install = 2131690797;

public static final int upsdk_apptouch_store_url = 2131690798;

public static final int upsdk_cancel = 2131690799;

public static final int upsdk_checking_update_prompt = 2131690800;

public static final int upsdk_choice_update = 2131690801;

public static final int upsdk_detail = 2131690802;

public static final int upsdk_getting_message_fail_prompt_toast = 2131690803;

public static final int upsdk_mobile_dld_warn = 2131690804;

public static final int upsdk_no_available_network_prompt_toast = 2131690805;

public static final int upsdk_ota_app_name = 2131690806;

public static final int upsdk_ota_cancel = 2131690807;

public static final int upsdk_ota_force_cancel_new = 2131690808;

public static final int upsdk_ota_notify_updatebtn = 2131690809;

public static final int upsdk_ota_title = 2131690810;

public static final int upsdk_storage_utils = 2131690811;

public static final int upsdk_store_url = 2131690812;

public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131690813;

public static final int upsdk_third_app_dl_install_failed = 2131690814;

public static final int upsdk_third_app_dl_sure_cancel_download = 2131690815;

public static final int upsdk_update_check_no_new_version = 2131690816;
}

public static final class id {
private id() {}

public static final int action = 2131296333;

public static final int actionbarLayoutId = 2131296354;

public static final int allsize_textview = 2131296392;

public static final int appsize_textview = 2131296402;

public static final int banner_body = 2131296427;

public static final int banner_content_root = 2131296428;

public static final int banner_image = 2131296429;

public static final int banner_image_only = 2131296430;

public static final int banner_root = 2131296431;

public static final int banner_text_container = 2131296432;

public static final int banner_title = 2131296433;

public static final int cancel_bg = 2131296581;

public static final int cancel_imageview = 2131296582;

public static final int content_layout = 2131296660;

public static final int content_textview = 2131296661;

public static final int divider = 2131296711;

public static final int download_info_progress = 2131296726;

public static final int download_success_size = 2131296728;

public static final int enable_service_text = 2131296756;

public static final int hms_message_text = 2131296961;

public static final int hms_progress_bar = 2131296962;

public static final int hms_progress_text = 2131296963;

public static final int imgRichpushBtnBack = 2131297010;

public static final int imgView = 2131297015;

public static final int jad_action = 2131297236;

public static final int jad_desc = 2131297237;

public static final int jad_download_size = 2131297238;

public static final int jad_download_status = 2131297239;

public static final int jad_download_success = 2131297240;

public static final int jad_download_success_status = 2131297241;

public static final int jad_download_text = 2131297242;

public static final int jad_icon = 2131297243;

public static final int jad_root_view = 2131297244;

public static final int layout_version_2 = 2131297279;

public static final int name_layout = 2131297527;

public static final int name_textview = 2131297528;

public static final int popLayoutId = 2131297614;

public static final int pushPrograssBar = 2131297641;

public static final int push_notification_banner_icon = 2131297642;

public static final int push_notification_banner_img = 2131297643;

public static final int push_notification_banner_layout = 2131297644;

public static final int push_notification_big_icon = 2131297645;

public static final int push_notification_content = 2131297646;

public static final int push_notification_content_one_line = 2131297647;

public static final int push_notification_date = 2131297648;

public static final int push_notification_dot = 2131297649;

public static final int push_notification_fb_content = 2131297650;

public static final int push_notification_fb_content_no_like1 = 2131297651;

public static final int push_notification_fb_content_no_like2 = 2131297652;

public static final int push_notification_fb_content_no_like3 = 2131297653;

public static final int push_notification_fb_content_no_like4 = 2131297654;

public static final int push_notification_for_bottom_margin = 2131297655;

public static final int push_notification_header_expand = 2131297656;

public static final int push_notification_header_neg_fb = 2131297657;

public static final int push_notification_layout_lefttop = 2131297658;

public static final int push_notification_layout_time = 2131297659;

public static final int push_notification_main_layout = 2131297660;

public static final int push_notification_null = 2131297661;

public static final int push_notification_small_icon = 2131297662;

public static final int push_notification_style_1 = 2131297663;

public static final int push_notification_style_1_banner_icon = 2131297664;

public static final int push_notification_style_1_big_icon = 2131297665;

public static final int push_notification_style_1_content = 2131297666;

public static final int push_notification_style_1_date = 2131297667;

public static final int push_notification_style_1_main_layout = 2131297668;

public static final int push_notification_style_1_title = 2131297669;

public static final int push_notification_style_default = 2131297670;

public static final int push_notification_sub_title = 2131297671;

public static final int push_notification_title = 2131297672;

public static final int push_root_view = 2131297673;

public static final int rlRichpushTitleBar = 2131297769;

public static final int scroll_layout = 2131297884;

public static final int size_layout = 2131297967;

public static final int third_app_dl_progress_text = 2131298099;

public static final int third_app_dl_progressbar = 2131298100;

public static final int third_app_warn_text = 2131298101;

public static final int tvRichpushTitle = 2131298175;

public static final int v21 = 2131298502;

public static final int version_layout = 2131298511;

public static final int version_textview = 2131298512;

public static final int wvPopwin = 2131298561;
}

public static final class layout {
private layout() {}

public static final int activity_endisable_service = 2131492921;

public static final int activity_push_proxy = 2131492940;

public static final int hms_download_progress = 2131493088;

public static final int jpush_inapp_banner = 2131493160;

public static final int jpush_popwin_layout = 2131493161;

public static final int jpush_webview_layout = 2131493162;

public static final int push_download_notification_layout = 2131493267;

public static final int push_notification = 2131493268;

public static final int push_notification_large = 2131493269;

public static final int push_notification_middle = 2131493270;

public static final int upsdk_app_dl_progress_dialog = 2131493363;

public static final int upsdk_ota_update_view = 2131493364;
}

public static final class style {
private style() {}

public static final int JPushTheme = 2131755224;

public static final int MyDialogStyle = 2131755226;
}

public static final class xml {
private xml() {}

public static final int jpush_file_paths = 2131886082;
}
}
