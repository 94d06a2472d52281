package com.jaltelio.QDReader.framework.widget;

public final class R
{
    private R() {}

    public static final class anim
    {
        public static final int custom_grab = 2130771998;
        public static final int custom_release = 2130771999;
        public static final int dialog_enter = 2130772004;
        public static final int dialog_exit = 2130772005;
        public static final int fastscroll__default_hide = 2130772006;
        public static final int fastscroll__default_show = 2130772007;

        private anim() {}
    }

    public static final class array
    {
        public static final int email = 2130903041;
        public static final int material_colors = 2130903042;

        private array() {}
    }

    public static final class attr
    {
        public static final int SpinKitViewStyle = 2130968576;
        public static final int SpinKit_Color = 2130968577;
        public static final int SpinKit_Style = 2130968578;
        public static final int SwipeBackLayoutStyle = 2130968579;
        public static final int banner_auto_play = 2130968645;
        public static final int banner_interval = 2130968646;
        public static final int banner_loop = 2130968647;
        public static final int banner_orientation = 2130968648;
        public static final int border_color = 2130968664;
        public static final int border_width = 2130968665;
        public static final int checkedImg = 2130968707;
        public static final int circleRadius = 2130968727;
        public static final int circleSpacing = 2130968728;
        public static final int cpb_bg_type = 2130968792;
        public static final int cpb_colorIndicator = 2130968793;
        public static final int cpb_colorIndicatorBackground = 2130968794;
        public static final int cpb_colorProgress = 2130968795;
        public static final int cpb_cornerRadius = 2130968796;
        public static final int cpb_iconComplete = 2130968797;
        public static final int cpb_iconError = 2130968798;
        public static final int cpb_paddingProgress = 2130968799;
        public static final int cpb_selectorComplete = 2130968800;
        public static final int cpb_selectorError = 2130968801;
        public static final int cpb_selectorIdle = 2130968802;
        public static final int cycle = 2130968809;
        public static final int edge_flag = 2130968866;
        public static final int edge_size = 2130968867;
        public static final int fastscroll__bubbleColor = 2130968901;
        public static final int fastscroll__bubbleTextAppearance = 2130968902;
        public static final int fastscroll__handleColor = 2130968903;
        public static final int fastscroll__style = 2130968904;
        public static final int isLoadMore = 2130968980;
        public static final int max = 2130969107;
        public static final int mlpb_arrow_height = 2130969118;
        public static final int mlpb_arrow_width = 2130969119;
        public static final int mlpb_background_color = 2130969120;
        public static final int mlpb_enable_circle_background = 2130969121;
        public static final int mlpb_inner_radius = 2130969122;
        public static final int mlpb_max = 2130969123;
        public static final int mlpb_progress = 2130969124;
        public static final int mlpb_progress_color = 2130969125;
        public static final int mlpb_progress_stoke_width = 2130969126;
        public static final int mlpb_progress_text_color = 2130969127;
        public static final int mlpb_progress_text_size = 2130969128;
        public static final int mlpb_progress_text_visibility = 2130969129;
        public static final int mlpb_show_arrow = 2130969130;
        public static final int overlay = 2130969145;
        public static final int progress_arrow_height = 2130969192;
        public static final int progress_arrow_width = 2130969193;
        public static final int progress_backgroud_color = 2130969194;
        public static final int progress_can_scale = 2130969195;
        public static final int progress_colors = 2130969196;
        public static final int progress_max_value = 2130969197;
        public static final int progress_show_arrow = 2130969198;
        public static final int progress_show_circle_backgroud = 2130969199;
        public static final int progress_size_type = 2130969200;
        public static final int progress_stoke_width = 2130969201;
        public static final int progress_text_color = 2130969202;
        public static final int progress_text_size = 2130969203;
        public static final int progress_text_visibility = 2130969204;
        public static final int progress_value = 2130969205;
        public static final int qdVpTab_backgroundColor = 2130969206;
        public static final int qdVpTab_indicatorDrawable = 2130969207;
        public static final int qdVpTab_itemLayout = 2130969208;
        public static final int reflectionColor = 2130969225;
        public static final int roundColor = 2130969240;
        public static final int roundProgressColor = 2130969241;
        public static final int roundWidth = 2130969246;
        public static final int shadow_bottom = 2130969281;
        public static final int shadow_left = 2130969282;
        public static final int shadow_right = 2130969283;
        public static final int showNoNetworkSettings = 2130969297;
        public static final int style = 2130969394;
        public static final int textColor = 2130969456;
        public static final int textIsDisplayable = 2130969461;
        public static final int textSize = 2130969463;
        public static final int text_color_fff = 2130969466;
        public static final int uncheckedImg = 2130969501;
        public static final int wave_color = 2130969512;
        public static final int wave_height_type = 2130969513;
        public static final int wave_show = 2130969514;

