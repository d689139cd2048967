package melbevik.pokemon.lite;

public final class R {

    public static final class array {
        public static final int CorrectResponses = 2131099648;
        public static final int IncorrectResponses = 2131099649;
        public static final int OnePlayerGameResultWelcomeWords = 2131099651;
        public static final int TriviaFunRankingCategoryNames = 2131099650;
        public static final int fontSize = 2131099653;
        public static final int numberOfBonusQuestions = 2131099654;
        public static final int offensiveWords = 2131099652;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int solid_yellow = 2131165184;
        public static final int white_color = 2131165185;
    }

    public static final class drawable {
        public static final int ans_opaque = 2130837504;
        public static final int ans_opaque_change = 2130837505;
        public static final int answer_round = 2130837506;
        public static final int answer_round1 = 2130837507;
        public static final int arrow = 2130837508;
        public static final int back = 2130837509;
        public static final int back_image = 2130837510;
        public static final int back_opaque = 2130837511;
        public static final int betbig_question_view = 2130837512;
        public static final int bonus = 2130837513;
        public static final int bonus_maybe = 2130837514;
        public static final int bonus_never = 2130837515;
        public static final int bonusback = 2130837516;
        public static final int button = 2130837517;
        public static final int button_boundary_background = 2130837518;
        public static final int button_pressed = 2130837519;
        public static final int button_pressed_opaque = 2130837520;
        public static final int buttonblank = 2130837521;
        public static final int feedback = 2130837522;
        public static final int feedback_button_opaque = 2130837523;
        public static final int heading_opaque = 2130837524;
        public static final int heading_opaque1 = 2130837525;
        public static final int heading_opaque_change = 2130837526;
        public static final int help = 2130837527;
        public static final int help_base = 2130837528;
        public static final int help_base_opaque = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int ic_tab_artists = 2130837531;
        public static final int ic_tab_artists_grey = 2130837532;
        public static final int ic_tab_artists_white = 2130837533;
        public static final int icon = 2130837534;
        public static final int life1off = 2130837535;
        public static final int life1on = 2130837536;
        public static final int life2off = 2130837537;
        public static final int life2on = 2130837538;
        public static final int lifeline = 2130837539;
        public static final int line2 = 2130837540;
        public static final int line_1 = 2130837541;
        public static final int mainmenu_buttonbackground = 2130837542;
        public static final int mainmenu_buttonbackground_opaque = 2130837543;
        public static final int mainmenu_buttonbackground_opaque_change = 2130837544;
        public static final int mainviewback = 2130837545;
        public static final int mainviewbottombuttonseparator = 2130837546;
        public static final int more = 2130837547;
        public static final int more_base_opaque = 2130837548;
        public static final int more_submit = 2130837549;
        public static final int my_button = 2130837550;
        public static final int my_button_opaque = 2130837551;
        public static final int onoff = 2130837552;
        public static final int onoff1 = 2130837553;
        public static final int question_bottom = 2130837554;
        public static final int question_round = 2130837555;
        public static final int question_round1 = 2130837556;
        public static final int question_view_opaque = 2130837557;
        public static final int question_view_opaque_change = 2130837558;
        public static final int question_view_timer = 2130837559;
        public static final int question_view_timer_opaque = 2130837560;
        public static final int question_view_timer_opaque_change = 2130837561;
        public static final int reg_button_opaque = 2130837562;
        public static final int registration_base_opaque = 2130837563;
        public static final int right = 2130837564;
        public static final int rightans = 2130837565;
        public static final int score_button_opaque = 2130837566;
        public static final int score_view_opaque = 2130837567;
        public static final int scoreforgokmillionaire = 2130837568;
        public static final int setting = 2130837569;
        public static final int settingback = 2130837570;
        public static final int settings_base_opaque = 2130837571;
        public static final int shop = 2130837572;
        public static final int shop_main_button = 2130837573;
        public static final int shop_main_button_opaque = 2130837574;
        public static final int shop_main_button_opaque_change = 2130837575;
        public static final int splash = 2130837576;
        public static final int text_background = 2130837577;
        public static final int transparent_background = 2130837585;
        public static final int trivia_fun_base_opaque = 2130837578;
        public static final int trivia_fun_first_opaque = 2130837579;
        public static final int triviafun_question_view = 2130837580;
        public static final int upgrade = 2130837581;
        public static final int userlist = 2130837582;
        public static final int wrong = 2130837583;
        public static final int wrongans = 2130837584;
    }

