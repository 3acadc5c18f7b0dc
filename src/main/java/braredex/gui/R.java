package braredex.gui;

public final class R
{
    public static final class anim
    {
        public static final int slide_away_down = 2130968576;
        public static final int slide_away_left = 2130968577;
        public static final int slide_away_right = 2130968578;
        public static final int slide_away_up = 2130968579;
        public static final int slide_in_down = 2130968580;
        public static final int slide_in_left = 2130968581;
        public static final int slide_in_right = 2130968582;
        public static final int slide_in_up = 2130968583;
    }

    public static final class array
    {
        public static final int comments1 = 2131361792;
        public static final int comments2 = 2131361793;
        public static final int comments3 = 2131361794;
        public static final int comments4 = 2131361795;
        public static final int enable_disable = 2131361802;
        public static final int help_texts = 2131361805;
        public static final int help_texts_score = 2131361801;
        public static final int keywords = 2131361806;
        public static final int keywords_en = 2131361807;
        public static final int player_types = 2131361800;
        public static final int threat_options = 2131361803;
        public static final int turn_confirm_options = 2131361804;
        public static final int turns1 = 2131361796;
        public static final int turns2 = 2131361797;
        public static final int turns3 = 2131361798;
        public static final int turns4 = 2131361799;
    }

    public static final class attr
    {
        public static final int adSize = 2130771968; public static final int adSizes = 2130771969; public static final int adUnitId = 2130771970; public static final int cameraBearing = 2130771972; public static final int cameraTargetLat = 2130771973; public static final int cameraTargetLng = 2130771974; public static final int cameraTilt = 2130771975; public static final int cameraZoom = 2130771976; public static final int mapType = 2130771971; public static final int uiCompass = 2130771977; public static final int uiRotateGestures = 2130771978; public static final int uiScrollGestures = 2130771979; public static final int uiTiltGestures = 2130771980; public static final int uiZoomControls = 2130771981; public static final int uiZoomGestures = 2130771982; public static final int useViewLifecycle = 2130771983; public static final int zOrderOnTop = 2130771984;
    }

    public static final class color
    {
        public static final int back_btn_text_color = 2131099658;
        public static final int common_action_bar_splitter = 2131099657;
        public static final int common_signin_btn_dark_text_default = 2131099648;
        public static final int common_signin_btn_dark_text_disabled = 2131099650;
        public static final int common_signin_btn_dark_text_focused = 2131099651;
        public static final int common_signin_btn_dark_text_pressed = 2131099649;
        public static final int common_signin_btn_default_background = 2131099656;
        public static final int common_signin_btn_light_text_default = 2131099652;
        public static final int common_signin_btn_light_text_disabled = 2131099654;
        public static final int common_signin_btn_light_text_focused = 2131099655;
        public static final int common_signin_btn_light_text_pressed = 2131099653;
        public static final int common_signin_btn_text_dark = 2131099659;
        public static final int common_signin_btn_text_light = 2131099660;
        public static final int spinner_item_text_color = 2131099661;
    }

    public static final class dimen
    {
        public static final int borders = 2131427329;
        public static final int text_size = 2131427328;
    }

