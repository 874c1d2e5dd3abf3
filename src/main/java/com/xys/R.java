package com.xys;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int hms_background=2130968584;
        public static final int hms_black=2130968585;
        public static final int hwpush_bgcolor=2130968581;
        public static final int hwpush_black=2130968577;
        public static final int hwpush_black_color=2130968583;
        public static final int hwpush_bt_txt_nor=2130968580;
        public static final int hwpush_select_color=2130968582;
        public static final int hwpush_text_color_history_url=2130968579;
        public static final int hwpush_text_color_snapshot_title=2130968578;
        public static final int hwpush_white=2130968576;
    }
    public static final class dimen {
        public static final int hms_dialog_padding=2131230720;
        public static final int hms_textview_jump_size=2131230721;
    }
    public static final class drawable {
        public static final int hms_cancel=2130837504;
        public static final int hms_progress_bar=2130837505;
        public static final int hwpush_ab_bottom_emui=2130837506;
        public static final int hwpush_background_emui=2130837507;
        public static final int hwpush_btn_check_off_emui=2130837508;
        public static final int hwpush_btn_check_off_pressed_emui=2130837509;
        public static final int hwpush_btn_check_on_emui=2130837510;
        public static final int hwpush_btn_check_on_pressed_emui=2130837511;
        public static final int hwpush_ic_cancel=2130837512;
        public static final int hwpush_ic_cancel_light=2130837513;
        public static final int hwpush_ic_toolbar_advance=2130837514;
        public static final int hwpush_ic_toolbar_back=2130837515;
        public static final int hwpush_ic_toolbar_collect=2130837516;
        public static final int hwpush_ic_toolbar_delete=2130837517;
        public static final int hwpush_ic_toolbar_multiple=2130837518;
        public static final int hwpush_ic_toolbar_multiple1=2130837519;
        public static final int hwpush_ic_toolbar_refresh=2130837520;
        public static final int hwpush_list_activated_emui=2130837521;
        public static final int hwpush_list_icon=2130837522;
        public static final int hwpush_main_icon=2130837523;
        public static final int hwpush_no_collection=2130837524;
        public static final int hwpush_pic_ab_number=2130837525;
        public static final int hwpush_pic_ab_number_light=2130837526;
        public static final int hwpush_progress=2130837527;
        public static final int ic_launcher=2130837528;
    }
    public static final class id {
        public static final int big_pic=2131296295;
        public static final int hms_cancel_button=2131296258;
        public static final int hms_message_text=2131296256;
        public static final int hms_progress_bar=2131296257;
        public static final int hms_update_message=2131296259;
        public static final int hwpush_bottom_bar=2131296270;
        public static final int hwpush_bottombar_backward_layout=2131296296;
        public static final int hwpush_bottombar_collect_layout=2131296305;
        public static final int hwpush_bottombar_delete_layout=2131296271;
        public static final int hwpush_bottombar_forward_layout=2131296299;
        public static final int hwpush_bottombar_refresh_layout=2131296302;
        public static final int hwpush_bottombar_selectall_layout=2131296274;
        public static final int hwpush_bt_back_img=2131296297;
        public static final int hwpush_bt_back_txt=2131296298;
        public static final int hwpush_bt_collect_img=2131296306;
        public static final int hwpush_bt_collect_tip_img=2131296262;
        public static final int hwpush_bt_collect_txt=2131296307;
        public static final int hwpush_bt_delete=2131296277;
        public static final int hwpush_bt_delete_img=2131296272;
        public static final int hwpush_bt_delete_txt=2131296273;
        public static final int hwpush_bt_forward_img=2131296300;
        public static final int hwpush_bt_forward_txt=2131296301;
        public static final int hwpush_bt_refresh_img=2131296303;
        public static final int hwpush_bt_refresh_txt=2131296304;
        public static final int hwpush_bt_selectall_img=2131296275;
        public static final int hwpush_bt_selectall_txt=2131296263;
        public static final int hwpush_collect_tip_layout=2131296261;
        public static final int hwpush_collection_list=2131296281;
        public static final int hwpush_delCheck=2131296265;
        public static final int hwpush_favicon=2131296264;
        public static final int hwpush_msg_show_view=2131296310;
        public static final int hwpush_msg_title=2131296308;
        public static final int hwpush_no_collection_icon=2131296283;
        public static final int hwpush_no_collection_text=2131296284;
        public static final int hwpush_no_collection_view=2131296282;
        public static final int hwpush_progressbar=2131296309;
        public static final int hwpush_selfshowmsg_content=2131296268;
        public static final int hwpush_selfshowmsg_layout=2131296266;
        public static final int hwpush_selfshowmsg_title=2131296267;
        public static final int hwpush_title_bar_bottom_line=2131296280;
        public static final int hwpush_titlebar=2131296276;
        public static final int hwpush_txt_delitem=2131296278;
        public static final int hwpush_txt_delnum=2131296279;
        public static final int icon=2131296287;
        public static final int imageID=2131296311;
        public static final int line1=2131296288;
        public static final int line3=2131296292;
        public static final int linear_buttons=2131296294;
        public static final int linear_icons=2131296293;
        public static final int listview_layout=2131296269;
        public static final int right_btn=2131296291;
        public static final int small_btn=2131296260;
        public static final int smallicon=2131296285;
        public static final int status_bar_latest_event_content=2131296286;
        public static final int text=2131296290;
        public static final int title=2131296289;
    }
    public static final class layout {
        public static final int hms_download_dialog=2130903040;
        public static final int hms_update_dialog=2130903041;
        public static final int hwpush_buttons_layout=2130903042;
        public static final int hwpush_collect_tip_dialog=2130903043;
        public static final int hwpush_collection_item=2130903044;
        public static final int hwpush_collection_listview=2130903045;
        public static final int hwpush_icons_layout=2130903046;
        public static final int hwpush_layout2=2130903047;
        public static final int hwpush_layout4=2130903048;
        public static final int hwpush_layout7=2130903049;
        public static final int hwpush_layout8=2130903050;
        public static final int hwpush_msg_show=2130903051;
        public static final int main=2130903052;
    }
    public static final class plurals {
        public static final int hwpush_delete_tip=2131099648;
    }
    public static final class string {
        public static final int app_name=2131034137;
        public static final int cloudpush_app_name=2131034126;
        public static final int hello=2131034136;
        public static final int hms_abort=2131034138;
        public static final int hms_abort_message=2131034139;
        public static final int hms_cancel=2131034140;
        public static final int hms_check_failure=2131034141;
        public static final int hms_check_no_update=2131034142;
        public static final int hms_checking=2131034143;
        public static final int hms_confirm=2131034144;
        public static final int hms_download_failure=2131034145;
        public static final int hms_download_no_space=2131034146;
        public static final int hms_download_retry=2131034147;
        public static final int hms_downloading=2131034148;
        public static final int hms_install=2131034149;
        public static final int hms_install_message=2131034150;
        public static final int hms_retry=2131034151;
        public static final int hms_update=2131034152;
        public static final int hms_update_message=2131034153;
        public static final int hms_update_title=2131034154;
        public static final int hwpush_ability_value=2131034133;
        public static final int hwpush_cancel=2131034123;
        public static final int hwpush_collect=2131034115;
        public static final int hwpush_collect_tip=2131034121;
        public static final int hwpush_collect_tip_known=2131034122;
        public static final int hwpush_delete=2131034119;
        public static final int hwpush_deltitle=2131034116;
        public static final int hwpush_dialog_limit_message=2131034130;
        public static final int hwpush_dialog_limit_ok=2131034131;
        public static final int hwpush_dialog_limit_title=2131034129;
        public static final int hwpush_forward=2131034113;
        public static final int hwpush_goback=2131034112;
        public static final int hwpush_loading_title=2131034128;
        public static final int hwpush_msg_collect=2131034117;
        public static final int hwpush_msg_favorites=2131034118;
        public static final int hwpush_no_collection=2131034125;
        public static final int hwpush_refresh=2131034114;
        public static final int hwpush_request_provider_permission=2131034132;
        public static final int hwpush_richmedia=2131034127;
        public static final int hwpush_selectall=2131034120;
        public static final int hwpush_unselectall=2131034124;
        public static final int ngpush_permission_alert_msg=2131034135;
        public static final int ngpush_permission_alert_title=2131034134;
    }
    public static final class style {
        public static final int AppBaseTheme=2131165185;
        public static final int AppTheme=2131165186;
        public static final int hwpush_NoActionBar=2131165184;
    }
}