    public static final class id {
        public static final int Button01 = 2131361794;
        public static final int Button02 = 2131361817;
        public static final int Button03 = 2131361818;
        public static final int Button04 = 2131361819;
        public static final int Button05 = 2131361820;
        public static final int Button06 = 2131361822;
        public static final int Button07 = 2131361823;
        public static final int Button08 = 2131361824;
        public static final int Button09 = 2131361825;
        public static final int Button10 = 2131361813;
        public static final int Button11 = 2131361814;
        public static final int Button12 = 2131361799;
        public static final int Button13 = 2131361800;
        public static final int Button14 = 2131361801;
        public static final int Button15 = 2131361802;
        public static final int EditText01 = 2131361834;
        public static final int EditText02 = 2131361838;
        public static final int EditText03 = 2131361836;
        public static final int ImageView01 = 2131361811;
        public static final int ImageView02 = 2131361804;
        public static final int ImageView03 = 2131361805;
        public static final int ImageView04 = 2131361806;
        public static final int ImageView05 = 2131361807;
        public static final int LinearLayout00 = 2131361867;
        public static final int LinearLayout01 = 2131361795;
        public static final int LinearLayout02 = 2131361821;
        public static final int LinearLayout03 = 2131361810;
        public static final int LinearLayout04 = 2131361816;
        public static final int LinearLayout05 = 2131361797;
        public static final int LinearLayout06 = 2131361808;
        public static final int LinearLayout07 = 2131361803;
        public static final int LinearLayout08 = 2131361881;
        public static final int LinearLayout09 = 2131361887;
        public static final int LinearLayout10 = 2131361883;
        public static final int LinearLayoutNew = 2131361889;
        public static final int RadioButton01 = 2131361885;
        public static final int RadioButton02 = 2131361886;
        public static final int RadioButton03 = 2131361891;
        public static final int RadioButton04 = 2131361892;
        public static final int RadioGroup01 = 2131361884;
        public static final int RadioGroup02 = 2131361890;
        public static final int ScrollView01 = 2131361829;
        public static final int Spinner01 = 2131361888;
        public static final int Spinner02 = 2131361893;
        public static final int TextView01 = 2131361809;
        public static final int TextView02 = 2131361812;
        public static final int TextView03 = 2131361798;
        public static final int TextView04 = 2131361837;
        public static final int TextView05 = 2131361839;
        public static final int TextView06 = 2131361835;
        public static final int TextView07 = 2131361882;
        public static final int Title = 2131361872;
        public static final int ToggleButton01 = 2131361876;
        public static final int ToggleButton02 = 2131361877;
        public static final int ToggleButton03 = 2131361878;
        public static final int ToggleButton04 = 2131361879;
        public static final int ToggleButton05 = 2131361880;
        public static final int View01 = 2131361846;
        public static final int View02 = 2131361847;
        public static final int ViewFlipper01 = 2131361841;
        public static final int amount1 = 2131361850;
        public static final int amount10 = 2131361860;
        public static final int amount11 = 2131361861;
        public static final int amount12 = 2131361862;
        public static final int amount13 = 2131361863;
        public static final int amount14 = 2131361864;
        public static final int amount15 = 2131361858;
        public static final int amount2 = 2131361851;
        public static final int amount3 = 2131361852;
        public static final int amount4 = 2131361853;
        public static final int amount5 = 2131361854;
        public static final int amount6 = 2131361855;
        public static final int amount7 = 2131361856;
        public static final int amount8 = 2131361857;
        public static final int amount9 = 2131361859;
        public static final int amountLayout03 = 2131361849;
        public static final int amountbutton1 = 2131361865;
        public static final int appbackground = 2131361792;
        public static final int first = 2131361842;
        public static final int gallery1 = 2131361793;
        public static final int gamehelp = 2131361826;
        public static final int gamehelp1 = 2131361828;
        public static final int gamehelp2 = 2131361831;
        public static final int gamehelpbutton = 2131361832;
        public static final int gametext1 = 2131361827;
        public static final int gametext2 = 2131361833;
        public static final int gametext3 = 2131361830;
        public static final int gameview = 2131361796;
        public static final int linearLayout1 = 2131361866;
        public static final int nametext = 2131361873;
        public static final int progressBar1 = 2131361815;
        public static final int scorelistview = 2131361875;
        public static final int scoretext = 2131361874;
        public static final int second = 2131361843;
        public static final int splashscreen = 2131361868;
        public static final int tableLayout1 = 2131361869;
        public static final int tableRow1 = 2131361870;
        public static final int tableRow2 = 2131361871;
        public static final int user_name = 2131361894;
        public static final int view1 = 2131361845;
        public static final int viewflipper1 = 2131361844;
        public static final int viewflipper2 = 2131361848;
        public static final int webview = 2131361840;
    }