        private attr() {}
    }

    public static final class color
    {
        public static final int colorPrimary = 2131099723;
        public static final int color_111111 = 2131099727;
        public static final int color_30ff2020 = 2131099734;
        public static final int color_333333 = 2131099736;
        public static final int color_3b3f47 = 2131099740;
        public static final int color_45ff3655 = 2131099741;
        public static final int color_4A4A4A = 2131099742;
        public static final int color_6194d1 = 2131099745;
        public static final int color_6a6a6a = 2131099748;
        public static final int color_838a96 = 2131099753;
        public static final int color_C8C8C8 = 2131099758;
        public static final int color_aa232e = 2131099765;
        public static final int color_c3c3c3 = 2131099779;
        public static final int color_d23e3b = 2131099781;
        public static final int color_d23e3b_night = 2131099782;
        public static final int color_d2d3d5 = 2131099783;
        public static final int color_d43c33 = 2131099784;
        public static final int color_e0e0e0 = 2131099787;
        public static final int color_e2e3e5 = 2131099788;
        public static final int color_ffece4 = 2131099796;
        public static final int color_night_bg = 2131099800;
        public static final int cpb_red_state_selector = 2131099805;
        public static final int cpb_wite_state_selector = 2131099806;
        public static final int custom_bubble_color = 2131099809;
        public static final int custom_handle_color = 2131099810;
        public static final int item_pressed_color = 2131099860;
        public static final int material_blue = 2131099869;
        public static final int material_green = 2131099875;
        public static final int material_red = 2131099883;
        public static final int material_yellow = 2131099884;
        public static final int qdtoast_bg_color = 2131099933;
        public static final int qdtoast_text_color = 2131099934;
        public static final int text_9b9b9b_color = 2131100018;
        public static final int text_nine_color = 2131100020;
        public static final int transparent = 2131100028;

        private color() {}
    }

