package com.gartavik.yblpa;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int background_checked = 2130903119;
        public static final int background_normal = 2130903120;
        public static final int background_pressed = 2130903121;
        public static final int background_selected = 2130903122;
        public static final int background_unable = 2130903123;
        public static final int border_color = 2130903159;
        public static final int border_color_checked = 2130903160;
        public static final int border_color_normal = 2130903161;
        public static final int border_color_pressed = 2130903162;
        public static final int border_color_selected = 2130903163;
        public static final int border_color_unable = 2130903164;
        public static final int border_dash_gap = 2130903165;
        public static final int border_dash_width = 2130903166;
        public static final int border_width = 2130903167;
        public static final int border_width_checked = 2130903168;
        public static final int border_width_normal = 2130903169;
        public static final int border_width_pressed = 2130903170;
        public static final int border_width_selected = 2130903171;
        public static final int border_width_unable = 2130903172;
        public static final int clip_layout = 2130903272;
        public static final int corner_radius = 2130903397;
        public static final int corner_radius_bottom_left = 2130903398;
        public static final int corner_radius_bottom_right = 2130903399;
        public static final int corner_radius_top_left = 2130903400;
        public static final int corner_radius_top_right = 2130903401;
        public static final int enabled = 2130903474;
        public static final int gradient_centerX = 2130903583;
        public static final int gradient_centerY = 2130903584;
        public static final int gradient_orientation = 2130903585;
        public static final int gradient_radius = 2130903586;
        public static final int gradient_type = 2130903587;
        public static final int icon_checked_bottom = 2130903619;
        public static final int icon_checked_left = 2130903620;
        public static final int icon_checked_right = 2130903621;
        public static final int icon_checked_top = 2130903622;
        public static final int icon_direction = 2130903623;
        public static final int icon_height = 2130903624;
        public static final int icon_height_bottom = 2130903625;
        public static final int icon_height_left = 2130903626;
        public static final int icon_height_right = 2130903627;
        public static final int icon_height_top = 2130903628;
        public static final int icon_normal_bottom = 2130903629;
        public static final int icon_normal_left = 2130903630;
        public static final int icon_normal_right = 2130903631;
        public static final int icon_normal_top = 2130903632;
        public static final int icon_pressed_bottom = 2130903633;
        public static final int icon_pressed_left = 2130903634;
        public static final int icon_pressed_right = 2130903635;
        public static final int icon_pressed_top = 2130903636;
        public static final int icon_selected_bottom = 2130903637;
        public static final int icon_selected_left = 2130903638;
        public static final int icon_selected_right = 2130903639;
        public static final int icon_selected_top = 2130903640;
        public static final int icon_src_checked = 2130903641;
        public static final int icon_src_normal = 2130903642;
        public static final int icon_src_pressed = 2130903643;
        public static final int icon_src_selected = 2130903644;
        public static final int icon_src_unable = 2130903645;
        public static final int icon_unable_bottom = 2130903646;
        public static final int icon_unable_left = 2130903647;
        public static final int icon_unable_right = 2130903648;
        public static final int icon_unable_top = 2130903649;
        public static final int icon_width = 2130903650;
        public static final int icon_width_bottom = 2130903651;
        public static final int icon_width_left = 2130903652;
        public static final int icon_width_right = 2130903653;
        public static final int icon_width_top = 2130903654;
        public static final int icon_with_text = 2130903655;
        public static final int isNeedAnim = 2130903677;
        public static final int is_circle = 2130903678;
        public static final int nearOverText = 2130903943;
        public static final int overText = 2130903957;
        public static final int ripple = 2130904056;
        public static final int ripple_color = 2130904058;
        public static final int ripple_mask = 2130904059;
        public static final int ripple_mask_style = 2130904060;
        public static final int shadow_color = 2130904079;
        public static final int shadow_dx = 2130904080;
        public static final int shadow_dy = 2130904081;
        public static final int shadow_radius = 2130904082;
        public static final int sideColor = 2130904105;
        public static final int sideWidth = 2130904108;
        public static final int textColor = 2130904250;
        public static final int textSize = 2130904268;
        public static final int text_color_checked = 2130904270;
        public static final int text_color_normal = 2130904271;
        public static final int text_color_pressed = 2130904272;
        public static final int text_color_selected = 2130904273;
        public static final int text_color_unable = 2130904274;
        public static final int text_typeface = 2130904275;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034839;
        public static final int purple_500 = 2131034840;
        public static final int purple_700 = 2131034841;
        public static final int teal_200 = 2131034854;
        public static final int teal_700 = 2131034855;
        public static final int white = 2131034858;

        private color() {
        }
    }

    public static final class dimen {
        public static final int snow_edge = 2131100415;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int dialog_shape = 2131165319;
        public static final int hhic_btn_normal = 2131165320;
        public static final int hhic_btn_pressed = 2131165321;
        public static final int hhsave_selector = 2131165322;
        public static final int ic_launcher_background = 2131165327;
        public static final int ic_launcher_foreground = 2131165328;
        public static final int logo = 2131165337;
        public static final int logo2 = 2131165338;
        public static final int logo3 = 2131165339;
        public static final int logo4 = 2131165340;
        public static final int logo5 = 2131165341;

        private drawable() {
        }
    }

    public static final class id {
        public static final int BL_TR = 2131230721;
        public static final int BOTTOM_TOP = 2131230724;
        public static final int BR_TL = 2131230725;
        public static final int LEFT_RIGHT = 2131230728;
        public static final int RIGHT_LEFT = 2131230731;
        public static final int TL_BR = 2131230737;
        public static final int TOP_BOTTOM = 2131230738;
        public static final int TR_BL = 2131230741;
        public static final int app_btn = 2131230808;
        public static final int bg_tv = 2131230821;
        public static final int bottom = 2131230824;
        public static final int cancel_rtv = 2131230833;
        public static final int delete_btn = 2131230874;
        public static final int down_btn = 2131230890;
        public static final int down_default_btn = 2131230891;
        public static final int drawable = 2131230900;
        public static final int enable_btn = 2131230910;
        public static final int iccid_tv = 2131230949;
        public static final int lcr_rtv = 2131230969;
        public static final int left = 2131230970;
        public static final int linear = 2131230975;
        public static final int list_btn = 2131230977;
        public static final int list_ll = 2131230979;
        public static final int listcor_rll = 2131230980;
        public static final int momory_rtv = 2131231010;
        public static final int msg_tv = 2131231018;
        public static final int nick_rtv = 2131231053;
        public static final int none = 2131231056;
        public static final int none_tv = 2131231057;
        public static final int normal = 2131231058;
        public static final int radial = 2131231086;
        public static final int rat_rtv = 2131231088;
        public static final int right = 2131231092;
        public static final int spv = 2131231157;
        public static final int state_tv = 2131231167;
        public static final int sweep = 2131231175;
        public static final int top = 2131231211;
        public static final int top_txt = 2131231213;
        public static final int zxingview = 2131231246;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_otherapi = 2131427357;
        public static final int activity_qr = 2131427358;
        public static final int activity_splash = 2131427359;
        public static final int dialog_progress = 2131427376;
        public static final int item_hhprofile = 2131427377;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int bg = 2131558400;
        public static final int fg = 2131558401;
        public static final int ic_launcher = 2131558402;
        public static final int ic_launcher_round = 2131558403;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int app_slogan = 2131689501;
        public static final int channel_error = 2131689509;
        public static final int channel_ok = 2131689510;
        public static final int nearOverText = 2131689622;
        public static final int overText = 2131689623;
        public static final int title_name = 2131689636;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomDialog = 2131755292;
        public static final int Theme_YBLPA = 2131755625;

        private style() {
        }
    }

    public static final class styleable {
        public static final int RBaseView_background_checked = 0;
        public static final int RBaseView_background_normal = 1;
        public static final int RBaseView_background_pressed = 2;
        public static final int RBaseView_background_selected = 3;
        public static final int RBaseView_background_unable = 4;
        public static final int RBaseView_border_color_checked = 5;
        public static final int RBaseView_border_color_normal = 6;
        public static final int RBaseView_border_color_pressed = 7;
        public static final int RBaseView_border_color_selected = 8;
        public static final int RBaseView_border_color_unable = 9;
        public static final int RBaseView_border_dash_gap = 10;
        public static final int RBaseView_border_dash_width = 11;
        public static final int RBaseView_border_width_checked = 12;
        public static final int RBaseView_border_width_normal = 13;
        public static final int RBaseView_border_width_pressed = 14;
        public static final int RBaseView_border_width_selected = 15;
        public static final int RBaseView_border_width_unable = 16;
        public static final int RBaseView_clip_layout = 17;
        public static final int RBaseView_corner_radius = 18;
        public static final int RBaseView_corner_radius_bottom_left = 19;
        public static final int RBaseView_corner_radius_bottom_right = 20;
        public static final int RBaseView_corner_radius_top_left = 21;
        public static final int RBaseView_corner_radius_top_right = 22;
        public static final int RBaseView_enabled = 23;
        public static final int RBaseView_gradient_centerX = 24;
        public static final int RBaseView_gradient_centerY = 25;
        public static final int RBaseView_gradient_orientation = 26;
        public static final int RBaseView_gradient_radius = 27;
        public static final int RBaseView_gradient_type = 28;
        public static final int RBaseView_ripple = 29;
        public static final int RBaseView_ripple_color = 30;
        public static final int RBaseView_ripple_mask = 31;
        public static final int RBaseView_ripple_mask_style = 32;
        public static final int RBaseView_shadow_color = 33;
        public static final int RBaseView_shadow_dx = 34;
        public static final int RBaseView_shadow_dy = 35;
        public static final int RBaseView_shadow_radius = 36;
        public static final int[] RBaseView = new int[]{2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903272, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082};

        public static final int RCheckBox_background_checked = 0;
        public static final int RCheckBox_background_normal = 1;
        public static final int RCheckBox_background_pressed = 2;
        public static final int RCheckBox_background_selected = 3;
        public static final int RCheckBox_background_unable = 4;
        public static final int RCheckBox_border_color_checked = 5;
        public static final int RCheckBox_border_color_normal = 6;
        public static final int RCheckBox_border_color_pressed = 7;
        public static final int RCheckBox_border_color_selected = 8;
        public static final int RCheckBox_border_color_unable = 9;
        public static final int RCheckBox_border_dash_gap = 10;
        public static final int RCheckBox_border_dash_width = 11;
        public static final int RCheckBox_border_width_checked = 12;
        public static final int RCheckBox_border_width_normal = 13;
        public static final int RCheckBox_border_width_pressed = 14;
        public static final int RCheckBox_border_width_selected = 15;
        public static final int RCheckBox_border_width_unable = 16;
        public static final int RCheckBox_corner_radius = 17;
        public static final int RCheckBox_corner_radius_bottom_left = 18;
        public static final int RCheckBox_corner_radius_bottom_right = 19;
        public static final int RCheckBox_corner_radius_top_left = 20;
        public static final int RCheckBox_corner_radius_top_right = 21;
        public static final int RCheckBox_enabled = 22;
        public static final int RCheckBox_gradient_centerX = 23;
        public static final int RCheckBox_gradient_centerY = 24;
        public static final int RCheckBox_gradient_orientation = 25;
        public static final int RCheckBox_gradient_radius = 26;
        public static final int RCheckBox_gradient_type = 27;
        public static final int RCheckBox_icon_checked_bottom = 28;
        public static final int RCheckBox_icon_checked_left = 29;
        public static final int RCheckBox_icon_checked_right = 30;
        public static final int RCheckBox_icon_checked_top = 31;
        public static final int RCheckBox_icon_direction = 32;
        public static final int RCheckBox_icon_height = 33;
        public static final int RCheckBox_icon_height_bottom = 34;
        public static final int RCheckBox_icon_height_left = 35;
        public static final int RCheckBox_icon_height_right = 36;
        public static final int RCheckBox_icon_height_top = 37;
        public static final int RCheckBox_icon_normal_bottom = 38;
        public static final int RCheckBox_icon_normal_left = 39;
        public static final int RCheckBox_icon_normal_right = 40;
        public static final int RCheckBox_icon_normal_top = 41;
        public static final int RCheckBox_icon_pressed_bottom = 42;
        public static final int RCheckBox_icon_pressed_left = 43;
        public static final int RCheckBox_icon_pressed_right = 44;
        public static final int RCheckBox_icon_pressed_top = 45;
        public static final int RCheckBox_icon_selected_bottom = 46;
        public static final int RCheckBox_icon_selected_left = 47;
        public static final int RCheckBox_icon_selected_right = 48;
        public static final int RCheckBox_icon_selected_top = 49;
        public static final int RCheckBox_icon_src_checked = 50;
        public static final int RCheckBox_icon_src_normal = 51;
        public static final int RCheckBox_icon_src_pressed = 52;
        public static final int RCheckBox_icon_src_selected = 53;
        public static final int RCheckBox_icon_src_unable = 54;
        public static final int RCheckBox_icon_unable_bottom = 55;
        public static final int RCheckBox_icon_unable_left = 56;
        public static final int RCheckBox_icon_unable_right = 57;
        public static final int RCheckBox_icon_unable_top = 58;
        public static final int RCheckBox_icon_width = 59;
        public static final int RCheckBox_icon_width_bottom = 60;
        public static final int RCheckBox_icon_width_left = 61;
        public static final int RCheckBox_icon_width_right = 62;
        public static final int RCheckBox_icon_width_top = 63;
        public static final int RCheckBox_icon_with_text = 64;
        public static final int RCheckBox_ripple = 65;
        public static final int RCheckBox_ripple_color = 66;
        public static final int RCheckBox_ripple_mask = 67;
        public static final int RCheckBox_ripple_mask_style = 68;
        public static final int RCheckBox_shadow_color = 69;
        public static final int RCheckBox_shadow_dx = 70;
        public static final int RCheckBox_shadow_dy = 71;
        public static final int RCheckBox_shadow_radius = 72;
        public static final int RCheckBox_text_color_checked = 73;
        public static final int RCheckBox_text_color_normal = 74;
        public static final int RCheckBox_text_color_pressed = 75;
        public static final int RCheckBox_text_color_selected = 76;
        public static final int RCheckBox_text_color_unable = 77;
        public static final int RCheckBox_text_typeface = 78;
        public static final int[] RCheckBox = new int[]{2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082, 2130904270, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275};

        public static final int RConstraintLayout_background_normal = 0;
        public static final int RConstraintLayout_background_pressed = 1;
        public static final int RConstraintLayout_background_selected = 2;
        public static final int RConstraintLayout_background_unable = 3;
        public static final int RConstraintLayout_border_color_normal = 4;
        public static final int RConstraintLayout_border_color_pressed = 5;
        public static final int RConstraintLayout_border_color_selected = 6;
        public static final int RConstraintLayout_border_color_unable = 7;
        public static final int RConstraintLayout_border_dash_gap = 8;
        public static final int RConstraintLayout_border_dash_width = 9;
        public static final int RConstraintLayout_border_width_normal = 10;
        public static final int RConstraintLayout_border_width_pressed = 11;
        public static final int RConstraintLayout_border_width_selected = 12;
        public static final int RConstraintLayout_border_width_unable = 13;
        public static final int RConstraintLayout_clip_layout = 14;
        public static final int RConstraintLayout_corner_radius = 15;
        public static final int RConstraintLayout_corner_radius_bottom_left = 16;
        public static final int RConstraintLayout_corner_radius_bottom_right = 17;
        public static final int RConstraintLayout_corner_radius_top_left = 18;
        public static final int RConstraintLayout_corner_radius_top_right = 19;
        public static final int RConstraintLayout_enabled = 20;
        public static final int RConstraintLayout_gradient_centerX = 21;
        public static final int RConstraintLayout_gradient_centerY = 22;
        public static final int RConstraintLayout_gradient_orientation = 23;
        public static final int RConstraintLayout_gradient_radius = 24;
        public static final int RConstraintLayout_gradient_type = 25;
        public static final int RConstraintLayout_ripple = 26;
        public static final int RConstraintLayout_ripple_color = 27;
        public static final int RConstraintLayout_ripple_mask = 28;
        public static final int RConstraintLayout_ripple_mask_style = 29;
        public static final int RConstraintLayout_shadow_color = 30;
        public static final int RConstraintLayout_shadow_dx = 31;
        public static final int RConstraintLayout_shadow_dy = 32;
        public static final int RConstraintLayout_shadow_radius = 33;
        public static final int[] RConstraintLayout = new int[]{2130903120, 2130903121, 2130903122, 2130903123, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903169, 2130903170, 2130903171, 2130903172, 2130903272, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082};

        public static final int REditText_background_normal = 0;
        public static final int REditText_background_pressed = 1;
        public static final int REditText_background_selected = 2;
        public static final int REditText_background_unable = 3;
        public static final int REditText_border_color_normal = 4;
        public static final int REditText_border_color_pressed = 5;
        public static final int REditText_border_color_selected = 6;
        public static final int REditText_border_color_unable = 7;
        public static final int REditText_border_dash_gap = 8;
        public static final int REditText_border_dash_width = 9;
        public static final int REditText_border_width_normal = 10;
        public static final int REditText_border_width_pressed = 11;
        public static final int REditText_border_width_selected = 12;
        public static final int REditText_border_width_unable = 13;
        public static final int REditText_corner_radius = 14;
        public static final int REditText_corner_radius_bottom_left = 15;
        public static final int REditText_corner_radius_bottom_right = 16;
        public static final int REditText_corner_radius_top_left = 17;
        public static final int REditText_corner_radius_top_right = 18;
        public static final int REditText_enabled = 19;
        public static final int REditText_gradient_centerX = 20;
        public static final int REditText_gradient_centerY = 21;
        public static final int REditText_gradient_orientation = 22;
        public static final int REditText_gradient_radius = 23;
        public static final int REditText_gradient_type = 24;
        public static final int REditText_icon_checked_bottom = 25;
        public static final int REditText_icon_checked_left = 26;
        public static final int REditText_icon_checked_right = 27;
        public static final int REditText_icon_checked_top = 28;
        public static final int REditText_icon_direction = 29;
        public static final int REditText_icon_height = 30;
        public static final int REditText_icon_height_bottom = 31;
        public static final int REditText_icon_height_left = 32;
        public static final int REditText_icon_height_right = 33;
        public static final int REditText_icon_height_top = 34;
        public static final int REditText_icon_normal_bottom = 35;
        public static final int REditText_icon_normal_left = 36;
        public static final int REditText_icon_normal_right = 37;
        public static final int REditText_icon_normal_top = 38;
        public static final int REditText_icon_pressed_bottom = 39;
        public static final int REditText_icon_pressed_left = 40;
        public static final int REditText_icon_pressed_right = 41;
        public static final int REditText_icon_pressed_top = 42;
        public static final int REditText_icon_selected_bottom = 43;
        public static final int REditText_icon_selected_left = 44;
        public static final int REditText_icon_selected_right = 45;
        public static final int REditText_icon_selected_top = 46;
        public static final int REditText_icon_src_normal = 47;
        public static final int REditText_icon_src_pressed = 48;
        public static final int REditText_icon_src_selected = 49;
        public static final int REditText_icon_src_unable = 50;
        public static final int REditText_icon_unable_bottom = 51;
        public static final int REditText_icon_unable_left = 52;
        public static final int REditText_icon_unable_right = 53;
        public static final int REditText_icon_unable_top = 54;
        public static final int REditText_icon_width = 55;
        public static final int REditText_icon_width_bottom = 56;
        public static final int REditText_icon_width_left = 57;
        public static final int REditText_icon_width_right = 58;
        public static final int REditText_icon_width_top = 59;
        public static final int REditText_icon_with_text = 60;
        public static final int REditText_ripple = 61;
        public static final int REditText_ripple_color = 62;
        public static final int REditText_ripple_mask = 63;
        public static final int REditText_ripple_mask_style = 64;
        public static final int REditText_shadow_color = 65;
        public static final int REditText_shadow_dx = 66;
        public static final int REditText_shadow_dy = 67;
        public static final int REditText_shadow_radius = 68;
        public static final int REditText_text_color_normal = 69;
        public static final int REditText_text_color_pressed = 70;
        public static final int REditText_text_color_selected = 71;
        public static final int REditText_text_color_unable = 72;
        public static final int REditText_text_typeface = 73;
        public static final int[] REditText = new int[]{2130903120, 2130903121, 2130903122, 2130903123, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903169, 2130903170, 2130903171, 2130903172, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275};

        public static final int RFrameLayout_background_normal = 0;
        public static final int RFrameLayout_background_pressed = 1;
        public static final int RFrameLayout_background_selected = 2;
        public static final int RFrameLayout_background_unable = 3;
        public static final int RFrameLayout_border_color_normal = 4;
        public static final int RFrameLayout_border_color_pressed = 5;
        public static final int RFrameLayout_border_color_selected = 6;
        public static final int RFrameLayout_border_color_unable = 7;
        public static final int RFrameLayout_border_dash_gap = 8;
        public static final int RFrameLayout_border_dash_width = 9;
        public static final int RFrameLayout_border_width_normal = 10;
        public static final int RFrameLayout_border_width_pressed = 11;
        public static final int RFrameLayout_border_width_selected = 12;
        public static final int RFrameLayout_border_width_unable = 13;
        public static final int RFrameLayout_clip_layout = 14;
        public static final int RFrameLayout_corner_radius = 15;
        public static final int RFrameLayout_corner_radius_bottom_left = 16;
        public static final int RFrameLayout_corner_radius_bottom_right = 17;
        public static final int RFrameLayout_corner_radius_top_left = 18;
        public static final int RFrameLayout_corner_radius_top_right = 19;
        public static final int RFrameLayout_enabled = 20;
        public static final int RFrameLayout_gradient_centerX = 21;
        public static final int RFrameLayout_gradient_centerY = 22;
        public static final int RFrameLayout_gradient_orientation = 23;
        public static final int RFrameLayout_gradient_radius = 24;
        public static final int RFrameLayout_gradient_type = 25;
        public static final int RFrameLayout_ripple = 26;
        public static final int RFrameLayout_ripple_color = 27;
        public static final int RFrameLayout_ripple_mask = 28;
        public static final int RFrameLayout_ripple_mask_style = 29;
        public static final int RFrameLayout_shadow_color = 30;
        public static final int RFrameLayout_shadow_dx = 31;
        public static final int RFrameLayout_shadow_dy = 32;
        public static final int RFrameLayout_shadow_radius = 33;
        public static final int[] RFrameLayout = new int[]{2130903120, 2130903121, 2130903122, 2130903123, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903169, 2130903170, 2130903171, 2130903172, 2130903272, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082};

        public static final int RImageView_border_color = 0;
        public static final int RImageView_border_width = 1;
        public static final int RImageView_corner_radius = 2;
        public static final int RImageView_corner_radius_bottom_left = 3;
        public static final int RImageView_corner_radius_bottom_right = 4;
        public static final int RImageView_corner_radius_top_left = 5;
        public static final int RImageView_corner_radius_top_right = 6;
        public static final int RImageView_is_circle = 7;
        public static final int[] RImageView = new int[]{2130903159, 2130903167, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903678};

        public static final int RLinearLayout_background_normal = 0;
        public static final int RLinearLayout_background_pressed = 1;
        public static final int RLinearLayout_background_selected = 2;
        public static final int RLinearLayout_background_unable = 3;
        public static final int RLinearLayout_border_color_normal = 4;
        public static final int RLinearLayout_border_color_pressed = 5;
        public static final int RLinearLayout_border_color_selected = 6;
        public static final int RLinearLayout_border_color_unable = 7;
        public static final int RLinearLayout_border_dash_gap = 8;
        public static final int RLinearLayout_border_dash_width = 9;
        public static final int RLinearLayout_border_width_normal = 10;
        public static final int RLinearLayout_border_width_pressed = 11;
        public static final int RLinearLayout_border_width_selected = 12;
        public static final int RLinearLayout_border_width_unable = 13;
        public static final int RLinearLayout_clip_layout = 14;
        public static final int RLinearLayout_corner_radius = 15;
        public static final int RLinearLayout_corner_radius_bottom_left = 16;
        public static final int RLinearLayout_corner_radius_bottom_right = 17;
        public static final int RLinearLayout_corner_radius_top_left = 18;
        public static final int RLinearLayout_corner_radius_top_right = 19;
        public static final int RLinearLayout_enabled = 20;
        public static final int RLinearLayout_gradient_centerX = 21;
        public static final int RLinearLayout_gradient_centerY = 22;
        public static final int RLinearLayout_gradient_orientation = 23;
        public static final int RLinearLayout_gradient_radius = 24;
        public static final int RLinearLayout_gradient_type = 25;
        public static final int RLinearLayout_ripple = 26;
        public static final int RLinearLayout_ripple_color = 27;
        public static final int RLinearLayout_ripple_mask = 28;
        public static final int RLinearLayout_ripple_mask_style = 29;
        public static final int RLinearLayout_shadow_color = 30;
        public static final int RLinearLayout_shadow_dx = 31;
        public static final int RLinearLayout_shadow_dy = 32;
        public static final int RLinearLayout_shadow_radius = 33;
        public static final int[] RLinearLayout = new int[]{2130903120, 2130903121, 2130903122, 2130903123, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903169, 2130903170, 2130903171, 2130903172, 2130903272, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082};

        public static final int RRadioButton_background_checked = 0;
        public static final int RRadioButton_background_normal = 1;
        public static final int RRadioButton_background_pressed = 2;
        public static final int RRadioButton_background_selected = 3;
        public static final int RRadioButton_background_unable = 4;
        public static final int RRadioButton_border_color_checked = 5;
        public static final int RRadioButton_border_color_normal = 6;
        public static final int RRadioButton_border_color_pressed = 7;
        public static final int RRadioButton_border_color_selected = 8;
        public static final int RRadioButton_border_color_unable = 9;
        public static final int RRadioButton_border_dash_gap = 10;
        public static final int RRadioButton_border_dash_width = 11;
        public static final int RRadioButton_border_width_checked = 12;
        public static final int RRadioButton_border_width_normal = 13;
        public static final int RRadioButton_border_width_pressed = 14;
        public static final int RRadioButton_border_width_selected = 15;
        public static final int RRadioButton_border_width_unable = 16;
        public static final int RRadioButton_corner_radius = 17;
        public static final int RRadioButton_corner_radius_bottom_left = 18;
        public static final int RRadioButton_corner_radius_bottom_right = 19;
        public static final int RRadioButton_corner_radius_top_left = 20;
        public static final int RRadioButton_corner_radius_top_right = 21;
        public static final int RRadioButton_enabled = 22;
        public static final int RRadioButton_gradient_centerX = 23;
        public static final int RRadioButton_gradient_centerY = 24;
        public static final int RRadioButton_gradient_orientation = 25;
        public static final int RRadioButton_gradient_radius = 26;
        public static final int RRadioButton_gradient_type = 27;
        public static final int RRadioButton_icon_checked_bottom = 28;
        public static final int RRadioButton_icon_checked_left = 29;
        public static final int RRadioButton_icon_checked_right = 30;
        public static final int RRadioButton_icon_checked_top = 31;
        public static final int RRadioButton_icon_direction = 32;
        public static final int RRadioButton_icon_height = 33;
        public static final int RRadioButton_icon_height_bottom = 34;
        public static final int RRadioButton_icon_height_left = 35;
        public static final int RRadioButton_icon_height_right = 36;
        public static final int RRadioButton_icon_height_top = 37;
        public static final int RRadioButton_icon_normal_bottom = 38;
        public static final int RRadioButton_icon_normal_left = 39;
        public static final int RRadioButton_icon_normal_right = 40;
        public static final int RRadioButton_icon_normal_top = 41;
        public static final int RRadioButton_icon_pressed_bottom = 42;
        public static final int RRadioButton_icon_pressed_left = 43;
        public static final int RRadioButton_icon_pressed_right = 44;
        public static final int RRadioButton_icon_pressed_top = 45;
        public static final int RRadioButton_icon_selected_bottom = 46;
        public static final int RRadioButton_icon_selected_left = 47;
        public static final int RRadioButton_icon_selected_right = 48;
        public static final int RRadioButton_icon_selected_top = 49;
        public static final int RRadioButton_icon_src_checked = 50;
        public static final int RRadioButton_icon_src_normal = 51;
        public static final int RRadioButton_icon_src_pressed = 52;
        public static final int RRadioButton_icon_src_selected = 53;
        public static final int RRadioButton_icon_src_unable = 54;
        public static final int RRadioButton_icon_unable_bottom = 55;
        public static final int RRadioButton_icon_unable_left = 56;
        public static final int RRadioButton_icon_unable_right = 57;
        public static final int RRadioButton_icon_unable_top = 58;
        public static final int RRadioButton_icon_width = 59;
        public static final int RRadioButton_icon_width_bottom = 60;
        public static final int RRadioButton_icon_width_left = 61;
        public static final int RRadioButton_icon_width_right = 62;
        public static final int RRadioButton_icon_width_top = 63;
        public static final int RRadioButton_icon_with_text = 64;
        public static final int RRadioButton_ripple = 65;
        public static final int RRadioButton_ripple_color = 66;
        public static final int RRadioButton_ripple_mask = 67;
        public static final int RRadioButton_ripple_mask_style = 68;
        public static final int RRadioButton_shadow_color = 69;
        public static final int RRadioButton_shadow_dx = 70;
        public static final int RRadioButton_shadow_dy = 71;
        public static final int RRadioButton_shadow_radius = 72;
        public static final int RRadioButton_text_color_checked = 73;
        public static final int RRadioButton_text_color_normal = 74;
        public static final int RRadioButton_text_color_pressed = 75;
        public static final int RRadioButton_text_color_selected = 76;
        public static final int RRadioButton_text_color_unable = 77;
        public static final int RRadioButton_text_typeface = 78;
        public static final int[] RRadioButton = new int[]{2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082, 2130904270, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275};

        public static final int RRelativeLayout_background_normal = 0;
        public static final int RRelativeLayout_background_pressed = 1;
        public static final int RRelativeLayout_background_selected = 2;
        public static final int RRelativeLayout_background_unable = 3;
        public static final int RRelativeLayout_border_color_normal = 4;
        public static final int RRelativeLayout_border_color_pressed = 5;
        public static final int RRelativeLayout_border_color_selected = 6;
        public static final int RRelativeLayout_border_color_unable = 7;
        public static final int RRelativeLayout_border_dash_gap = 8;
        public static final int RRelativeLayout_border_dash_width = 9;
        public static final int RRelativeLayout_border_width_normal = 10;
        public static final int RRelativeLayout_border_width_pressed = 11;
        public static final int RRelativeLayout_border_width_selected = 12;
        public static final int RRelativeLayout_border_width_unable = 13;
        public static final int RRelativeLayout_clip_layout = 14;
        public static final int RRelativeLayout_corner_radius = 15;
        public static final int RRelativeLayout_corner_radius_bottom_left = 16;
        public static final int RRelativeLayout_corner_radius_bottom_right = 17;
        public static final int RRelativeLayout_corner_radius_top_left = 18;
        public static final int RRelativeLayout_corner_radius_top_right = 19;
        public static final int RRelativeLayout_enabled = 20;
        public static final int RRelativeLayout_gradient_centerX = 21;
        public static final int RRelativeLayout_gradient_centerY = 22;
        public static final int RRelativeLayout_gradient_orientation = 23;
        public static final int RRelativeLayout_gradient_radius = 24;
        public static final int RRelativeLayout_gradient_type = 25;
        public static final int RRelativeLayout_ripple = 26;
        public static final int RRelativeLayout_ripple_color = 27;
        public static final int RRelativeLayout_ripple_mask = 28;
        public static final int RRelativeLayout_ripple_mask_style = 29;
        public static final int RRelativeLayout_shadow_color = 30;
        public static final int RRelativeLayout_shadow_dx = 31;
        public static final int RRelativeLayout_shadow_dy = 32;
        public static final int RRelativeLayout_shadow_radius = 33;
        public static final int[] RRelativeLayout = new int[]{2130903120, 2130903121, 2130903122, 2130903123, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903169, 2130903170, 2130903171, 2130903172, 2130903272, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082};

        public static final int RTextView_android_drawableBottom = 1;
        public static final int RTextView_android_drawableEnd = 5;
        public static final int RTextView_android_drawableLeft = 2;
        public static final int RTextView_android_drawableRight = 3;
        public static final int RTextView_android_drawableStart = 4;
        public static final int RTextView_android_drawableTop = 0;
        public static final int RTextView_background_checked = 6;
        public static final int RTextView_background_normal = 7;
        public static final int RTextView_background_pressed = 8;
        public static final int RTextView_background_selected = 9;
        public static final int RTextView_background_unable = 10;
        public static final int RTextView_border_color_checked = 11;
        public static final int RTextView_border_color_normal = 12;
        public static final int RTextView_border_color_pressed = 13;
        public static final int RTextView_border_color_selected = 14;
        public static final int RTextView_border_color_unable = 15;
        public static final int RTextView_border_dash_gap = 16;
        public static final int RTextView_border_dash_width = 17;
        public static final int RTextView_border_width_checked = 18;
        public static final int RTextView_border_width_normal = 19;
        public static final int RTextView_border_width_pressed = 20;
        public static final int RTextView_border_width_selected = 21;
        public static final int RTextView_border_width_unable = 22;
        public static final int RTextView_corner_radius = 23;
        public static final int RTextView_corner_radius_bottom_left = 24;
        public static final int RTextView_corner_radius_bottom_right = 25;
        public static final int RTextView_corner_radius_top_left = 26;
        public static final int RTextView_corner_radius_top_right = 27;
        public static final int RTextView_enabled = 28;
        public static final int RTextView_gradient_centerX = 29;
        public static final int RTextView_gradient_centerY = 30;
        public static final int RTextView_gradient_orientation = 31;
        public static final int RTextView_gradient_radius = 32;
        public static final int RTextView_gradient_type = 33;
        public static final int RTextView_icon_checked_bottom = 34;
        public static final int RTextView_icon_checked_left = 35;
        public static final int RTextView_icon_checked_right = 36;
        public static final int RTextView_icon_checked_top = 37;
        public static final int RTextView_icon_direction = 38;
        public static final int RTextView_icon_height = 39;
        public static final int RTextView_icon_height_bottom = 40;
        public static final int RTextView_icon_height_left = 41;
        public static final int RTextView_icon_height_right = 42;
        public static final int RTextView_icon_height_top = 43;
        public static final int RTextView_icon_normal_bottom = 44;
        public static final int RTextView_icon_normal_left = 45;
        public static final int RTextView_icon_normal_right = 46;
        public static final int RTextView_icon_normal_top = 47;
        public static final int RTextView_icon_pressed_bottom = 48;
        public static final int RTextView_icon_pressed_left = 49;
        public static final int RTextView_icon_pressed_right = 50;
        public static final int RTextView_icon_pressed_top = 51;
        public static final int RTextView_icon_selected_bottom = 52;
        public static final int RTextView_icon_selected_left = 53;
        public static final int RTextView_icon_selected_right = 54;
        public static final int RTextView_icon_selected_top = 55;
        public static final int RTextView_icon_src_checked = 56;
        public static final int RTextView_icon_src_normal = 57;
        public static final int RTextView_icon_src_pressed = 58;
        public static final int RTextView_icon_src_selected = 59;
        public static final int RTextView_icon_src_unable = 60;
        public static final int RTextView_icon_unable_bottom = 61;
        public static final int RTextView_icon_unable_left = 62;
        public static final int RTextView_icon_unable_right = 63;
        public static final int RTextView_icon_unable_top = 64;
        public static final int RTextView_icon_width = 65;
        public static final int RTextView_icon_width_bottom = 66;
        public static final int RTextView_icon_width_left = 67;
        public static final int RTextView_icon_width_right = 68;
        public static final int RTextView_icon_width_top = 69;
        public static final int RTextView_icon_with_text = 70;
        public static final int RTextView_ripple = 71;
        public static final int RTextView_ripple_color = 72;
        public static final int RTextView_ripple_mask = 73;
        public static final int RTextView_ripple_mask_style = 74;
        public static final int RTextView_shadow_color = 75;
        public static final int RTextView_shadow_dx = 76;
        public static final int RTextView_shadow_dy = 77;
        public static final int RTextView_shadow_radius = 78;
        public static final int RTextView_text_color_checked = 79;
        public static final int RTextView_text_color_normal = 80;
        public static final int RTextView_text_color_pressed = 81;
        public static final int RTextView_text_color_selected = 82;
        public static final int RTextView_text_color_unable = 83;
        public static final int RTextView_text_typeface = 84;
        public static final int[] RTextView = new int[]{16843117, 16843118, 16843119, 16843120, 16843666, 16843667, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082, 2130904270, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275};

        public static final int RView_background_normal = 0;
        public static final int RView_background_pressed = 1;
        public static final int RView_background_selected = 2;
        public static final int RView_background_unable = 3;
        public static final int RView_border_color_normal = 4;
        public static final int RView_border_color_pressed = 5;
        public static final int RView_border_color_selected = 6;
        public static final int RView_border_color_unable = 7;
        public static final int RView_border_dash_gap = 8;
        public static final int RView_border_dash_width = 9;
        public static final int RView_border_width_normal = 10;
        public static final int RView_border_width_pressed = 11;
        public static final int RView_border_width_selected = 12;
        public static final int RView_border_width_unable = 13;
        public static final int RView_corner_radius = 14;
        public static final int RView_corner_radius_bottom_left = 15;
        public static final int RView_corner_radius_bottom_right = 16;
        public static final int RView_corner_radius_top_left = 17;
        public static final int RView_corner_radius_top_right = 18;
        public static final int RView_enabled = 19;
        public static final int RView_gradient_centerX = 20;
        public static final int RView_gradient_centerY = 21;
        public static final int RView_gradient_orientation = 22;
        public static final int RView_gradient_radius = 23;
        public static final int RView_gradient_type = 24;
        public static final int RView_ripple = 25;
        public static final int RView_ripple_color = 26;
        public static final int RView_ripple_mask = 27;
        public static final int RView_ripple_mask_style = 28;
        public static final int RView_shadow_color = 29;
        public static final int RView_shadow_dx = 30;
        public static final int RView_shadow_dy = 31;
        public static final int RView_shadow_radius = 32;
        public static final int[] RView = new int[]{2130903120, 2130903121, 2130903122, 2130903123, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903169, 2130903170, 2130903171, 2130903172, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903474, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130904056, 2130904058, 2130904059, 2130904060, 2130904079, 2130904080, 2130904081, 2130904082};

        public static final int SaleProgressView_isNeedAnim = 0;
        public static final int SaleProgressView_nearOverText = 1;
        public static final int SaleProgressView_overText = 2;
        public static final int SaleProgressView_sideColor = 3;
        public static final int SaleProgressView_sideWidth = 4;
        public static final int SaleProgressView_textColor = 5;
        public static final int SaleProgressView_textSize = 6;
        public static final int[] SaleProgressView = new int[]{2130903677, 2130903943, 2130903957, 2130904105, 2130904108, 2130904250, 2130904268};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