    public static final class layout {
        public static final int applicationbackgrounds = 2130903040;
        public static final int betbigoneplayergameview = 2130903041;
        public static final int bonus = 2130903042;
        public static final int facebook = 2130903043;
        public static final int facebookwebview = 2130903044;
        public static final int feedback = 2130903045;
        public static final int gofastoneplayergameview = 2130903046;
        public static final int gomillionaireoneplayergameview = 2130903047;
        public static final int gomillionaireoneplayergameview1 = 2130903048;
        public static final int gomillionaireoneplayergameview2 = 2130903049;
        public static final int help = 2130903050;
        public static final int leaderboard = 2130903051;
        public static final int main = 2130903052;
        public static final int more = 2130903053;
        public static final int oneplayergameresult = 2130903054;
        public static final int oneplayergameview = 2130903055;
        public static final int reviewdialog = 2130903056;
        public static final int row = 2130903057;
        public static final int scorelist = 2130903058;
        public static final int setting = 2130903059;
        public static final int shop = 2130903060;
        public static final int triviafunoneplayer = 2130903061;
        public static final int triviafunsubmenu = 2130903062;
        public static final int triviafuntwoplayer = 2130903063;
        public static final int userlist = 2130903064;
        public static final int userlistitem = 2130903065;
    }

    public static final class raw {
        public static final int bet_big_button_bet1 = 2131034112;
        public static final int bet_big_correct1 = 2131034113;
        public static final int bet_big_correct2 = 2131034114;
        public static final int bet_big_correct3 = 2131034115;
        public static final int bet_big_correct4 = 2131034116;
        public static final int bet_big_incorrect1 = 2131034117;
        public static final int bet_big_incorrect2 = 2131034118;
        public static final int bet_big_incorrect3 = 2131034119;
        public static final int bet_big_score_high1 = 2131034120;
        public static final int bet_big_score_high2 = 2131034121;
        public static final int bet_big_score_low1 = 2131034122;
        public static final int bet_big_score_med1 = 2131034123;
        public static final int bet_big_score_med2 = 2131034124;
        public static final int bet_big_score_win1 = 2131034125;
        public static final int betbig_start1 = 2131034126;
        public static final int button_newpage1 = 2131034127;
        public static final int button_newpage3 = 2131034128;
        public static final int button_newpageanimated1 = 2131034129;
        public static final int button_samepage1 = 2131034130;
        public static final int correct1 = 2131034131;
        public static final int correct2 = 2131034132;
        public static final int correct3 = 2131034133;
        public static final int fast_start1 = 2131034134;
        public static final int incorrect1 = 2131034135;
        public static final int incorrect2 = 2131034136;
        public static final int millionaire_score_win1 = 2131034137;
        public static final int millionaire_start1 = 2131034138;
        public static final int question_loop1 = 2131034139;
        public static final int question_loop2 = 2131034140;
        public static final int question_loop3 = 2131034141;
        public static final int question_timer1 = 2131034142;
        public static final int question_timer2 = 2131034143;
        public static final int question_timer3 = 2131034144;
        public static final int score_high1 = 2131034145;
        public static final int score_high2 = 2131034146;
        public static final int score_high3 = 2131034147;
        public static final int score_low1 = 2131034148;
        public static final int score_med1 = 2131034149;
        public static final int score_med2 = 2131034150;
        public static final int score_win1 = 2131034151;
        public static final int score_win2 = 2131034152;
        public static final int score_win3 = 2131034153;
        public static final int trivia_correct1_bleep = 2131034154;
        public static final int trivia_incorrect1_double_bleep = 2131034155;
        public static final int trivia_start1 = 2131034156;
    }

