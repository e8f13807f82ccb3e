/*
 * Binds the home layout into one object with a final, typed field for each required view, plus the
 * root. Among them are eight numbered tab groups of five views each, a horizontal scroll
 * container, several containers, image and text views, a ComposeView and an included ad loader.
 * inflate creates the tree and passes it to bind, which searches the ids in the same alphabetical
 * order as the fields. bind records each id before its search and throws a NullPointerException
 * naming the first one not found. The root ConstraintLayout is reachable through getRoot and
 * through clRoot. clRemoveAds and popupView resolve through the imported
 * com.selrivio.inappmarket.R, while every other id comes from com.selrivio.daldevan.R.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.databinding.AdLoaderViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of home.
 */
public final class HomeBinding {
  /**
   * Shares its object with clRoot; getRoot returns this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wrapper returned by AdLoaderViewBinding.bind for the included view with this id; its inner
   * views are reached through it, not through fields of this class.
   */
  @NonNull
  public final AdLoaderViewBinding adLoaderLayout;

  /**
   * A FrameLayout, so the layout must declare FrameLayout or a subclass under this id or the cast
   * in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout bannerAdContainer;

  /**
   * First of eight ImageViews, bgTab1 to bgTab8. Each tab number n has matching bgTabn, clTabn,
   * frameTabn, ivTabn and tvTabn fields, all found by separate lookups with nothing in this class
   * tying them together.
   */
  @NonNull
  public final ImageView bgTab1;

  @NonNull
  public final ImageView bgTab2;

  @NonNull
  public final ImageView bgTab3;

  @NonNull
  public final ImageView bgTab4;

  @NonNull
  public final ImageView bgTab5;

  @NonNull
  public final ImageView bgTab6;

  @NonNull
  public final ImageView bgTab7;

  @NonNull
  public final ImageView bgTab8;

  /**
   * A LinearLayout; the binding stores it but neither reads nor sets its children.
   */
  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Each container from here to clWeeklyLeague is looked up on its own, so a container nested in
   * another still needs its own id. An id used twice resolves to whichever match the child search
   * reaches first.
   */
  @NonNull
  public final ConstraintLayout clBadges;

  @NonNull
  public final ConstraintLayout clIAMView;

  @NonNull
  public final ConstraintLayout clInvitation;

  @NonNull
  public final ConstraintLayout clLeaderboard;

  @NonNull
  public final ConstraintLayout clLeagues;

  @NonNull
  public final ConstraintLayout clMatchHistory;

  @NonNull
  public final ConstraintLayout clMonthlyLeague;

  @NonNull
  public final ConstraintLayout clPrimaSpot;

  @NonNull
  public final ConstraintLayout clRemoveAds;

  /**
   * Not searched for; bind casts the root itself into this field because the child search skips
   * the root.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * Container of tab 1; tabs 2 to 8 follow the same pattern and are bound in numeric order.
   */
  @NonNull
  public final ConstraintLayout clTab1;

  @NonNull
  public final ConstraintLayout clTab2;

  @NonNull
  public final ConstraintLayout clTab3;

  @NonNull
  public final ConstraintLayout clTab4;

  @NonNull
  public final ConstraintLayout clTab5;

  @NonNull
  public final ConstraintLayout clTab6;

  @NonNull
  public final ConstraintLayout clTab7;

  @NonNull
  public final ConstraintLayout clTab8;

  @NonNull
  public final ConstraintLayout clTheme;

  @NonNull
  public final ConstraintLayout clWeeklyLeague;

  /**
   * A ComposeView. The binding only holds the reference and sets no content on it.
   */
  @NonNull
  public final ComposeView cvWatchAd;

  /**
   * frameTab1 to frameTab8 are plain View fields, so bind applies no cast and any widget class may
   * carry these ids.
   */
  @NonNull
  public final View frameTab1;

  @NonNull
  public final View frameTab2;

  @NonNull
  public final View frameTab3;

  @NonNull
  public final View frameTab4;

  @NonNull
  public final View frameTab5;

  @NonNull
  public final View frameTab6;

  @NonNull
  public final View frameTab7;

  @NonNull
  public final View frameTab8;

  /**
   * gapLeagueBottom and gapLeagueTop are plain Views; bind only requires that they exist somewhere
   * under the root.
   */
  @NonNull
  public final View gapLeagueBottom;

  @NonNull
  public final View gapLeagueTop;