    public static final class drawable
    {
        public static final int anim = 2130837504;
        public static final int b_large = 2130837505;
        public static final int b_large_active = 2130837506;
        public static final int b_large_btn = 2130837507;
        public static final int b_med = 2130837508;
        public static final int b_med_active = 2130837509;
        public static final int b_med_btn = 2130837510;
        public static final int b_small = 2130837511;
        public static final int b_small_active = 2130837512;
        public static final int b_small_btn = 2130837513;
        public static final int back = 2130837514;
        public static final int back_btn = 2130837515;
        public static final int back_down = 2130837516;
        public static final int background = 2130837517;
        public static final int background_game = 2130837518;
        public static final int black = 2130837519;
        public static final int black_fort = 2130837520;
        public static final int black_menu = 2130837521;
        public static final int black_shiny = 2130837522;
        public static final int blind_btn = 2130837523;
        public static final int btn = 2130837524;
        public static final int btn_blind = 2130837525;
        public static final int btn_blind_down = 2130837526;
        public static final int btn_down = 2130837527;
        public static final int btn_fort = 2130837528;
        public static final int btn_fort_down = 2130837529;
        public static final int btn_menu = 2130837530;
        public static final int btn_menu_down = 2130837531;
        public static final int btn_standart = 2130837532;
        public static final int btn_standart_down = 2130837533;
        public static final int btn_star = 2130837534;
        public static final int btn_star_down = 2130837535;
        public static final int checkbox_off = 2130837536;
        public static final int checkbox_on = 2130837537;
        public static final int common_signin_btn_icon_dark = 2130837538;
        public static final int common_signin_btn_icon_disabled_dark = 2130837539;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837540;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837541;
        public static final int common_signin_btn_icon_disabled_light = 2130837542;
        public static final int common_signin_btn_icon_focus_dark = 2130837543;
        public static final int common_signin_btn_icon_focus_light = 2130837544;
        public static final int common_signin_btn_icon_light = 2130837545;
        public static final int common_signin_btn_icon_normal_dark = 2130837546;
        public static final int common_signin_btn_icon_normal_light = 2130837547;
        public static final int common_signin_btn_icon_pressed_dark = 2130837548;
        public static final int common_signin_btn_icon_pressed_light = 2130837549;
        public static final int common_signin_btn_text_dark = 2130837550;
        public static final int common_signin_btn_text_disabled_dark = 2130837551;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837552;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837553;
        public static final int common_signin_btn_text_disabled_light = 2130837554;
        public static final int common_signin_btn_text_focus_dark = 2130837555;
        public static final int common_signin_btn_text_focus_light = 2130837556;
        public static final int common_signin_btn_text_light = 2130837557;
        public static final int common_signin_btn_text_normal_dark = 2130837558;
        public static final int common_signin_btn_text_normal_light = 2130837559;
        public static final int common_signin_btn_text_pressed_dark = 2130837560;
        public static final int common_signin_btn_text_pressed_light = 2130837561;
        public static final int f_logo = 2130837562;
        public static final int fort_btn = 2130837563;
        public static final int fort_minus = 2130837564;
        public static final int fort_plus = 2130837565;
        public static final int frame = 2130837566;
        public static final int help = 2130837567;
        public static final int help_btn = 2130837568;
        public static final int help_down = 2130837569;
        public static final int ic_plusone_medium_off_client = 2130837570;
        public static final int ic_plusone_small_off_client = 2130837571;
        public static final int ic_plusone_standard_off_client = 2130837572;
        public static final int ic_plusone_tall_off_client = 2130837573;
        public static final int icon = 2130837574;
        public static final int info = 2130837575;
        public static final int info_btn = 2130837576;
        public static final int info_down = 2130837577;
        public static final int long_btn = 2130837578;
        public static final int long_btn_down = 2130837579;
        public static final int mode_blind = 2130837580;
        public static final int mode_fort = 2130837581;
        public static final int mode_standart = 2130837582;
        public static final int next = 2130837583;
        public static final int next_btn = 2130837584;
        public static final int next_down = 2130837585;
        public static final int ntb1 = 2130837586;
        public static final int ntb2 = 2130837587;
        public static final int ntb3 = 2130837588;
        public static final int ntb4 = 2130837589;
        public static final int ntb5 = 2130837590;
        public static final int ntb6 = 2130837591;
        public static final int ntkn_border = 2130837592;
        public static final int ntkn_empty = 2130837593;
        public static final int ntkn_highlight = 2130837594;
        public static final int ntw1 = 2130837595;
        public static final int ntw2 = 2130837596;
        public static final int ntw3 = 2130837597;
        public static final int ntw4 = 2130837598;
        public static final int ntw5 = 2130837599;
        public static final int ntw6 = 2130837600;
        public static final int braredex_spinner = 2130837601;
        public static final int pic_button = 2130837602;
        public static final int pic_button_long = 2130837603;
        public static final int pic_button_menu = 2130837604;
        public static final int picker = 2130837605;
        public static final int picker_down = 2130837606;
        public static final int player_pad = 2130837607;
        public static final int player_pad_inactive = 2130837608;
        public static final int player_pad_inactive_s = 2130837609;
        public static final int player_pad_s = 2130837610;
        public static final int prev = 2130837611;
        public static final int prev_btn = 2130837612;
        public static final int prev_down = 2130837613;
        public static final int progress_tile = 2130837614;
        public static final int progress_tile_hlt = 2130837615;
        public static final int score = 2130837616;
        public static final int score_tutorial_1 = 2130837617;
        public static final int score_tutorial_2 = 2130837618;
        public static final int score_tutorial_3 = 2130837619;
        public static final int score_tutorial_4 = 2130837620;
        public static final int score_tutorial_intro = 2130837621;
        public static final int settings = 2130837622;
        public static final int settings_btn = 2130837623;
        public static final int settings_down = 2130837624;
        public static final int show_nums_off = 2130837625;
        public static final int show_nums_on = 2130837626;
        public static final int sound = 2130837627;
        public static final int standart_btn = 2130837628;
        public static final int star_button = 2130837629;
        public static final int switch_btn = 2130837630;
        public static final int switch_disabled = 2130837631;
        public static final int switch_left = 2130837632;
        public static final int switch_right = 2130837633;
        public static final int threat = 2130837634;
        public static final int tie = 2130837635;
        public static final int title = 2130837636;
        public static final int turn_confirm = 2130837637;
        public static final int tutorial1 = 2130837638;
        public static final int tutorial10 = 2130837639;
        public static final int tutorial11 = 2130837640;
        public static final int tutorial12 = 2130837641;
        public static final int tutorial13 = 2130837642;
        public static final int tutorial14 = 2130837643;
        public static final int tutorial2 = 2130837644;
        public static final int tutorial3 = 2130837645;
        public static final int tutorial4 = 2130837646;
        public static final int tutorial5 = 2130837647;
        public static final int tutorial6 = 2130837648;
        public static final int tutorial6b = 2130837649;
        public static final int tutorial7 = 2130837650;
        public static final int tutorial8 = 2130837651;
        public static final int tutorial9 = 2130837652;
        public static final int tutorial_intermezzo = 2130837653;
        public static final int undo = 2130837654;
        public static final int undo_0 = 2130837655;
        public static final int undo_1 = 2130837656;
        public static final int undo_2 = 2130837657;
        public static final int undo_3 = 2130837658;
        public static final int undo_4 = 2130837659;
        public static final int undo_btn = 2130837660;
        public static final int undo_btn_1 = 2130837661;
        public static final int undo_btn_2 = 2130837662;
        public static final int undo_btn_3 = 2130837663;
        public static final int undo_btn_4 = 2130837664;
        public static final int undo_down = 2130837665;
        public static final int undo_down_1 = 2130837666;
        public static final int undo_down_2 = 2130837667;
        public static final int undo_down_3 = 2130837668;
        public static final int undo_down_4 = 2130837669;
        public static final int vs = 2130837670;
        public static final int white = 2130837671;
        public static final int white_fort = 2130837672;
        public static final int white_menu = 2130837673;
        public static final int white_shiny = 2130837674;
        public static final int wood_dark = 2130837675;
        public static final int wood_light = 2130837676;
    }

