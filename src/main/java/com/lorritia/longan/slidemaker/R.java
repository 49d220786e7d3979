package com.lorritia.longan.slidemaker;

public final class R {

    public static final class anim {
        public static final int anim_fade_out = 2130968576;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int cameraBearing = 2130771972;
        public static final int cameraTargetLat = 2130771973;
        public static final int cameraTargetLng = 2130771974;
        public static final int cameraTilt = 2130771975;
        public static final int cameraZoom = 2130771976;
        public static final int frameDrawable = 2130771985;
        public static final int mapType = 2130771971;
        public static final int sliderDrawable = 2130771988;
        public static final int stateDrawable = 2130771986;
        public static final int stateMaskDrawable = 2130771987;
        public static final int uiCompass = 2130771977;
        public static final int uiRotateGestures = 2130771978;
        public static final int uiScrollGestures = 2130771979;
        public static final int uiTiltGestures = 2130771980;
        public static final int uiZoomControls = 2130771981;
        public static final int uiZoomGestures = 2130771982;
        public static final int useViewLifecycle = 2130771983;
        public static final int withTextInterval = 2130771989;
        public static final int zOrderOnTop = 2130771984;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2131230720;
        public static final int ga_reportUncaughtExceptions = 2131230721;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034121;
        public static final int common_signin_btn_dark_text_default = 2131034112;
        public static final int common_signin_btn_dark_text_disabled = 2131034114;
        public static final int common_signin_btn_dark_text_focused = 2131034115;
        public static final int common_signin_btn_dark_text_pressed = 2131034113;
        public static final int common_signin_btn_default_background = 2131034120;
        public static final int common_signin_btn_light_text_default = 2131034116;
        public static final int common_signin_btn_light_text_disabled = 2131034118;
        public static final int common_signin_btn_light_text_focused = 2131034119;
        public static final int common_signin_btn_light_text_pressed = 2131034117;
        public static final int common_signin_btn_text_dark = 2131034128;
        public static final int common_signin_btn_text_light = 2131034129;
        public static final int default_bg = 2131034126;
        public static final int seekbar_background = 2131034124;
        public static final int seekbar_progress = 2131034125;
        public static final int select_bg = 2131034127;
        public static final int transparent = 2131034123;
        public static final int tv_background = 2131034122;
    }

    public static final class dimen {
        public static final int dot_margin = 2131296261;
        public static final int dot_size = 2131296262;
        public static final int icon_height = 2131296260;
        public static final int icon_margin_to_center = 2131296258;
        public static final int icon_width = 2131296259;
        public static final int prompt_padding = 2131296269;
        public static final int seekbar_inner_margin_left_and_right = 2131296265;
        public static final int seekbar_inner_margin_top = 2131296266;
        public static final int seekbar_out_margin_left_and_right = 2131296264;
        public static final int setting_btn_margin_bottom = 2131296257;
        public static final int setting_btn_margin_left = 2131296256;
        public static final int switch_btn_margin_left = 2131296263;
        public static final int tv_sec_per_photo_margin_bottom = 2131296268;
        public static final int tv_sec_per_photo_padding = 2131296267;
    }