    public static final class string {
        public static final int SpecialThanks = 2131230731;
        public static final int amazon_shop_link = 2131230743;
        public static final int app_name = 2131230721;
        public static final int application_title_lite = 2131230727;
        public static final int application_title_paid = 2131230728;
        public static final int application_topic = 2131230729;
        public static final int bonus = 2131230732;
        public static final int bonus_privacy = 2131230733;
        public static final int crash_dialog_comment_prompt = 2131230752;
        public static final int crash_dialog_ok_toast = 2131230753;
        public static final int crash_dialog_text = 2131230751;
        public static final int crash_dialog_title = 2131230750;
        public static final int crash_notif_text = 2131230749;
        public static final int crash_notif_ticker_text = 2131230747;
        public static final int crash_notif_title = 2131230748;
        public static final int database_name = 2131230722;
        public static final int display_version_on_help = 2131230730;
        public static final int eula_accept = 2131230755;
        public static final int eula_refuse = 2131230756;
        public static final int eula_title = 2131230754;
        public static final int feedback_text = 2131230737;
        public static final int help_text = 2131230740;
        public static final int itune_shop_link = 2131230742;
        public static final int lite_bonus_question = 2131230758;
        public static final int more_detail_text = 2131230736;
        public static final int netflix_shop_link = 2131230744;
        public static final int number_of_lite_questions = 2131230760;
        public static final int one_player_description = 2131230734;
        public static final int package_lite = 2131230723;
        public static final int package_paid = 2131230724;
        public static final int paid_bonus_questions = 2131230759;
        public static final int product_id_lite = 2131230726;
        public static final int product_id_paid = 2131230725;
        public static final int server_domain = 2131230746;
        public static final int server_path = 2131230745;
        public static final int shoptopic = 2131230741;
        public static final int sound_delay = 2131230757;
        public static final int strAppType = 2131230720;
        public static final int strPlatformPrefix = 2131230738;
        public static final int strPlatformTopic = 2131230739;
        public static final int two_player_description = 2131230735;
    }

    public static final class style {
        public static final int AppTitle = 2131296258;
        public static final int MainMenuTextStyle = 2131296256;
        public static final int SubMenuTextStyle = 2131296257;
        public static final int button_style_1 = 2131296260;
        public static final int button_style_2 = 2131296261;
        public static final int button_style_3 = 2131296262;
        public static final int button_style_4 = 2131296263;
        public static final int button_style_5 = 2131296264;
        public static final int feedback_bt_style = 2131296266;
        public static final int question_text_style = 2131296265;
        public static final int text_style_normal_18 = 2131296259;
    }

    public static final class styleable {
        public static final int Gallery1_android_galleryItemBackground = 0;
        public static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
    }

    public static final class xml {
        public static final int data = 2130968576;
    }
}