    public static final class id
    {
        public static final int ad = 2131165189;
        public static final int animation = 2131165270;
        public static final int bLarge = 2131165268;
        public static final int bMedium = 2131165267;
        public static final int bSize_cap = 2131165265;
        public static final int bSmall = 2131165266;
        public static final int blackPicker = 2131165243;
        public static final int btnAchievements = 2131165208;
        public static final int btnBlindMode = 2131165204;
        public static final int btnExample1 = 2131165217;
        public static final int btnExample2 = 2131165218;
        public static final int btnExample3 = 2131165219;
        public static final int btnExample4 = 2131165220;
        public static final int btnFortMode = 2131165203;
        public static final int btnStandartMode = 2131165202;
        public static final int buttonLayout = 2131165196;
        public static final int cancelButton = 2131165274;
        public static final int caption = 2131165256;
        public static final int changeButton = 2131165235;
        public static final int confirmButton = 2131165273;
        public static final int continueButton = 2131165229;
        public static final int customBtn = 2131165241;
        public static final int drawCap = 2131165249;
        public static final int examplesIntro = 2131165216;
        public static final int fb_button = 2131165230;
        public static final int fortMinusIcon = 2131165250;
        public static final int fortPlusIcon = 2131165247;
        public static final int fragment_container = 2131165225;
        public static final int fragment_game = 2131165232;
        public static final int fragment_mode = 2131165231;
        public static final int gameView = 2131165190;
        public static final int helpButton = 2131165227;
        public static final int helpButtonBlind = 2131165207;
        public static final int helpButtonFort = 2131165206;
        public static final int helpButtonStd = 2131165205;
        public static final int helpIntro = 2131165213;
        public static final int helpTitle = 2131165212;
        public static final int hybrid = 2131165188;
        public static final int icon = 2131165255;
        public static final int imageView = 2131165210;
        public static final int infoButton = 2131165228;
        public static final int line1 = 2131165259;
        public static final int line2 = 2131165260;
        public static final int line3 = 2131165261;
        public static final int line_best = 2131165264;
        public static final int line_score = 2131165263;
        public static final int line_total = 2131165262;
        public static final int lossCap = 2131165251;
        public static final int mainLayout = 2131165195;
        public static final int modeIcon = 2131165233;
        public static final int nextButton = 2131165193;
        public static final int none = 2131165184;
        public static final int normal = 2131165185;
        public static final int not_logged_text = 2131165238;
        public static final int numButton = 2131165198;
        public static final int okButton = 2131165199;
        public static final int pageCaption = 2131165194;
        public static final int prevButton = 2131165192;
        public static final int rankedBtn = 2131165242;
        public static final int rankedGameDetails = 2131165246;
        public static final int rankedOpponentPicker = 2131165245;
        public static final int rankedSwitch = 2131165240;
        public static final int ranked_color_icon = 2131165252;
        public static final int ranked_color_text = 2131165253;
        public static final int resumeScreen = 2131165200;
        public static final int rulesButton = 2131165214;
        public static final int satellite = 2131165186;
        public static final int score = 2131165236;
        public static final int scoreRulesButton = 2131165215;
        public static final int scoreTitle = 2131165258;
        public static final int scrollView = 2131165211;
        public static final int settingsButton = 2131165226;
        public static final int settingsTitle = 2131165269;
        public static final int sign_in_button = 2131165223;
        public static final int sign_out_button = 2131165224;
        public static final int sound = 2131165271;
        public static final int spinner = 2131165257;
        public static final int startButton = 2131165254;
        public static final int terrain = 2131165187;
        public static final int textView = 2131165191;
        public static final int title = 2131165234;
        public static final int titleImg = 2131165201;
        public static final int top_score = 2131165237;
        public static final int turnConfirming = 2131165272;
        public static final int undoButton = 2131165197;
        public static final int userAccount = 2131165222;
        public static final int value = 2131165275;
        public static final int version = 2131165221;
        public static final int videoView = 2131165209;
        public static final int view_leaderboards = 2131165239;
        public static final int whitePicker = 2131165244;
        public static final int winCap = 2131165248;
    }

