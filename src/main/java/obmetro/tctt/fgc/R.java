package obmetro.tctt.fgc;

public final class R {
    public static final class anim {
        public static final int advertise_in=0x7f040000;
        public static final int advertise_out=0x7f040001;
    }
    public static final class array {
        public static final int entries_language=0x7f070000;
        public static final int entries_sport_type_ball=0x7f070001;
        public static final int entries_sport_type_cycling=0x7f070002;
        public static final int entries_sport_type_endurance=0x7f070003;
        public static final int entries_sport_type_martial=0x7f070004;
        public static final int entries_sport_type_other=0x7f070005;
        public static final int entries_sport_type_outdoor=0x7f070006;
        public static final int entries_sport_type_strength=0x7f070007;
        public static final int entries_timer=0x7f070008;
        public static final int entries_tire_size=0x7f070009;
        public static final int entryvalues_language=0x7f07000a;
        public static final int entryvalues_sport_type_ball=0x7f07000b;
        public static final int entryvalues_sport_type_cycling=0x7f07000c;
        public static final int entryvalues_sport_type_endurance=0x7f07000d;
        public static final int entryvalues_sport_type_martial=0x7f07000e;
        public static final int entryvalues_sport_type_other=0x7f07000f;
        public static final int entryvalues_sport_type_outdoor=0x7f070010;
        public static final int entryvalues_sport_type_strength=0x7f070011;
        public static final int entryvalues_timer=0x7f070012;
        public static final int entryvalues_tire_size=0x7f070013;
        public static final int msg_rpe_level=0x7f070014;
        public static final int msg_sport_type=0x7f070015;
        public static final int msg_sport_type_value=0x7f070016;
        public static final int msg_summary_time=0x7f070017;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int buyButtonAppearance=0x7f010020;
        public static final int buyButtonHeight=0x7f01001d;
        public static final int buyButtonText=0x7f01001f;
        public static final int buyButtonWidth=0x7f01001e;
        /**  Map options 
         */
        public static final int cameraBearing=0x7f01000b;
        public static final int cameraTargetLat=0x7f01000c;
        public static final int cameraTargetLng=0x7f01000d;
        public static final int cameraTilt=0x7f01000e;
        public static final int cameraZoom=0x7f01000f;
        /**  Style options for the HoloCircularProgressBar.  
         */
        public static final int circularProgressBarStyle=0x7f010018;
        public static final int confirm_logout=0x7f010029;
        public static final int done_button_background=0x7f010033;
        public static final int done_button_text=0x7f010031;
        public static final int environment=0x7f01001a;
        public static final int extra_fields=0x7f01002e;
        public static final int fetch_user_info=0x7f01002a;
        public static final int fragmentMode=0x7f01001c;
        public static final int fragmentStyle=0x7f01001b;
        public static final int is_cropped=0x7f010039;
        public static final int login_text=0x7f01002b;
        public static final int logout_text=0x7f01002c;
        public static final int mapType=0x7f01000a;
        public static final int marker_progress=0x7f010005;
        public static final int marker_visible=0x7f010009;
        public static final int maskedWalletDetailsBackground=0x7f010023;
        public static final int maskedWalletDetailsButtonBackground=0x7f010025;
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f010024;
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f010022;
        public static final int maskedWalletDetailsLogoImageType=0x7f010027;
        public static final int maskedWalletDetailsLogoTextColor=0x7f010026;
        public static final int maskedWalletDetailsTextAppearance=0x7f010021;
        public static final int multi_select=0x7f010028;
        public static final int preset_size=0x7f010038;
        public static final int progress=0x7f010004;
        public static final int progress_background_color=0x7f010007;
        public static final int progress_color=0x7f010006;
        public static final int radius_in_meters=0x7f010034;
        public static final int results_limit=0x7f010035;
        public static final int search_text=0x7f010036;
        public static final int show_pictures=0x7f01002d;
        public static final int show_search_box=0x7f010037;
        public static final int show_title_bar=0x7f01002f;
        public static final int stroke_width=0x7f010003;
        /**  Style options for the WalletFragment. 
         */
        public static final int theme=0x7f010019;
        public static final int thumb_visible=0x7f010008;
        public static final int title_bar_background=0x7f010032;
        public static final int title_text=0x7f010030;
        public static final int uiCompass=0x7f010010;
        public static final int uiRotateGestures=0x7f010011;
        public static final int uiScrollGestures=0x7f010012;
        public static final int uiTiltGestures=0x7f010013;
        public static final int uiZoomControls=0x7f010014;
        public static final int uiZoomGestures=0x7f010015;
        public static final int useViewLifecycle=0x7f010016;
        public static final int zOrderOnTop=0x7f010017;
    }
    public static final class color {
        public static final int apptheme_color=0x7f080000;
        public static final int com_facebook_blue=0x7f080001;
        public static final int com_facebook_loginview_text_color=0x7f080002;
        public static final int com_facebook_picker_search_bar_background=0x7f080003;
        public static final int com_facebook_picker_search_bar_text=0x7f080004;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080005;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080006;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080007;
        public static final int common_action_bar_splitter=0x7f080008;
        public static final int common_signin_btn_dark_text_default=0x7f080009;
        public static final int common_signin_btn_dark_text_disabled=0x7f08000a;
        public static final int common_signin_btn_dark_text_focused=0x7f08000b;
        public static final int common_signin_btn_dark_text_pressed=0x7f08000c;
        public static final int common_signin_btn_default_background=0x7f08000d;
        public static final int common_signin_btn_light_text_default=0x7f08000e;
        public static final int common_signin_btn_light_text_disabled=0x7f08000f;
        public static final int common_signin_btn_light_text_focused=0x7f080010;
        public static final int common_signin_btn_light_text_pressed=0x7f080011;
        public static final int common_signin_btn_text_dark=0x7f080021;
        public static final int common_signin_btn_text_light=0x7f080022;
        public static final int title_bottom=0x7f080012;
        public static final int title_top=0x7f080013;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f080014;
        public static final int wallet_bright_foreground_holo_dark=0x7f080015;
        public static final int wallet_bright_foreground_holo_light=0x7f080016;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f080017;
        public static final int wallet_dim_foreground_holo_dark=0x7f080018;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f080019;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f08001a;
        public static final int wallet_highlighted_text_holo_dark=0x7f08001b;
        public static final int wallet_highlighted_text_holo_light=0x7f08001c;
        public static final int wallet_hint_foreground_holo_dark=0x7f08001d;
        public static final int wallet_hint_foreground_holo_light=0x7f08001e;
        public static final int wallet_holo_blue_light=0x7f08001f;
        public static final int wallet_link_text_light=0x7f080020;
        public static final int wallet_primary_text_holo_light=0x7f080023;
        public static final int wallet_secondary_text_holo_dark=0x7f080024;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_title_height=0x7f090001;
        public static final int activity_title_icon=0x7f090002;
        public static final int activity_title_margin=0x7f090003;
        public static final int activity_vertical_margin=0x7f090004;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f090005;
        public static final int com_facebook_loginview_padding_bottom=0x7f090006;
        public static final int com_facebook_loginview_padding_left=0x7f090007;
        public static final int com_facebook_loginview_padding_right=0x7f090008;
        public static final int com_facebook_loginview_padding_top=0x7f090009;
        public static final int com_facebook_loginview_text_size=0x7f09000a;
        public static final int com_facebook_picker_divider_width=0x7f090016;
        public static final int com_facebook_picker_place_image_size=0x7f09000b;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f09000c;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f09000d;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f09000e;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f09000f;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f090010;
        public static final int main_table_padding=0x7f090011;
        public static final int sport_vertical_margin=0x7f090012;
        public static final int user_data_height=0x7f090013;
        public static final int user_data_margin=0x7f090014;
        public static final int vo2max_input_margin=0x7f090015;
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int apptheme_activated_background_holo_light=0x7f020001;
        public static final int apptheme_btn_check_holo_light=0x7f020002;
        public static final int apptheme_btn_check_off_disabled_focused_holo_light=0x7f020003;
        public static final int apptheme_btn_check_off_disabled_holo_light=0x7f020004;
        public static final int apptheme_btn_check_off_focused_holo_light=0x7f020005;
        public static final int apptheme_btn_check_off_holo_light=0x7f020006;
        public static final int apptheme_btn_check_off_pressed_holo_light=0x7f020007;
        public static final int apptheme_btn_check_on_disabled_focused_holo_light=0x7f020008;
        public static final int apptheme_btn_check_on_disabled_holo_light=0x7f020009;
        public static final int apptheme_btn_check_on_focused_holo_light=0x7f02000a;
        public static final int apptheme_btn_check_on_holo_light=0x7f02000b;
        public static final int apptheme_btn_check_on_pressed_holo_light=0x7f02000c;
        public static final int apptheme_btn_radio_holo_light=0x7f02000d;
        public static final int apptheme_btn_radio_off_disabled_focused_holo_light=0x7f02000e;
        public static final int apptheme_btn_radio_off_disabled_holo_light=0x7f02000f;
        public static final int apptheme_btn_radio_off_focused_holo_light=0x7f020010;
        public static final int apptheme_btn_radio_off_holo_light=0x7f020011;
        public static final int apptheme_btn_radio_off_pressed_holo_light=0x7f020012;
        public static final int apptheme_btn_radio_on_disabled_focused_holo_light=0x7f020013;
        public static final int apptheme_btn_radio_on_disabled_holo_light=0x7f020014;
        public static final int apptheme_btn_radio_on_focused_holo_light=0x7f020015;
        public static final int apptheme_btn_radio_on_holo_light=0x7f020016;
        public static final int apptheme_btn_radio_on_pressed_holo_light=0x7f020017;
        public static final int apptheme_item_background_holo_light=0x7f020018;
        public static final int apptheme_list_activated_holo=0x7f020019;
        public static final int apptheme_list_focused_holo=0x7f02001a;
        public static final int apptheme_list_longpressed_holo=0x7f02001b;
        public static final int apptheme_list_pressed_holo_light=0x7f02001c;
        public static final int apptheme_list_selector_background_transition_holo_light=0x7f02001d;
        public static final int apptheme_list_selector_disabled_holo_light=0x7f02001e;
        public static final int apptheme_list_selector_holo_light=0x7f02001f;
        public static final int apptheme_spinner_background_holo_light=0x7f020020;
        public static final int apptheme_spinner_default_holo_light=0x7f020021;
        public static final int apptheme_spinner_disabled_holo_light=0x7f020022;
        public static final int apptheme_spinner_focused_holo_light=0x7f020023;
        public static final int apptheme_spinner_pressed_holo_light=0x7f020024;
        public static final int bg_email=0x7f020025;
        public static final int bg_password=0x7f020026;
        public static final int center_btn_background=0x7f020027;
        public static final int com_facebook_button_blue=0x7f020028;
        public static final int com_facebook_button_blue_focused=0x7f020029;
        public static final int com_facebook_button_blue_normal=0x7f02002a;
        public static final int com_facebook_button_blue_pressed=0x7f02002b;
        public static final int com_facebook_button_check=0x7f02002c;
        public static final int com_facebook_button_check_off=0x7f02002d;
        public static final int com_facebook_button_check_on=0x7f02002e;
        public static final int com_facebook_button_grey_focused=0x7f02002f;
        public static final int com_facebook_button_grey_normal=0x7f020030;
        public static final int com_facebook_button_grey_pressed=0x7f020031;
        public static final int com_facebook_close=0x7f020032;
        public static final int com_facebook_inverse_icon=0x7f020033;
        public static final int com_facebook_list_divider=0x7f020034;
        public static final int com_facebook_list_section_header_background=0x7f020035;
        public static final int com_facebook_loginbutton_silver=0x7f020036;
        public static final int com_facebook_logo=0x7f020037;
        public static final int com_facebook_picker_default_separator_color=0x7f020096;
        public static final int com_facebook_picker_item_background=0x7f020038;
        public static final int com_facebook_picker_list_focused=0x7f020039;
        public static final int com_facebook_picker_list_longpressed=0x7f02003a;
        public static final int com_facebook_picker_list_pressed=0x7f02003b;
        public static final int com_facebook_picker_list_selector=0x7f02003c;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f02003d;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02003e;
        public static final int com_facebook_picker_magnifier=0x7f02003f;
        public static final int com_facebook_picker_top_button=0x7f020040;
        public static final int com_facebook_place_default_icon=0x7f020041;
        public static final int com_facebook_profile_default_icon=0x7f020042;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020043;
        public static final int com_facebook_profile_picture_blank_square=0x7f020044;
        public static final int com_facebook_top_background=0x7f020045;
        public static final int com_facebook_top_button=0x7f020046;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020047;
        public static final int common_signin_btn_icon_dark=0x7f020048;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020049;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02004a;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02004b;
        public static final int common_signin_btn_icon_disabled_light=0x7f02004c;
        public static final int common_signin_btn_icon_focus_dark=0x7f02004d;
        public static final int common_signin_btn_icon_focus_light=0x7f02004e;
        public static final int common_signin_btn_icon_light=0x7f02004f;
        public static final int common_signin_btn_icon_normal_dark=0x7f020050;
        public static final int common_signin_btn_icon_normal_light=0x7f020051;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020052;
        public static final int common_signin_btn_icon_pressed_light=0x7f020053;
        public static final int common_signin_btn_text_dark=0x7f020054;
        public static final int common_signin_btn_text_disabled_dark=0x7f020055;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020056;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020057;
        public static final int common_signin_btn_text_disabled_light=0x7f020058;
        public static final int common_signin_btn_text_focus_dark=0x7f020059;
        public static final int common_signin_btn_text_focus_light=0x7f02005a;
        public static final int common_signin_btn_text_light=0x7f02005b;
        public static final int common_signin_btn_text_normal_dark=0x7f02005c;
        public static final int common_signin_btn_text_normal_light=0x7f02005d;
        public static final int common_signin_btn_text_pressed_dark=0x7f02005e;
        public static final int common_signin_btn_text_pressed_light=0x7f02005f;
        public static final int diary_btn=0x7f020060;
        public static final int fb_login=0x7f020061;
        public static final int fb_share_btn=0x7f020062;
        public static final int gps_off_ico=0x7f020063;
        public static final int gps_on_ico=0x7f020064;
        public static final int hrm_btn=0x7f020065;
        public static final int hrm_off_ico=0x7f020066;
        public static final int hrm_on_ico=0x7f020067;
        public static final int ic_launcher=0x7f020068;
        public static final int ic_plusone_medium_off_client=0x7f020069;
        public static final int ic_plusone_small_off_client=0x7f02006a;
        public static final int ic_plusone_standard_off_client=0x7f02006b;
        public static final int ic_plusone_tall_off_client=0x7f02006c;
        public static final int left_btn_background=0x7f02006d;
        public static final int level_hard=0x7f02006e;
        public static final int level_light=0x7f02006f;
        public static final int level_max=0x7f020070;
        public static final int level_moderate=0x7f020071;
        public static final int level_veryhard=0x7f020072;
        public static final int level_verylight=0x7f020073;
        public static final int line_horizontal=0x7f020074;
        public static final int lock=0x7f020075;
        public static final int powered_by_google_dark=0x7f020076;
        public static final int powered_by_google_light=0x7f020077;
        public static final int reg_field_background=0x7f020078;
        public static final int reg_field_verline=0x7f020079;
        public static final int result_right_btn=0x7f02007a;
        public static final int right_btn_background=0x7f02007b;
        public static final int rpe11=0x7f02007c;
        public static final int rpe13=0x7f02007d;
        public static final int rpe15=0x7f02007e;
        public static final int rpe17=0x7f02007f;
        public static final int rpe19=0x7f020080;
        public static final int rpe7=0x7f020081;
        public static final int rpe9=0x7f020082;
        public static final int rpe_btn=0x7f020083;
        public static final int scrubber_control_normal_holo=0x7f020084;
        public static final int scrubber_control_pressed_holo=0x7f020085;
        public static final int slide_unlock_bg=0x7f020086;
        public static final int slide_unlock_btn=0x7f020087;
        public static final int sport_pause=0x7f020088;
        public static final int sport_play=0x7f020089;
        public static final int status_background=0x7f02008a;
        public static final int subtitle_background=0x7f02008b;
        public static final int table_bottom_even_bg=0x7f02008c;
        public static final int table_bottom_odd_bg=0x7f02008d;
        public static final int table_even_bg=0x7f02008e;
        public static final int table_odd_bg=0x7f02008f;
        public static final int table_top_bg=0x7f020090;
        public static final int tctt_btn=0x7f020091;
        public static final int tctt_thumb=0x7f020092;
        public static final int test_btn=0x7f020093;
        public static final int wheel_bg=0x7f020094;
        public static final int wheel_val=0x7f020095;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0e0022;
        public static final int action_logout=0x7f0e00ca;
        public static final int action_settings=0x7f0e00c5;
        public static final int action_user=0x7f0e00c9;
        public static final int adView=0x7f0e0023;
        public static final int book_now=0x7f0e000e;
        public static final int button_container=0x7f0e001e;
        public static final int buyButton=0x7f0e000a;
        public static final int buy_now=0x7f0e000f;
        public static final int buy_with_google=0x7f0e0010;
        public static final int classic=0x7f0e0011;
        public static final int com_facebook_login_activity_progress_bar=0x7f0e00a1;
        public static final int com_facebook_picker_activity_circle=0x7f0e00a0;
        public static final int com_facebook_picker_checkbox=0x7f0e00a3;
        public static final int com_facebook_picker_checkbox_stub=0x7f0e00a7;
        public static final int com_facebook_picker_divider=0x7f0e00ab;
        public static final int com_facebook_picker_done_button=0x7f0e00aa;
        public static final int com_facebook_picker_image=0x7f0e00a4;
        public static final int com_facebook_picker_list_section_header=0x7f0e00a8;
        public static final int com_facebook_picker_list_view=0x7f0e009f;
        public static final int com_facebook_picker_profile_pic_stub=0x7f0e00a5;
        public static final int com_facebook_picker_row_activity_circle=0x7f0e00a2;
        public static final int com_facebook_picker_search_text=0x7f0e00b0;
        public static final int com_facebook_picker_title=0x7f0e00a6;
        public static final int com_facebook_picker_title_bar=0x7f0e00ad;
        public static final int com_facebook_picker_title_bar_stub=0x7f0e00ac;
        public static final int com_facebook_picker_top_bar=0x7f0e00a9;
        public static final int com_facebook_search_bar_view=0x7f0e00af;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f0e00b3;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f0e00b1;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f0e00b2;
        public static final int device_address=0x7f0e0017;
        public static final int device_address_label=0x7f0e0016;
        public static final int device_btn_cancel=0x7f0e001f;
        public static final int device_btn_once=0x7f0e0021;
        public static final int device_btn_save=0x7f0e0020;
        public static final int device_name=0x7f0e001d;
        public static final int device_name_label=0x7f0e001c;
        public static final int device_type=0x7f0e0019;
        public static final int device_type_container=0x7f0e001a;
        public static final int device_type_label=0x7f0e0018;
        public static final int device_type_loader=0x7f0e001b;
        public static final int diary_btn_update=0x7f0e0026;
        public static final int diary_context_delete=0x7f0e00c4;
        public static final int diary_entry_form=0x7f0e0028;
        public static final int diary_entry_status=0x7f0e0027;
        public static final int diary_entry_view=0x7f0e0029;
        public static final int diary_group_row_name=0x7f0e00b5;
        public static final int diary_list=0x7f0e0024;
        public static final int diary_progress=0x7f0e0025;
        public static final int diary_row_name=0x7f0e00b4;
        public static final int diary_upload_progress=0x7f0e002b;
        public static final int email_login_checkbox=0x7f0e0051;
        public static final int email_login_forgetpw=0x7f0e0050;
        public static final int fake_title=0x7f0e002d;
        public static final int fake_title_container=0x7f0e002c;
        public static final int grayscale=0x7f0e0012;
        public static final int holo_dark=0x7f0e0005;
        public static final int holo_light=0x7f0e0006;
        public static final int hrm_ico_hrm=0x7f0e0046;
        public static final int hrm_tv_avg_hr=0x7f0e003b;
        public static final int hrm_tv_hr=0x7f0e0038;
        public static final int hrm_tv_hrm=0x7f0e0047;
        public static final int hrm_tv_max_hr=0x7f0e003d;
        public static final int hrm_tv_min_hr=0x7f0e003c;
        public static final int hybrid=0x7f0e0000;
        public static final int ime_password=0x7f0e004f;
        public static final int large=0x7f0e0014;
        public static final int loader=0x7f0e002a;
        /**  Login View 
         */
        public static final int login_btn_email=0x7f0e004b;
        public static final int login_btn_fb_login=0x7f0e004a;
        public static final int login_btn_login=0x7f0e0052;
        public static final int login_btn_offmode=0x7f0e0054;
        public static final int login_btn_signup=0x7f0e0053;
        public static final int login_et_email=0x7f0e004d;
        public static final int login_et_password=0x7f0e004e;
        public static final int login_form=0x7f0e0049;
        public static final int login_status=0x7f0e0048;
        /**  Main View 
         */
        public static final int main_btn_diary=0x7f0e006f;
        public static final int main_btn_hrm=0x7f0e006c;
        public static final int main_btn_rpe=0x7f0e006e;
        public static final int main_btn_tctt=0x7f0e006d;
        public static final int main_cal=0x7f0e0066;
        public static final int main_distance=0x7f0e005b;
        public static final int main_fat=0x7f0e0063;
        public static final int main_frequency=0x7f0e0057;
        public static final int main_glucose=0x7f0e0060;
        public static final int main_label_cal=0x7f0e0067;
        public static final int main_label_fat=0x7f0e0064;
        public static final int main_label_glucose=0x7f0e0061;
        public static final int main_label_speed=0x7f0e005e;
        public static final int main_offline_view=0x7f0e006a;
        public static final int main_online_view=0x7f0e0056;
        public static final int main_speed=0x7f0e005d;
        public static final int main_spinner_sum=0x7f0e0055;
        public static final int main_sum_load=0x7f0e0069;
        public static final int main_time=0x7f0e0059;
        public static final int main_tv_status=0x7f0e006b;
        public static final int main_value_cal=0x7f0e0068;
        public static final int main_value_distance=0x7f0e005c;
        public static final int main_value_fat=0x7f0e0065;
        public static final int main_value_freq=0x7f0e0058;
        public static final int main_value_glucose=0x7f0e0062;
        public static final int main_value_speed=0x7f0e005f;
        public static final int main_value_time=0x7f0e005a;
        public static final int match_parent=0x7f0e000c;
        public static final int menu_refresh=0x7f0e00c6;
        public static final int menu_scan=0x7f0e00c7;
        public static final int menu_stop=0x7f0e00c8;
        public static final int monochrome=0x7f0e0013;
        public static final int none=0x7f0e0001;
        public static final int normal=0x7f0e0002;
        public static final int pager=0x7f0e009d;
        public static final int pager_title_strip=0x7f0e009e;
        public static final int picker_subtitle=0x7f0e00ae;
        public static final int production=0x7f0e0007;
        public static final int register_btn_submit=0x7f0e007b;
        public static final int register_et_email=0x7f0e0073;
        public static final int register_et_email_r=0x7f0e0074;
        public static final int register_et_name=0x7f0e0072;
        public static final int register_et_password=0x7f0e0075;
        public static final int register_et_password_r=0x7f0e0076;
        public static final int register_form=0x7f0e0071;
        public static final int register_gender=0x7f0e0077;
        public static final int register_rad_gender_female=0x7f0e007a;
        public static final int register_rad_gender_male=0x7f0e0079;
        public static final int register_rag_gender=0x7f0e0078;
        public static final int register_status=0x7f0e0070;
        public static final int rpe_tv_level=0x7f0e007c;
        public static final int rpe_wheel=0x7f0e007e;
        public static final int rpe_wheel_icon=0x7f0e00c2;
        public static final int rpe_wheel_number=0x7f0e00c3;
        public static final int sandbox=0x7f0e0008;
        public static final int satellite=0x7f0e0003;
        public static final int selectionDetails=0x7f0e000b;
        public static final int small=0x7f0e0015;
        public static final int sport_btn_end=0x7f0e0042;
        public static final int sport_btn_lock=0x7f0e0043;
        public static final int sport_btn_pause=0x7f0e0032;
        public static final int sport_btn_play=0x7f0e0031;
        public static final int sport_disabled_gps=0x7f0e0085;
        public static final int sport_disabled_scs=0x7f0e0082;
        public static final int sport_hr_pack=0x7f0e0088;
        public static final int sport_ico_gps=0x7f0e0044;
        public static final int sport_layout_run=0x7f0e003e;
        public static final int sport_layout_unlock=0x7f0e0041;
        public static final int sport_level_signal=0x7f0e003a;
        public static final int sport_level_text=0x7f0e0039;
        public static final int sport_scs_pack=0x7f0e0081;
        public static final int sport_sel_hr=0x7f0e0089;
        public static final int sport_sel_scs=0x7f0e0083;
        public static final int sport_sel_subtype=0x7f0e0080;
        public static final int sport_sel_type=0x7f0e007f;
        public static final int sport_start=0x7f0e0087;
        public static final int sport_stat_gps=0x7f0e0086;
        public static final int sport_stat_hr=0x7f0e008a;
        public static final int sport_stat_scs=0x7f0e0084;
        public static final int sport_tv_cadence=0x7f0e0035;
        public static final int sport_tv_cal=0x7f0e0037;
        public static final int sport_tv_cspeed=0x7f0e0036;
        public static final int sport_tv_distance=0x7f0e0033;
        public static final int sport_tv_gps=0x7f0e0045;
        public static final int sport_tv_lap=0x7f0e002f;
        public static final int sport_tv_lap_count=0x7f0e0030;
        public static final int sport_tv_speed=0x7f0e0034;
        public static final int sport_tv_time=0x7f0e002e;
        public static final int sport_unlock=0x7f0e003f;
        public static final int sport_unlock_btn=0x7f0e0040;
        public static final int strict_sandbox=0x7f0e0009;
        public static final int tctt_btn_start=0x7f0e007d;
        public static final int tctt_time_bar=0x7f0e008d;
        public static final int tctt_tv_count=0x7f0e008e;
        public static final int tctt_tv_time=0x7f0e008b;
        public static final int tctt_widget=0x7f0e008c;
        public static final int terrain=0x7f0e0004;
        public static final int ui_email_login=0x7f0e004c;
        public static final int user_btn_birthday=0x7f0e0092;
        public static final int user_btn_submit=0x7f0e009b;
        public static final int user_btn_tctt=0x7f0e0099;
        public static final int user_btn_vo2mad=0x7f0e009c;
        public static final int user_data_form=0x7f0e0090;
        public static final int user_data_status=0x7f0e008f;
        public static final int user_et_bfat=0x7f0e0098;
        public static final int user_et_height=0x7f0e0097;
        public static final int user_et_name=0x7f0e0091;
        public static final int user_et_vo2max=0x7f0e009a;
        public static final int user_et_weight=0x7f0e0096;
        public static final int user_rad_gender_female=0x7f0e0095;
        public static final int user_rad_gender_male=0x7f0e0094;
        public static final int user_rag_gender=0x7f0e0093;
        public static final int vo2max_btn_12run=0x7f0e00b7;
        public static final int vo2max_btn_15run=0x7f0e00b9;
        public static final int vo2max_btn_balke=0x7f0e00bb;
        public static final int vo2max_btn_par=0x7f0e00bf;
        public static final int vo2max_btn_step=0x7f0e00c1;
        public static final int vo2max_et_12run=0x7f0e00b6;
        public static final int vo2max_et_15run=0x7f0e00b8;
        public static final int vo2max_et_balke=0x7f0e00ba;
        public static final int vo2max_et_step=0x7f0e00c0;
        public static final int vo2max_np_par=0x7f0e00be;
        public static final int vo2max_panel_par=0x7f0e00bc;
        public static final int vo2max_tv_par=0x7f0e00bd;
        public static final int wrap_content=0x7f0e000d;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0a0000;
    }
    public static final class layout {
        /**  ActionBar view components 
         */
        public static final int actionbar_indeterminate_progress=0x7f030000;
        public static final int activity_device_identify=0x7f030001;
        public static final int activity_diary=0x7f030002;
        public static final int activity_diary_entry=0x7f030003;
        public static final int activity_diary_upload=0x7f030004;
        public static final int activity_hrdevice_scan=0x7f030005;
        public static final int activity_hrm=0x7f030006;
        public static final int activity_login=0x7f030007;
        public static final int activity_main=0x7f030008;
        public static final int activity_post_handler=0x7f030009;
        public static final int activity_register=0x7f03000a;
        public static final int activity_rpe=0x7f03000b;
        public static final int activity_rpetest=0x7f03000c;
        public static final int activity_service_check=0x7f03000d;
        public static final int activity_sport_setup=0x7f03000e;
        public static final int activity_sport_setup_hrm=0x7f03000f;
        public static final int activity_tctt=0x7f030010;
        public static final int activity_tctttest=0x7f030011;
        public static final int activity_temp=0x7f030012;
        public static final int activity_user=0x7f030013;
        public static final int activity_vo2max=0x7f030014;
        public static final int com_facebook_friendpickerfragment=0x7f030015;
        public static final int com_facebook_login_activity_layout=0x7f030016;
        public static final int com_facebook_picker_activity_circle_row=0x7f030017;
        public static final int com_facebook_picker_checkbox=0x7f030018;
        public static final int com_facebook_picker_image=0x7f030019;
        public static final int com_facebook_picker_list_row=0x7f03001a;
        public static final int com_facebook_picker_list_section_header=0x7f03001b;
        public static final int com_facebook_picker_search_box=0x7f03001c;
        public static final int com_facebook_picker_title_bar=0x7f03001d;
        public static final int com_facebook_picker_title_bar_stub=0x7f03001e;
        public static final int com_facebook_placepickerfragment=0x7f03001f;
        public static final int com_facebook_placepickerfragment_list_row=0x7f030020;
        public static final int com_facebook_search_bar_layout=0x7f030021;
        public static final int com_facebook_usersettingsfragment=0x7f030022;
        public static final int elist_child_result=0x7f030023;
        public static final int elist_group_result=0x7f030024;
        public static final int fragment_vo2max_12run=0x7f030025;
        public static final int fragment_vo2max_15run=0x7f030026;
        public static final int fragment_vo2max_balke=0x7f030027;
        public static final int fragment_vo2max_par=0x7f030028;
        public static final int fragment_vo2max_step=0x7f030029;
        public static final int preference_device_list=0x7f03002a;
        public static final int rpe_wheel_layout=0x7f03002b;
    }
    public static final class menu {
        public static final int diary_context=0x7f0d0000;
        public static final int holo_circular_progress_bar=0x7f0d0001;
        public static final int hrdevice_scan=0x7f0d0002;
        public static final int main=0x7f0d0003;
        public static final int service_check=0x7f0d0004;
    }
    public static final class raw {
        public static final int tctt=0x7f060000;
        public static final int tctt_short=0x7f060001;
    }
    public static final class string {
        public static final int action_delete=0x7f0b0000;
        public static final int action_login=0x7f0b0001;
        public static final int action_logout=0x7f0b0002;
        public static final int action_refresh=0x7f0b0003;
        public static final int action_rename=0x7f0b0004;
        public static final int action_scan=0x7f0b0005;
        public static final int action_settings=0x7f0b0006;
        public static final int action_stop=0x7f0b0007;
        public static final int action_user=0x7f0b0008;
        public static final int app_label=0x7f0b0009;
        public static final int app_name=0x7f0b000a;
        public static final int array_entries_timer0=0x7f0b000b;
        public static final int array_entries_timer1=0x7f0b000c;
        public static final int array_entries_timer10=0x7f0b000d;
        public static final int array_entries_timer2=0x7f0b000e;
        public static final int array_entries_timer3=0x7f0b000f;
        public static final int array_entries_timer4=0x7f0b0010;
        public static final int array_entries_timer5=0x7f0b0011;
        public static final int array_entries_timer6=0x7f0b0012;
        public static final int array_entries_timer7=0x7f0b0013;
        public static final int array_entries_timer8=0x7f0b0014;
        public static final int array_entries_timer9=0x7f0b0015;
        public static final int array_rpe_level_0=0x7f0b0016;
        public static final int array_rpe_level_1=0x7f0b0017;
        public static final int array_rpe_level_10=0x7f0b0018;
        public static final int array_rpe_level_11=0x7f0b0019;
        public static final int array_rpe_level_12=0x7f0b001a;
        public static final int array_rpe_level_13=0x7f0b001b;
        public static final int array_rpe_level_14=0x7f0b001c;
        public static final int array_rpe_level_2=0x7f0b001d;
        public static final int array_rpe_level_3=0x7f0b001e;
        public static final int array_rpe_level_4=0x7f0b001f;
        public static final int array_rpe_level_5=0x7f0b0020;
        public static final int array_rpe_level_6=0x7f0b0021;
        public static final int array_rpe_level_7=0x7f0b0022;
        public static final int array_rpe_level_8=0x7f0b0023;
        public static final int array_rpe_level_9=0x7f0b0024;
        public static final int array_sport_type0=0x7f0b0025;
        public static final int array_sport_type1=0x7f0b0026;
        public static final int array_sport_type2=0x7f0b0027;
        public static final int array_sport_type3=0x7f0b0028;
        public static final int array_sport_type4=0x7f0b0029;
        public static final int array_sport_type5=0x7f0b002a;
        public static final int array_sport_type6=0x7f0b002b;
        public static final int array_sport_type_ball0=0x7f0b002c;
        public static final int array_sport_type_ball1=0x7f0b002d;
        public static final int array_sport_type_ball10=0x7f0b002e;
        public static final int array_sport_type_ball11=0x7f0b002f;
        public static final int array_sport_type_ball12=0x7f0b0030;
        public static final int array_sport_type_ball13=0x7f0b0031;
        public static final int array_sport_type_ball2=0x7f0b0032;
        public static final int array_sport_type_ball3=0x7f0b0033;
        public static final int array_sport_type_ball4=0x7f0b0034;
        public static final int array_sport_type_ball5=0x7f0b0035;
        public static final int array_sport_type_ball6=0x7f0b0036;
        public static final int array_sport_type_ball7=0x7f0b0037;
        public static final int array_sport_type_ball8=0x7f0b0038;
        public static final int array_sport_type_ball9=0x7f0b0039;
        public static final int array_sport_type_cycling0=0x7f0b003a;
        public static final int array_sport_type_cycling1=0x7f0b003b;
        public static final int array_sport_type_cycling2=0x7f0b003c;
        public static final int array_sport_type_cycling3=0x7f0b003d;
        public static final int array_sport_type_cycling4=0x7f0b003e;
        public static final int array_sport_type_cycling5=0x7f0b003f;
        public static final int array_sport_type_cycling6=0x7f0b0040;
        public static final int array_sport_type_cycling7=0x7f0b0041;
        public static final int array_sport_type_cycling8=0x7f0b0042;
        public static final int array_sport_type_endurance0=0x7f0b0043;
        public static final int array_sport_type_endurance1=0x7f0b0044;
        public static final int array_sport_type_endurance2=0x7f0b0045;
        public static final int array_sport_type_endurance3=0x7f0b0046;
        public static final int array_sport_type_endurance4=0x7f0b0047;
        public static final int array_sport_type_endurance5=0x7f0b0048;
        public static final int array_sport_type_endurance6=0x7f0b0049;
        public static final int array_sport_type_endurance7=0x7f0b004a;
        public static final int array_sport_type_endurance8=0x7f0b004b;
        public static final int array_sport_type_endurance9=0x7f0b004c;
        public static final int array_sport_type_martial0=0x7f0b004d;
        public static final int array_sport_type_martial1=0x7f0b004e;
        public static final int array_sport_type_martial2=0x7f0b004f;
        public static final int array_sport_type_martial3=0x7f0b0050;
        public static final int array_sport_type_martial4=0x7f0b0051;
        public static final int array_sport_type_martial5=0x7f0b0052;
        public static final int array_sport_type_martial6=0x7f0b0053;
        public static final int array_sport_type_martial7=0x7f0b0054;
        public static final int array_sport_type_other0=0x7f0b0055;
        public static final int array_sport_type_other1=0x7f0b0056;
        public static final int array_sport_type_other2=0x7f0b0057;
        public static final int array_sport_type_other3=0x7f0b0058;
        public static final int array_sport_type_other4=0x7f0b0059;
        public static final int array_sport_type_outdoor0=0x7f0b005a;
        public static final int array_sport_type_outdoor1=0x7f0b005b;
        public static final int array_sport_type_outdoor2=0x7f0b005c;
        public static final int array_sport_type_outdoor3=0x7f0b005d;
        public static final int array_sport_type_outdoor4=0x7f0b005e;
        public static final int array_sport_type_outdoor5=0x7f0b005f;
        public static final int array_sport_type_outdoor6=0x7f0b0060;
        public static final int array_sport_type_strength0=0x7f0b0061;
        public static final int array_sport_type_strength1=0x7f0b0062;
        public static final int array_sport_type_strength10=0x7f0b0063;
        public static final int array_sport_type_strength2=0x7f0b0064;
        public static final int array_sport_type_strength3=0x7f0b0065;
        public static final int array_sport_type_strength4=0x7f0b0066;
        public static final int array_sport_type_strength5=0x7f0b0067;
        public static final int array_sport_type_strength6=0x7f0b0068;
        public static final int array_sport_type_strength7=0x7f0b0069;
        public static final int array_sport_type_strength8=0x7f0b006a;
        public static final int array_sport_type_strength9=0x7f0b006b;
        public static final int array_summary_time0=0x7f0b006c;
        public static final int array_summary_time1=0x7f0b006d;
        public static final int array_summary_time2=0x7f0b006e;
        public static final int button_cancel=0x7f0b006f;
        public static final int button_diary=0x7f0b0070;
        public static final int button_emaillogin=0x7f0b0071;
        public static final int button_end=0x7f0b0072;
        public static final int button_fb_share=0x7f0b0073;
        public static final int button_hrm=0x7f0b0074;
        public static final int button_lap=0x7f0b0075;
        public static final int button_login=0x7f0b0076;
        public static final int button_more=0x7f0b0077;
        public static final int button_offmode=0x7f0b0078;
        public static final int button_return=0x7f0b0079;
        public static final int button_rpe=0x7f0b007a;
        public static final int button_save=0x7f0b007b;
        public static final int button_share=0x7f0b007c;
        public static final int button_signup=0x7f0b007d;
        public static final int button_start=0x7f0b007e;
        public static final int button_submit=0x7f0b007f;
        public static final int button_tctt=0x7f0b0080;
        public static final int button_tctt_test=0x7f0b0081;
        public static final int button_test=0x7f0b0082;
        public static final int button_update=0x7f0b0083;
        public static final int button_use_once=0x7f0b0084;
        public static final int button_vo2max=0x7f0b0085;
        public static final int checkbox_remember=0x7f0b0086;
        public static final int com_crashlytics_android_build_id=0x7f0b0087;
        public static final int com_facebook_choose_friends=0x7f0b0088;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f0b0089;
        public static final int com_facebook_internet_permission_error_message=0x7f0b008a;
        public static final int com_facebook_internet_permission_error_title=0x7f0b008b;
        public static final int com_facebook_loading=0x7f0b008c;
        public static final int com_facebook_loginview_cancel_action=0x7f0b008d;
        public static final int com_facebook_loginview_log_in_button=0x7f0b008e;
        public static final int com_facebook_loginview_log_out_action=0x7f0b008f;
        public static final int com_facebook_loginview_log_out_button=0x7f0b0090;
        public static final int com_facebook_loginview_logged_in_as=0x7f0b0091;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f0b0092;
        public static final int com_facebook_logo_content_description=0x7f0b0093;
        public static final int com_facebook_nearby=0x7f0b0094;
        public static final int com_facebook_picker_done_button_text=0x7f0b0095;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f0b0096;
        public static final int com_facebook_placepicker_subtitle_format=0x7f0b0097;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f0b0098;
        public static final int com_facebook_requesterror_password_changed=0x7f0b0099;
        public static final int com_facebook_requesterror_permissions=0x7f0b009a;
        public static final int com_facebook_requesterror_reconnect=0x7f0b009b;
        public static final int com_facebook_requesterror_relogin=0x7f0b009c;
        public static final int com_facebook_requesterror_web_login=0x7f0b009d;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f0b009e;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f0b009f;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f0b00a0;
        public static final int common_google_play_services_enable_button=0x7f0b00a1;
        public static final int common_google_play_services_enable_text=0x7f0b00a2;
        public static final int common_google_play_services_enable_title=0x7f0b00a3;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f0b00a4;
        public static final int common_google_play_services_install_button=0x7f0b00a5;
        public static final int common_google_play_services_install_text_phone=0x7f0b00a6;
        public static final int common_google_play_services_install_text_tablet=0x7f0b00a7;
        public static final int common_google_play_services_install_title=0x7f0b00a8;
        public static final int common_google_play_services_invalid_account_text=0x7f0b00a9;
        public static final int common_google_play_services_invalid_account_title=0x7f0b00aa;
        public static final int common_google_play_services_needs_enabling_title=0x7f0b00ab;
        public static final int common_google_play_services_network_error_text=0x7f0b00ac;
        public static final int common_google_play_services_network_error_title=0x7f0b00ad;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f0b00ae;
        public static final int common_google_play_services_notification_needs_update_title=0x7f0b00af;
        public static final int common_google_play_services_notification_ticker=0x7f0b00b0;
        public static final int common_google_play_services_unknown_issue=0x7f0b00b1;
        public static final int common_google_play_services_unsupported_date_text=0x7f0b00b2;
        public static final int common_google_play_services_unsupported_text=0x7f0b00b3;
        public static final int common_google_play_services_unsupported_title=0x7f0b00b4;
        public static final int common_google_play_services_update_button=0x7f0b00b5;
        public static final int common_google_play_services_update_text=0x7f0b00b6;
        public static final int common_google_play_services_update_title=0x7f0b00b7;
        public static final int common_signin_button_text=0x7f0b00b8;
        public static final int common_signin_button_text_long=0x7f0b00b9;
        public static final int dpref_add_device=0x7f0b00ba;
        public static final int dpref_cat_csc=0x7f0b00bb;
        public static final int dpref_cat_csc_key=0x7f0b00bc;
        public static final int dpref_cat_hrm=0x7f0b00bd;
        public static final int dpref_cat_hrm_key=0x7f0b00be;
        public static final int dpref_cat_none=0x7f0b00bf;
        public static final int err_fblogin=0x7f0b00c0;
        public static final int err_login=0x7f0b00c1;
        public static final int err_server_response=0x7f0b00c2;
        public static final int err_server_response_empty=0x7f0b00c3;
        public static final int error_ble_not_supported=0x7f0b00c4;
        public static final int error_bluetooth_not_supported=0x7f0b00c5;
        public static final int error_bluetooth_required=0x7f0b00c6;
        public static final int error_device_not_ready=0x7f0b00c7;
        public static final int error_fb_fail=0x7f0b00c8;
        public static final int error_fb_no_email=0x7f0b00c9;
        public static final int error_fb_reject=0x7f0b00ca;
        public static final int error_field_required=0x7f0b00cb;
        public static final int error_incorrect_password=0x7f0b00cc;
        public static final int error_invalid_email=0x7f0b00cd;
        public static final int error_invalid_password=0x7f0b00ce;
        public static final int error_unknown_device=0x7f0b00cf;
        public static final int fb_app_id=0x7f0b00d0;
        public static final int fb_app_id_debug=0x7f0b00d1;
        public static final int google_app_key=0x7f0b00d2;
        public static final int google_app_key_debug=0x7f0b00d3;
        public static final int hello_world=0x7f0b00d4;
        public static final int msg_12run=0x7f0b00d5;
        public static final int msg_15run=0x7f0b00d6;
        public static final int msg_Offmode_Main_Status=0x7f0b00d7;
        public static final int msg_balke=0x7f0b00d8;
        public static final int msg_diary_name_header=0x7f0b00d9;
        public static final int msg_empty_dist=0x7f0b00da;
        public static final int msg_empty_hr=0x7f0b00db;
        public static final int msg_empty_time=0x7f0b00dc;
        public static final int msg_entry_no_id=0x7f0b00dd;
        public static final int msg_exit_user=0x7f0b00de;
        public static final int msg_exit_user_ignore=0x7f0b00df;
        public static final int msg_fb_share_desc=0x7f0b00e0;
        public static final int msg_fb_share_name=0x7f0b00e1;
        public static final int msg_gps_off_on_offer=0x7f0b00e2;
        public static final int msg_level_hard=0x7f0b00e3;
        public static final int msg_level_light=0x7f0b00e4;
        public static final int msg_level_max=0x7f0b00e5;
        public static final int msg_level_moderate=0x7f0b00e6;
        public static final int msg_level_very_hard=0x7f0b00e7;
        public static final int msg_level_very_light=0x7f0b00e8;
        public static final int msg_no_data=0x7f0b00e9;
        public static final int msg_par=0x7f0b00ea;
        public static final int msg_sel_csc=0x7f0b00eb;
        public static final int msg_sel_hr=0x7f0b00ec;
        public static final int msg_sport_end_offline=0x7f0b00ed;
        public static final int msg_stat_default=0x7f0b00ee;
        public static final int msg_stat_hrm=0x7f0b00ef;
        public static final int msg_stat_rpe=0x7f0b00f0;
        public static final int msg_stat_tctt=0x7f0b00f1;
        public static final int msg_stat_title=0x7f0b00f2;
        public static final int msg_step=0x7f0b00f3;
        public static final int msg_summary=0x7f0b00f4;
        public static final int msg_tctt_precount=0x7f0b00f5;
        public static final int msg_wait_for_service=0x7f0b00f6;
        public static final int pref_dialog_language=0x7f0b00f7;
        public static final int pref_dialog_manual_tire_size=0x7f0b00f8;
        public static final int pref_dialog_tctt=0x7f0b00f9;
        public static final int pref_dialog_timer=0x7f0b00fa;
        public static final int pref_dialog_tire_size=0x7f0b00fb;
        public static final int pref_summary_bluetooth=0x7f0b00fc;
        public static final int pref_summary_device=0x7f0b00fd;
        public static final int pref_summary_gps=0x7f0b00fe;
        public static final int pref_summary_language=0x7f0b00ff;
        public static final int pref_summary_network=0x7f0b0100;
        public static final int pref_summary_rpe_pro_mode=0x7f0b0101;
        public static final int pref_summary_tctt_pro_mode=0x7f0b0102;
        public static final int pref_summary_tire_size=0x7f0b0103;
        public static final int pref_summary_wifi=0x7f0b0104;
        public static final int pref_title_bluetooth=0x7f0b0105;
        public static final int pref_title_device=0x7f0b0106;
        public static final int pref_title_gps=0x7f0b0107;
        public static final int pref_title_language=0x7f0b0108;
        public static final int pref_title_network=0x7f0b0109;
        public static final int pref_title_rpe_pro_mode=0x7f0b010a;
        public static final int pref_title_tctt_pro_mode=0x7f0b010b;
        public static final int pref_title_tire_size=0x7f0b010c;
        public static final int pref_title_wifi=0x7f0b010d;
        public static final int preference_app=0x7f0b010e;
        public static final int preference_hw=0x7f0b010f;
        public static final int progress_loading=0x7f0b0110;
        public static final int progress_registering=0x7f0b0111;
        public static final int progress_signing_in=0x7f0b0112;
        public static final int progress_updating=0x7f0b0113;
        public static final int progress_uploading=0x7f0b0114;
        public static final int prompt_bfat=0x7f0b0115;
        public static final int prompt_birthday=0x7f0b0116;
        public static final int prompt_birthday_empty=0x7f0b0117;
        public static final int prompt_email=0x7f0b0118;
        public static final int prompt_email_r=0x7f0b0119;
        public static final int prompt_exit=0x7f0b011a;
        public static final int prompt_exit_user=0x7f0b011b;
        public static final int prompt_height=0x7f0b011c;
        public static final int prompt_name=0x7f0b011d;
        public static final int prompt_password=0x7f0b011e;
        public static final int prompt_password_r=0x7f0b011f;
        public static final int prompt_recovery_hr=0x7f0b0120;
        public static final int prompt_tctt=0x7f0b0121;
        public static final int prompt_vo2max=0x7f0b0122;
        public static final int prompt_vo2max_distance=0x7f0b0123;
        public static final int prompt_vo2max_time=0x7f0b0124;
        public static final int prompt_weight=0x7f0b0125;
        public static final int tcc_dialog_cd1=0x7f0b0126;
        public static final int tcc_dialog_cd2=0x7f0b0127;
        public static final int tcc_dialog_cd3=0x7f0b0128;
        public static final int tcc_dialog_cd4=0x7f0b0129;
        public static final int title_activity_device_identify=0x7f0b012a;
        public static final int title_activity_device_setting=0x7f0b012b;
        public static final int title_activity_diary=0x7f0b012c;
        public static final int title_activity_diary_entry=0x7f0b012d;
        public static final int title_activity_diary_upload=0x7f0b012e;
        public static final int title_activity_hrdevice_scan=0x7f0b012f;
        public static final int title_activity_hrm=0x7f0b0130;
        public static final int title_activity_login=0x7f0b0131;
        public static final int title_activity_main=0x7f0b0132;
        public static final int title_activity_post_handler=0x7f0b0133;
        public static final int title_activity_register=0x7f0b0134;
        public static final int title_activity_rpe=0x7f0b0135;
        public static final int title_activity_rpetest=0x7f0b0136;
        public static final int title_activity_settings=0x7f0b0137;
        public static final int title_activity_sport_setup=0x7f0b0138;
        public static final int title_activity_tctt=0x7f0b0139;
        public static final int title_activity_tctttest=0x7f0b013a;
        public static final int title_activity_user=0x7f0b013b;
        public static final int title_activity_vo2max=0x7f0b013c;
        public static final int title_dialog_upload=0x7f0b013d;
        public static final int title_new_user=0x7f0b013e;
        public static final int title_preparing=0x7f0b013f;
        public static final int title_settings=0x7f0b0140;
        public static final int title_sport_csc=0x7f0b0141;
        public static final int title_sport_gps=0x7f0b0142;
        public static final int title_sport_hr=0x7f0b0143;
        public static final int title_sport_type=0x7f0b0144;
        public static final int txt_Cancel=0x7f0b0145;
        public static final int txt_Female=0x7f0b0146;
        public static final int txt_Gender=0x7f0b0147;
        public static final int txt_Male=0x7f0b0148;
        public static final int txt_Ok=0x7f0b0149;
        public static final int txt_Or=0x7f0b014a;
        public static final int txt_Status=0x7f0b014b;
        public static final int txt_avg_speed=0x7f0b014c;
        public static final int txt_balke=0x7f0b014d;
        public static final int txt_begin_sport=0x7f0b014e;
        public static final int txt_cadence=0x7f0b014f;
        public static final int txt_csc_select=0x7f0b0150;
        public static final int txt_device_address=0x7f0b0151;
        public static final int txt_device_name=0x7f0b0152;
        public static final int txt_device_select_add=0x7f0b0153;
        public static final int txt_device_type=0x7f0b0154;
        public static final int txt_difficulty=0x7f0b0155;
        public static final int txt_distance=0x7f0b0156;
        public static final int txt_elapsed_time=0x7f0b0157;
        public static final int txt_entry_name=0x7f0b0158;
        public static final int txt_forget_pw=0x7f0b0159;
        public static final int txt_gps=0x7f0b015a;
        public static final int txt_gps_off=0x7f0b015b;
        public static final int txt_gps_on=0x7f0b015c;
        public static final int txt_heart_rate=0x7f0b015d;
        public static final int txt_heart_rate_avg=0x7f0b015e;
        public static final int txt_heart_rate_max=0x7f0b015f;
        public static final int txt_heart_rate_min=0x7f0b0160;
        public static final int txt_hr_select=0x7f0b0161;
        public static final int txt_hrm=0x7f0b0162;
        public static final int txt_latitude=0x7f0b0163;
        public static final int txt_level=0x7f0b0164;
        public static final int txt_lock=0x7f0b0165;
        public static final int txt_longitude=0x7f0b0166;
        public static final int txt_new_sport_entry=0x7f0b0167;
        public static final int txt_no_name=0x7f0b0168;
        public static final int txt_old_sport_entry=0x7f0b0169;
        public static final int txt_par=0x7f0b016a;
        public static final int txt_point=0x7f0b016b;
        public static final int txt_predict_cal=0x7f0b016c;
        public static final int txt_run12=0x7f0b016d;
        public static final int txt_run15=0x7f0b016e;
        public static final int txt_setting_tire_custom=0x7f0b016f;
        public static final int txt_speed=0x7f0b0170;
        public static final int txt_stat_con=0x7f0b0171;
        public static final int txt_stat_cont=0x7f0b0172;
        public static final int txt_stat_disabled=0x7f0b0173;
        public static final int txt_stat_disc=0x7f0b0174;
        public static final int txt_stat_disct=0x7f0b0175;
        public static final int txt_stat_unk=0x7f0b0176;
        public static final int txt_step=0x7f0b0177;
        public static final int txt_summary_cal=0x7f0b0178;
        public static final int txt_summary_distance=0x7f0b0179;
        public static final int txt_summary_fat=0x7f0b017a;
        public static final int txt_summary_glucose=0x7f0b017b;
        public static final int txt_summary_speed=0x7f0b017c;
        public static final int txt_summary_sport=0x7f0b017d;
        public static final int txt_summary_time=0x7f0b017e;
        public static final int txt_tctt_time=0x7f0b017f;
        public static final int txt_unit_bpm=0x7f0b0180;
        public static final int txt_unit_gram=0x7f0b0181;
        public static final int txt_unit_hour=0x7f0b0182;
        public static final int txt_unit_kcal=0x7f0b0183;
        public static final int txt_unit_kcalpmin=0x7f0b0184;
        public static final int txt_unit_km=0x7f0b0185;
        public static final int txt_unit_kph=0x7f0b0186;
        public static final int txt_unit_minute=0x7f0b0187;
        public static final int txt_unit_mps=0x7f0b0188;
        public static final int txt_unit_rpm=0x7f0b0189;
        public static final int txt_unit_second=0x7f0b018a;
        public static final int txt_unit_times=0x7f0b018b;
        public static final int txt_zone=0x7f0b018c;
        public static final int wallet_buy_button_place_holder=0x7f0b018d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f0c0001;
        public static final int CircularProgressBar=0x7f0c0002;
        public static final int CircularProgressBarLight=0x7f0c0003;
        public static final int LoginFormContainer=0x7f0c0004;
        public static final int SpinnerItem=0x7f0c0005;
        public static final int SpinnerItem_DropDownItem=0x7f0c0006;
        public static final int Theme_IAPTheme=0x7f0c0007;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f0c0008;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f0c0009;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f0c000a;
        public static final int WalletFragmentDefaultStyle=0x7f0c000b;
        public static final int com_facebook_loginview_default_style=0x7f0c000c;
        public static final int com_facebook_loginview_silver_style=0x7f0c000d;
    }
    public static final class styleable {
        /**  The set of attributes for banner ads. 
         */
        public static final int[] AdsAttrs=new int[]{
            0x7f010000,
            0x7f010001,
            0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] HoloCircularProgressBar={
            0x010100af,
            0x7f010003,
            0x7f010004,
            0x7f010005,
            0x7f010006,
            0x7f010007,
            0x7f010008,
            0x7f010009
        };
        /** <p>This symbol is the offset where the {@link android.R.attr#gravity}
  attribute's value can be found.
         @attr name android:gravity
         */
        public static final int HoloCircularProgressBar_android_gravity=0;
        public static final int HoloCircularProgressBar_marker_progress=3;
        public static final int HoloCircularProgressBar_marker_visible=7;
        public static final int HoloCircularProgressBar_progress=2;
        public static final int HoloCircularProgressBar_progress_background_color=5;
        public static final int HoloCircularProgressBar_progress_color=4;
        public static final int HoloCircularProgressBar_stroke_width=1;
        public static final int HoloCircularProgressBar_thumb_visible=6;
        public static final int[] MapAttrs={
            0x7f01000a,
            0x7f01000b,
            0x7f01000c,
            0x7f01000d,
            0x7f01000e,
            0x7f01000f,
            0x7f010010,
            0x7f010011,
            0x7f010012,
            0x7f010013,
            0x7f010014,
            0x7f010015,
            0x7f010016,
            0x7f010017
        };
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        public static final int[] Theme={
            0x7f010018
        };
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#circularProgressBarStyle}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:circularProgressBarStyle
         */
        public static final int Theme_circularProgressBarStyle=0;
        public static final int[] WalletFragmentOptions={
            0x7f010019,
            0x7f01001a,
            0x7f01001b,
            0x7f01001c
        };
        public static final int WalletFragmentOptions_theme=0;
        public static final int WalletFragmentOptions_environment=1;
        public static final int WalletFragmentOptions_fragmentStyle=2;
        public static final int WalletFragmentOptions_fragmentMode=3;
        public static final int[] WalletFragmentStyle={
            0x7f01001d,
            0x7f01001e,
            0x7f01001f,
            0x7f010020,
            0x7f010021,
            0x7f010022,
            0x7f010023,
            0x7f010024,
            0x7f010025,
            0x7f010026,
            0x7f010027
        };
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#buyButtonHeight}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:buyButtonHeight
         */
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#buyButtonWidth}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:buyButtonWidth
         */
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#buyButtonText}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:buyButtonText
         */
        public static final int WalletFragmentStyle_buyButtonText=2;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#buyButtonAppearance}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:buyButtonAppearance
         */
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsTextAppearance}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsTextAppearance
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsHeaderTextAppearance}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsHeaderTextAppearance
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsBackground}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsBackground
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsButtonTextAppearance}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsButtonTextAppearance
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsButtonBackground}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsButtonBackground
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsLogoTextColor}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsLogoTextColor
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#maskedWalletDetailsLogoImageType}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:maskedWalletDetailsLogoImageType
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010028
        };
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#multi_select}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:multi_select
         */
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        public static final int[] com_facebook_login_view={
            0x7f010029,
            0x7f01002a,
            0x7f01002b,
            0x7f01002c
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_fetch_user_info=1;
        public static final int com_facebook_login_view_login_text=2;
        public static final int com_facebook_login_view_logout_text=3;
        public static final int[] com_facebook_picker_fragment={
            0x7f01002d,
            0x7f01002e,
            0x7f01002f,
            0x7f010030,
            0x7f010031,
            0x7f010032,
            0x7f010033
        };
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_text=3;
        public static final int com_facebook_picker_fragment_done_button_text=4;
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        public static final int com_facebook_picker_fragment_done_button_background=6;
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010034,
            0x7f010035,
            0x7f010036,
            0x7f010037
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        public static final int com_facebook_place_picker_fragment_search_text=2;
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        public static final int[] com_facebook_profile_picture_view={
            0x7f010038,
            0x7f010039
        };
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#preset_size}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:preset_size
         */
        public static final int com_facebook_profile_picture_view_preset_size=0;
        /** <p>This symbol is the offset where the {@link obmetro.tctt.fgc.R.attr#is_cropped}
  attribute's value can be found.
         @attr name obmetro.tctt.fgc:is_cropped
         */
        public static final int com_facebook_profile_picture_view_is_cropped=1;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