    public static final class drawable {
        public static final int ablum_back = 2130837504;
        public static final int background_thumbnail_1 = 2130837505;
        public static final int bg_oops = 2130837506;
        public static final int bg_select = 2130837507;
        public static final int btn_cancel = 2130837508;
        public static final int btn_done = 2130837509;
        public static final int common_bg = 2130837510;
        public static final int common_signin_btn_icon_dark = 2130837511;
        public static final int common_signin_btn_icon_disabled_dark = 2130837512;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837513;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837514;
        public static final int common_signin_btn_icon_disabled_light = 2130837515;
        public static final int common_signin_btn_icon_focus_dark = 2130837516;
        public static final int common_signin_btn_icon_focus_light = 2130837517;
        public static final int common_signin_btn_icon_light = 2130837518;
        public static final int common_signin_btn_icon_normal_dark = 2130837519;
        public static final int common_signin_btn_icon_normal_light = 2130837520;
        public static final int common_signin_btn_icon_pressed_dark = 2130837521;
        public static final int common_signin_btn_icon_pressed_light = 2130837522;
        public static final int common_signin_btn_text_dark = 2130837523;
        public static final int common_signin_btn_text_disabled_dark = 2130837524;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837525;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837526;
        public static final int common_signin_btn_text_disabled_light = 2130837527;
        public static final int common_signin_btn_text_focus_dark = 2130837528;
        public static final int common_signin_btn_text_focus_light = 2130837529;
        public static final int common_signin_btn_text_light = 2130837530;
        public static final int common_signin_btn_text_normal_dark = 2130837531;
        public static final int common_signin_btn_text_normal_light = 2130837532;
        public static final int common_signin_btn_text_pressed_dark = 2130837533;
        public static final int common_signin_btn_text_pressed_light = 2130837534;
        public static final int edit_bg = 2130837535;
        public static final int edit_photo_add = 2130837536;
        public static final int edit_photo_back = 2130837537;
        public static final int edit_photo_choice_bg = 2130837538;
        public static final int edit_photo_choice_cancel = 2130837539;
        public static final int edit_photo_choice_done = 2130837540;
        public static final int edit_photo_choice_tanchuang = 2130837541;
        public static final int edit_photo_next = 2130837542;
        public static final int help_1 = 2130837543;
        public static final int help_2 = 2130837544;
        public static final int help_3 = 2130837545;
        public static final int help_4 = 2130837546;
        public static final int help_back = 2130837547;
        public static final int help_bar = 2130837548;
        public static final int help_dot = 2130837549;
        public static final int help_dot_s = 2130837550;
        public static final int homepage_bg = 2130837551;
        public static final int homepage_buttone = 2130837552;
        public static final int homepage_center = 2130837553;
        public static final int homepage_setting = 2130837554;
        public static final int homepage_title = 2130837555;
        public static final int ic_launcher = 2130837556;
        public static final int ic_plusone_medium_off_client = 2130837557;
        public static final int ic_plusone_small_off_client = 2130837558;
        public static final int ic_plusone_standard_off_client = 2130837559;
        public static final int ic_plusone_tall_off_client = 2130837560;
        public static final int img_no_photo_prompt = 2130837561;
        public static final int img_no_photo_prompt2 = 2130837562;
        public static final int img_rabbit = 2130837563;
        public static final int img_turtle = 2130837564;
        public static final int music_add = 2130837565;
        public static final int music_back = 2130837566;
        public static final int music_bar = 2130837567;
        public static final int music_bg = 2130837568;
        public static final int music_bowen_hl = 2130837569;
        public static final int music_button_change = 2130837570;
        public static final int music_jindutiao_button = 2130837571;
        public static final int music_jindutiao_thumbnail = 2130837572;
        public static final int music_left = 2130837573;
        public static final int music_play = 2130837574;
        public static final int music_seekbar_bg = 2130837575;
        public static final int music_seekbar_bottom = 2130837576;
        public static final int music_seekbar_top = 2130837577;
        public static final int music_share = 2130837578;
        public static final int music_time_bar = 2130837579;
        public static final int music_track_bar = 2130837580;
        public static final int no_photo_prompt = 2130837581;
        public static final int no_photo_prompt_ok = 2130837582;
        public static final int save = 2130837583;
        public static final int seekbar_layer_list = 2130837584;
        public static final int select = 2130837585;
        public static final int select_2 = 2130837586;
        public static final int selector_switch_slider = 2130837587;
        public static final int selector_switch_state = 2130837588;
        public static final int setting_back = 2130837589;
        public static final int setting_bar = 2130837590;
        public static final int setting_bg = 2130837591;
        public static final int setting_feedback = 2130837592;
        public static final int setting_help = 2130837593;
        public static final int setting_more_apps = 2130837594;
        public static final int setting_rate = 2130837595;
        public static final int shape_tv_background = 2130837596;
        public static final int share = 2130837597;
        public static final int share_back = 2130837598;
        public static final int share_bar = 2130837599;
        public static final int share_bg = 2130837600;
        public static final int share_choice = 2130837601;
        public static final int share_homepage = 2130837602;
        public static final int share_instagram = 2130837603;
        public static final int share_other = 2130837604;
        public static final int share_vidy = 2130837605;
        public static final int share_youtube = 2130837606;
        public static final int simple_line = 2130837607;
        public static final int simple_line_vertical = 2130837608;
        public static final int switch_frame = 2130837609;
        public static final int switch_slider_disable = 2130837610;
        public static final int switch_slider_normal = 2130837611;
        public static final int switch_state_disable = 2130837612;
        public static final int switch_state_mask = 2130837613;
        public static final int switch_state_normal = 2130837614;
    }

