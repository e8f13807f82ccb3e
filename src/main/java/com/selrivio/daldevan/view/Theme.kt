/*
 * Defines two visual themes as enum entries, each mapping every named UI slot to an Android
 * resource id or to a Compose Modifier built from those ids, plus a companion that persists and
 * caches which theme is active. Callers read slots such as primaryTextColor from the Theme
 * returned by getCurrentTheme, which checks a volatile in-memory cache, then falls back to the
 * PREF_SELECTED_THEME integer in PrefsStore (default THEME_1's id 1) and maps it back to an entry
 * through a table keyed by id. saveTheme is the write path: it logs the label, stores the id and
 * updates the cache so later reads skip storage. buildSdkTheme copies a subset of the active
 * theme's ids into an SDKTheme, and the helper members near the end re-expose existing slots under
 * other names.
 */
package com.selrivio.daldevan.view

import analytics.AnalyticsLogger
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.daldevan.SelriVioApplication
import app.feedback.FontLoader
import daldevan.compose.rememberBadgeRevealBgModifier as badgeBackground
import daldevan.compose.rememberWaitingRoomCardBgModifier as inputBackground
import daldevan.compose.rememberT1ListContainerBgModifier as listContainerBackground
import daldevan.compose.rememberPopupBgModifier as popupBackground
import daldevan.compose.rememberPopupFgModifier as popupForeground
import daldevan.compose.rememberT1WaitingRoomCardBgModifier as primaryCardBackground
import daldevan.compose.rememberWaitingRoomVsBgModifier as roundBackground
import daldevan.compose.rememberShapeModifier as roundedBorderBackground
import daldevan.compose.rememberGradientRowAndListItemBgModifier as rowBackground
import daldevan.compose.rememberPopupBgSmallModifier as shareCardBackground
import daldevan.compose.rememberT1WaitingRoomVsBgModifier as vsBackground
import app.prefs.PrefsStore
import app.resources.ResIdsThree
import app.resources.ResIdsTwo

/**
 * id is the key written to and read from preferences, so it must be unique across entries and stay
 * stable once stored; label is only passed to analytics in saveTheme.
 */