    public static final class dimen
    {
        public static final int custom_bubble_size = 2131165275;
        public static final int custom_dialog_width = 2131165276;
        public static final int custom_handle_size = 2131165277;
        public static final int fastscroll__bubble_corner = 2131165330;
        public static final int fastscroll__bubble_size = 2131165331;
        public static final int fastscroll__handle_clickable_width = 2131165332;
        public static final int fastscroll__handle_corner = 2131165333;
        public static final int fastscroll__handle_height = 2131165334;
        public static final int fastscroll__handle_inset = 2131165335;
        public static final int fastscroll__handle_padding = 2131165336;
        public static final int fastscroll__handle_width = 2131165337;
        public static final int length_0 = 2131165351;
        public static final int length_0_5 = 2131165352;
        public static final int length_0_8 = 2131165353;
        public static final int length_1 = 2131165354;
        public static final int length_10 = 2131165355;
        public static final int length_100 = 2131165356;
        public static final int length_106 = 2131165359;
        public static final int length_107 = 2131165360;
        public static final int length_108 = 2131165361;
        public static final int length_10_fu = 2131165362;
        public static final int length_11 = 2131165363;
        public static final int length_110 = 2131165364;
        public static final int length_113 = 2131165367;
        public static final int length_115 = 2131165368;
        public static final int length_116 = 2131165369;
        public static final int length_117 = 2131165370;
        public static final int length_12 = 2131165371;
        public static final int length_120 = 2131165372;
        public static final int length_121 = 2131165373;
        public static final int length_123 = 2131165375;
        public static final int length_124 = 2131165376;
        public static final int length_125 = 2131165377;
        public static final int length_126 = 2131165378;
        public static final int length_13 = 2131165379;
        public static final int length_130 = 2131165380;
        public static final int length_135 = 2131165382;
        public static final int length_14 = 2131165383;
        public static final int length_140 = 2131165384;
        public static final int length_147 = 2131165387;
        public static final int length_15 = 2131165388;
        public static final int length_150 = 2131165389;
        public static final int length_152 = 2131165390;
        public static final int length_16 = 2131165392;
        public static final int length_160 = 2131165393;
        public static final int length_165 = 2131165394;
        public static final int length_166 = 2131165395;
        public static final int length_17 = 2131165397;
        public static final int length_170 = 2131165398;
        public static final int length_173 = 2131165399;
        public static final int length_175 = 2131165400;
        public static final int length_177 = 2131165402;
        public static final int length_18 = 2131165403;
        public static final int length_180 = 2131165404;
        public static final int length_184 = 2131165405;
        public static final int length_185 = 2131165406;
        public static final int length_18_fu = 2131165407;
        public static final int length_190 = 2131165409;
        public static final int length_192 = 2131165410;
        public static final int length_193 = 2131165411;
        public static final int length_195 = 2131165412;
        public static final int length_1_5_fu = 2131165413;
        public static final int length_1_fu = 2131165414;
        public static final int length_1px = 2131165415;
        public static final int length_1px_fu = 2131165416;
        public static final int length_2 = 2131165417;
        public static final int length_20 = 2131165418;
        public static final int length_200 = 2131165419;
        public static final int length_204 = 2131165420;
        public static final int length_205 = 2131165421;
        public static final int length_21 = 2131165423;
        public static final int length_210 = 2131165424;
        public static final int length_22 = 2131165425;
        public static final int length_220 = 2131165426;
        public static final int length_224 = 2131165427;
        public static final int length_225 = 2131165428;
        public static final int length_23 = 2131165429;
        public static final int length_235 = 2131165430;
        public static final int length_24 = 2131165431;
        public static final int length_240 = 2131165432;
        public static final int length_25 = 2131165433;
        public static final int length_250 = 2131165434;
        public static final int length_252 = 2131165435;
        public static final int length_26 = 2131165436;
        public static final int length_260 = 2131165437;
        public static final int length_27 = 2131165438;
        public static final int length_270 = 2131165439;
        public static final int length_28 = 2131165441;
        public static final int length_280 = 2131165442;
        public static final int length_290 = 2131165444;
        public static final int length_2_5 = 2131165445;
        public static final int length_2_fu = 2131165446;
        public static final int length_2px = 2131165447;
        public static final int length_3 = 2131165448;
        public static final int length_30 = 2131165449;
        public static final int length_300 = 2131165450;
        public static final int length_307 = 2131165451;
        public static final int length_31 = 2131165452;
        public static final int length_32 = 2131165453;
        public static final int length_33 = 2131165454;
        public static final int length_34 = 2131165455;
        public static final int length_35 = 2131165456;
        public static final int length_36 = 2131165457;
        public static final int length_37 = 2131165458;
        public static final int length_38 = 2131165459;
        public static final int length_39 = 2131165460;
        public static final int length_3_fu = 2131165461;
        public static final int length_4 = 2131165462;
        public static final int length_40 = 2131165463;
        public static final int length_41 = 2131165464;
        public static final int length_42 = 2131165465;
        public static final int length_43 = 2131165466;
        public static final int length_44 = 2131165467;
        public static final int length_44_fu = 2131165468;
        public static final int length_45 = 2131165469;
        public static final int length_46 = 2131165470;
        public static final int length_47 = 2131165471;
        public static final int length_48 = 2131165472;
        public static final int length_49 = 2131165473;
        public static final int length_4_fu = 2131165474;
        public static final int length_5 = 2131165475;
        public static final int length_50 = 2131165476;
        public static final int length_51 = 2131165477;
        public static final int length_52 = 2131165478;
        public static final int length_53 = 2131165479;
        public static final int length_54 = 2131165480;
        public static final int length_55 = 2131165481;
        public static final int length_56 = 2131165482;
        public static final int length_57 = 2131165483;
        public static final int length_58 = 2131165484;
        public static final int length_59 = 2131165485;
        public static final int length_5_fu = 2131165486;
        public static final int length_6 = 2131165487;
        public static final int length_60 = 2131165488;
        public static final int length_62 = 2131165489;
        public static final int length_63 = 2131165490;
        public static final int length_64 = 2131165491;
        public static final int length_640 = 2131165492;
        public static final int length_65 = 2131165493;
        public static final int length_66 = 2131165494;
        public static final int length_67 = 2131165495;
        public static final int length_68 = 2131165496;
        public static final int length_69 = 2131165497;
        public static final int length_6_5 = 2131165498;
        public static final int length_7 = 2131165499;
        public static final int length_70 = 2131165500;
        public static final int length_72 = 2131165501;
        public static final int length_73 = 2131165502;
        public static final int length_76 = 2131165505;
        public static final int length_77 = 2131165506;
        public static final int length_7_fu = 2131165508;
        public static final int length_8 = 2131165509;
        public static final int length_80 = 2131165510;
        public static final int length_81 = 2131165511;
        public static final int length_83 = 2131165513;
        public static final int length_84 = 2131165514;
        public static final int length_85 = 2131165515;
        public static final int length_88 = 2131165516;
        public static final int length_9 = 2131165518;
        public static final int length_90 = 2131165519;
        public static final int length_93 = 2131165521;
        public static final int length_94 = 2131165522;
        public static final int length_96 = 2131165523;
        public static final int length_97 = 2131165524;
        public static final int length_98 = 2131165525;
        public static final int qd_fontsize_10 = 2131165589;
        public static final int qd_fontsize_11 = 2131165590;
        public static final int qd_fontsize_12 = 2131165591;
        public static final int qd_fontsize_13 = 2131165592;
        public static final int qd_fontsize_14 = 2131165593;
        public static final int qd_fontsize_15 = 2131165594;
        public static final int qd_fontsize_16 = 2131165595;
        public static final int qd_fontsize_17 = 2131165596;
        public static final int qd_fontsize_18 = 2131165597;
        public static final int qd_fontsize_19 = 2131165598;
        public static final int qd_fontsize_20 = 2131165599;
        public static final int qd_fontsize_21 = 2131165600;
        public static final int qd_fontsize_22 = 2131165601;
        public static final int qd_fontsize_23 = 2131165602;
        public static final int qd_fontsize_24 = 2131165603;
        public static final int qd_fontsize_25 = 2131165604;
        public static final int qd_fontsize_26 = 2131165605;
        public static final int qd_fontsize_27 = 2131165606;
        public static final int qd_fontsize_28 = 2131165607;
        public static final int qd_fontsize_29 = 2131165608;
        public static final int qd_fontsize_30 = 2131165609;
        public static final int qd_fontsize_5 = 2131165610;
        public static final int qd_fontsize_6 = 2131165611;
        public static final int qd_fontsize_7 = 2131165612;
        public static final int qd_fontsize_8 = 2131165613;
        public static final int qd_fontsize_9 = 2131165614;
        public static final int textsize_10 = 2131165625;
        public static final int textsize_11 = 2131165626;
        public static final int textsize_12 = 2131165627;
        public static final int textsize_13 = 2131165628;
        public static final int textsize_14 = 2131165629;
        public static final int textsize_16 = 2131165631;
        public static final int textsize_18 = 2131165633;
        public static final int textsize_20 = 2131165634;
        public static final int textsize_24 = 2131165635;
        public static final int textsize_30 = 2131165636;
        public static final int textsize_6 = 2131165637;
        public static final int textsize_8 = 2131165638;