    public static final class id {
        public static final int adView = 2131427333;
        public static final int framelayout_select_photo_main = 2131427382;
        public static final int gridview_select_photo = 2131427360;
        public static final int hybrid = 2131427328;
        public static final int img_add_music = 2131427346;
        public static final int img_add_photo = 2131427357;
        public static final int img_back_add_music = 2131427350;
        public static final int img_back_edit = 2131427358;
        public static final int img_back_help = 2131427363;
        public static final int img_back_setting = 2131427368;
        public static final int img_back_share = 2131427370;
        public static final int img_big_photo = 2131427353;
        public static final int img_big_photo_music = 2131427334;
        public static final int img_buttone = 2131427364;
        public static final int img_cancel_prompt_dialog = 2131427378;
        public static final int img_change_music = 2131427344;
        public static final int img_feedback = 2131427367;
        public static final int img_help = 2131427366;
        public static final int img_homepage = 2131427371;
        public static final int img_movie_item = 2131427390;
        public static final int img_music_play = 2131427336;
        public static final int img_music_track = 2131427343;
        public static final int img_next_edit = 2131427359;
        public static final int img_no_photo_ok_edit = 2131427376;
        public static final int img_no_photo_show = 2131427352;
        public static final int img_ok_no_app_found_dialog = 2131427375;
        public static final int img_ok_show_photos = 2131427373;
        public static final int img_restart_cancel_edit = 2131427380;
        public static final int img_restart_done_edit = 2131427381;
        public static final int img_save_to_local = 2131427369;
        public static final int img_select_photo_main = 2131427383;
        public static final int img_selected_icon = 2131427388;
        public static final int img_setting = 2131427365;
        public static final int img_share = 2131427351;
        public static final int img_show_bucket = 2131427386;
        public static final int layout_add_music = 2131427345;
        public static final int layout_adjust_duration = 2131427348;
        public static final int layout_dots = 2131427362;
        public static final int layout_monitor_area = 2131427354;
        public static final int layout_music_cover = 2131427335;
        public static final int layout_music_detail = 2131427339;
        public static final int layout_music_track = 2131427341;
        public static final int layout_selected_icon = 2131427387;
        public static final int movieLayout_parent = 2131427356;
        public static final int none = 2131427329;
        public static final int normal = 2131427330;
        public static final int relativelayout = 2131427372;
        public static final int satellite = 2131427331;
        public static final int scroll = 2131427355;
        public static final int scroll_music = 2131427342;
        public static final int seekBar_sec_per_photo = 2131427349;
        public static final int switchBtn = 2131427347;
        public static final int terrain = 2131427332;
        public static final int tv_duration = 2131427338;
        public static final int tv_go_to = 2131427379;
        public static final int tv_group_bucketname = 2131427385;
        public static final int tv_group_count = 2131427384;
        public static final int tv_no_app_prompt = 2131427374;
        public static final int tv_prompt = 2131427377;
        public static final int tv_sec_per_photo = 2131427337;
        public static final int tv_selected_index = 2131427389;
        public static final int tv_start_time = 2131427340;
        public static final int viewPager_help_guide_page = 2131427361;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165184;
    }

    public static final class layout {
        public static final int activity_add_music = 2130903040;
        public static final int activity_edit = 2130903041;
        public static final int activity_get_multiphotos = 2130903042;
        public static final int activity_help = 2130903043;
        public static final int activity_home = 2130903044;
        public static final int activity_setting = 2130903045;
        public static final int activity_share = 2130903046;
        public static final int activity_show_photos = 2130903047;
        public static final int dialog_no_app_found = 2130903048;
        public static final int dialog_no_photo_prompt = 2130903049;
        public static final int dialog_prompt = 2130903050;
        public static final int dialog_restart = 2130903051;
        public static final int item_gridview_get_multiphotos = 2130903052;
        public static final int item_gridview_show_photos = 2130903053;
        public static final int item_movie_layout = 2130903054;
    }