  /**
   * The ImageView fields from here to ivUserImage each need an ImageView or subclass under their
   * id; a different widget with that id makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageView ivBadgesBg;

  @NonNull
  public final ImageView ivHowToPlay;

  @NonNull
  public final ImageView ivLocalPromo;

  @NonNull
  public final ImageView ivMatchHistoryBg;

  @NonNull
  public final ImageView ivPrimaSpot;

  @NonNull
  public final ImageView ivRateUs;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivShopIcon;

  @NonNull
  public final ImageView ivTab1;

  @NonNull
  public final ImageView ivTab2;

  @NonNull
  public final ImageView ivTab3;

  @NonNull
  public final ImageView ivTab4;

  @NonNull
  public final ImageView ivTab5;

  @NonNull
  public final ImageView ivTab6;

  @NonNull
  public final ImageView ivTab7;

  @NonNull
  public final ImageView ivTab8;

  @NonNull
  public final ImageView ivUserImage;

  /**
   * Located through the imported inappmarket R id. The layout must assign that resource id for the
   * lookup to find it.
   */
  @NonNull
  public final FrameLayout popupView;

  /**
   * A plain View, unlike popupView above it, so it is only checked for presence.
   */
  @NonNull
  public final View popupViewBg;

  /**
   * A HorizontalScrollView. A vertical ScrollView under this id would fail the cast, as it is not
   * a subclass.
   */
  @NonNull
  public final HorizontalScrollView scrollTabs;

  /**
   * The TextView fields from here to tvWeeklyLeagueTimer are stored only; the binding sets no text
   * on any of them.
   */
  @NonNull
  public final TextView tvBadges;

  @NonNull
  public final TextView tvGems;

  @NonNull
  public final TextView tvInvitation;

  @NonNull
  public final TextView tvLeaderboard;

  @NonNull
  public final TextView tvLeaderboardTimer;

  @NonNull
  public final TextView tvMonthlyLeague;

  @NonNull
  public final TextView tvMonthlyLeagueTimer;

  /**
   * Shares its name stem with clRemoveAds, but that container uses the imported R id while this
   * one uses the daldevan id. Each must exist under its own resource id.
   */
  @NonNull
  public final TextView tvRemoveAds;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSecondaryTimer;

  @NonNull
  public final TextView tvTab1;

  @NonNull
  public final TextView tvTab2;

  @NonNull
  public final TextView tvTab3;

  @NonNull
  public final TextView tvTab4;

  @NonNull
  public final TextView tvTab5;

  @NonNull
  public final TextView tvTab6;

  @NonNull
  public final TextView tvTab7;

  @NonNull
  public final TextView tvTab8;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWeeklyLeague;

  @NonNull
  public final TextView tvWeeklyLeagueTimer;

  /**
   * userView and viewHiddenOnLeave are plain Views, checked only for presence.
   */
  @NonNull
  public final View userView;

  @NonNull
  public final View viewHiddenOnLeave;