        private dimen() {}
    }

    public static final class drawable
    {
        public static final int bg_loading_error = 2131230898;
        public static final int book_cover_shandow = 2131230928;
        public static final int bubble_shape_4c1919 = 2131230985;
        public static final int bubble_shape_d34444 = 2131230986;
        public static final int button_grey_selector = 2131230989;
        public static final int check_active = 2131230997;
        public static final int check_non = 2131230998;
        public static final int checkbox_agree = 2131230999;
        public static final int checkbox_selector = 2131231002;
        public static final int circle_checkbox_select = 2131231003;
        public static final int circle_checkbox_unselect = 2131231004;
        public static final int color_pickerview_button = 2131231005;
        public static final int color_pickerview_saturation = 2131231006;
        public static final int cpb_background_red = 2131231019;
        public static final int cpb_background_white = 2131231020;
        public static final int defaultcover = 2131231027;
        public static final int emoji_del_ico_dafeult = 2131231047;
        public static final int emoji_del_ico_pressed = 2131231048;
        public static final int face_del_icon = 2131231082;
        public static final int fastscroll__default_bubble = 2131231095;
        public static final int fastscroll__default_handle = 2131231096;
        public static final int fastscroller_handledrawable = 2131231097;
        public static final int index_guide_textbg = 2131231515;
        public static final int item_bg_transparent_widget = 2131231528;
        public static final int login_dropdown_bg = 2131231548;
        public static final int login_dropdown_selected = 2131231549;
        public static final int login_dropdown_selector = 2131231550;
        public static final int main_red_btn_selector = 2131231574;
        public static final int main_white_btn_selector = 2131231575;
        public static final int mainred_btn = 2131231576;
        public static final int mainred_disabled = 2131231577;
        public static final int mainred_normal = 2131231578;
        public static final int mainred_press = 2131231579;
        public static final int nav_shadow = 2131231594;
        public static final int net_error = 2131231601;
        public static final int public_bottom_bg = 2131231650;
        public static final int qd_alertdialog_edittext_bg = 2131231653;
        public static final int qd_button_grey_nostroke_selector = 2131231654;
        public static final int qd_button_grey_selector = 2131231655;
        public static final int qd_dialog_background = 2131231658;
        public static final int qd_dialog_button_bg = 2131231659;
        public static final int qd_dialog_button_bg_new_red = 2131231660;
        public static final int qd_dialog_button_bg_new_trans = 2131231661;
        public static final int qdtoast_background_42 = 2131231663;
        public static final int qdtoast_background_night_42 = 2131231664;
        public static final int qdtoast_bg = 2131231665;
        public static final int qdtoast_bg_light = 2131231666;
        public static final int qdtoast_failure = 2131231667;
        public static final int qdtoast_sucess = 2131231668;
        public static final int side_bar_background = 2131231946;
        public static final int span_book_bg = 2131231960;
        public static final int swipeback_shadow_bottom = 2131231966;
        public static final int swipeback_shadow_left = 2131231967;
        public static final int swipeback_shadow_right = 2131231968;
        public static final int v686_close = 2131232029;
        public static final int v6_mainred_btn = 2131232038;
        public static final int v6_mainred_disabled = 2131232039;
        public static final int v6_mainred_normal = 2131232040;
        public static final int v6_mainred_press = 2131232041;
        public static final int v7_ic_no_network = 2131232049;

