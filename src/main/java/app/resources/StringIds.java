/*
 * Holds string resource ids the same two ways as the layout ids: a block of integer literals, and
 * named fields set from the generated R class when this class is first initialized, so the first
 * read of any field also runs every R lookup below. Because the named fields are not final, they
 * are not compile-time constants: they cannot serve as switch case labels, and reassigning one
 * changes what every later reader gets. Each field holds only an id, not text; the text comes from
 * a resource lookup at run time.
 */
package app.resources;

import com.selrivio.daldevan.R;

/**
 * Abstract and with only static members, so it cannot itself be instantiated.
 */
public abstract class StringIds {
    /**
     * Literals in ascending, distinct order, with gaps between runs. Blank lines split the block
     * into groups of twenty-six, with seven left in the last group, and the grouping has no effect
     * on the values. Unlike the named fields, these do not track the generated table, so a rebuild
     * that renumbers resources leaves them exactly as written.
     */
    public static int
        string_7f120001             = 2131886081,
        string_7f120002             = 2131886082,
        string_7f12001f             = 2131886111,
        string_7f120020             = 2131886112,
        string_7f120021             = 2131886113,
        string_7f120022             = 2131886114,
        string_7f120023             = 2131886115,
        string_7f120024             = 2131886116,
        string_7f120027             = 2131886119,
        string_7f120028             = 2131886120,
        string_7f120035             = 2131886133,
        string_7f120036             = 2131886134,
        string_7f120037             = 2131886135,
        string_7f12003b             = 2131886139,
        string_7f12003c             = 2131886140,
        string_7f12003e             = 2131886142,
        string_7f12003f             = 2131886143,
        string_7f120040             = 2131886144,
        string_7f120041             = 2131886145,
        string_7f120042             = 2131886146,
        string_7f120043             = 2131886147,
        string_7f120044             = 2131886148,
        string_7f120045             = 2131886149,
        string_7f120046             = 2131886150,
        string_7f120047             = 2131886151,
        string_7f120048             = 2131886152,

        string_7f120049             = 2131886153,
        string_7f12004a             = 2131886154,
        string_7f12004b             = 2131886155,
        string_7f12004c             = 2131886156,
        string_7f12004d             = 2131886157,
        string_7f12004e             = 2131886158,
        string_7f12004f             = 2131886159,
        string_7f120050             = 2131886160,
        string_7f120051             = 2131886161,
        string_7f120052             = 2131886162,
        string_7f120053             = 2131886163,
        string_7f120054             = 2131886164,
        string_7f120055             = 2131886165,
        string_7f120056             = 2131886166,
        string_7f120057             = 2131886167,
        string_7f120058             = 2131886168,
        string_7f120059             = 2131886169,
        string_7f12005a             = 2131886170,
        string_7f12005b             = 2131886171,
        string_7f12005c             = 2131886172,
        string_7f12005d             = 2131886173,
        string_7f12005e             = 2131886174,
        string_7f12005f             = 2131886175,
        string_7f120060             = 2131886176,
        string_7f120061             = 2131886177,
        string_7f120062             = 2131886178,

        string_7f120063             = 2131886179,
        string_7f120064             = 2131886180,
        string_7f120065             = 2131886181,
        string_7f120066             = 2131886182,
        string_7f120067             = 2131886183,
        string_7f120068             = 2131886184,
        string_7f120069             = 2131886185,
        string_7f12006a             = 2131886186,
        string_7f12006b             = 2131886187,
        string_7f12006c             = 2131886188,
        string_7f12006d             = 2131886189,
        string_7f12006e             = 2131886190,
        string_7f12006f             = 2131886191,
        string_7f120070             = 2131886192,
        string_7f120072             = 2131886194,
        string_7f1200ac             = 2131886252,
        string_7f1200ad             = 2131886253,
        string_7f1200ae             = 2131886254,
        string_7f1200af             = 2131886255,
        string_7f1200b0             = 2131886256,
        string_7f1200b1             = 2131886257,
        string_7f1200b2             = 2131886258,
        string_7f1200b3             = 2131886259,
        string_7f1200b4             = 2131886260,
        string_7f1200b7             = 2131886263,
        string_7f1200b8             = 2131886264,

