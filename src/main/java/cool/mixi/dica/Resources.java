/*
 * Holds a fixed table of named int identifiers, grouped under the nested Ids class and read as
 * Resources.Ids.NAME. Nothing is computed: each field is a public static final int whose value is
 * either given in its declaration or assigned once in the static block at the end of Ids. The two
 * kinds behave differently for callers. Initialized declarations are compile-time constants that
 * javac copies into the code using them, while the blank finals are read from Ids at run time,
 * after its class initialization has run the static block. In declaration order the values climb
 * by one, starting at 2131296256.
 */
package cool.mixi.dica;

/**
 * Declared final, so it cannot be subclassed. Its only member is the nested Ids class, so every
 * value is reached through Ids.
 */
public final class Resources {

  /**
   * Static nested class, so its fields are reached as Resources.Ids.NAME without any Resources
   * instance. Reading an initialized field does not initialize Ids, because compile-time constants
   * are resolved when the caller is compiled. The first read of a blank final such as actGroup
   * does trigger initialization, which runs the static block before the value is returned.
   */
  public static final class Ids {

    /**
     * First and lowest value of the table. Names are sorted by character code, so the uppercase
     * names from ALT to SYM take 2131296256 through 2131296268 before the lowercase names begin.
     */
    public static final int ALT = 2131296256;

    public static final int CTRL = 2131296257;

    /**
     * Sorting compares character codes rather than ignoring case. CropOverlayView follows CTRL
     * because uppercase T has a lower code than lowercase r. CropProgressBar then follows at
     * 2131296259 because O precedes P.
     */
    public static final int CropOverlayView = 2131296258;

    public static final int CropProgressBar = 2131296259;

    public static final int FUNCTION = 2131296260;

    public static final int ImageView_image = 2131296261;

    public static final int META = 2131296262;

    public static final int NO_DEBUG = 2131296263;

    public static final int SHIFT = 2131296264;

    public static final int SHOW_ALL = 2131296265;

    public static final int SHOW_PATH = 2131296266;

    public static final int SHOW_PROGRESS = 2131296267;

    public static final int SYM = 2131296268;

    /**
     * First lowercase name. Its value 2131296269 is one above SYM's 2131296268, so the count
     * carries across the case boundary without a gap.
     */
    public static final int accelerate = 2131296269;

    /**
     * Blank final: it has no value here and gets 2131296270 in the static block, the number
     * between accelerate and action0. Java requires exactly one assignment before that block ends,
     * so deleting or duplicating the line fails compilation. Because it is not a compile-time
     * constant, it cannot be a case label in a switch or an annotation value, unlike the
     * initialized fields around it.
     */
    public static final int actGroup;

    public static final int action0 = 2131296271;

    public static final int actionArea = 2131296272;

    public static final int action_bar = 2131296273;

    public static final int action_bar_activity_content = 2131296274;

    public static final int action_bar_container = 2131296275;

    public static final int action_bar_root = 2131296276;

    public static final int action_bar_spinner = 2131296277;

    public static final int action_bar_subtitle = 2131296278;

    public static final int action_bar_title = 2131296279;

    public static final int action_container = 2131296280;

    public static final int action_context_bar = 2131296281;

    public static final int action_divider = 2131296282;

    public static final int action_image = 2131296283;

    public static final int action_menu_divider = 2131296284;

    public static final int action_menu_presenter = 2131296285;

    public static final int action_mode_bar = 2131296286;

    public static final int action_mode_bar_stub = 2131296287;

    public static final int action_mode_close_button = 2131296288;

    public static final int action_text = 2131296289;

    public static final int actions = 2131296290;

    public static final int activity_chooser_view_content = 2131296291;

    public static final int add = 2131296292;

    public static final int adjust_height = 2131296293;

    public static final int adjust_width = 2131296294;

    public static final int alertTitle = 2131296295;

    public static final int all = 2131296296;