        private drawable() {}
    }

    public static final class id
    {
        public static final int ChasingDots = 2131296262;
        public static final int Circle = 2131296263;
        public static final int CubeGrid = 2131296264;
        public static final int DoubleBounce = 2131296265;
        public static final int FILL = 2131296266;
        public static final int FadingCircle = 2131296268;
        public static final int FoldingCube = 2131296271;
        public static final int MultiplePulse = 2131296275;
        public static final int MultiplePulseRing = 2131296276;
        public static final int Pulse = 2131296277;
        public static final int PulseRing = 2131296278;
        public static final int RotatingCircle = 2131296279;
        public static final int RotatingPlane = 2131296280;
        public static final int STROKE = 2131296282;
        public static final int ThreeBounce = 2131296285;
        public static final int WanderingCubes = 2131296287;
        public static final int Wave = 2131296288;
        public static final int agree_checkbox = 2131296383;
        public static final int all = 2131296387;
        public static final int barrage_view_textview = 2131296436;
        public static final int big = 2131296459;
        public static final int bottom = 2131296495;
        public static final int bottom_progress_bar = 2131296512;
        public static final int btnCenter = 2131296534;
        public static final int btnCenterLayout = 2131296535;
        public static final int btnLeft = 2131296536;
        public static final int btnLeftLayout = 2131296537;
        public static final int btnRight = 2131296540;
        public static final int btnRightLayout = 2131296541;
        public static final int cancel = 2131296578;
        public static final int cancelImgBtn = 2131296579;
        public static final int checkBox = 2131296616;
        public static final int checkImg = 2131296617;
        public static final int custom_view = 2131296670;
        public static final int custom_view2 = 2131296671;
        public static final int desc = 2131296680;
        public static final int desc2 = 2131296681;
        public static final int descTv = 2131296682;
        public static final int empty_content_icon_btn = 2131296743;
        public static final int empty_content_icon_icon = 2131296744;
        public static final int empty_content_icon_text = 2131296745;
        public static final int empty_layout = 2131296748;
        public static final int emptyview = 2131296754;
        public static final int expendtext = 2131296791;
        public static final int floatingtext_wrapper = 2131296882;
        public static final int higher = 2131296956;
        public static final int horizontal = 2131296969;
        public static final int img = 2131297003;
        public static final int invisible = 2131297076;
        public static final int layoutContainer = 2131297260;
        public static final int left = 2131297281;
        public static final int leftTv = 2131297282;
        public static final int lin = 2131297289;
        public static final int listview = 2131297324;
        public static final int mEditText = 2131297445;
        public static final int mEditText2 = 2131297446;
        public static final int neutral = 2131297539;
        public static final int night = 2131297543;
        public static final int normal = 2131297551;
        public static final int popup = 2131297617;
        public static final int qd_loading_view_error = 2131297676;
        public static final int qd_loading_view_error_btn = 2131297677;
        public static final int qd_loading_view_error_image = 2131297678;
        public static final int qd_loading_view_error_text = 2131297680;
        public static final int qdivCover = 2131297683;
        public static final int qdtoast_img = 2131297684;
        public static final int qdtoast_text = 2131297685;
        public static final int right = 2131297765;
        public static final int rightTv = 2131297766;
        public static final int rltInfo = 2131297837;
        public static final int slidable_content = 2131297970;
        public static final int slidable_panel = 2131297971;
        public static final int spinkitView = 2131297991;
        public static final int suggesttext = 2131298032;
        public static final int sure = 2131298033;
        public static final int sureOrNeutralLayout = 2131298034;
        public static final int swipe = 2131298038;
        public static final int swipe_refresh_layout = 2131298039;
        public static final int title = 2131298111;
        public static final int titleTv = 2131298114;
        public static final int toast_root_view = 2131298138;
        public static final int topmargin = 2131298150;
        public static final int tvAuthorName = 2131298164;
        public static final int tvBookName = 2131298165;
        public static final int tvCategory = 2131298168;
        public static final int ultimate_list = 2131298473;
        public static final int unCheckImg = 2131298474;
        public static final int vertical = 2131298513;
        public static final int visible = 2131298547;