        string_7f1200ba             = 2131886266,
        string_7f1200bb             = 2131886267,
        string_7f1200bc             = 2131886268,
        string_7f1200bd             = 2131886269,
        string_7f1200be             = 2131886270,
        string_7f1200bf             = 2131886271,
        string_7f1200c0             = 2131886272,
        string_7f1200c1             = 2131886273,
        string_7f1200c2             = 2131886274,
        string_7f1200c3             = 2131886275,
        string_7f1200db             = 2131886299,
        string_7f1200e1             = 2131886305,
        string_7f120115             = 2131886357,
        string_7f120116             = 2131886358,
        string_7f120128             = 2131886376,
        string_7f120129             = 2131886377,
        string_7f12012a             = 2131886378,
        string_7f12012b             = 2131886379,
        string_7f12012c             = 2131886380,
        string_7f12012e             = 2131886382,
        string_7f12012f             = 2131886383,
        string_7f120170             = 2131886448,
        string_7f120178             = 2131886456,
        string_7f120180             = 2131886464,
        string_7f12018b             = 2131886475,
        string_7f1201ae             = 2131886510,

        string_7f1201b1             = 2131886513,
        string_7f1201b6             = 2131886518,
        string_7f1201b7             = 2131886519,
        string_7f120218             = 2131886616,
        string_7f120236             = 2131886646,
        string_7f120267             = 2131886695,
        string_7f120268             = 2131886696,
        string_7f120269             = 2131886697,
        string_7f1202ba             = 2131886778,
        string_7f1202d4             = 2131886804,
        string_7f1202dd             = 2131886813,
        string_7f1202e2             = 2131886818,
        string_7f1202e5             = 2131886821,
        string_7f1202e7             = 2131886823,
        string_7f1202e8             = 2131886824,
        string_7f1202ea             = 2131886826,
        string_7f1202f4             = 2131886836,
        string_7f1202f9             = 2131886841,
        string_7f1202fb             = 2131886843,
        string_7f1202fc             = 2131886844,
        string_7f1202fe             = 2131886846,
        string_7f120302             = 2131886850,
        string_7f120303             = 2131886851,
        string_7f120304             = 2131886852,
        string_7f120305             = 2131886853,
        string_7f120306             = 2131886854,

        string_7f120307             = 2131886855,
        string_7f120308             = 2131886856,
        string_7f12030a             = 2131886858,
        string_7f120311             = 2131886865,
        string_7f120322             = 2131886882,
        string_7f120325             = 2131886885,
        string_7f120328             = 2131886888,
        string_7f120329             = 2131886889,
        string_7f12032a             = 2131886890,
        string_7f12032f             = 2131886895,
        string_7f120331             = 2131886897,
        string_7f120332             = 2131886898,
        string_7f1203b7             = 2131887031,
        string_7f1203c6             = 2131887046,
        string_7f1203dc             = 2131887068,
        string_7f1203eb             = 2131887083,
        string_7f1203ec             = 2131887084,
        string_7f1203ed             = 2131887085,
        string_7f1203f7             = 2131887095,
        string_7f1203f8             = 2131887096,
        string_7f1203fb             = 2131887099,
        string_7f1203fc             = 2131887100,
        string_7f12040c             = 2131887116,
        string_7f12040d             = 2131887117,
        string_7f12040f             = 2131887119,
        string_7f120412             = 2131887122,

        string_7f120413             = 2131887123,
        string_7f12041a             = 2131887130,
        string_7f12041b             = 2131887131,
        string_7f12041c             = 2131887132,
        string_7f12041d             = 2131887133,
        string_7f12041e             = 2131887134,
        string_7f12041f             = 2131887135
        ;