  /**
   * 88 positional parameters, many of the same type. Inserting or moving one means changing this
   * signature, the field list and the call at the end of bind in the same position, or views end
   * up in the wrong fields with no compile error.
   */
  private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoaderLayout, @NonNull FrameLayout bannerAdContainer, @NonNull ImageView bgTab1, @NonNull ImageView bgTab2, @NonNull ImageView bgTab3, @NonNull ImageView bgTab4, @NonNull ImageView bgTab5, @NonNull ImageView bgTab6, @NonNull ImageView bgTab7, @NonNull ImageView bgTab8, @NonNull LinearLayout bottomBar, @NonNull ConstraintLayout clBadges, @NonNull ConstraintLayout clIAMView, @NonNull ConstraintLayout clInvitation, @NonNull ConstraintLayout clLeaderboard, @NonNull ConstraintLayout clLeagues, @NonNull ConstraintLayout clMatchHistory, @NonNull ConstraintLayout clMonthlyLeague, @NonNull ConstraintLayout clPrimaSpot, @NonNull ConstraintLayout clRemoveAds, @NonNull ConstraintLayout clRoot, @NonNull ConstraintLayout clTab1, @NonNull ConstraintLayout clTab2, @NonNull ConstraintLayout clTab3, @NonNull ConstraintLayout clTab4, @NonNull ConstraintLayout clTab5, @NonNull ConstraintLayout clTab6, @NonNull ConstraintLayout clTab7, @NonNull ConstraintLayout clTab8, @NonNull ConstraintLayout clTheme, @NonNull ConstraintLayout clWeeklyLeague, @NonNull ComposeView cvWatchAd, @NonNull View frameTab1, @NonNull View frameTab2, @NonNull View frameTab3, @NonNull View frameTab4, @NonNull View frameTab5, @NonNull View frameTab6, @NonNull View frameTab7, @NonNull View frameTab8, @NonNull View gapLeagueBottom, @NonNull View gapLeagueTop, @NonNull ImageView ivBadgesBg, @NonNull ImageView ivHowToPlay, @NonNull ImageView ivLocalPromo, @NonNull ImageView ivMatchHistoryBg, @NonNull ImageView ivPrimaSpot, @NonNull ImageView ivRateUs, @NonNull ImageView ivSettings, @NonNull ImageView ivShare, @NonNull ImageView ivShopIcon, @NonNull ImageView ivTab1, @NonNull ImageView ivTab2, @NonNull ImageView ivTab3, @NonNull ImageView ivTab4, @NonNull ImageView ivTab5, @NonNull ImageView ivTab6, @NonNull ImageView ivTab7, @NonNull ImageView ivTab8, @NonNull ImageView ivUserImage, @NonNull FrameLayout popupView, @NonNull View popupViewBg, @NonNull HorizontalScrollView scrollTabs, @NonNull TextView tvBadges, @NonNull TextView tvGems, @NonNull TextView tvInvitation, @NonNull TextView tvLeaderboard, @NonNull TextView tvLeaderboardTimer, @NonNull TextView tvMonthlyLeague, @NonNull TextView tvMonthlyLeagueTimer, @NonNull TextView tvRemoveAds, @NonNull TextView tvScore, @NonNull TextView tvSecondaryTimer, @NonNull TextView tvTab1, @NonNull TextView tvTab2, @NonNull TextView tvTab3, @NonNull TextView tvTab4, @NonNull TextView tvTab5, @NonNull TextView tvTab6, @NonNull TextView tvTab7, @NonNull TextView tvTab8, @NonNull TextView tvTheme, @NonNull TextView tvUserName, @NonNull TextView tvWeeklyLeague, @NonNull TextView tvWeeklyLeagueTimer, @NonNull View userView, @NonNull View viewHiddenOnLeave) {
    this.rootView = rootView;
    this.adLoaderLayout = adLoaderLayout;
    this.bannerAdContainer = bannerAdContainer;
    this.bgTab1 = bgTab1;
    this.bgTab2 = bgTab2;
    this.bgTab3 = bgTab3;
    this.bgTab4 = bgTab4;
    this.bgTab5 = bgTab5;
    this.bgTab6 = bgTab6;
    this.bgTab7 = bgTab7;
    this.bgTab8 = bgTab8;
    this.bottomBar = bottomBar;
    this.clBadges = clBadges;
    this.clIAMView = clIAMView;
    this.clInvitation = clInvitation;
    this.clLeaderboard = clLeaderboard;
    this.clLeagues = clLeagues;
    this.clMatchHistory = clMatchHistory;
    this.clMonthlyLeague = clMonthlyLeague;
    this.clPrimaSpot = clPrimaSpot;
    this.clRemoveAds = clRemoveAds;
    this.clRoot = clRoot;
    this.clTab1 = clTab1;
    this.clTab2 = clTab2;
    this.clTab3 = clTab3;
    this.clTab4 = clTab4;
    this.clTab5 = clTab5;
    this.clTab6 = clTab6;
    this.clTab7 = clTab7;
    this.clTab8 = clTab8;
    this.clTheme = clTheme;
    this.clWeeklyLeague = clWeeklyLeague;
    this.cvWatchAd = cvWatchAd;
    this.frameTab1 = frameTab1;
    this.frameTab2 = frameTab2;
    this.frameTab3 = frameTab3;
    this.frameTab4 = frameTab4;
    this.frameTab5 = frameTab5;
    this.frameTab6 = frameTab6;
    this.frameTab7 = frameTab7;
    this.frameTab8 = frameTab8;
    this.gapLeagueBottom = gapLeagueBottom;
    this.gapLeagueTop = gapLeagueTop;
    this.ivBadgesBg = ivBadgesBg;
    this.ivHowToPlay = ivHowToPlay;
    this.ivLocalPromo = ivLocalPromo;
    this.ivMatchHistoryBg = ivMatchHistoryBg;
    this.ivPrimaSpot = ivPrimaSpot;
    this.ivRateUs = ivRateUs;
    this.ivSettings = ivSettings;
    this.ivShare = ivShare;
    this.ivShopIcon = ivShopIcon;
    this.ivTab1 = ivTab1;
    this.ivTab2 = ivTab2;
    this.ivTab3 = ivTab3;
    this.ivTab4 = ivTab4;
    this.ivTab5 = ivTab5;
    this.ivTab6 = ivTab6;
    this.ivTab7 = ivTab7;
    this.ivTab8 = ivTab8;
    this.ivUserImage = ivUserImage;
    this.popupView = popupView;
    this.popupViewBg = popupViewBg;
    this.scrollTabs = scrollTabs;
    this.tvBadges = tvBadges;
    this.tvGems = tvGems;
    this.tvInvitation = tvInvitation;
    this.tvLeaderboard = tvLeaderboard;
    this.tvLeaderboardTimer = tvLeaderboardTimer;
    this.tvMonthlyLeague = tvMonthlyLeague;
    this.tvMonthlyLeagueTimer = tvMonthlyLeagueTimer;
    this.tvRemoveAds = tvRemoveAds;
    this.tvScore = tvScore;
    this.tvSecondaryTimer = tvSecondaryTimer;
    this.tvTab1 = tvTab1;
    this.tvTab2 = tvTab2;
    this.tvTab3 = tvTab3;
    this.tvTab4 = tvTab4;
    this.tvTab5 = tvTab5;
    this.tvTab6 = tvTab6;
    this.tvTab7 = tvTab7;
    this.tvTab8 = tvTab8;
    this.tvTheme = tvTheme;
    this.tvUserName = tvUserName;
    this.tvWeeklyLeague = tvWeeklyLeague;
    this.tvWeeklyLeagueTimer = tvWeeklyLeagueTimer;
    this.userView = userView;
    this.viewHiddenOnLeave = viewHiddenOnLeave;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // The same object clRoot holds, so changes made through either reference show in both.
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root receives no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attaching is done below, so the
    // returned view is the layout root that bind expects.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.home, parent, false);
    // Needs a non-null parent on this path, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach, so a missing view throws with the root already placed in the
    // parent.
    return bind(root);
  }

  /**
   * Can also wrap a tree the caller inflated, provided its root is a ConstraintLayout and all 86
   * searched ids exist below it.
   */
  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Each step writes its id here first, so after a break it names the lookup that failed.
    int id;
    // Any missing view breaks to the throw after this block; only the path where every lookup
    // succeeds returns from inside.
    missingId: {
      // The include container is found first and wrapped only after, so a missing include reports
      // adLoaderLayout and never reaches AdLoaderViewBinding.bind.
      id = com.selrivio.daldevan.R.id.adLoaderLayout;
      View adLoaderLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (adLoaderLayoutView == null) {
        break missingId;
      }
      AdLoaderViewBinding adLoaderLayout = AdLoaderViewBinding.bind(adLoaderLayoutView);

      id = com.selrivio.daldevan.R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // bgTab1 to bgTab8 are checked in numeric order, so if several tab backgrounds are missing
      // the message names the lowest number.
      id = com.selrivio.daldevan.R.id.bgTab1;
      ImageView bgTab1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab1 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab2;
      ImageView bgTab2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab2 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab3;
      ImageView bgTab3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab3 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab4;
      ImageView bgTab4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab4 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab5;
      ImageView bgTab5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab5 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab6;
      ImageView bgTab6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab6 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab7;
      ImageView bgTab7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab7 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bgTab8;
      ImageView bgTab8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgTab8 == null) {
        break missingId;
      }

      // Cast before the null check, so a non-LinearLayout under this id throws ClassCastException
      // rather than the missing-id exception.
      id = com.selrivio.daldevan.R.id.bottomBar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clBadges;
      ConstraintLayout clBadges = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBadges == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clIAMView;
      ConstraintLayout clIAMView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clIAMView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clInvitation;
      ConstraintLayout clInvitation = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInvitation == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clLeaderboard;
      ConstraintLayout clLeaderboard = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clLeaderboard == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clLeagues;
      ConstraintLayout clLeagues = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clLeagues == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clMatchHistory;
      ConstraintLayout clMatchHistory = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMatchHistory == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clMonthlyLeague;
      ConstraintLayout clMonthlyLeague = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMonthlyLeague == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clPrimaSpot;
      ConstraintLayout clPrimaSpot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPrimaSpot == null) {
        break missingId;
      }

      // The id comes from the imported inappmarket R. If the layout's view carries a different id,
      // the lookup misses and the message names this inappmarket resource.
      id = R.id.clRemoveAds;
      ConstraintLayout clRemoveAds = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRemoveAds == null) {
        break missingId;
      }

      // No lookup or null check. id keeps the clRemoveAds value, which does no harm since no break
      // can happen before the next assignment.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // clTab1 to clTab8 follow in numeric order, so tab containers are checked after all eight
      // backgrounds.
      id = com.selrivio.daldevan.R.id.clTab1;
      ConstraintLayout clTab1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab1 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab2;
      ConstraintLayout clTab2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab2 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab3;
      ConstraintLayout clTab3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab3 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab4;
      ConstraintLayout clTab4 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab4 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab5;
      ConstraintLayout clTab5 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab5 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab6;
      ConstraintLayout clTab6 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab6 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab7;
      ConstraintLayout clTab7 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab7 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTab8;
      ConstraintLayout clTab8 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTab8 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clTheme;
      ConstraintLayout clTheme = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTheme == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clWeeklyLeague;
      ConstraintLayout clWeeklyLeague = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWeeklyLeague == null) {
        break missingId;
      }

      // A view with this id that is not a ComposeView fails the cast here.
      id = com.selrivio.daldevan.R.id.cvWatchAd;
      ComposeView cvWatchAd = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cvWatchAd == null) {
        break missingId;
      }

      // No cast on these frame lookups; the only failure they can cause is a missing id.
      id = com.selrivio.daldevan.R.id.frameTab1;
      View frameTab1 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab1 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab2;
      View frameTab2 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab2 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab3;
      View frameTab3 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab3 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab4;
      View frameTab4 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab4 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab5;
      View frameTab5 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab5 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab6;
      View frameTab6 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab6 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab7;
      View frameTab7 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab7 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.frameTab8;
      View frameTab8 = ViewBindings.findChildViewById(rootView, id);
      if (frameTab8 == null) {
        break missingId;
      }

      // The two spacer views are checked only for existence.
      id = com.selrivio.daldevan.R.id.gapLeagueBottom;
      View gapLeagueBottom = ViewBindings.findChildViewById(rootView, id);
      if (gapLeagueBottom == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.gapLeagueTop;
      View gapLeagueTop = ViewBindings.findChildViewById(rootView, id);
      if (gapLeagueTop == null) {
        break missingId;
      }

      // Image lookups run in alphabetical order; the eight tab icons come after ivShopIcon and
      // before ivUserImage.
      id = com.selrivio.daldevan.R.id.ivBadgesBg;
      ImageView ivBadgesBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBadgesBg == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivHowToPlay;
      ImageView ivHowToPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHowToPlay == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivLocalPromo;
      ImageView ivLocalPromo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLocalPromo == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivMatchHistoryBg;
      ImageView ivMatchHistoryBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMatchHistoryBg == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivPrimaSpot;
      ImageView ivPrimaSpot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPrimaSpot == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivRateUs;
      ImageView ivRateUs = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRateUs == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivSettings;
      ImageView ivSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivShare;
      ImageView ivShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivShopIcon;
      ImageView ivShopIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShopIcon == null) {
        break missingId;
      }

      // Tab icons are bound in numeric order, like the other tab groups.
      id = com.selrivio.daldevan.R.id.ivTab1;
      ImageView ivTab1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab1 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab2;
      ImageView ivTab2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab2 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab3;
      ImageView ivTab3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab3 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab4;
      ImageView ivTab4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab4 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab5;
      ImageView ivTab5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab5 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab6;
      ImageView ivTab6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab6 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab7;
      ImageView ivTab7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab7 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTab8;
      ImageView ivTab8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTab8 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivUserImage;
      ImageView ivUserImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUserImage == null) {
        break missingId;
      }

      // Also uses the imported R, like clRemoveAds; popupViewBg just after it uses the daldevan R
      // again.
      id = R.id.popupView;
      FrameLayout popupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.popupViewBg;
      View popupViewBg = ViewBindings.findChildViewById(rootView, id);
      if (popupViewBg == null) {
        break missingId;
      }

      // A vertical scroll container here would throw ClassCastException, as HorizontalScrollView
      // is a separate class.
      id = com.selrivio.daldevan.R.id.scrollTabs;
      HorizontalScrollView scrollTabs = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollTabs == null) {
        break missingId;
      }

      // Text lookups run alphabetically from tvBadges to tvWeeklyLeagueTimer, with the eight tab
      // labels in numeric order in the middle.
      id = com.selrivio.daldevan.R.id.tvBadges;
      TextView tvBadges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBadges == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvGems;
      TextView tvGems = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGems == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvInvitation;
      TextView tvInvitation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvitation == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvLeaderboard;
      TextView tvLeaderboard = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLeaderboard == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvLeaderboardTimer;
      TextView tvLeaderboardTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLeaderboardTimer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMonthlyLeague;
      TextView tvMonthlyLeague = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyLeague == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMonthlyLeagueTimer;
      TextView tvMonthlyLeagueTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyLeagueTimer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvRemoveAds;
      TextView tvRemoveAds = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAds == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvScore;
      TextView tvScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvSecondaryTimer;
      TextView tvSecondaryTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryTimer == null) {
        break missingId;
      }

      // Tab labels are the fifth and last group per tab: after bgTab, clTab, frameTab and ivTab
      // for every number, each tvTabn is checked.
      id = com.selrivio.daldevan.R.id.tvTab1;
      TextView tvTab1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab1 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab2;
      TextView tvTab2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab2 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab3;
      TextView tvTab3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab3 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab4;
      TextView tvTab4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab4 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab5;
      TextView tvTab5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab5 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab6;
      TextView tvTab6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab6 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab7;
      TextView tvTab7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab7 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTab8;
      TextView tvTab8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTab8 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTheme;
      TextView tvTheme = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvUserName;
      TextView tvUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvWeeklyLeague;
      TextView tvWeeklyLeague = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyLeague == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvWeeklyLeagueTimer;
      TextView tvWeeklyLeagueTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyLeagueTimer == null) {
        break missingId;
      }

      // The two remaining plain View lookups, needing only that the ids exist.
      id = com.selrivio.daldevan.R.id.userView;
      View userView = ViewBindings.findChildViewById(rootView, id);
      if (userView == null) {
        break missingId;
      }

      // Last lookup; once it passes, all 86 searched ids have resolved.
      id = com.selrivio.daldevan.R.id.viewHiddenOnLeave;
      View viewHiddenOnLeave = ViewBindings.findChildViewById(rootView, id);
      if (viewHiddenOnLeave == null) {
        break missingId;
      }

      // The root is cast again here for rootView, while clRoot carries the earlier cast of the
      // same object, so both fields reference one view.
      return new HomeBinding((ConstraintLayout) rootView, adLoaderLayout, bannerAdContainer, bgTab1, bgTab2, bgTab3, bgTab4, bgTab5, bgTab6, bgTab7, bgTab8, bottomBar, clBadges, clIAMView, clInvitation, clLeaderboard, clLeagues, clMatchHistory, clMonthlyLeague, clPrimaSpot, clRemoveAds, clRoot, clTab1, clTab2, clTab3, clTab4, clTab5, clTab6, clTab7, clTab8, clTheme, clWeeklyLeague, cvWatchAd, frameTab1, frameTab2, frameTab3, frameTab4, frameTab5, frameTab6, frameTab7, frameTab8, gapLeagueBottom, gapLeagueTop, ivBadgesBg, ivHowToPlay, ivLocalPromo, ivMatchHistoryBg, ivPrimaSpot, ivRateUs, ivSettings, ivShare, ivShopIcon, ivTab1, ivTab2, ivTab3, ivTab4, ivTab5, ivTab6, ivTab7, ivTab8, ivUserImage, popupView, popupViewBg, scrollTabs, tvBadges, tvGems, tvInvitation, tvLeaderboard, tvLeaderboardTimer, tvMonthlyLeague, tvMonthlyLeagueTimer, tvRemoveAds, tvScore, tvSecondaryTimer, tvTab1, tvTab2, tvTab3, tvTab4, tvTab5, tvTab6, tvTab7, tvTab8, tvTheme, tvUserName, tvWeeklyLeague, tvWeeklyLeagueTimer, userView, viewHiddenOnLeave);
    }
    // For example, a layout without tvGems leaves id holding that resource, and getResourceName
    // turns it into a package:id/tvGems string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported; later ids are never searched, so adding one view may
    // expose the next missing one on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
