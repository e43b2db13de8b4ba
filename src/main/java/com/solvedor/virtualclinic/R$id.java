/*
 * Holds a table of named int constants that other code reads by name, so it can refer to a given
 * identifier without writing the number itself. Nothing here runs logic, keeps mutable state or
 * calls a method. Each field is a public static final int set from an integer literal, so every
 * reader gets a compile-time constant it can use wherever an int is needed, including switch case
 * labels. Entries are listed mostly by name, not by value, and names that look related do not
 * always get neighbouring numbers.
 */
package com.solvedor.virtualclinic;

/**
 * The class is final and has only static fields, so it cannot be extended and an instance would
 * carry no data; Java still supplies a default constructor because none is written. Readers use
 * forms like R$id.about_us directly, and because each field is a constant variable, reading one
 * does not by itself trigger initialisation of this class.
 */
public final class R$id {
    /**
     * Each field binds one name to one fixed int. Neighbours by name need not be close by value:
     * about_us holds 2131558658, while account_info on the next line holds 2131558615, which is 43
     * lower.
     */
    public static final int about_us = 2131558658;
    public static final int account_info = 2131558615;
    public static final int account_num = 2131558616;
    public static final int account_text = 2131558576;
    public static final int action0 = 2131558781;
    public static final int action_bar = 2131558465;
    /**
     * Holds 2131558400, while webview near the end holds 2131558953. Values of this size stay
     * below the signed int limit of 2147483647, so they are positive and compare correctly as
     * plain ints.
     */
    public static final int action_bar_activity_content = 2131558400;
    public static final int action_bar_container = 2131558464;
    public static final int action_bar_root = 2131558460;
    public static final int action_bar_spinner = 2131558401;
    public static final int action_bar_subtitle = 2131558434;
    public static final int action_bar_title = 2131558433;
    public static final int action_context_bar = 2131558466;
    public static final int action_divider = 2131558785;
    public static final int action_menu_divider = 2131558402;
    public static final int action_menu_presenter = 2131558403;
    public static final int action_mode_bar = 2131558462;
    public static final int action_mode_bar_stub = 2131558461;
    public static final int action_mode_close_button = 2131558435;
    public static final int activity_chooser_view_content = 2131558436;
    public static final int actual_payment_title = 2131558834;
    public static final int actual_payment_value = 2131558835;
    public static final int add_btn_group = 2131558661;
    public static final int add_btn_text = 2131558663;
    public static final int add_icon = 2131558662;
    public static final int address_clear_view = 2131558531;
    /**
     * camelCase and snake_case names both appear in this table. Java names are case-sensitive, so
     * code must spell each one exactly as declared: alertTitle exists, but alert_title is not
     * declared here and would not compile.
     */
    public static final int alertTitle = 2131558448;
    public static final int always = 2131558427;
    public static final int amount_detail_group = 2131558831;
    public static final int amount_title = 2131558635;
    public static final int amount_value = 2131558636;
    public static final int app_introduction = 2131558486;
    public static final int app_name = 2131558482;
    public static final int area = 2131558524;
    public static final int arrow = 2131558611;
    public static final int avatar = 2131558613;
    public static final int avatar_group = 2131558612;
    public static final int avatar_group_main = 2131558609;
    public static final int base_item = 2131558778;
    public static final int basic_data_view = 2131558595;
    public static final int basic_data_view_title = 2131558594;
    public static final int be_member_group = 2131558822;
    public static final int bear_times = 2131558943;
    public static final int beginning = 2131558424;
    public static final int birthday = 2131558512;
    public static final int blood_type = 2131558923;
    public static final int bottom_black = 2131558649;
    public static final int bottom_line = 2131558779;
    public static final int bottom_view_group = 2131558790;
    public static final int btn_active = 2131558497;
    public static final int btn_active_service = 2131558809;
    public static final int btn_back = 2131558652;
    public static final int btn_buy = 2131558808;
    /**
     * Several names look alike but carry different numbers. btn_cancel is 2131558678, cancel is
     * 2131558666, cancel_btn is 2131558811 and cancel_action is 2131558782, so using one in place
     * of another still compiles but refers to a different identifier.
     */
    public static final int btn_cancel = 2131558678;
    public static final int btn_create_report = 2131558818;
    public static final int btn_del_text = 2131558534;
    /**
     * btn_delete (2131558533), delete (2131558684) and delete_btn (2131558761) are three separate
     * constants. Picking the wrong one gives no compile error, only a different number.
     */
    public static final int btn_delete = 2131558533;
    public static final int btn_edit = 2131558769;
    public static final int btn_finish = 2131558565;
    public static final int btn_go = 2131558882;
    public static final int btn_go_my_yb_member = 2131558640;
    public static final int btn_go_so = 2131558688;
    public static final int btn_group = 2131558638;
    public static final int btn_home = 2131558639;
    public static final int btn_login = 2131558711;
    public static final int btn_logout = 2131558618;
    public static final int btn_next = 2131558860;
    public static final int btn_no = 2131558556;
    public static final int btn_no_icon = 2131558557;
    public static final int btn_no_text = 2131558558;
    public static final int btn_not_sure = 2131558559;
    public static final int btn_not_sure_icon = 2131558560;
    public static final int btn_not_sure_text = 2131558561;
    /**
     * btn_ok holds 2131558679 and ok holds 2131558665, so the two are not interchangeable even
     * though their names overlap.
     */
    public static final int btn_ok = 2131558679;
    public static final int btn_pay = 2131558829;
    public static final int btn_payment = 2131558637;
    public static final int btn_register = 2131558645;
    public static final int btn_reload = 2131558780;
    public static final int btn_reset_password = 2131558617;
    public static final int btn_scan = 2131558751;
    public static final int btn_setting = 2131558699;
    public static final int btn_show_guide = 2131558888;
    public static final int btn_step_back = 2131558859;
    public static final int btn_submit = 2131558870;
    public static final int btn_text = 2131558883;
    public static final int btn_use = 2131558805;
    /**
     * btn_yes, btn_yes_icon and btn_yes_text hold 2131558553 to 2131558555. The btn_no set
     * continues the run at 556 to 558, and the btn_not_sure set at 559 to 561. So the numbers
     * follow a sequence other than the name order used here, where btn_no is listed first.
     */
    public static final int btn_yes = 2131558553;
    public static final int btn_yes_icon = 2131558554;
    public static final int btn_yes_text = 2131558555;
    public static final int buttonPanel = 2131558443;
    public static final int buy_more = 2131558830;
    public static final int cameraPreview = 2131558647;
    public static final int can_not_use_notify = 2131558838;
    public static final int cancel = 2131558666;
    public static final int cancel_action = 2131558782;
    public static final int cancel_btn = 2131558811;
    public static final int case_management = 2131558705;
    public static final int category = 2131558591;
    public static final int category_2 = 2131558674;
    public static final int category_top_group = 2131558672;
    public static final int category_top_group_space = 2131558673;
    public static final int cha_sort_bar = 2131558592;
    public static final int check = 2131558575;
    public static final int checkbox = 2131558457;
    public static final int choose_call_time = 2131558807;
    public static final int choose_category_group = 2131558552;
    public static final int choose_purpose = 2131558806;
    public static final int choose_time = 2131558724;
    public static final int chose_count = 2131558574;
    public static final int chose_result = 2131558593;
    public static final int chronometer = 2131558786;
    public static final int close = 2131558850;
    public static final int code = 2131558845;
    public static final int code_group = 2131558843;
    public static final int collapseActionView = 2131558428;
    public static final int company_name = 2131558488;
    public static final int confirm_password_clear_view = 2131558644;
    public static final int confirm_password_text = 2131558643;
    public static final int contentPanel = 2131558449;
    public static final int content_group = 2131558758;
    public static final int copyright = 2131558487;
    public static final int coupon_clear_view = 2131558804;
    public static final int coupon_item = 2131558801;
    public static final int coupon_title = 2131558803;
    public static final int coupon_value = 2131558802;
    public static final int cursor = 2131558668;
    public static final int custom = 2131558455;
    public static final int customPanel = 2131558454;
    public static final int date_picker = 2131558680;
    public static final int decor_content_parent = 2131558463;
    public static final int default_activity_button = 2131558439;
    public static final int delete = 2131558684;
    public static final int delete_btn = 2131558761;
    public static final int delete_notify = 2131558537;
    public static final int delete_notify_group = 2131558535;
    public static final int delete_notify_icon = 2131558536;
    public static final int demo_img_1 = 2131558905;
    public static final int demo_img_2 = 2131558906;
    public static final int demo_img_2_sign = 2131558907;
    public static final int des = 2131558664;
    public static final int des_group = 2131558492;
    public static final int description = 2131558496;
    public static final int description2 = 2131558631;
    public static final int description_membership = 2131558494;
    public static final int description_service = 2131558493;
    public static final int detail = 2131558669;
    public static final int disableHome = 2131558412;
    public static final int divide_area = 2131558916;
    public static final int divide_area2 = 2131558931;
    public static final int dosage_title = 2131558729;
    public static final int drink_habit = 2131558927;
    public static final int drug_allergy = 2131558947;
    public static final int drug_allergy_title = 2131558946;
    public static final int edit_btn_group = 2131558768;
    public static final int edit_query = 2131558467;
    public static final int effect_date = 2131558625;
    public static final int email_clear_view = 2131558867;
    /**
     * email_item (2131558767), email_text (2131558866) and input_mail (2131558522) are distinct
     * fields with unrelated values. A name that mentions mail or email does not place its value
     * near the others.
     */
    public static final int email_item = 2131558767;
    public static final int email_text = 2131558866;
    public static final int end = 2131558425;
    public static final int end_padder = 2131558789;
    public static final int expand_activities_button = 2131558437;
    public static final int expand_btn = 2131558760;
    public static final int expanded_menu = 2131558456;
    public static final int family_medical_history = 2131558945;
    public static final int family_medical_history_title = 2131558944;
    public static final int fast_login = 2131558582;
    public static final int fee_price = 2131558628;
    public static final int fee_title = 2131558627;
    public static final int feedback = 2131558656;
    public static final int first_name_clear_view = 2131558865;
    public static final int first_name_text = 2131558864;
    public static final int flash_btn = 2131558653;
    public static final int foot_bar = 2131558681;
    public static final int forget_password = 2131558581;
    public static final int frequency = 2131558727;
    public static final int frequency_of_eating_out = 2131558924;
    public static final int gender = 2131558510;
    public static final int gender_key = 2131558764;
    public static final int get = 2131558677;
    public static final int go_privacy_part = 2131558567;
    public static final int gridView1 = 2131558573;
    public static final int group_name = 2131558842;
    public static final int guidance_page = 2131558483;
    public static final int guidePages = 2131558568;
    public static final int guide_label = 2131558902;
    public static final int habit_view = 2131558599;
    public static final int habit_view_title = 2131558598;
    public static final int health_data_management = 2131558704;
    public static final int history_title = 2131558847;
    public static final int history_top_line = 2131558846;
    public static final int home = 2131558404;
    public static final int homeAsUp = 2131558413;
    public static final int how_to_use = 2131558891;
    public static final int icon = 2131558441;
    public static final int icon_alert_wrong_code = 2131558749;
    public static final int icon_cardnum = 2131558844;
    public static final int icon_gender = 2131558701;
    public static final int icon_group = 2131558712;
    public static final int id_clipImageLayout = 2131558682;
    public static final int ifRoom = 2131558429;
    public static final int image = 2131558438;
    public static final int image_group = 2131558903;
    public static final int image_list_group = 2131558886;
    public static final int image_tab = 2131558909;
    public static final int index_label = 2131558901;
    public static final int info = 2131558788;
    public static final int info_group = 2131558737;
    public static final int info_view = 2131558700;
    public static final int information = 2131558489;
    public static final int input = 2131558562;
    public static final int input_address_detail = 2131558532;
    public static final int input_address_detail_title = 2131558530;
    public static final int input_dosage = 2131558730;
    public static final int input_dosage_clear_view = 2131558731;
    public static final int input_dosage_group = 2131558728;
    public static final int input_hospital = 2131558722;
    public static final int input_hospital_clear_view = 2131558723;
    public static final int input_hospital_group = 2131558720;
    public static final int input_hospital_title = 2131558721;
    public static final int input_mail = 2131558522;
    public static final int input_mail_back_detail = 2131558856;
    public static final int input_mail_express_order_number = 2131558750;
    public static final int input_mail_info = 2131558853;
    public static final int input_mail_not_null_sign = 2131558520;
    public static final int input_mail_title = 2131558519;
    /**
     * input_mobile_title (2131558514), input_phone_not_null_sign (2131558515),
     * phone_num_clear_view (2131558516) and input_mobile (2131558517) form one consecutive run,
     * even though their names are spread across the alphabet.
     */
    public static final int input_mobile = 2131558517;
    public static final int input_mobile_title = 2131558514;
    public static final int input_name = 2131558503;
    public static final int input_name_clear_view = 2131558719;
    public static final int input_name_group = 2131558500;
    public static final int input_name_not_null_sign = 2131558502;
    public static final int input_name_title = 2131558501;
    public static final int input_phone_not_null_sign = 2131558515;
    public static final int input_postcode = 2131558528;
    public static final int input_postcode_title = 2131558526;
    /**
     * input_stature_title (2131558917) and input_stature_unit (2131558918) sit just below
     * input_stature (2131558919), and the weight trio repeats the pattern at 920 to 922. So the
     * shortest name in a group is not the lowest number.
     */
    public static final int input_stature = 2131558919;
    public static final int input_stature_title = 2131558917;
    public static final int input_stature_unit = 2131558918;
    public static final int input_title = 2131558671;
    public static final int input_weight = 2131558922;
    public static final int input_weight_title = 2131558920;
    public static final int input_weight_unit = 2131558921;
    public static final int introduction = 2131558538;
    public static final int is_buy_vip = 2131558824;
    public static final int is_has_pet = 2131558933;
    public static final int is_has_pet_title = 2131558932;
    public static final int is_pregnancy = 2131558940;
    public static final int is_pregnancy_group = 2131558938;
    public static final int is_pregnancy_line = 2131558941;
    public static final int is_pregnancy_title = 2131558939;
    public static final int is_vip = 2131558624;
    public static final int item_chose_view = 2131558759;
    public static final int item_content_view = 2131558952;
    public static final int item_detail_group = 2131558498;
    public static final int item_group = 2131558667;
    public static final int job = 2131558929;
    public static final int last_name_clear_view = 2131558863;
    public static final int last_name_text = 2131558862;
    public static final int left_black = 2131558650;
    public static final int left_image_btn = 2131558819;
    public static final int left_image_group = 2131558904;
    public static final int left_text_btn = 2131558911;
    public static final int life_status_view = 2131558597;
    public static final int life_status_view_title = 2131558596;
    public static final int line = 2131558564;
    public static final int line0 = 2131558633;
    public static final int line1 = 2131558655;
    /**
     * Names with numeric suffixes are ordered as text, so line10 comes between line1 and line2.
     * Their values do not follow the digits: line1 is 2131558655, line10 is 2131558529 and line2
     * is 2131558484.
     */
    public static final int line10 = 2131558529;
    public static final int line2 = 2131558484;
    public static final int line3 = 2131558485;
    public static final int line4 = 2131558619;
    public static final int line5 = 2131558511;
    public static final int line6 = 2131558513;
    public static final int line7 = 2131558518;
    public static final int line8 = 2131558545;
    public static final int line9 = 2131558525;
    public static final int line_top_name_group = 2131558499;
    public static final int line_top_second_group = 2131558509;
    public static final int link_SO_title = 2131558491;
    public static final int link_group = 2131558540;
    public static final int list = 2131558544;
    /**
     * listMode (2131558409), list_item (2131558440) and list (2131558544) are separate constants.
     * A longer name is not a sub-entry of a shorter one.
     */
    public static final int listMode = 2131558409;
    public static final int list_des = 2131558548;
    public static final int list_group = 2131558543;
    public static final int list_item = 2131558440;
    public static final int live_state = 2131558928;
    public static final int login = 2131558754;
    public static final int login_btn = 2131558580;
    public static final int login_page = 2131558646;
    public static final int mail_address = 2131558740;
    public static final int mail_address_title = 2131558739;
    public static final int mail_back_info_group = 2131558854;
    public static final int mail_back_title = 2131558855;
    public static final int mail_clear_view = 2131558521;
    public static final int mail_express_company_name = 2131558746;
    public static final int mail_express_info_group = 2131558851;
    public static final int mail_express_name_title = 2131558852;
    public static final int mail_express_order_number = 2131558748;
    public static final int mail_group = 2131558738;
    public static final int mail_info_group = 2131558745;
    public static final int mail_report_view = 2131558871;
    public static final int mail_view_group = 2131558735;
    public static final int main = 2131558480;
    public static final int main_link = 2131558541;
    public static final int main_view = 2131558683;
    public static final int media_actions = 2131558784;
    public static final int medical_report_view_group = 2131558736;
    public static final int medicines = 2131558726;
    public static final int medicines_thumbnail = 2131558732;
    public static final int member_information_pager = 2131558762;
    /**
     * member_price is 2131558900, while normal_price (2131558629), fee_price (2131558628),
     * vip_price (2131558823) and order_price (2131558898) are each their own value. A shared
     * suffix implies no grouping of numbers.
     */
    public static final int member_price = 2131558900;
    public static final int member_view = 2131558490;
    public static final int menstruation_cycle = 2131558936;
    public static final int menstruation_situation = 2131558937;
    public static final int message_content = 2131558714;
    public static final int message_count_group = 2131558713;
    public static final int middle = 2131558426;
    public static final int middle_large_des = 2131558717;
    public static final int middle_large_title = 2131558716;
    public static final int mobile_item = 2131558766;
    public static final int mobile_phone_number_text = 2131558566;
    public static final int multiply = 2131558419;
    public static final int my_account = 2131558702;
    public static final int my_family_member = 2131558706;
    public static final int my_purchased_history = 2131558707;
    public static final int my_service = 2131558703;
    public static final int name = 2131558610;
    public static final int name_edit_notify = 2131558507;
    public static final int name_edit_notify_icon = 2131558506;
    public static final int name_notify_group = 2131558505;
    public static final int name_title = 2131558495;
    public static final int never = 2131558430;
    public static final int new_feature1 = 2131558695;
    public static final int new_feature2 = 2131558696;
    public static final int new_feature3 = 2131558697;
    public static final int new_feature_group = 2131558692;
    public static final int new_feature_notify = 2131558693;
    public static final int new_features = 2131558694;
    /**
     * no1 through no3_line span 2131558873 to 2131558884. Within that span, btn_go (2131558882)
     * and btn_text (2131558883) fall between no3_content (2131558881) and no3_line (2131558884),
     * so the range is not reserved for the no-prefixed names.
     */
    public static final int no1 = 2131558873;
    public static final int no1_content = 2131558874;
    public static final int no1_line = 2131558875;
    public static final int no2 = 2131558876;
    public static final int no2_content = 2131558877;
    public static final int no2_content2 = 2131558878;
    public static final int no2_line = 2131558879;
    public static final int no3 = 2131558880;
    public static final int no3_content = 2131558881;
    public static final int no3_line = 2131558884;
    public static final int no_data_des = 2131558622;
    public static final int no_data_title = 2131558621;
    public static final int no_family_des = 2131558551;
    public static final int no_family_group = 2131558549;
    public static final int no_family_title = 2131558550;
    public static final int no_history = 2131558848;
    public static final int no_history_group = 2131558620;
    public static final int no_image_view = 2131558887;
    public static final int no_message_group = 2131558708;
    public static final int no_message_icon = 2131558709;
    public static final int no_message_notify = 2131558710;
    public static final int no_network = 2131558659;
    public static final int no_res = 2131558757;
    public static final int no_result_notify = 2131558816;
    public static final int no_result_notify_title = 2131558817;
    public static final int none = 2131558414;
    public static final int normal = 2131558410;
    public static final int normal_price = 2131558629;
    public static final int not_null_item_icon = 2131558685;
    public static final int notify = 2131558601;
    public static final int notify_des = 2131558753;
    public static final int notify_des_text = 2131558872;
    public static final int notify_group = 2131558752;
    public static final int notify_icon = 2131558839;
    public static final int notify_text = 2131558840;
    public static final int ok = 2131558665;
    public static final int operation_history = 2131558949;
    public static final int operation_history_title = 2131558948;
    public static final int order_code = 2131558770;
    public static final int order_item_detail = 2131558777;
    public static final int order_items_group = 2131558772;
    public static final int order_number_group = 2131558747;
    public static final int order_price = 2131558898;
    public static final int order_time = 2131558774;
    public static final int order_time_title = 2131558773;
    public static final int other_information_group = 2131558523;
    /**
     * page_index1 to page_index4 hold the consecutive values 2131558569 to 2131558572, but
     * page_index5 holds 2131558756. Code that derives the fifth from the first by adding an offset
     * would get the wrong number.
     */
    public static final int page_index1 = 2131558569;
    public static final int page_index2 = 2131558570;
    public static final int page_index3 = 2131558571;
    public static final int page_index4 = 2131558572;
    public static final int page_index5 = 2131558756;
    public static final int page_view = 2131558810;
    public static final int pager_index = 2131558763;
    public static final int pager_tab = 2131558893;
    public static final int pager_tab_line = 2131558895;
    public static final int pager_tab_line_group = 2131558894;
    public static final int parentPanel = 2131558445;
    public static final int password_clear_view = 2131558579;
    public static final int password_rule = 2131558642;
    public static final int password_text = 2131558578;
    public static final int password_text_clear_view = 2131558641;
    public static final int payment_info_group = 2131558634;
    public static final int payment_type_group = 2131558836;
    public static final int person_birthday = 2131558798;
    public static final int person_content = 2131558795;
    public static final int person_gender = 2131558797;
    public static final int person_hint = 2131558794;
    public static final int person_info_group = 2131558792;
    public static final int person_mail = 2131558800;
    public static final int person_mobile = 2131558799;
    public static final int person_name = 2131558742;
    public static final int person_name_title = 2131558741;
    public static final int person_relationship = 2131558796;
    public static final int person_title = 2131558793;
    public static final int personal_sickness_history = 2131558951;
    /**
     * personal_sickness_history_title (2131558950) is one below personal_sickness_history
     * (2131558951), while sickness_history holds 2131558600. A shared word in the name does not
     * tie their values together.
     */
    public static final int personal_sickness_history_title = 2131558950;
    public static final int phone = 2131558744;
    public static final int phone_num_clear_view = 2131558516;
    public static final int phone_number_clear_view = 2131558869;
    public static final int phone_number_text = 2131558868;
    public static final int phone_title = 2131558743;
    public static final int postcode_clear_view = 2131558527;
    public static final int pregnancy_times = 2131558942;
    public static final int price_content = 2131558826;
    public static final int price_description = 2131558899;
    public static final int price_title = 2131558776;
    public static final int price_total = 2131558775;
    public static final int privacy_statement = 2131558657;
    public static final int privilege_content = 2131558827;
    public static final int privilege_title = 2131558828;
    /**
     * progress (2131558602), progress_bar (2131558603) and progress_01 to progress_03 (2131558604
     * to 2131558606) form one run. progress_bar is listed after progress_03 by name but numbered
     * before it.
     */
    public static final int progress = 2131558602;
    public static final int progress_01 = 2131558604;
    public static final int progress_02 = 2131558605;
    public static final int progress_03 = 2131558606;
    public static final int progress_bar = 2131558603;
    public static final int progress_circular = 2131558405;
    public static final int progress_group = 2131558857;
    public static final int progress_horizontal = 2131558406;
    public static final int question = 2131558892;
    public static final int radio = 2131558459;
    public static final int radio_button = 2131558675;
    public static final int refreshing = 2131558614;
    public static final int register = 2131558583;
    public static final int relation_key = 2131558765;
    public static final int relationship = 2131558504;
    public static final int return_note = 2131558897;
    public static final int right_black = 2131558651;
    public static final int right_btn = 2131558630;
    public static final int right_image_btn = 2131558913;
    public static final int right_text_btn = 2131558912;
    public static final int screen = 2131558420;
    public static final int scroll = 2131558734;
    public static final int scrollIndicatorDown = 2131558453;
    public static final int scrollIndicatorUp = 2131558450;
    /**
     * scrollView (2131558451), scroll (2131558734), scrollIndicatorUp (2131558450) and
     * scrollIndicatorDown (2131558453) differ only in case or suffix, yet each is a separate
     * constant.
     */
    public static final int scrollView = 2131558451;
    /**
     * search (2131558588), search_btn (2131558589) and search_icon (2131558590) are consecutive.
     * search_button (2131558470) and search_input (2131558812) lie elsewhere, so search_btn and
     * search_button are not aliases.
     */
    public static final int search = 2131558588;
    public static final int search_badge = 2131558469;
    public static final int search_bar = 2131558468;
    public static final int search_btn = 2131558589;
    public static final int search_button = 2131558470;
    public static final int search_clear_view = 2131558813;
    public static final int search_close_btn = 2131558475;
    public static final int search_edit_frame = 2131558471;
    public static final int search_go_btn = 2131558477;
    public static final int search_icon = 2131558590;
    public static final int search_input = 2131558812;
    public static final int search_mag_icon = 2131558472;
    public static final int search_plate = 2131558473;
    public static final int search_result_list = 2131558815;
    public static final int search_result_title = 2131558814;
    public static final int search_src_text = 2131558474;
    public static final int search_voice_btn = 2131558478;
    public static final int second_group_view = 2131558508;
    public static final int select_dialog_listview = 2131558479;
    public static final int server_time = 2131558791;
    public static final int service_group = 2131558623;
    public static final int shortcut = 2131558458;
    public static final int showCustom = 2131558415;
    public static final int showHome = 2131558416;
    public static final int showTitle = 2131558417;
    public static final int sickness_history = 2131558600;
    public static final int skip_guide_label = 2131558885;
    public static final int smoking_habit = 2131558926;
    public static final int so_content_pager = 2131558896;
    public static final int space = 2131558670;
    public static final int spacer = 2131558444;
    public static final int split_action_bar = 2131558407;
    public static final int sport_habit = 2131558930;
    public static final int src_atop = 2131558421;
    public static final int src_in = 2131558422;
    public static final int src_over = 2131558423;
    public static final int start_btn = 2131558755;
    public static final int status = 2131558771;
    public static final int status_bar_latest_event_content = 2131558783;
    public static final int step_image = 2131558858;
    public static final int sub_detail = 2131558686;
    public static final int sub_link = 2131558542;
    public static final int sub_title = 2131558539;
    public static final int submit_area = 2131558476;
    public static final int symptom = 2131558725;
    /**
     * tab1 to tab4 hold the consecutive values 2131558584 to 2131558587. tabMode (2131558411),
     * image_tab (2131558909) and tab_name (2131558910) sit far from that run.
     */
    public static final int tab1 = 2131558584;
    public static final int tab2 = 2131558585;
    public static final int tab3 = 2131558586;
    public static final int tab4 = 2131558587;
    public static final int tabMode = 2131558411;
    public static final int tab_name = 2131558910;
    public static final int take = 2131558676;
    public static final int take_picture_group = 2131558820;
    public static final int take_picture_icon = 2131558821;
    public static final int text = 2131558698;
    public static final int text2 = 2131558787;
    public static final int textSpacerNoButtons = 2131558452;
    public static final int thumbnail_frame = 2131558733;
    public static final int time = 2131558715;
    public static final int timer_count = 2131558563;
    public static final int tip = 2131558861;
    /**
     * title (2131558442), titlebar (2131558481), sub_title (2131558539) and title_group
     * (2131558687) are four unrelated values despite their shared stem.
     */
    public static final int title = 2131558442;
    public static final int title_group = 2131558687;
    public static final int title_template = 2131558447;
    public static final int titlebar = 2131558481;
    public static final int titlebar_bottom_line = 2131558914;
    public static final int toast_msg = 2131558915;
    public static final int topPanel = 2131558446;
    public static final int top_black = 2131558648;
    public static final int top_line = 2131558607;
    public static final int total_amount_title = 2131558832;
    public static final int total_amount_value = 2131558833;
    public static final int up = 2131558408;
    public static final int upload_button = 2131558908;
    public static final int upload_result = 2131558890;
    public static final int uploading_progress_notify = 2131558889;
    public static final int useLogo = 2131558418;
    public static final int use_so_btn_group = 2131558837;
    public static final int used_so_history_list = 2131558849;
    public static final int user_info_group = 2131558841;
    public static final int user_name_clear_view = 2131558577;
    public static final int version_check = 2131558654;
    public static final int view_detail = 2131558546;
    public static final int view_health_data = 2131558547;
    public static final int view_pager = 2131558608;
    public static final int vip_description = 2131558825;
    public static final int vip_price = 2131558823;
    public static final int vip_service = 2131558632;
    public static final int vip_state_group = 2131558626;
    public static final int water_intake = 2131558925;
    public static final int wave1 = 2131558689;
    public static final int wave2 = 2131558690;
    public static final int wave3 = 2131558691;
    /**
     * web_view holds 2131558660 and webview holds 2131558953. The two differ only by an
     * underscore, so a typo between them compiles silently and yields another identifier.
     */
    public static final int web_view = 2131558660;
    public static final int webview = 2131558953;
    public static final int withText = 2131558431;
    public static final int wrap_content = 2131558432;
    /**
     * woman_info_group follows wrap_content even though it sorts before it by name, so the name
     * order is not strict throughout. Its title, woman_info_group_title (2131558934), is one below
     * it.
     */
    public static final int woman_info_group = 2131558935;
    public static final int woman_info_group_title = 2131558934;
    /**
     * Java copies constant variables into the code that reads them. Changing any value here
     * without rebuilding those readers leaves them holding the old number, while renaming or
     * removing a field makes each reader fail to compile.
     */
    public static final int yb_list = 2131558718;
}