    public static final class integer
    {
        public static final int google_play_services_version = 2131296256;
    }

    public static final class layout
    {
        public static final int ad_banner = 2130903040;
        public static final int ex_game = 2130903041;
        public static final int game = 2130903042;
        public static final int game_mode = 2130903043;
        public static final int help = 2130903044;
        public static final int help_menu = 2130903045;
        public static final int info = 2130903046;
        public static final int menu = 2130903047;
        public static final int new_game = 2130903048;
        public static final int braredex_spinner_item = 2130903049;
        public static final int picker = 2130903050;
        public static final int score_summary = 2130903051;
        public static final int select_size = 2130903052;
        public static final int settings = 2130903053;
        public static final int summary_line = 2130903054;
    }

    public static final class raw
    {
        public static final int achievement = 2131034112;
        public static final int black_tkn1 = 2131034113;
        public static final int black_tkn2 = 2131034114;
        public static final int black_tkn3 = 2131034115;
        public static final int black_tkn4 = 2131034116;
        public static final int black_tkn5 = 2131034117;
        public static final int black_tkn6 = 2131034118;
        public static final int click = 2131034119;
        public static final int fort = 2131034120;
        public static final int loss = 2131034121;
        public static final int new_game = 2131034122;
        public static final int pick = 2131034123;
        public static final int place = 2131034124;
        public static final int tutorial2vid = 2131034125;
        public static final int tutorial5vid = 2131034126;
        public static final int tutorial6bvid = 2131034127;
        public static final int tutorial6vid = 2131034128;
        public static final int tutorial9vid = 2131034129;
        public static final int warn = 2131034130;
        public static final int white_tkn1 = 2131034131;
        public static final int white_tkn2 = 2131034132;
        public static final int white_tkn3 = 2131034133;
        public static final int white_tkn4 = 2131034134;
        public static final int white_tkn5 = 2131034135;
        public static final int white_tkn6 = 2131034136;
        public static final int win = 2131034137;
    }