    /**
     * Set to 2131296297 in the static block, which keeps the run unbroken between all at
     * 2131296296 and always at 2131296298. Its value can only be changed in that block, not here.
     */
    public static final int all_seen;

    public static final int always = 2131296298;

    public static final int anticipate = 2131296299;

    public static final int asConfigured = 2131296300;

    public static final int async = 2131296301;

    public static final int auto = 2131296302;

    public static final int avatar;

    public static final int avatar_tag = 2131296304;

    public static final int barrier = 2131296305;

    public static final int beginning = 2131296306;

    public static final int blocking = 2131296307;

    public static final int bottom = 2131296308;

    public static final int bounce = 2131296309;

    /**
     * bt_login and bt_submit are consecutive blank finals receiving 2131296310 and 2131296311.
     * buttonPanel then resumes the initialized constants at 2131296312.
     */
    public static final int bt_login;

    public static final int bt_submit;

    public static final int buttonPanel = 2131296312;

    public static final int cancel_action = 2131296313;

    public static final int center = 2131296314;

    public static final int centerCrop = 2131296315;

    public static final int centerInside = 2131296316;

    public static final int center_horizontal = 2131296317;

    public static final int center_vertical = 2131296318;

    public static final int chains = 2131296319;

    public static final int checkbox = 2131296320;

    public static final int chip_group = 2131296321;

    public static final int chronometer = 2131296322;

    public static final int cl_box = 2131296323;

    public static final int clip_horizontal = 2131296324;

    public static final int clip_vertical = 2131296325;

    public static final int collapseActionView = 2131296326;

    public static final int constraintLayout = 2131296327;

    public static final int container = 2131296328;

    public static final int content = 2131296329;

    public static final int contentPanel = 2131296330;

    public static final int content_box;

    public static final int coordinator = 2131296332;

    public static final int cos = 2131296333;

    public static final int crop;

    public static final int cropImageView;

    public static final int crop_image_menu_crop = 2131296336;

    public static final int crop_image_menu_flip = 2131296337;

    public static final int crop_image_menu_flip_horizontally = 2131296338;

    public static final int crop_image_menu_flip_vertically = 2131296339;

    public static final int crop_image_menu_rotate_left = 2131296340;

    public static final int crop_image_menu_rotate_right = 2131296341;

    /**
     * crop_ok, crop_reset and crop_rotate are blank finals given 2131296342 to 2131296344. They
     * fill the slots between crop_image_menu_rotate_right at 2131296341 and custom at 2131296345.
     */
    public static final int crop_ok;

    public static final int crop_reset;

    public static final int crop_rotate;

    public static final int custom = 2131296345;

    public static final int customPanel = 2131296346;

    public static final int cut = 2131296347;

    public static final int dark = 2131296348;

    public static final int decelerate = 2131296349;

    public static final int decor_content_parent = 2131296350;

    public static final int default_activity_button = 2131296351;

    public static final int deltaRelative = 2131296352;

    public static final int design_bottom_sheet = 2131296353;

    public static final int design_menu_item_action_area = 2131296354;

    public static final int design_menu_item_action_area_stub = 2131296355;

    public static final int design_menu_item_text = 2131296356;

    public static final int design_navigation_view = 2131296357;

    public static final int dimensions = 2131296358;

    public static final int direct = 2131296359;

    public static final int disableHome = 2131296360;

    public static final int dragDown = 2131296361;

    public static final int dragLeft = 2131296362;

    public static final int dragRight = 2131296363;

    public static final int dragUp = 2131296364;

    public static final int easeIn = 2131296365;

    public static final int easeInOut = 2131296366;

    public static final int easeOut = 2131296367;

    public static final int edit_query = 2131296368;

    public static final int end = 2131296369;

    public static final int end_padder = 2131296370;

    public static final int enterAlways = 2131296371;

    public static final int enterAlwaysCollapsed = 2131296372;