    public static final class string {
        public static final int _00_00 = 2131099701;
        public static final int _00_15 = 2131099702;
        public static final int app_name = 2131099691;
        public static final int at_least_one_photo = 2131099696;
        public static final int audio_not_exist = 2131099698;
        public static final int auth_client_needs_enabling_title = 2131099669;
        public static final int auth_client_needs_installation_title = 2131099670;
        public static final int auth_client_needs_update_title = 2131099671;
        public static final int auth_client_play_services_err_notification_msg = 2131099672;
        public static final int auth_client_requested_by_msg = 2131099673;
        public static final int auth_client_using_bad_version_title = 2131099668;
        public static final int choose_media_via_album = 2131099687;
        public static final int choose_photo_via_camera = 2131099685;
        public static final int choose_video_via_camera = 2131099686;
        public static final int common_google_play_services_enable_button = 2131099654;
        public static final int common_google_play_services_enable_text = 2131099653;
        public static final int common_google_play_services_enable_title = 2131099652;
        public static final int common_google_play_services_install_button = 2131099651;
        public static final int common_google_play_services_install_text_phone = 2131099649;
        public static final int common_google_play_services_install_text_tablet = 2131099650;
        public static final int common_google_play_services_install_title = 2131099648;
        public static final int common_google_play_services_invalid_account_text = 2131099660;
        public static final int common_google_play_services_invalid_account_title = 2131099659;
        public static final int common_google_play_services_network_error_text = 2131099658;
        public static final int common_google_play_services_network_error_title = 2131099657;
        public static final int common_google_play_services_unknown_issue = 2131099661;
        public static final int common_google_play_services_unsupported_date_text = 2131099664;
        public static final int common_google_play_services_unsupported_text = 2131099663;
        public static final int common_google_play_services_unsupported_title = 2131099662;
        public static final int common_google_play_services_update_button = 2131099665;
        public static final int common_google_play_services_update_text = 2131099656;
        public static final int common_google_play_services_update_title = 2131099655;
        public static final int common_signin_button_text = 2131099666;
        public static final int common_signin_button_text_long = 2131099667;
        public static final int fit_to_instagram = 2131099703;
        public static final int ga_trackingId = 2131099690;
        public static final int go_to_instagram = 2131099710;
        public static final int go_to_viddy = 2131099709;
        public static final int instagram_not_found = 2131099708;
        public static final int instagram_prompt = 2131099712;
        public static final int msg_file_not_found = 2131099689;
        public static final int msg_format_not_support = 2131099684;
        public static final int msg_google_download = 2131099681;
        public static final int msg_google_feedback = 2131099682;
        public static final int msg_google_rating = 2131099680;
        public static final int msg_google_recommend = 2131099683;
        public static final int msg_no_album_app = 2131099676;
        public static final int msg_no_camera = 2131099674;
        public static final int msg_no_camera_app = 2131099675;
        public static final int msg_save_image_error = 2131099677;
        public static final int msg_save_to_album = 2131099679;
        public static final int msg_save_video_error = 2131099678;
        public static final int no_email_app = 2131099692;
        public static final int no_more_pics = 2131099697;
        public static final int no_photo_found = 2131099694;
        public static final int not_an_audio = 2131099699;
        public static final int processing_prompt = 2131099688;
        public static final int reach_max_count = 2131099706;
        public static final int scan_photo = 2131099695;
        public static final int slidemaker_report = 2131099693;
        public static final int start_from = 2131099700;
        public static final int viddy_not_found = 2131099707;
        public static final int viddy_prompt = 2131099711;
        public static final int video_combine_fail = 2131099705;
        public static final int video_save_to = 2131099704;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int dialog_theme = 2131361794;
        public static final int switch_button = 2131361795;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int SwitchButton_frameDrawable = 0;
        public static final int SwitchButton_sliderDrawable = 3;
        public static final int SwitchButton_stateDrawable = 1;
        public static final int SwitchButton_stateMaskDrawable = 2;
        public static final int SwitchButton_withTextInterval = 4;
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop};
        public static final int[] SwitchButton = {R.attr.frameDrawable, R.attr.stateDrawable, R.attr.stateMaskDrawable, R.attr.sliderDrawable, R.attr.withTextInterval};
    }
}