        private id() {}
    }

    public static final class layout
    {
        public static final int agreeview_layout = 2131492958;
        public static final int barrage_view_item_layout = 2131492959;
        public static final int bottom_progressbar = 2131492980;
        public static final int fastscroll__default_bubble = 2131493069;
        public static final int horizontal_recycler_view = 2131493096;
        public static final int layout_qd_loading_head = 2131493192;
        public static final int qd_alertdialog = 2131493272;
        public static final int qd_alertdialog_listview_item = 2131493274;
        public static final int qd_alertdialog_new_red = 2131493275;
        public static final int qd_checkbox_layout = 2131493277;
        public static final int qd_circle_checkbox_layout = 2131493278;
        public static final int qd_empty_content_text_icon = 2131493279;
        public static final int qd_list_loading_more_view = 2131493282;
        public static final int qd_loading_view_error = 2131493283;
        public static final int qd_recycler_view_layout = 2131493285;
        public static final int qd_toast_bottom_layout = 2131493286;
        public static final int qd_toast_layout = 2131493287;
        public static final int qdpopupwindow_layout = 2131493289;
        public static final int richtext_bitmap_item_layout = 2131493308;
        public static final int richtext_book_item_new_layout = 2131493309;
        public static final int suspend_panel_layout = 2131493342;
        public static final int swipeback_layout = 2131493343;
        public static final int ultimate_recycler_view_layout = 2131493359;
        public static final int vertical_recycler_view = 2131493375;
        public static final int view_recyclerview_loading = 2131493380;

        private layout() {}
    }