    /**
     * Four blank finals in a row, et_api through et_username, take 2131296373 to 2131296376 from
     * the static block. Classes reading initialized fields carry a copied value and need
     * recompiling when it changes. Classes reading these four pick up a changed value from Ids at
     * run time.
     */
    public static final int et_api;

    public static final int et_password;

    public static final int et_text;

    public static final int et_username;

    public static final int exitUntilCollapsed = 2131296377;

    public static final int expand_activities_button = 2131296378;

    /**
     * Sits at 2131296379 between expand_activities_button at 2131296378 and expanded_menu at
     * 2131296380. Against expand_activities_button, c precedes l. Against expanded_menu,
     * underscore has a lower code than lowercase e.
     */
    public static final int expand_all_comments;

    public static final int expanded_menu = 2131296380;

    public static final int fade = 2131296381;

    public static final int fill = 2131296382;

    public static final int fill_horizontal = 2131296383;

    public static final int fill_parent = 2131296384;

    public static final int fill_vertical = 2131296385;

    public static final int filled = 2131296386;

    public static final int filter_chip = 2131296387;

    public static final int fitCenter = 2131296388;

    public static final int fixed = 2131296389;

    public static final int flip = 2131296390;

    public static final int forever = 2131296391;

    public static final int ghost_view = 2131296392;

    public static final int glide_custom_view_target_tag = 2131296393;

    public static final int gone = 2131296394;

    public static final int group_divider = 2131296395;

    public static final int group_permmain_radiogroupission = 2131296396;

    public static final int group_reply;

    public static final int groups = 2131296398;

    public static final int hashtag = 2131296399;

    public static final int home = 2131296400;

    public static final int homeAsUp = 2131296401;

    /**
     * home_avatar, home_srl and home_title follow homeAsUp because uppercase A sorts before
     * underscore. They get 2131296402 to 2131296404 in the static block, and horizontal continues
     * at 2131296405.
     */
    public static final int home_avatar;

    public static final int home_srl;

    public static final int home_title;

    public static final int horizontal = 2131296405;

    public static final int hyperlink = 2131296406;

    public static final int icon = 2131296407;

    public static final int icon_group = 2131296408;

    public static final int icon_only = 2131296409;

    public static final int ifRoom = 2131296410;

    public static final int image = 2131296411;

    public static final int info = 2131296412;

    public static final int invisible = 2131296413;

    public static final int italic = 2131296414;

    public static final int item_touch_helper_previous_elevation = 2131296415;

    /**
     * Five blank finals, iv_compose to iv_location, receive 2131296416 through 2131296420 in the
     * static block. jumpToEnd resumes the initialized constants at 2131296421.
     */
    public static final int iv_compose;

    public static final int iv_emoji;

    public static final int iv_from_album;

    public static final int iv_from_camera;

    public static final int iv_location;

    public static final int jumpToEnd = 2131296421;

    public static final int jumpToStart = 2131296422;

    public static final int labeled = 2131296423;

    public static final int largeLabel = 2131296424;

    public static final int left = 2131296425;

    public static final int light = 2131296426;

    /**
     * line1 and line3 hold 2131296427 and 2131296428. Values count declarations, not name
     * suffixes, so with no line2 declared the two numbers are adjacent.
     */
    public static final int line1 = 2131296427;

    public static final int line3 = 2131296428;

    public static final int linear = 2131296429;

    public static final int linearLayout = 2131296430;

    public static final int listMode = 2131296431;

    public static final int list_item = 2131296432;

    public static final int main_radiogroup = 2131296433;

    public static final int masked = 2131296434;

    public static final int media_actions = 2131296435;

    public static final int media_image = 2131296436;

    public static final int mention = 2131296437;

    public static final int menu_delete = 2131296438;

    public static final int menu_logout = 2131296439;

    public static final int menu_notifications = 2131296440;

    public static final int menu_open_link = 2131296441;

    public static final int menu_search = 2131296442;

    public static final int message = 2131296443;

    public static final int middle = 2131296444;