    public static final class string
    {
        public static final int achievement_blind_adept = 2131230763;
        public static final int achievement_blind_master = 2131230765;
        public static final int achievement_blind_novice = 2131230762;
        public static final int achievement_blind_professional = 2131230764;
        public static final int achievement_challenge_accepted = 2131230776;
        public static final int achievement_challenge_mastered_ = 2131230777;
        public static final int achievement_champion = 2131230782;
        public static final int achievement_flawless = 2131230783;
        public static final int achievement_fortification_adept = 2131230759;
        public static final int achievement_fortification_master = 2131230761;
        public static final int achievement_fortification_novice = 2131230758;
        public static final int achievement_fortification_professional = 2131230760;
        public static final int achievement_hardcore_player = 2131230775;
        public static final int achievement_lot_of_buddies = 2131230773;
        public static final int achievement_megalomaniac = 2131230771;
        public static final int achievement_more_than_necessary = 2131230769;
        public static final int achievement_my_first_victory = 2131230766;
        public static final int achievement_overkill = 2131230770;
        public static final int achievement_play_with_a_buddy = 2131230772;
        public static final int achievement_rising_star = 2131230781;
        public static final int achievement_serious_player = 2131230774;
        public static final int achievement_snake = 2131230778;
        public static final int achievement_standard_master = 2131230757;
        public static final int achievement_standart_adept = 2131230755;
        public static final int achievement_standart_novice = 2131230754;
        public static final int achievement_standart_professional = 2131230756;
        public static final int achievement_sudden_death = 2131230767;
        public static final int achievement_tough_sudden_death = 2131230768;
        public static final int achievement_triangle = 2131230779;
        public static final int achievement_two_swords = 2131230780;
        public static final int achievements = 2131230812;
        public static final int animation = 2131230798;
        public static final int app_id = 2131230753;
        public static final int app_name = 2131230787;
        public static final int auth_client_needs_enabling_title = 2131230741;
        public static final int auth_client_needs_installation_title = 2131230742;
        public static final int auth_client_needs_update_title = 2131230743;
        public static final int auth_client_play_services_err_notification_msg = 2131230744;
        public static final int auth_client_requested_by_msg = 2131230745;
        public static final int auth_client_using_bad_version_title = 2131230740;
        public static final int back = 2131230790;
        public static final int base_score = 2131230825;
        public static final int black_won = 2131230802;
        public static final int blind_mode = 2131230815;
        public static final int board_size = 2131230810;
        public static final int boldFont = 2131230752;
        public static final int cancel = 2131230796;
        public static final int change = 2131230816;
        public static final int common_google_play_services_enable_button = 2131230726;
        public static final int common_google_play_services_enable_text = 2131230725;
        public static final int common_google_play_services_enable_title = 2131230724;
        public static final int common_google_play_services_install_button = 2131230723;
        public static final int common_google_play_services_install_text_phone = 2131230721;
        public static final int common_google_play_services_install_text_tablet = 2131230722;
        public static final int common_google_play_services_install_title = 2131230720;
        public static final int common_google_play_services_invalid_account_text = 2131230732;
        public static final int common_google_play_services_invalid_account_title = 2131230731;
        public static final int common_google_play_services_network_error_text = 2131230730;
        public static final int common_google_play_services_network_error_title = 2131230729;
        public static final int common_google_play_services_unknown_issue = 2131230733;
        public static final int common_google_play_services_unsupported_date_text = 2131230736;
        public static final int common_google_play_services_unsupported_text = 2131230735;
        public static final int common_google_play_services_unsupported_title = 2131230734;
        public static final int common_google_play_services_update_button = 2131230737;
        public static final int common_google_play_services_update_text = 2131230728;
        public static final int common_google_play_services_update_title = 2131230727;
        public static final int common_signin_button_text = 2131230738;
        public static final int common_signin_button_text_long = 2131230739;
        public static final int confirm = 2131230795;
        public static final int confirm_new_game = 2131230841;
        public static final int confirm_new_game_ranked = 2131230838;
        public static final int custom_game = 2131230819;
        public static final int difference = 2131230832;
        public static final int draw = 2131230804;
        public static final int example_game_no = 2131230809;
        public static final int examples_intro = 2131230840;
        public static final int font = 2131230751;
        public static final int fort_mode = 2131230814;
        public static final int gamehelper_app_misconfigured = 2131230748;
        public static final int gamehelper_license_failed = 2131230749;
        public static final int gamehelper_sign_in_failed = 2131230747;
        public static final int gamehelper_unknown_error = 2131230750;
        public static final int help = 2131230807;
        public static final int help_intro = 2131230842;
        public static final int info = 2131230844;
        public static final int leaderboard_blind_mode = 2131230786;
        public static final int leaderboard_fortification_mode = 2131230785;
        public static final int leaderboard_standart_mode = 2131230784;
        public static final int location_client_powered_by_google = 2131230746;
        public static final int loss = 2131230821;
        public static final int my_best_score = 2131230833;
        public static final int no = 2131230793;
        public static final int not_signed_in = 2131230831;
        public static final int ok = 2131230794;
        public static final int opponent = 2131230817;
        public static final int page = 2131230797;
        public static final int play_as_black = 2131230822;
        public static final int play_as_white = 2131230823;
        public static final int player = 2131230789;
        public static final int ranked_game = 2131230818;
        public static final int rules = 2131230808;
        public static final int score = 2131230811;
        public static final int score_and_modes = 2131230837;
        public static final int settings = 2131230791;
        public static final int show_warnings = 2131230800;
        public static final int sign_in_to_enable_achievements = 2131230835;
        public static final int sign_in_to_enable_ranked = 2131230834;
        public static final int sign_out = 2131230830;
        public static final int sound = 2131230799;
        public static final int standart_mode = 2131230813;
        public static final int start = 2131230788;
        public static final int sudden_death = 2131230827;
        public static final int tap_to_continue = 2131230839;
        public static final int total = 2131230828;
        public static final int turn = 2131230806;
        public static final int turn_confirm = 2131230801;
        public static final int undo = 2131230826;
        public static final int version = 2131230843;
        public static final int view_leaderboards = 2131230836;
        public static final int visit_fb = 2131230805;
        public static final int white_won = 2131230803;
        public static final int win = 2131230820;
        public static final int yes = 2131230792;
        public static final int you = 2131230824;
        public static final int your_score = 2131230829;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 2131492864;
    }

    public static final class styleable
    {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int[] MapAttrs = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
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
    }
}