    public static final class string
    {
        public static final int app_name = 2131689623;
        public static final int dianjichongshi = 2131689882;
        public static final int email_126 = 2131689915;
        public static final int email_139 = 2131689916;
        public static final int email_163 = 2131689917;
        public static final int email_foxmail = 2131689919;
        public static final int email_gmail = 2131689920;
        public static final int email_live = 2131689921;
        public static final int email_msn = 2131689922;
        public static final int email_outlook = 2131689923;
        public static final int email_qq = 2131689924;
        public static final int email_sina = 2131689925;
        public static final int email_sohu = 2131689926;
        public static final int email_tom = 2131689927;
        public static final int email_yahoo = 2131689928;
        public static final int email_yeah = 2131689929;
        public static final int quguangguang = 2131690443;
        public static final int recycler_view_loading_more_empty = 2131690474;
        public static final int recycler_view_loading_more_txt = 2131690475;
        public static final int recycler_view_no_data = 2131690476;
        public static final int shezhiwangluo = 2131690584;
        public static final int zanting = 2131691142;
        public static final int zhu = 2131691155;

        private string() {}
    }

    public static final class style
    {
        public static final int SpinKitView = 2131755266;
        public static final int SpinKitView_Large = 2131755267;
        public static final int SpinKitView_Small = 2131755268;
        public static final int SpinKitView_ThreeBounce = 2131755269;
        public static final int SwipeBackLayout = 2131755271;
        public static final int agreeCheckBox = 2131755577;
        public static final int dialog_show_anim = 2131755590;
        public static final int main_red_btn_style = 2131755616;
        public static final int main_white_btn_style = 2131755617;

        private style() {}
    }