    public static final int mini = 2131296445;

    public static final int more_options;

    public static final int mtrl_child_content_container = 2131296447;

    public static final int mtrl_internal_children_alpha_tag = 2131296448;

    public static final int multiply = 2131296449;

    public static final int navigation_header_container = 2131296450;

    public static final int never = 2131296451;

    public static final int none = 2131296452;

    public static final int normal = 2131296453;

    public static final int notification_background = 2131296454;

    public static final int notification_main_column = 2131296455;

    public static final int notification_main_column_container = 2131296456;

    public static final int off = 2131296457;

    public static final int on = 2131296458;

    public static final int onTouch = 2131296459;

    public static final int outline = 2131296460;

    public static final int oval = 2131296461;

    public static final int packed = 2131296462;

    public static final int parallax = 2131296463;

    public static final int parent = 2131296464;

    public static final int parentPanel = 2131296465;

    public static final int parentRelative = 2131296466;

    public static final int parent_matrix = 2131296467;

    public static final int path = 2131296468;

    public static final int pathRelative = 2131296469;

    /**
     * pb is assigned 2131296470 in the static block. percent follows at 2131296471, where the
     * initialized constants pick up again.
     */
    public static final int pb;

    public static final int percent = 2131296471;

    /**
     * photo, photo_box and photos take 2131296472 to 2131296474 in the static block. photo_box
     * sorts before photos because underscore has a lower code than lowercase s.
     */
    public static final int photo;

    public static final int photo_box;

    public static final int photos;

    public static final int pin = 2131296475;

    public static final int position = 2131296476;

    public static final int preview_image_uri = 2131296477;

    public static final int private_lock;

    public static final int progressBar = 2131296479;

    public static final int progress_circular = 2131296480;

    public static final int progress_horizontal = 2131296481;

    public static final int radio = 2131296482;

    public static final int ratio = 2131296483;

    /**
     * rb_assign and rb_public get 2131296484 and 2131296485. They come before rectangle at
     * 2131296486 because b precedes e.
     */
    public static final int rb_assign;

    public static final int rb_public;

    public static final int rectangle = 2131296486;

    public static final int rectangles = 2131296487;

    public static final int registration;

    public static final int reverseSawtooth = 2131296489;

    public static final int right = 2131296490;

    public static final int right_icon = 2131296491;

    public static final int right_side = 2131296492;

    public static final int rounded = 2131296493;

    public static final int rv_statuses_list;

    public static final int save_image_matrix = 2131296495;

    public static final int save_non_transition_alpha = 2131296496;

    public static final int save_scale_type = 2131296497;

    public static final int sawtooth = 2131296498;

    public static final int scale = 2131296499;

    public static final int screen = 2131296500;

    public static final int scroll = 2131296501;

    public static final int scrollIndicatorDown = 2131296502;

    public static final int scrollIndicatorUp = 2131296503;

    public static final int scrollView = 2131296504;

    public static final int scrollable = 2131296505;

    public static final int search_badge = 2131296506;

    public static final int search_bar = 2131296507;

    public static final int search_button = 2131296508;

    public static final int search_close_btn = 2131296509;

    public static final int search_edit_frame = 2131296510;

    public static final int search_go_btn = 2131296511;

    public static final int search_mag_icon = 2131296512;

    public static final int search_plate = 2131296513;

    public static final int search_src_text = 2131296514;

    public static final int search_voice_btn = 2131296515;

    public static final int select_dialog_listview = 2131296516;

    public static final int selected = 2131296517;

    /**
     * server_list is set to 2131296518, between selected at 2131296517 and shortcut at 2131296519.
     */
    public static final int server_list;

    public static final int shortcut = 2131296519;

    public static final int showCustom = 2131296520;

    public static final int showHome = 2131296521;

    public static final int showTitle = 2131296522;

    public static final int sin = 2131296523;

    /**
     * site_avatar, site_desc and site_title take 2131296524 to 2131296526 from the static block,
     * just before slide at 2131296527.
     */
    public static final int site_avatar;