enum class Theme(
    private val id: Int,
    val label: String
) {

    /**
     * THEME_1 has id 1 and is what getCurrentTheme returns when no choice has been stored. Many of
     * its slots (linkColor, primaryTextColor, accentColor, disabledColor, errorColor, tintColor
     * and others) share ResIdsTwo.primaryText1, so editing that one resource changes all of them
     * together.
     */
    THEME_1(
        id = 1,
        label = "Theme 1"
    ) {

        // Every slot is a getter that returns a constant resource id on each read; no state is
        // kept per entry.
        override val popupBG: Int
            get() = ResIdsThree.popupBg1

        override val popupFG: Int
            get() = ResIdsThree.popupFg1

        override val inputColor: Int
            get() = ResIdsTwo.inputText1

        override val linkColor: Int
            get() = ResIdsTwo.primaryText1

        override val primaryTextColor: Int
            get() = ResIdsTwo.primaryText1

        override val secondaryTextColor: Int
            get() = ResIdsTwo.secondaryText1

        override val placeholderTextColor: Int
            get() = ResIdsTwo.placeholderText1

        override val accentColor: Int
            get() = ResIdsTwo.primaryText1

        override val backgroundIcon: Int
            get() = ResIdsThree.background

        override val avatarBg: Int
            get() = ResIdsTwo.avatarBg1

        override val separatorColor: Int
            get() = ResIdsThree.separator1

        // alertColor reuses the same id as inputColor in this entry.
        override val alertColor: Int
            get() = ResIdsTwo.inputText1

        override val emptyStateIcon: Int
            get() = ResIdsThree.emptyState1

        override val buttonColor: Int
            get() = ResIdsThree.button1

        override val progressIcon: Int
            get() = ResIdsThree.background

        override val progressBarColor: Int
            get() = ResIdsThree.progressBar1

        override val disabledColor: Int
            get() = ResIdsTwo.primaryText1

        override val popupBtnTextColor: Int
            get() = ResIdsTwo.primaryText1

        override val logoRes: Int
            get() = ResIdsThree.logo1

        override val dividerColor: Int
            get() = ResIdsThree.divider

        override val errorColor: Int
            get() = ResIdsTwo.primaryText1

        // whatsappIcon comes from the app's own R class and is the same drawable in both entries.
        override val whatsappIcon: Int
            get() = R.drawable.whatsapp

        override val backIcon: Int
            get() = ResIdsThree.back

        override val popupBtnBG: Int
            get() = ResIdsThree.button1

        override val navBarColor: Int
            get() = ResIdsTwo.navBar

        override val toolbarColor: Int
            get() = ResIdsTwo.navBar

        override val shadowColor: Int
            get() = ResIdsThree.shadow1

        override val tintColor: Int
            get() = ResIdsTwo.primaryText1

        // splashColor is R.color.dull_white in both entries.
        override val splashColor: Int
            get() = R.color.dull_white

        override val titleColor: Int
            get() = ResIdsTwo.title

        override val subtitleColor: Int
            get() = ResIdsTwo.title

        override val btnCloseIcon: Int
            get() = ResIdsThree.closeButton1

        override val timerColor: Int
            get() = ResIdsThree.timer1

        override val rippleColor: Int
            get() = ResIdsTwo.primaryText1

        override val checkIcon: Int
            get() = ResIdsThree.check

        override val headerTextColor: Int
            get() = ResIdsTwo.hintText

        override val starIcon: Int
            get() = ResIdsThree.star1

        override val overlayColor: Int
            get() = ResIdsThree.overlay1

        override val searchIconRes: Int
            get() = ResIdsThree.search

        override val placeholderIcon: Int
            get() = ResIdsThree.placeholder1

        // In THEME_1, frameIcon, dotIcon, buttonColor and popupBtnBG all return
        // ResIdsThree.button1; THEME_2 gives frameIcon and dotIcon their own ids (frame2, dot2).
        override val frameIcon: Int
            get() = ResIdsThree.button1

        // loaderSize returns a resource id like the other slots, and it is the same
        // ResIdsThree.loader in both entries.
        override val loaderSize: Int
            get() = ResIdsThree.loader

        override val shareIcon: Int
            get() = ResIdsTwo.share1

        override val closeIcon: Int
            get() = ResIdsThree.close

        override val labelColor: Int
            get() = ResIdsThree.label1

        override val selectedTextColor: Int
            get() = ResIdsThree.selected1

        override val successColor: Int
            get() = ResIdsTwo.success

        override val dotIcon: Int
            get() = ResIdsThree.button1

        override val mutedTextColor: Int
            get() = ResIdsTwo.hintText

        override val iconBgColorRes: Int
            get() = ResIdsTwo.iconBg1

        override val badgeIcon: Int
            get() = ResIdsThree.badge1

        // avatarBorderColor reuses popupFg1 here, whereas THEME_2 points it at a separate
        // avatarBorder2.
        override val avatarBorderColor: Int
            get() = ResIdsThree.popupFg1

        override val statusColor: Int
            get() = ResIdsThree.status1

        override val containerListItemBG: Int
            get() = ResIdsThree.container1

        // Unlike the Int slots, this needs a Context and loads the drawable on each call;
        // requireNotNull throws IllegalArgumentException if ContextCompat.getDrawable returns null
        // for the id.
        override fun popupFgDrawable(context: Context): Drawable {
            return requireNotNull(ContextCompat.getDrawable(context, ResIdsThree.popupFgImage1))
        }

        override val borderColor: Int
            get() = ResIdsTwo.primaryText1

        override val hintTextColor: Int
            get() = ResIdsTwo.hintText

        override val iconTintColor: Int
            get() = ResIdsTwo.primaryText1

        override val highlightColor: Int
            get() = ResIdsTwo.success

        override val lightTextColor: Int
            get() = R.color.dull_white

        override val screenBackground: Int
            get() = ResIdsThree.screenBg

        override val cardBackground: Int
            get() = ResIdsThree.cardBg1

        override val panelBackground: Int
            get() = ResIdsThree.panelBg1

        override val badgeRevealBG: Int
            get() = ResIdsThree.badgeReveal1

        // The modifier builders call composable functions (colorResource, dimensionResource and
        // the imported remember* helpers), so they can only run inside a composition.
        @Composable
        override fun popupBgModifier(): Modifier {
            // popupBackground receives raw resource ids, whereas the roundedBorderBackground calls
            // below receive colours and dimensions already resolved through colorResource and
            // dimensionResource.
            return popupBackground(ResIdsTwo.surfaceLight1, ResIdsTwo.surfaceDark1)
        }

        @Composable
        override fun popupFgModifier(): Modifier {
            // iconBgColorRes is dispatched to this entry's override, so this passes
            // ResIdsTwo.iconBg1; the identical line in THEME_2 ends up passing iconBg2.
            return popupForeground(iconBgColorRes)
        }

        @Composable
        override fun dropDownItemBgModifier(): Modifier {
            // Colours and dimensions are resolved at composition time from primaryTextColor and
            // iconBgColorRes, so this border follows whichever ids this entry's getters return,
            // with padding_2 and radius_6.
            return roundedBorderBackground(
                colorResource(iconBgColorRes),
                colorResource(primaryTextColor),
                dimensionResource(R.dimen.padding_2),
                dimensionResource(R.dimen.radius_6)
            )
        }

        @Composable
        override fun avatarPurchasedBgModifier(): Modifier {
            // Identical in both entries: a bg_alpha fill with Color.Transparent and 0.dp as the
            // second colour and first dimension, so only the radius_6 rounding varies the shape.
            return roundedBorderBackground(
                colorResource(R.color.bg_alpha),
                Color.Transparent,
                0.dp,
                dimensionResource(R.dimen.radius_6)
            )
        }

        @Composable
        override fun profileSectionCardBgModifier(): Modifier {
            return roundedBorderBackground(
                colorResource(ResIdsTwo.profileCardBg1),
                Color.Transparent,
                0.dp,
                dimensionResource(R.dimen.radius_6)
            )
        }

        @Composable
        override fun rowBgModifier(): Modifier {
            // rowBgModifier and listItemBgModifier pass the same three ids in this entry, so both
            // produce the same modifier.
            return rowBackground(ResIdsTwo.iconBg1, ResIdsTwo.surfaceLight1, ResIdsTwo.surfaceDark1)
        }

        @Composable
        override fun listItemBgModifier(): Modifier {
            return rowBackground(ResIdsTwo.iconBg1, ResIdsTwo.surfaceLight1, ResIdsTwo.surfaceDark1)
        }

        @Composable
        override fun waitingRoomPrimaryCardBgModifier(): Modifier {
            // primaryCardBackground takes no arguments; THEME_2 swaps this slot for
            // inputBackground(ResIdsTwo.inputBg).
            return primaryCardBackground()
        }

        @Composable
        override fun waitingRoomVsBgModifier(): Modifier {
            return vsBackground()
        }

        @Composable
        override fun waitingRoomShareCardBgModifier(): Modifier {
            // Passes iconBg1 together with the shared ResIdsTwo.cardBg; THEME_2 passes iconBg2
            // with its own shareCardBg2.
            return shareCardBackground(ResIdsTwo.iconBg1, ResIdsTwo.cardBg)
        }

        @Composable
        override fun popupInputBgModifier(): Modifier {
            // Same call in both entries, so popup inputs look the same under either theme.
            return inputBackground(ResIdsTwo.inputBg)
        }

        @Composable
        override fun badgeRevealBgModifier(): Modifier {
            return badgeBackground(ResIdsTwo.iconBg1)
        }

        @Composable
        override fun listContainerBgModifier(): Modifier {
            // listContainerBackground takes no arguments here, while THEME_2 builds this slot from
            // roundedBorderBackground with explicit colours and sizes.
            return listContainerBackground()
        }
    },

    /**
     * THEME_2 has id 2 and is only returned once a stored preference holds 2, through saveTheme or
     * otherwise.
     */
    THEME_2(
        id = 2,
        label = "Theme 2"
    ) {

        override val popupBG: Int
            get() = ResIdsThree.popupBg2

        override val popupFG: Int
            get() = ResIdsThree.popupFg2

        override val inputColor: Int
            get() = ResIdsTwo.primaryText2

        override val linkColor: Int
            get() = ResIdsTwo.primaryText2

        override val primaryTextColor: Int
            get() = ResIdsTwo.primaryText2

        override val secondaryTextColor: Int
            get() = ResIdsTwo.secondaryText2

        override val placeholderTextColor: Int
            get() = ResIdsTwo.placeholderText2

        override val accentColor: Int
            get() = ResIdsTwo.primaryText2

        override val backgroundIcon: Int
            get() = ResIdsThree.background

        override val avatarBg: Int
            get() = ResIdsTwo.avatarBg2

        override val separatorColor: Int
            get() = ResIdsThree.separator2

        override val alertColor: Int
            get() = ResIdsTwo.primaryText2

        override val emptyStateIcon: Int
            get() = ResIdsThree.emptyState2

        override val buttonColor: Int
            get() = ResIdsThree.button2

        override val progressIcon: Int
            get() = ResIdsThree.background

        override val progressBarColor: Int
            get() = ResIdsThree.progressBar2

        override val disabledColor: Int
            get() = ResIdsTwo.primaryText2

        // popupBtnTextColor is dull_white here but primaryText1 in THEME_1.
        override val popupBtnTextColor: Int
            get() = R.color.dull_white

        override val logoRes: Int
            get() = ResIdsThree.logo2

        override val dividerColor: Int
            get() = ResIdsThree.divider

        // errorColor here is ResIdsTwo.primaryText1, the same id THEME_1 uses, rather than the
        // primaryText2 that most other THEME_2 text slots return.
        override val errorColor: Int
            get() = ResIdsTwo.primaryText1

        override val whatsappIcon: Int
            get() = R.drawable.whatsapp

        override val backIcon: Int
            get() = ResIdsThree.back

        override val popupBtnBG: Int
            get() = ResIdsThree.button2

        override val navBarColor: Int
            get() = ResIdsTwo.navBar

        override val toolbarColor: Int
            get() = ResIdsTwo.navBar

        override val shadowColor: Int
            get() = ResIdsThree.shadow2

        override val tintColor: Int
            get() = R.color.dull_white

        override val splashColor: Int
            get() = R.color.dull_white

        override val titleColor: Int
            get() = ResIdsTwo.title

        override val subtitleColor: Int
            get() = ResIdsTwo.title

        override val btnCloseIcon: Int
            get() = ResIdsThree.closeButton2

        override val timerColor: Int
            get() = ResIdsThree.timer2

        override val rippleColor: Int
            get() = ResIdsTwo.primaryText2

        override val checkIcon: Int
            get() = ResIdsThree.check

        // headerTextColor and mutedTextColor use primaryText2 here, while THEME_1 uses
        // ResIdsTwo.hintText for both.
        override val headerTextColor: Int
            get() = ResIdsTwo.primaryText2

        override val starIcon: Int
            get() = ResIdsThree.star2

        override val overlayColor: Int
            get() = ResIdsThree.overlay2

        override val searchIconRes: Int
            get() = ResIdsThree.search

        override val placeholderIcon: Int
            get() = ResIdsThree.placeholder2

        override val frameIcon: Int
            get() = ResIdsThree.frame2

        override val loaderSize: Int
            get() = ResIdsThree.loader

        override val shareIcon: Int
            get() = ResIdsTwo.share2

        override val closeIcon: Int
            get() = ResIdsThree.close

        override val labelColor: Int
            get() = ResIdsThree.label2

        override val selectedTextColor: Int
            get() = ResIdsThree.selected2

        override val successColor: Int
            get() = ResIdsTwo.success

        override val dotIcon: Int
            get() = ResIdsThree.dot2

        override val mutedTextColor: Int
            get() = ResIdsTwo.primaryText2

        override val iconBgColorRes: Int
            get() = ResIdsTwo.iconBg2

        override val badgeIcon: Int
            get() = ResIdsThree.badge2

        override val avatarBorderColor: Int
            get() = ResIdsThree.avatarBorder2

        override val statusColor: Int
            get() = ResIdsThree.status2

        override val containerListItemBG: Int
            get() = ResIdsThree.container2

        override fun popupFgDrawable(context: Context): Drawable {
            return requireNotNull(ContextCompat.getDrawable(context, ResIdsThree.popupFgImage2))
        }

        // borderColor is dull_white in this entry, against primaryText1 in THEME_1.
        override val borderColor: Int
            get() = R.color.dull_white

        override val hintTextColor: Int
            get() = ResIdsTwo.hintText

        override val iconTintColor: Int
            get() = ResIdsTwo.primaryText2

        override val highlightColor: Int
            get() = ResIdsTwo.success

        override val lightTextColor: Int
            get() = R.color.dull_white

        override val screenBackground: Int
            get() = ResIdsThree.screenBg

        override val cardBackground: Int
            get() = ResIdsThree.cardBg2

        override val panelBackground: Int
            get() = ResIdsThree.panelBg2

        override val badgeRevealBG: Int
            get() = ResIdsThree.badgeReveal2

        @Composable
        override fun popupBgModifier(): Modifier {
            // popupBackground gets popupBg2 and primaryText2 here, against surfaceLight1 and
            // surfaceDark1 in THEME_1.
            return popupBackground(ResIdsTwo.popupBg2, ResIdsTwo.primaryText2)
        }

        @Composable
        override fun popupFgModifier(): Modifier {
            return popupForeground(iconBgColorRes)
        }

        @Composable
        override fun dropDownItemBgModifier(): Modifier {
            return roundedBorderBackground(
                colorResource(iconBgColorRes),
                colorResource(primaryTextColor),
                dimensionResource(R.dimen.padding_2),
                dimensionResource(R.dimen.radius_6)
            )
        }

        @Composable
        override fun avatarPurchasedBgModifier(): Modifier {
            return roundedBorderBackground(
                colorResource(R.color.bg_alpha),
                Color.Transparent,
                0.dp,
                dimensionResource(R.dimen.radius_6)
            )
        }

        @Composable
        override fun profileSectionCardBgModifier(): Modifier {
            return roundedBorderBackground(
                colorResource(ResIdsTwo.profileCardBg2),
                Color.Transparent,
                0.dp,
                dimensionResource(R.dimen.radius_6)
            )
        }

        @Composable
        override fun rowBgModifier(): Modifier {
            // The last two arguments are both ResIdsTwo.inputBg, where THEME_1 passes two
            // different surface ids; listItemBgModifier below repeats the same call.
            return rowBackground(ResIdsTwo.iconBg2, ResIdsTwo.inputBg, ResIdsTwo.inputBg)
        }

        @Composable
        override fun listItemBgModifier(): Modifier {
            return rowBackground(ResIdsTwo.iconBg2, ResIdsTwo.inputBg, ResIdsTwo.inputBg)
        }

        @Composable
        override fun waitingRoomPrimaryCardBgModifier(): Modifier {
            // Same call as popupInputBgModifier, so in this entry the primary waiting-room card
            // and the popup input share one background.
            return inputBackground(ResIdsTwo.inputBg)
        }

        @Composable
        override fun waitingRoomVsBgModifier(): Modifier {
            // Uses roundBackground with inputBg, where THEME_1 calls vsBackground() with no
            // arguments.
            return roundBackground(ResIdsTwo.inputBg)
        }

        @Composable
        override fun waitingRoomShareCardBgModifier(): Modifier {
            return shareCardBackground(ResIdsTwo.iconBg2, ResIdsTwo.shareCardBg2)
        }

        @Composable
        override fun popupInputBgModifier(): Modifier {
            return inputBackground(ResIdsTwo.inputBg)
        }

        @Composable
        override fun badgeRevealBgModifier(): Modifier {
            return badgeBackground(ResIdsTwo.iconBg2)
        }

        @Composable
        override fun listContainerBgModifier(): Modifier {
            // Fill is cardBg and the border colour is listContainerBorder2, with padding_4 and
            // radius_8, larger values than the padding_2 and radius_6 used by the other bordered
            // modifiers in this file.
            return roundedBorderBackground(
                colorResource(ResIdsTwo.cardBg),
                colorResource(ResIdsTwo.listContainerBorder2),
                dimensionResource(R.dimen.padding_4),
                dimensionResource(R.dimen.radius_8)
            )
        }
    };

    /**
     * Each abstract member must be overridden by every entry, so adding a slot means adding a
     * getter to both THEME_1 and THEME_2 or the enum will not compile. Each value is an Android
     * resource id; whether it names a colour or a drawable is decided by the entry, for example
     * backgroundIcon and progressIcon both return ResIdsThree.background.
     */
    abstract val popupBG: Int
    abstract val popupFG: Int
    abstract val inputColor: Int
    abstract val linkColor: Int
    abstract val primaryTextColor: Int
    abstract val secondaryTextColor: Int
    abstract val placeholderTextColor: Int
    abstract val accentColor: Int
    abstract val backgroundIcon: Int
    abstract val avatarBg: Int
    abstract val separatorColor: Int
    abstract val alertColor: Int
    abstract val emptyStateIcon: Int
    abstract val buttonColor: Int
    abstract val progressIcon: Int
    abstract val progressBarColor: Int
    abstract val disabledColor: Int
    abstract val popupBtnTextColor: Int
    abstract val logoRes: Int
    abstract val dividerColor: Int
    abstract val errorColor: Int
    abstract val whatsappIcon: Int
    abstract val backIcon: Int
    abstract val popupBtnBG: Int
    abstract val navBarColor: Int
    abstract val toolbarColor: Int
    abstract val shadowColor: Int
    abstract val tintColor: Int
    abstract val splashColor: Int
    abstract val titleColor: Int
    abstract val subtitleColor: Int
    abstract val btnCloseIcon: Int
    abstract val timerColor: Int
    abstract val rippleColor: Int
    abstract val checkIcon: Int
    abstract val headerTextColor: Int
    abstract val starIcon: Int
    abstract val overlayColor: Int
    abstract val searchIconRes: Int
    abstract val placeholderIcon: Int
    abstract val frameIcon: Int
    abstract val loaderSize: Int
    abstract val shareIcon: Int
    abstract val closeIcon: Int
    abstract val labelColor: Int
    abstract val selectedTextColor: Int
    abstract val successColor: Int
    abstract val dotIcon: Int
    abstract val mutedTextColor: Int
    abstract val iconBgColorRes: Int
    abstract val badgeIcon: Int
    abstract val avatarBorderColor: Int
    abstract val statusColor: Int
    abstract val containerListItemBG: Int
    /**
     * The only slot among these abstract members that needs a Context; see the overrides for the
     * null handling.
     */
    abstract fun popupFgDrawable(context: Context): Drawable
    abstract val borderColor: Int
    abstract val hintTextColor: Int
    abstract val iconTintColor: Int
    abstract val highlightColor: Int
    abstract val lightTextColor: Int
    abstract val screenBackground: Int
    abstract val cardBackground: Int
    abstract val panelBackground: Int

    companion object {
        /**
         * Volatile makes a theme stored by saveTheme on one thread visible to getCurrentTheme on
         * another; it stays null until the first read or save.
         */
        @Volatile
        private var cached: Theme? = null

        /**
         * Filled once in the init block below and only read afterwards.
         */
        private val themesById = HashMap<Int, Theme>()

        init {
            // Keys come from each entry's id, giving {1 → THEME_1, 2 → THEME_2}; if two entries
            // shared an id the later one would overwrite the earlier.
            for (theme in Theme.entries) {
                themesById[theme.id] = theme
            }
        }

        /**
         * The !! throws NullPointerException for any id with no entry, such as 3 or the -1
         * sentinel; getSelectedTheme checks for -1 before calling this.
         */
        fun getThemeById(id: Int) = themesById[id]!!

        fun saveTheme(theme: Theme) {
            // Steps run in order: log the label, persist the id, then set the cache. Until putInt
            // returns, getCurrentTheme in this process still gives the previous theme.
            AnalyticsLogger.logTheme(theme.label)
            PrefsStore.putInt(
                SelriVioApplication.instance,
                "PREF_SELECTED_THEME",
                theme.id
            )
            cached = theme
        }

        /**
         * Returns the cached theme when present; otherwise reads storage once, maps the id and
         * caches the result, so later calls never touch PrefsStore again unless saveTheme replaces
         * the cache.
         */
        fun getCurrentTheme(): Theme {
            val saved = cached
            if (saved != null) return saved
            // Defaulting to THEME_1.id means a first launch yields THEME_1 without writing
            // anything, so getSelectedTheme still returns null in that state.
            val id = PrefsStore.getIntOrDefault(
                SelriVioApplication.instance,
                "PREF_SELECTED_THEME",
                THEME_1.id
            )
            // A stored id with no matching entry makes this throw before the cache is set, so
            // every later call retries the read and throws again.
            val theme = getThemeById(id)
            // On a cold cache two threads may both read storage and then both store the same
            // entry, so the returned theme is the same either way.
            cached = theme
            return theme
        }
        // The other spellings callers use for the active theme and the stored choice.
        fun getCurrent(): Theme = getCurrentTheme()
        fun current(): Theme = getCurrentTheme()
        fun currentTheme(): Theme = getCurrentTheme()
        fun loadCurrent(): Theme = getCurrentTheme()
        /**
         * The JvmName annotations are needed because the default JVM getter names (getCurrent,
         * getCurrentTheme, getSelectedTheme) would clash with the functions of those names
         * declared above.
         */
        val current: Theme @JvmName("currentValue") get() = getCurrentTheme()
        val currentTheme: Theme @JvmName("currentThemeValue") get() = getCurrentTheme()
        /**
         * Nullable like getSelectedTheme, and like it reads storage on every access rather than
         * the cache.
         */
        val selectedTheme: Theme? @JvmName("selectedThemeValue") get() = getSelectedTheme()
        /**
         * Builds a new SDKTheme on every call from whichever theme is active at that moment.
         */
        fun sdkTheme(): SDKTheme = buildSdkTheme()

        /**
         * Uses -1 as a sentinel for "never stored" so callers can tell an explicit choice from the
         * THEME_1 default; it bypasses the cache and reads PrefsStore each time.
         */
        fun getSelectedTheme(): Theme? {
            val id = PrefsStore.getIntOrDefault(
                SelriVioApplication.instance,
                "PREF_SELECTED_THEME",
                -1
            )

            return if (id == -1) {
                null
            } else {
                getThemeById(id)
            }
        }

        /**
         * Builds the [SDKTheme] for the in-app store from the app's current theme.
         */
        fun buildSdkTheme(): SDKTheme {
            // Reading the theme once means every builder value comes from the same entry even if
            // saveTheme runs during the build.
            val t = getCurrentTheme()
            // iconBGColor, loaderIcon and noNetworkIcon get fixed ids whatever the theme, and
            // btnCloseIcon feeds both btnClose and btnStoreClose. Example: with THEME_2 active,
            // popupBtnTextColor becomes R.color.dull_white and badgeRevealBG becomes
            // ResIdsThree.badgeReveal2.
            return SDKTheme.Builder()
                .iconBGColor(ResIdsTwo.primaryText1)
                .containerListItemBG(t.containerListItemBG)
                .popupBG(t.popupBG)
                .popupFG(t.popupFG)
                .popupBtnBG(t.popupBtnBG)
                .popupBtnTextColor(t.popupBtnTextColor)
                .btnClose(t.btnCloseIcon)
                .fontTypeface(FontLoader.loadBoldFont(SelriVioApplication.instance))
                .primaryTextColor(t.primaryTextColor)
                .secondaryTextColor(t.secondaryTextColor)
                .btnStoreClose(t.btnCloseIcon)
                .loaderIcon(ResIdsThree.loaderIcon)
                .noNetworkIcon(ResIdsThree.noNetwork)
                .badgeRevealBG(t.badgeRevealBG)
                .build()
        }

    }

    /**
     * Declared after the companion but still overridden by both entries (badgeReveal1 and
     * badgeReveal2); Kotlin allows members after the companion object.
     */
    abstract val badgeRevealBG: Int

    /** Screen background drawable of this theme. */
    fun getDefaultDrawable(context: Context): Drawable =
        requireNotNull(ContextCompat.getDrawable(context, screenBackground))
    // Radio and tick drawables: focusColor the checked tick, gradientColor the unchecked radio.
    val focusColor: Int get() = checkIcon
    /**
     * Resolves per entry: THEME_1 gives ResIdsThree.button1 and THEME_2 gives ResIdsThree.dot2,
     * while focusColor is ResIdsThree.check in both.
     */
    val gradientColor: Int get() = dotIcon
    // Move-review arrows and counter colour of the game screen.
    fun prevMoveIcon(): Int = backIcon
    /**
     * prevMoveIcon and nextMoveIcon return the same backIcon id, ResIdsThree.back, in both
     * entries.
     */
    fun nextMoveIcon(): Int = backIcon
    fun moveTextColor(): Int = primaryTextColor
    // Values the SDK theming callbacks read.
    val footerColor: Int get() = navBarColor
    /**
     * Follows accentColor, so THEME_1 gives ResIdsTwo.primaryText1 and THEME_2 gives
     * ResIdsTwo.primaryText2.
     */
    val indicatorColor: Int get() = accentColor
    val bannerBackground: Int get() = panelBackground
    // Images for Compose painters: frameIcon and buttonColor may be colour resources.
    val borderWidth: Int get() = panelBackground
    val buttonDrawable: Int get() = popupFG

    /**
     * Each entry supplies its own body for these modifier slots; every call must come from inside
     * a composition.
     */
    @Composable
    abstract fun popupBgModifier(): Modifier

    @Composable
    abstract fun popupFgModifier(): Modifier

    @Composable
    abstract fun dropDownItemBgModifier(): Modifier

    @Composable
    abstract fun avatarPurchasedBgModifier(): Modifier

    @Composable
    abstract fun profileSectionCardBgModifier(): Modifier

    @Composable
    abstract fun rowBgModifier(): Modifier

    @Composable
    abstract fun listItemBgModifier(): Modifier

    @Composable
    abstract fun waitingRoomPrimaryCardBgModifier(): Modifier

    @Composable
    abstract fun waitingRoomVsBgModifier(): Modifier

    @Composable
    abstract fun waitingRoomShareCardBgModifier(): Modifier

    @Composable
    abstract fun popupInputBgModifier(): Modifier

    @Composable
    abstract fun badgeRevealBgModifier(): Modifier

    /**
     * THEME_1 fills this slot with listContainerBackground(); THEME_2 builds it with
     * roundedBorderBackground.
     */
    @Composable
    abstract fun listContainerBgModifier(): Modifier

}