    public static final class styleable
    {
        public static final int[] CircleImageView = {
            2130968664, 2130968665, 2130968729, 2130968730, 2130968731, 2130968732
        };
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CircleImageView_civ_border_color = 2;
        public static final int CircleImageView_civ_border_overlay = 3;
        public static final int CircleImageView_civ_border_width = 4;
        public static final int CircleImageView_civ_circle_background_color = 5;
        public static final int[] CircleLoadingViewAttr = {
            2130968727, 2130968728, 2130968809
        };
        public static final int CircleLoadingViewAttr_circleRadius = 0;
        public static final int CircleLoadingViewAttr_circleSpacing = 1;
        public static final int CircleLoadingViewAttr_cycle = 2;
        public static final int[] CircleProgressBar = {
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 
            2130969128, 2130969129, 2130969130
        };
        public static final int CircleProgressBar_mlpb_arrow_height = 0;
        public static final int CircleProgressBar_mlpb_arrow_width = 1;
        public static final int CircleProgressBar_mlpb_background_color = 2;
        public static final int CircleProgressBar_mlpb_enable_circle_background = 3;
        public static final int CircleProgressBar_mlpb_inner_radius = 4;
        public static final int CircleProgressBar_mlpb_max = 5;
        public static final int CircleProgressBar_mlpb_progress = 6;
        public static final int CircleProgressBar_mlpb_progress_color = 7;
        public static final int CircleProgressBar_mlpb_progress_stoke_width = 8;
        public static final int CircleProgressBar_mlpb_progress_text_color = 9;
        public static final int CircleProgressBar_mlpb_progress_text_size = 10;
        public static final int CircleProgressBar_mlpb_progress_text_visibility = 11;
        public static final int CircleProgressBar_mlpb_show_arrow = 12;
        public static final int[] CircularProgressButton = {
            2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 
            2130968802
        };
        public static final int CircularProgressButton_cpb_bg_type = 0;
        public static final int CircularProgressButton_cpb_colorIndicator = 1;
        public static final int CircularProgressButton_cpb_colorIndicatorBackground = 2;
        public static final int CircularProgressButton_cpb_colorProgress = 3;
        public static final int CircularProgressButton_cpb_cornerRadius = 4;
        public static final int CircularProgressButton_cpb_iconComplete = 5;
        public static final int CircularProgressButton_cpb_iconError = 6;
        public static final int CircularProgressButton_cpb_paddingProgress = 7;
        public static final int CircularProgressButton_cpb_selectorComplete = 8;
        public static final int CircularProgressButton_cpb_selectorError = 9;
        public static final int CircularProgressButton_cpb_selectorIdle = 10;
        public static final int[] MaterialRefreshLayout = {
            2130968980, 2130969145, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969512, 2130969513, 2130969514
        };
        public static final int MaterialRefreshLayout_isLoadMore = 0;
        public static final int MaterialRefreshLayout_overlay = 1;
        public static final int MaterialRefreshLayout_progress_arrow_height = 2;
        public static final int MaterialRefreshLayout_progress_arrow_width = 3;
        public static final int MaterialRefreshLayout_progress_backgroud_color = 4;
        public static final int MaterialRefreshLayout_progress_can_scale = 5;
        public static final int MaterialRefreshLayout_progress_colors = 6;
        public static final int MaterialRefreshLayout_progress_max_value = 7;
        public static final int MaterialRefreshLayout_progress_show_arrow = 8;
        public static final int MaterialRefreshLayout_progress_show_circle_backgroud = 9;
        public static final int MaterialRefreshLayout_progress_size_type = 10;
        public static final int MaterialRefreshLayout_progress_stoke_width = 11;
        public static final int MaterialRefreshLayout_progress_text_color = 12;
        public static final int MaterialRefreshLayout_progress_text_size = 13;
        public static final int MaterialRefreshLayout_progress_text_visibility = 14;
        public static final int MaterialRefreshLayout_progress_value = 15;
        public static final int MaterialRefreshLayout_wave_color = 16;
        public static final int MaterialRefreshLayout_wave_height_type = 17;
        public static final int MaterialRefreshLayout_wave_show = 18;
        public static final int[] QDListViewCheckBox = {
            2130968707, 2130969501
        };
        public static final int QDListViewCheckBox_checkedImg = 0;
        public static final int QDListViewCheckBox_uncheckedImg = 1;
        public static final int[] QDRefreshView = {
            2130969297
        };
        public static final int QDRefreshView_showNoNetworkSettings = 0;
        public static final int[] QDScrollBanner = {
            2130968645, 2130968646, 2130968647, 2130968648
        };
        public static final int QDScrollBanner_banner_auto_play = 0;
        public static final int QDScrollBanner_banner_interval = 1;
        public static final int QDScrollBanner_banner_loop = 2;
        public static final int QDScrollBanner_banner_orientation = 3;
        public static final int[] QDViewPagerTabView = {
            2130969206, 2130969207, 2130969208
        };
        public static final int QDViewPagerTabView_qdVpTab_backgroundColor = 0;
        public static final int QDViewPagerTabView_qdVpTab_indicatorDrawable = 1;
        public static final int QDViewPagerTabView_qdVpTab_itemLayout = 2;
        public static final int[] RoundProgressBar = {
            2130969107, 2130969240, 2130969241, 2130969246, 2130969394, 2130969456, 2130969461, 2130969463
        };
        public static final int RoundProgressBar_max = 0;
        public static final int RoundProgressBar_roundColor = 1;
        public static final int RoundProgressBar_roundProgressColor = 2;
        public static final int RoundProgressBar_roundWidth = 3;
        public static final int RoundProgressBar_style = 4;
        public static final int RoundProgressBar_textColor = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 7;
        public static final int[] ShimmerView = {
            2130969225
        };
        public static final int ShimmerView_reflectionColor = 0;
        public static final int[] SpinKitView = {
            2130968577, 2130968578
        };
        public static final int SpinKitView_SpinKit_Color = 0;
        public static final int SpinKitView_SpinKit_Style = 1;
        public static final int[] SwipeBackLayout = {
            2130968866, 2130968867, 2130969281, 2130969282, 2130969283
        };
        public static final int SwipeBackLayout_edge_flag = 0;
        public static final int SwipeBackLayout_edge_size = 1;
        public static final int SwipeBackLayout_shadow_bottom = 2;
        public static final int SwipeBackLayout_shadow_left = 3;
        public static final int SwipeBackLayout_shadow_right = 4;
        public static final int[] fastscroll__fastScroller = {
            2130968901, 2130968902, 2130968903
        };
        public static final int fastscroll__fastScroller_fastscroll__bubbleColor = 0;
        public static final int fastscroll__fastScroller_fastscroll__bubbleTextAppearance = 1;
        public static final int fastscroll__fastScroller_fastscroll__handleColor = 2;

        private styleable() {}
    }
}