    public static final int site_desc;

    public static final int site_title;

    public static final int slide = 2131296527;

    public static final int smallLabel = 2131296528;

    public static final int snackbar_action = 2131296529;

    public static final int snackbar_text = 2131296530;

    public static final int snap = 2131296531;

    public static final int snapMargins = 2131296532;

    public static final int socialview_hashtag = 2131296533;

    public static final int socialview_hashtag_count = 2131296534;

    public static final int socialview_mention_avatar = 2131296535;

    public static final int socialview_mention_displayname = 2131296536;

    public static final int socialview_mention_loading = 2131296537;

    public static final int socialview_mention_username = 2131296538;

    public static final int spacer = 2131296539;

    public static final int spline = 2131296540;

    public static final int split_action_bar = 2131296541;

    public static final int spread = 2131296542;

    public static final int spread_inside = 2131296543;

    public static final int square = 2131296544;

    public static final int src_atop = 2131296545;

    public static final int src_in = 2131296546;

    public static final int src_over = 2131296547;

    public static final int srl;

    public static final int standard = 2131296549;

    public static final int start = 2131296550;

    public static final int startHorizontal = 2131296551;

    public static final int startVertical = 2131296552;

    public static final int status_bar_latest_event_content = 2131296553;

    public static final int statuses_list;

    public static final int stretch = 2131296555;

    public static final int submenuarrow = 2131296556;

    public static final int submit_area = 2131296557;

    /**
     * Gets 2131296558, between submit_area at 2131296557 and tabMode at 2131296559. tabMode
     * precedes tab_layout because uppercase M sorts before underscore.
     */
    public static final int swipeRefreshLayout;

    public static final int tabMode = 2131296559;

    public static final int tab_layout;

    public static final int table;

    public static final int tag_transition_group = 2131296562;

    public static final int tag_unhandled_key_event_manager = 2131296563;

    public static final int tag_unhandled_key_listeners = 2131296564;

    public static final int text = 2131296565;

    public static final int text2 = 2131296566;

    public static final int textSpacerNoButtons = 2131296567;

    public static final int textSpacerNoTitle = 2131296568;

    public static final int textStart = 2131296569;

    public static final int text_input_password_toggle = 2131296570;

    public static final int textinput_counter = 2131296571;

    public static final int textinput_error = 2131296572;

    public static final int textinput_helper_text = 2131296573;

    public static final int time = 2131296574;

    public static final int title = 2131296575;

    public static final int titleDividerNoCustom = 2131296576;

    public static final int title_template = 2131296577;

    public static final int toggle = 2131296578;

    public static final int top = 2131296579;

    public static final int topPanel = 2131296580;

    public static final int touch_outside = 2131296581;

    public static final int transitionToEnd = 2131296582;

    public static final int transitionToStart = 2131296583;

    public static final int transition_current_scene = 2131296584;

    public static final int transition_layout_save = 2131296585;

    public static final int transition_position = 2131296586;

    public static final int transition_scene_layoutid_cache = 2131296587;

    public static final int transition_transform = 2131296588;

    public static final int triangle = 2131296589;

    /**
     * The tv_ names from tv_app_description to tv_username form the largest group of blank finals,
     * taking 2131296590 up to 2131296612 in the static block. tv_loading is the only initialized
     * field among them.
     */
    public static final int tv_app_description;

    public static final int tv_app_name;

    public static final int tv_comment;

    public static final int tv_datetime;

    public static final int tv_description;

    public static final int tv_empty;

    public static final int tv_favorites;

    public static final int tv_geo_address;

    public static final int tv_home_page_name;

    public static final int tv_like;

    public static final int tv_like_details;

    /**
     * Initialized directly to 2131296601, although its neighbours tv_like_details at 2131296600
     * and tv_message at 2131296602 are set in the static block. It alone in this group is a
     * compile-time constant.
     */
    public static final int tv_loading = 2131296601;