    // The names the callers use, each the id of the app resource of that name.
    public static int admobAppId = R.string.admobAppId;
    /**
     * Static initializers run in textual order, so the literal block above is already set when
     * these run; none of these initializers reads another field of this class, only R.
     */
    public static int alienTitle = R.string.alienTitle;
    public static int alreadyRated = R.string.alreadyRated;
    /**
     * A resource that is renamed or removed in the resource files makes this reference to R fail
     * to compile, rather than leaving a wrong id in the field.
     */
    public static int appName = R.string.appName;
    public static int appOpenAdUnitId = R.string.appOpenAdUnitId;
    public static int appShareLink = R.string.appShareLink;
    /**
     * Badge numbers 1 to 24 each have a Description field and a Title field, declared in character
     * order, so badge10 to badge19 come before badge1 and badge2 comes after badge24; a lookup by
     * badge number cannot follow declaration order and has to name each field.
     */
    public static int badge10Description = R.string.badge10Description;
    public static int badge10Title = R.string.badge10Title;
    public static int badge11Description = R.string.badge11Description;
    public static int badge11Title = R.string.badge11Title;
    public static int badge12Description = R.string.badge12Description;
    public static int badge12Title = R.string.badge12Title;
    public static int badge13Description = R.string.badge13Description;
    public static int badge13Title = R.string.badge13Title;
    public static int badge14Description = R.string.badge14Description;
    public static int badge14Title = R.string.badge14Title;
    public static int badge15Description = R.string.badge15Description;
    public static int badge15Title = R.string.badge15Title;
    public static int badge16Description = R.string.badge16Description;
    public static int badge16Title = R.string.badge16Title;
    public static int badge17Description = R.string.badge17Description;
    public static int badge17Title = R.string.badge17Title;
    public static int badge18Description = R.string.badge18Description;
    public static int badge18Title = R.string.badge18Title;
    public static int badge19Description = R.string.badge19Description;
    public static int badge19Title = R.string.badge19Title;
    /**
     * badge1 sits here because the letter D sorts after every digit, which places it after
     * badge19Title and before badge20Description.
     */
    public static int badge1Description = R.string.badge1Description;
    public static int badge1Title = R.string.badge1Title;
    public static int badge20Description = R.string.badge20Description;
    public static int badge20Title = R.string.badge20Title;
    public static int badge21Description = R.string.badge21Description;
    public static int badge21Title = R.string.badge21Title;
    public static int badge22Description = R.string.badge22Description;
    public static int badge22Title = R.string.badge22Title;
    public static int badge23Description = R.string.badge23Description;
    public static int badge23Title = R.string.badge23Title;
    public static int badge24Description = R.string.badge24Description;
    public static int badge24Title = R.string.badge24Title;
    /**
     * The same character order puts badge2 after badge24Title, though the position of a field
     * changes neither its value nor any other field's value.
     */
    public static int badge2Description = R.string.badge2Description;
    public static int badge2Title = R.string.badge2Title;
    public static int badge3Description = R.string.badge3Description;
    public static int badge3Title = R.string.badge3Title;
    public static int badge4Description = R.string.badge4Description;
    public static int badge4Title = R.string.badge4Title;
    public static int badge5Description = R.string.badge5Description;
    public static int badge5Title = R.string.badge5Title;
    public static int badge6Description = R.string.badge6Description;
    public static int badge6Title = R.string.badge6Title;
    public static int badge7Description = R.string.badge7Description;
    public static int badge7Title = R.string.badge7Title;
    public static int badge8Description = R.string.badge8Description;
    public static int badge8Title = R.string.badge8Title;
    public static int badge9Description = R.string.badge9Description;
    public static int badge9Title = R.string.badge9Title;
    /**
     * Two separate banner ids are declared here; nothing in this class ties either one to a size
     * or a place of use.
     */
    public static int bannerAdUnitId = R.string.bannerAdUnitId;
    public static int bannerLargeAdUnitId = R.string.bannerLargeAdUnitId;
    public static int beadSixteenName = R.string.beadSixteenName;
    public static int beadTwelveName = R.string.beadTwelveName;
    /**
     * The BEAT_LABEL series runs from 2 to 8, seven fields with no 1, so an index-to-field mapping
     * that starts at 1 has no entry for its first value.
     */
    public static int BEAT_LABEL_2 = R.string.BEAT_LABEL_2;
    public static int BEAT_LABEL_3 = R.string.BEAT_LABEL_3;
    public static int BEAT_LABEL_4 = R.string.BEAT_LABEL_4;
    public static int BEAT_LABEL_5 = R.string.BEAT_LABEL_5;
    public static int BEAT_LABEL_6 = R.string.BEAT_LABEL_6;
    public static int BEAT_LABEL_7 = R.string.BEAT_LABEL_7;
    public static int BEAT_LABEL_8 = R.string.BEAT_LABEL_8;
    public static int classicTitle = R.string.classicTitle;
    public static int denimTitle = R.string.denimTitle;
    public static int diwaliTitle = R.string.diwaliTitle;
    /**
     * The four draw fields are independent resources that are adjacent only because of their
     * names; reordering them changes no value.
     */
    public static int drawLimitReached = R.string.drawLimitReached;
    public static int drawRequestSent = R.string.drawRequestSent;
    public static int drawResult = R.string.drawResult;
    public static int drawText = R.string.drawText;
    public static int emptyFeedback = R.string.emptyFeedback;
    /**
     * The field name matches the resource name exactly, underscore included, so renaming the
     * resource means editing the right-hand side as well as, optionally, the field.
     */
    public static int game_point = R.string.game_point;
    /**
     * Default, One and Two are three separate resources; nothing here ties any of them to a
     * numeric mode value.
     */
    public static int gameModeLabelDefault = R.string.gameModeLabelDefault;
    public static int gameModeLabelOne = R.string.gameModeLabelOne;
    public static int gameModeLabelTwo = R.string.gameModeLabelTwo;
    public static int gameSaved = R.string.gameSaved;
    public static int gsInterstitialAdUnitId = R.string.gsInterstitialAdUnitId;
    /**
     * Despite the ID_ prefix, this is a string resource id like the rest, read from R.string.
     */
    public static int ID_AVATAR = R.string.ID_AVATAR;
    public static int ID_BOARD = R.string.ID_BOARD;
    public static int interstitialAdUnitId = R.string.interstitialAdUnitId;
    public static int loseText = R.string.loseText;
    public static int multiPlayerTitle = R.string.multiPlayerTitle;
    public static int nativeAdUnitId = R.string.nativeAdUnitId;
    public static int neonTitle = R.string.neonTitle;
    public static int onlineTitle = R.string.onlineTitle;
    public static int opponentNameDefault = R.string.opponentNameDefault;
    public static int penguinTitle = R.string.penguinTitle;
    public static int pirateTitle = R.string.pirateTitle;
    /**
     * The Won fields come in Default and Mode13 variants for each of the two players, four fields
     * in all; choosing which one applies is not done in this class.
     */
    public static int playerOneWonDefault = R.string.playerOneWonDefault;
    public static int playerOneWonMode13 = R.string.playerOneWonMode13;
    public static int playerTwoLeft = R.string.playerTwoLeft;
    public static int playerTwoWonDefault = R.string.playerTwoWonDefault;
    public static int playerTwoWonMode13 = R.string.playerTwoWonMode13;
    public static int playWithFriendsTitle = R.string.playWithFriendsTitle;
    public static int progressText = R.string.progressText;
    /**
     * Default and ModeTwo are two separate resources, with no fallback from one to the other in
     * this class.
     */
    public static int reviewMessageDefault = R.string.reviewMessageDefault;
    public static int reviewMessageModeTwo = R.string.reviewMessageModeTwo;
    public static int rewardAdUnitId = R.string.rewardAdUnitId;
    public static int savedGamesFirstTab = R.string.savedGamesFirstTab;
    public static int savedGamesSecondTab = R.string.savedGamesSecondTab;
    /**
     * This field holds only the id of the resource; the text stored under that resource is read
     * only when a caller resolves the id.
     */
    public static int sdkAppKey = R.string.sdkAppKey;
    public static int sdkAppSecret = R.string.sdkAppSecret;
    public static int singlePlayerTitle = R.string.singlePlayerTitle;
    public static int statusModeOne = R.string.statusModeOne;
    public static int winText = R.string.winText;
    public static int woodenTitle = R.string.woodenTitle;
    /**
     * The four badgeCategory fields are declared after the alphabetical run; because each is set
     * by name from R, their position affects only the order in which they are initialized, and
     * that order has no visible effect.
     */
    public static int badgeCategoryBead16Title = R.string.badgeCategoryBead16Title;
    public static int badgeCategoryBead12Title = R.string.badgeCategoryBead12Title;
    public static int badgeCategoryOnlineTitle = R.string.badgeCategoryOnlineTitle;
    /**
     * As the last initializer, this runs at the end of class initialization. Under Java's
     * class-initialization rules, a read of any field of this class from another thread waits
     * until every initializer here has run.
     */
    public static int badgeCategoryGeneralTitle = R.string.badgeCategoryGeneralTitle;
}
