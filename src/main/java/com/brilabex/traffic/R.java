package com.brilabex.traffic;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f04002a;
        public static final int adSizes=0x7f04002b;
        public static final int adUnitId=0x7f04002c;
        public static final int buttonSize=0x7f04005f;
        public static final int circleCrop=0x7f04006f;
        public static final int colorScheme=0x7f040084;
        public static final int font=0x7f0400df;
        public static final int fontProviderAuthority=0x7f0400e1;
        public static final int fontProviderCerts=0x7f0400e2;
        public static final int fontProviderFetchStrategy=0x7f0400e3;
        public static final int fontProviderFetchTimeout=0x7f0400e4;
        public static final int fontProviderPackage=0x7f0400e5;
        public static final int fontProviderQuery=0x7f0400e6;
        public static final int fontStyle=0x7f0400e7;
        public static final int fontWeight=0x7f0400e8;
        public static final int imageAspectRatio=0x7f040109;
        public static final int imageAspectRatioAdjust=0x7f04010a;
        public static final int scopeUris=0x7f0401bb;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f050000;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f06009c;
        public static final int common_google_signin_btn_text_dark_default=0x7f06009d;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f06009e;
        public static final int common_google_signin_btn_text_dark_focused=0x7f06009f;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0600a0;
        public static final int common_google_signin_btn_text_light=0x7f0600a1;
        public static final int common_google_signin_btn_text_light_default=0x7f0600a2;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0600a3;
        public static final int common_google_signin_btn_text_light_focused=0x7f0600a4;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0600a5;
        public static final int common_google_signin_btn_tint=0x7f0600a6;
        public static final int notification_action_color_filter=0x7f060115;
        public static final int notification_icon_bg_color=0x7f060116;
        public static final int notification_material_background_media_default_color=0x7f060117;
        public static final int primary_text_default_material_dark=0x7f060129;
        public static final int ripple_material_light=0x7f060144;
        public static final int secondary_text_default_material_dark=0x7f060151;
        public static final int secondary_text_default_material_light=0x7f060152;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f07006b;
        public static final int compat_button_inset_vertical_material=0x7f07006c;
        public static final int compat_button_padding_horizontal_material=0x7f07006d;
        public static final int compat_button_padding_vertical_material=0x7f07006e;
        public static final int compat_control_corner_material=0x7f07006f;
        public static final int notification_action_icon_size=0x7f07011e;
        public static final int notification_action_text_size=0x7f07011f;
        public static final int notification_big_circle_margin=0x7f070120;
        public static final int notification_content_margin_start=0x7f070121;
        public static final int notification_large_icon_height=0x7f070122;
        public static final int notification_large_icon_width=0x7f070123;
        public static final int notification_main_column_padding_top=0x7f070124;
        public static final int notification_media_narrow_margin=0x7f070125;
        public static final int notification_right_icon_size=0x7f070126;
        public static final int notification_right_side_padding_top=0x7f070127;
        public static final int notification_small_icon_background_padding=0x7f070128;
        public static final int notification_small_icon_size_as_large=0x7f070129;
        public static final int notification_subtext_size=0x7f07012a;
        public static final int notification_top_pad=0x7f07012b;
        public static final int notification_top_pad_large_text=0x7f07012c;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f080091;
        public static final int common_google_signin_btn_icon_dark=0x7f080092;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f080093;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f080094;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080095;
        public static final int common_google_signin_btn_icon_disabled=0x7f080096;
        public static final int common_google_signin_btn_icon_light=0x7f080097;
        public static final int common_google_signin_btn_icon_light_focused=0x7f080098;
        public static final int common_google_signin_btn_icon_light_normal=0x7f080099;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f08009a;
        public static final int common_google_signin_btn_text_dark=0x7f08009b;
        public static final int common_google_signin_btn_text_dark_focused=0x7f08009c;
        public static final int common_google_signin_btn_text_dark_normal=0x7f08009d;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f08009e;
        public static final int common_google_signin_btn_text_disabled=0x7f08009f;
        public static final int common_google_signin_btn_text_light=0x7f0800a0;
        public static final int common_google_signin_btn_text_light_focused=0x7f0800a1;
        public static final int common_google_signin_btn_text_light_normal=0x7f0800a2;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f0800a3;
        public static final int googleg_disabled_color_18=0x7f0802ca;
        public static final int googleg_standard_color_18=0x7f0802cb;
        public static final int ic_stat_location = 0x7f0803ed;
        public static final int notification_action_background=0x7f080428;
        public static final int notification_bg=0x7f08042a;
        public static final int notification_bg_low=0x7f08042b;
        public static final int notification_bg_low_normal=0x7f08042c;
        public static final int notification_bg_low_pressed=0x7f08042d;
        public static final int notification_bg_normal=0x7f08042e;
        public static final int notification_bg_normal_pressed=0x7f08042f;
        public static final int notification_icon_background=0x7f080431;
        public static final int notification_template_icon_bg=0x7f080434;
        public static final int notification_template_icon_low_bg=0x7f080435;
        public static final int notification_tile_bg=0x7f080436;
        public static final int notify_panel_notification_icon_bg=0x7f080438;
    }
    public static final class id {
        public static final int action0=0x7f090013;
        public static final int action_container=0x7f090027;
        public static final int action_divider=0x7f09002d;
        public static final int action_image=0x7f090036;
        public static final int action_text=0x7f090053;
        public static final int actions=0x7f090058;
        public static final int adjust_height=0x7f09005e;
        public static final int adjust_width=0x7f09005f;
        public static final int async=0x7f09006c;
        public static final int auto=0x7f09006f;
        public static final int blocking=0x7f090090;
        public static final int button=0x7f0900a7;
        public static final int buyButton=0x7f0900ae;
        public static final int cancel_action=0x7f0900b3;
        public static final int center=0x7f0900b5;
        public static final int chronometer=0x7f0900be;
        public static final int crash_reporting_present=0x7f0900d4;
        public static final int dark=0x7f0900db;
        public static final int date=0x7f0900df;
        public static final int email=0x7f090127;
        public static final int end_padder=0x7f090133;
        public static final int forever=0x7f09015b;
        public static final int icon=0x7f090182;
        public static final int icon_group=0x7f090187;
        public static final int icon_only=0x7f090188;
        public static final int info=0x7f090197;
        public static final int italic=0x7f09019e;
        public static final int light=0x7f0901b1;
        public static final int line1=0x7f0901b2;
        public static final int line3=0x7f0901b3;
        public static final int media_actions=0x7f0901d6;
        public static final int none=0x7f0901fa;
        public static final int normal=0x7f0901fb;
        public static final int notification_background=0x7f090201;
        public static final int notification_main_column=0x7f090202;
        public static final int notification_main_column_container=0x7f090203;
        public static final int progressBar=0x7f090295;
        public static final int radio=0x7f0902ac;
        public static final int right_icon=0x7f0902c8;
        public static final int right_side=0x7f0902ca;
        public static final int standard=0x7f090370;
        public static final int status_bar_latest_event_content=0x7f090375;
        public static final int text=0x7f09038d;
        public static final int text1=0x7f09038e;
        public static final int text2=0x7f09038f;
        public static final int time=0x7f09039f;
        public static final int title=0x7f0903a5;
        public static final int toolbar=0x7f0903ad;
        public static final int wide=0x7f090423;
        public static final int wrap_content=0x7f09042c;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f0f04ce;
        public static final int common_google_play_services_enable_text=0x7f0f04cf;
        public static final int common_google_play_services_enable_title=0x7f0f04d0;
        public static final int common_google_play_services_install_button=0x7f0f04d1;
        public static final int common_google_play_services_install_text=0x7f0f04d2;
        public static final int common_google_play_services_install_title=0x7f0f04d3;
        public static final int common_google_play_services_notification_ticker=0x7f0f04d5;
        public static final int common_google_play_services_unknown_issue=0x7f0f04d6;
        public static final int common_google_play_services_unsupported_text=0x7f0f04d7;
        public static final int common_google_play_services_update_button=0x7f0f04d8;
        public static final int common_google_play_services_update_text=0x7f0f04d9;
        public static final int common_google_play_services_update_title=0x7f0f04da;
        public static final int common_google_play_services_updating_text=0x7f0f04db;
        public static final int common_google_play_services_wear_update_text=0x7f0f04dc;
        public static final int common_open_on_phone=0x7f0f04dd;
        public static final int common_signin_button_text=0x7f0f04de;
        public static final int common_signin_button_text_long=0x7f0f04df;
        public static final int gcm_fallback_notification_channel_label=0x7f0f04fe;
        public static final int s1=0x7f0f057f;
        public static final int s2=0x7f0f0580;
        public static final int s3=0x7f0f0581;
        public static final int s4=0x7f0f0582;
        public static final int s5=0x7f0f0583;
        public static final int s6=0x7f0f0584;
        public static final int service_foreground_content_text=0x7f0f058e;
        public static final int service_foreground_title=0x7f0f058f;
        public static final int service_stop_foreground=0x7f0f0590;
        public static final int status_bar_notification_info_overflow=0x7f0f07a2;
    }
    public static final class styleable {
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_font=3;
        public static final int FontFamilyFont_fontStyle=4;
        public static final int FontFamilyFont_fontWeight=5;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int LoadingImageView_circleCrop=0;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=2;
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
        public static final int[] AdsAttrs=new int[]{
                0x7f04002a,
                0x7f04002b,
                0x7f04002c
        };
        public static final int[] FontFamily=new int[]{
                0x7f0400e1,
                0x7f0400e2,
                0x7f0400e3,
                0x7f0400e4,
                0x7f0400e5,
                0x7f0400e6
        };
        public static final int[] FontFamilyFont=new int[]{
                16844082,
                16844083,
                16844095,
                0x7f0400df,
                0x7f0400e7,
                0x7f0400e8
        };
        public static final int[] LoadingImageView=new int[]{
                0x7f04006f,
                0x7f040109,
                0x7f04010a
        };
        public static final int[] SignInButton=new int[]{
                0x7f04005f,
                0x7f040084,
                0x7f0401bb
        };
    }
    public static final class layout {
        public static final int notification_action=0x7f0b0117;
        public static final int notification_action_tombstone=0x7f0b0118;
        public static final int notification_media_action=0x7f0b0119;
        public static final int notification_media_cancel_action=0x7f0b011a;
        public static final int notification_template_big_media=0x7f0b011b;
        public static final int notification_template_big_media_custom=0x7f0b011c;
        public static final int notification_template_big_media_narrow=0x7f0b011d;
        public static final int notification_template_big_media_narrow_custom=0x7f0b011e;
        public static final int notification_template_custom_big=0x7f0b011f;
        public static final int notification_template_icon_group=0x7f0b0120;
        public static final int notification_template_lines_media=0x7f0b0121;
        public static final int notification_template_media=0x7f0b0122;
        public static final int notification_template_media_custom=0x7f0b0123;
        public static final int notification_template_part_chronometer=0x7f0b0124;
        public static final int notification_template_part_time=0x7f0b0125;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0a0005;
        public static final int google_play_services_version=0x7f0a000a;
        public static final int status_bar_notification_info_maxnum=0x7f0a0010;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f1001c2;
        public static final int TextAppearance_Compat_Notification_Info=0x7f1001c3;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f1001c4;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f1001c5;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f1001c6;
        public static final int TextAppearance_Compat_Notification_Media=0x7f1001c7;
        public static final int TextAppearance_Compat_Notification_Time=0x7f1001c8;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f1001c9;
        public static final int TextAppearance_Compat_Notification_Title=0x7f1001ca;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f1001cb;
        public static final int Theme_IAPTheme=0x7f1001f1;
        public static final int Widget_Compat_NotificationActionContainer=0x7f10026a;
        public static final int Widget_Compat_NotificationActionText=0x7f10026b;
    }
}