    public static final int tv_message;

    public static final int tv_notify;

    public static final int tv_nsfw;

    public static final int tv_reply_to;

    public static final int tv_retweet;

    public static final int tv_server_description;

    public static final int tv_server_url;

    public static final int tv_sitename;

    public static final int tv_status_user_name;

    public static final int tv_unread;

    public static final int tv_username;

    public static final int uniform = 2131296613;

    public static final int unlabeled = 2131296614;

    public static final int up = 2131296615;

    public static final int useLogo = 2131296616;

    public static final int vertical = 2131296617;

    public static final int view_offset_helper = 2131296618;

    public static final int visible = 2131296619;

    /**
     * vp_index and web receive 2131296620 and 2131296621 in the static block, the last two blank
     * finals before wide at 2131296622.
     */
    public static final int vp_index;

    public static final int web;

    public static final int wide = 2131296622;

    public static final int withText = 2131296623;

    public static final int wrap = 2131296624;

    /**
     * Last and highest value, 2131296625. Counting from ALT at 2131296256, the table spans 370
     * consecutive numbers.
     */
    public static final int wrap_content = 2131296625;

    static {
      // Assigns the blank finals declared above, in the same order as their declarations, each to
      // the number between its sorted neighbours. The block runs once, when Ids is initialized, so
      // callers outside Ids see these fields only after it has finished. As they are not constant
      // expressions, readers get the value from Ids at run time rather than a copy made at compile
      // time.
      actGroup = 2131296270;
      all_seen = 2131296297;
      avatar = 2131296303;
      bt_login = 2131296310;
      bt_submit = 2131296311;
      content_box = 2131296331;
      crop = 2131296334;
      cropImageView = 2131296335;
      crop_ok = 2131296342;
      crop_reset = 2131296343;
      crop_rotate = 2131296344;
      et_api = 2131296373;
      et_password = 2131296374;
      et_text = 2131296375;
      et_username = 2131296376;
      expand_all_comments = 2131296379;
      group_reply = 2131296397;
      home_avatar = 2131296402;
      home_srl = 2131296403;
      home_title = 2131296404;
      iv_compose = 2131296416;
      iv_emoji = 2131296417;
      iv_from_album = 2131296418;
      iv_from_camera = 2131296419;
      iv_location = 2131296420;
      more_options = 2131296446;
      pb = 2131296470;
      photo = 2131296472;
      photo_box = 2131296473;
      photos = 2131296474;
      private_lock = 2131296478;
      rb_assign = 2131296484;
      rb_public = 2131296485;
      registration = 2131296488;
      rv_statuses_list = 2131296494;
      server_list = 2131296518;
      site_avatar = 2131296524;
      site_desc = 2131296525;
      site_title = 2131296526;
      srl = 2131296548;
      statuses_list = 2131296554;
      swipeRefreshLayout = 2131296558;
      tab_layout = 2131296560;
      table = 2131296561;
      tv_app_description = 2131296590;
      tv_app_name = 2131296591;
      tv_comment = 2131296592;
      tv_datetime = 2131296593;
      tv_description = 2131296594;
      tv_empty = 2131296595;
      tv_favorites = 2131296596;
      tv_geo_address = 2131296597;
      tv_home_page_name = 2131296598;
      tv_like = 2131296599;
      tv_like_details = 2131296600;
      tv_message = 2131296602;
      tv_notify = 2131296603;
      tv_nsfw = 2131296604;
      tv_reply_to = 2131296605;
      tv_retweet = 2131296606;
      tv_server_description = 2131296607;
      tv_server_url = 2131296608;
      tv_sitename = 2131296609;
      tv_status_user_name = 2131296610;
      tv_unread = 2131296611;
      tv_username = 2131296612;
      vp_index = 2131296620;
      // Final assignment of the block: web gets 2131296621, directly below wide at 2131296622.
      web = 2131296621;
    }
  }
}
