/*
 * Finds the views of the difficulty screen's layout by id once and keeps them in final fields for
 * the screen's code. inflate creates the tree without attaching it, attaches it to parent only on
 * request, and passes the layout root to bind. bind looks up 57 ids under the root in alphabetical
 * order of field name and wraps the included adLoader layout in its own binding. It builds the
 * object only when every lookup succeeds; the first missing id ends it with a NullPointerException
 * naming that id. The root is cast to ConstraintLayout and serves as both getRoot() and clRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.databinding.AdLoaderViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of activity_difficulty_selection.
 */
public final class ActivityDifficultySelectionBinding {
  /**
   * Layout root, returned by getRoot(). It is never looked up by id, so it cannot be reported
   * missing.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A binding of an included layout rather than a view; its own fields reach the views inside that
   * subtree.
   */
  @NonNull
  public final AdLoaderViewBinding adLoader;

  /**
   * bind checks only that this container exists and is a FrameLayout; it adds nothing to it.
   */
  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final View bead12Divider;

  /**
   * Dividers are required like every other field. A layout without one makes every bind fail, not
   * just the part holding the divider.
   */
  @NonNull
  public final View bead16Divider;

  /**
   * clBead12 and clBead16 are bound apart from the Bead12 and Bead16 parts (board, radio, tick,
   * text, divider). Those parts are found anywhere under the root, so nothing here checks which
   * container holds them.
   */
  @NonNull
  public final ConstraintLayout clBead12;

  @NonNull
  public final ConstraintLayout clBead16;

  /**
   * Easy, Hard and Medium each have the same parts: a container, a divider, radio and tick images,
   * a title, and Win, Draw and Lose labels, each with its own count text.
   */
  @NonNull
  public final ConstraintLayout clEasy;

  @NonNull
  public final ConstraintLayout clHard;

  @NonNull
  public final ConstraintLayout clMedium;

  /**
   * The same object as rootView: bind casts the root to fill this field rather than searching for
   * an id.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final View easyDivider;

  @NonNull
  public final View hardDivider;

  @NonNull
  public final ImageView ivBack;

  /**
   * Only Bead12 and Bead16 have a board image; the three difficulty rows have none.
   */
  @NonNull
  public final ImageView ivBead12Board;

  @NonNull
  public final ImageView ivBead12Radio;

  @NonNull
  public final ImageView ivBead12Tick;

  @NonNull
  public final ImageView ivBead16Board;

  @NonNull
  public final ImageView ivBead16Radio;

  @NonNull
  public final ImageView ivBead16Tick;

  @NonNull
  public final ImageView ivEasyRadio;

  @NonNull
  public final ImageView ivEasyTick;

  @NonNull
  public final ImageView ivHardRadio;

  @NonNull
  public final ImageView ivHardTick;

  @NonNull
  public final ImageView ivMediumRadio;

  @NonNull
  public final ImageView ivMediumTick;

  /**
   * ivSettings is typed as ImageView, while settingsButton below is bound as a plain View.
   */
  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final View mediumDivider;

  @NonNull
  public final FrameLayout popupView;

  @NonNull
  public final View settingsButton;

  @NonNull
  public final TextView tvBead12;

  @NonNull
  public final TextView tvBead16;

  @NonNull
  public final TextView tvBoardName;

  /**
   * The section titles tvDifficultyTitle, tvThemeTitle and tvVariantTitle are required TextViews
   * like the rest.
   */
  @NonNull
  public final TextView tvDifficultyTitle;

  @NonNull
  public final TextView tvEasy;

  @NonNull
  public final TextView tvEasyDraw;

  /**
   * Count texts are separate views from their labels, so a count can be set without touching its
   * label; bind sets neither.
   */
  @NonNull
  public final TextView tvEasyDrawCount;

  @NonNull
  public final TextView tvEasyLose;

  @NonNull
  public final TextView tvEasyLoseCount;

  @NonNull
  public final TextView tvEasyWin;

  @NonNull
  public final TextView tvEasyWinCount;

  @NonNull
  public final TextView tvHard;

  @NonNull
  public final TextView tvHardDraw;

  @NonNull
  public final TextView tvHardDrawCount;

  @NonNull
  public final TextView tvHardLose;

  @NonNull
  public final TextView tvHardLoseCount;

  @NonNull
  public final TextView tvHardWin;

  @NonNull
  public final TextView tvHardWinCount;

  @NonNull
  public final TextView tvMedium;

  @NonNull
  public final TextView tvMediumDraw;

  @NonNull
  public final TextView tvMediumDrawCount;

  @NonNull
  public final TextView tvMediumLose;

  @NonNull
  public final TextView tvMediumLoseCount;

  @NonNull
  public final TextView tvMediumWin;

  @NonNull
  public final TextView tvMediumWinCount;

  @NonNull
  public final TextView tvStartGameCTA;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvThemeTitle;

  @NonNull
  public final TextView tvVariantTitle;

  /**
   * Takes 59 parameters: the root, then one per public field in alphabetical order. It is private,
   * so instances come only from bind after every lookup has succeeded, and no field is ever null.
   */
  private ActivityDifficultySelectionBinding(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoader, @NonNull FrameLayout bannerAdContainer, @NonNull View bead12Divider, @NonNull View bead16Divider, @NonNull ConstraintLayout clBead12, @NonNull ConstraintLayout clBead16, @NonNull ConstraintLayout clEasy, @NonNull ConstraintLayout clHard, @NonNull ConstraintLayout clMedium, @NonNull ConstraintLayout clRoot, @NonNull View easyDivider, @NonNull View hardDivider, @NonNull ImageView ivBack, @NonNull ImageView ivBead12Board, @NonNull ImageView ivBead12Radio, @NonNull ImageView ivBead12Tick, @NonNull ImageView ivBead16Board, @NonNull ImageView ivBead16Radio, @NonNull ImageView ivBead16Tick, @NonNull ImageView ivEasyRadio, @NonNull ImageView ivEasyTick, @NonNull ImageView ivHardRadio, @NonNull ImageView ivHardTick, @NonNull ImageView ivMediumRadio, @NonNull ImageView ivMediumTick, @NonNull ImageView ivSettings, @NonNull View mediumDivider, @NonNull FrameLayout popupView, @NonNull View settingsButton, @NonNull TextView tvBead12, @NonNull TextView tvBead16, @NonNull TextView tvBoardName, @NonNull TextView tvDifficultyTitle, @NonNull TextView tvEasy, @NonNull TextView tvEasyDraw, @NonNull TextView tvEasyDrawCount, @NonNull TextView tvEasyLose, @NonNull TextView tvEasyLoseCount, @NonNull TextView tvEasyWin, @NonNull TextView tvEasyWinCount, @NonNull TextView tvHard, @NonNull TextView tvHardDraw, @NonNull TextView tvHardDrawCount, @NonNull TextView tvHardLose, @NonNull TextView tvHardLoseCount, @NonNull TextView tvHardWin, @NonNull TextView tvHardWinCount, @NonNull TextView tvMedium, @NonNull TextView tvMediumDraw, @NonNull TextView tvMediumDrawCount, @NonNull TextView tvMediumLose, @NonNull TextView tvMediumLoseCount, @NonNull TextView tvMediumWin, @NonNull TextView tvMediumWinCount, @NonNull TextView tvStartGameCTA, @NonNull TextView tvTheme, @NonNull TextView tvThemeTitle, @NonNull TextView tvVariantTitle) {
    this.rootView = rootView;
    this.adLoader = adLoader;
    this.bannerAdContainer = bannerAdContainer;
    this.bead12Divider = bead12Divider;
    this.bead16Divider = bead16Divider;
    this.clBead12 = clBead12;
    this.clBead16 = clBead16;
    this.clEasy = clEasy;
    this.clHard = clHard;
    this.clMedium = clMedium;
    this.clRoot = clRoot;
    this.easyDivider = easyDivider;
    this.hardDivider = hardDivider;
    this.ivBack = ivBack;
    this.ivBead12Board = ivBead12Board;
    this.ivBead12Radio = ivBead12Radio;
    this.ivBead12Tick = ivBead12Tick;
    this.ivBead16Board = ivBead16Board;
    this.ivBead16Radio = ivBead16Radio;
    this.ivBead16Tick = ivBead16Tick;
    this.ivEasyRadio = ivEasyRadio;
    this.ivEasyTick = ivEasyTick;
    this.ivHardRadio = ivHardRadio;
    this.ivHardTick = ivHardTick;
    this.ivMediumRadio = ivMediumRadio;
    this.ivMediumTick = ivMediumTick;
    this.ivSettings = ivSettings;
    this.mediumDivider = mediumDivider;
    this.popupView = popupView;
    this.settingsButton = settingsButton;
    this.tvBead12 = tvBead12;
    this.tvBead16 = tvBead16;
    this.tvBoardName = tvBoardName;
    this.tvDifficultyTitle = tvDifficultyTitle;
    this.tvEasy = tvEasy;
    this.tvEasyDraw = tvEasyDraw;
    this.tvEasyDrawCount = tvEasyDrawCount;
    this.tvEasyLose = tvEasyLose;
    this.tvEasyLoseCount = tvEasyLoseCount;
    this.tvEasyWin = tvEasyWin;
    this.tvEasyWinCount = tvEasyWinCount;
    this.tvHard = tvHard;
    this.tvHardDraw = tvHardDraw;
    this.tvHardDrawCount = tvHardDrawCount;
    this.tvHardLose = tvHardLose;
    this.tvHardLoseCount = tvHardLoseCount;
    this.tvHardWin = tvHardWin;
    this.tvHardWinCount = tvHardWinCount;
    this.tvMedium = tvMedium;
    this.tvMediumDraw = tvMediumDraw;
    this.tvMediumDrawCount = tvMediumDrawCount;
    this.tvMediumLose = tvMediumLose;
    this.tvMediumLoseCount = tvMediumLoseCount;
    this.tvMediumWin = tvMediumWin;
    this.tvMediumWinCount = tvMediumWinCount;
    this.tvStartGameCTA = tvStartGameCTA;
    this.tvTheme = tvTheme;
    this.tvThemeTitle = tvThemeTitle;
    this.tvVariantTitle = tvVariantTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root fixed when bind ran; no lookup happens here.
    return rootView;
  }

  @NonNull
  public static ActivityDifficultySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to apply to, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDifficultySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; with true it would return
    // parent, and bind would receive parent instead.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.activity_difficulty_selection, parent, false);
    // Attaching needs a parent: true with a null parent throws NullPointerException. The view is
    // added before bind, so a failing bind leaves it inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDifficultySelectionBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup; after a break, it is the id the error message names.
    int id;
    // Any break leaves this labelled block and skips the constructor call, landing on the error
    // path after it.
    missingId: {
      id = com.selrivio.daldevan.R.id.adLoader;
      // Found as a plain View because the field holds a binding, not a view.
      View adLoaderView = ViewBindings.findChildViewById(rootView, id);
      if (adLoaderView == null) {
        break missingId;
      }
      // Runs only after the included root was found. The views inside it are bound by
      // AdLoaderViewBinding.bind, not by this method.
      AdLoaderViewBinding adLoader = AdLoaderViewBinding.bind(adLoaderView);

      id = com.selrivio.daldevan.R.id.bannerAdContainer;
      // Each cast throws ClassCastException when the view with this id has another type. That
      // failure is separate from the missing-view NullPointerException at the end.
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bead12Divider;
      // Lookups follow the alphabetical order of the field names, so when several views are
      // absent, the message names the one earliest in that order.
      View bead12Divider = ViewBindings.findChildViewById(rootView, id);
      if (bead12Divider == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bead16Divider;
      View bead16Divider = ViewBindings.findChildViewById(rootView, id);
      if (bead16Divider == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clBead12;
      // clBead12 is lookup 5, so a layout lacking it fails after adLoader, the banner and both
      // bead dividers were found.
      ConstraintLayout clBead12 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBead12 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clBead16;
      ConstraintLayout clBead16 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBead16 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clEasy;
      ConstraintLayout clEasy = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clEasy == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clHard;
      ConstraintLayout clHard = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clHard == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clMedium;
      ConstraintLayout clMedium = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMedium == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast directly. A root of another type throws
      // ClassCastException here, unless one of the nine lookups above failed first.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.easyDivider;
      View easyDivider = ViewBindings.findChildViewById(rootView, id);
      if (easyDivider == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.hardDivider;
      View hardDivider = ViewBindings.findChildViewById(rootView, id);
      if (hardDivider == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBack;
      // With ivBack absent and every earlier view present, eleven lookups pass, this one breaks,
      // and the message names ivBack's id.
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBead12Board;
      ImageView ivBead12Board = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBead12Board == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBead12Radio;
      // Bead12's images go board, radio, tick, then Bead16's in the same order.
      ImageView ivBead12Radio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBead12Radio == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBead12Tick;
      ImageView ivBead12Tick = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBead12Tick == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBead16Board;
      ImageView ivBead16Board = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBead16Board == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBead16Radio;
      ImageView ivBead16Radio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBead16Radio == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBead16Tick;
      ImageView ivBead16Tick = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBead16Tick == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivEasyRadio;
      // The difficulty rows' images also go in name order (Easy, Hard, Medium), each radio before
      // its tick.
      ImageView ivEasyRadio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEasyRadio == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivEasyTick;
      ImageView ivEasyTick = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEasyTick == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivHardRadio;
      ImageView ivHardRadio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHardRadio == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivHardTick;
      ImageView ivHardTick = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHardTick == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivMediumRadio;
      ImageView ivMediumRadio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMediumRadio == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivMediumTick;
      ImageView ivMediumTick = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMediumTick == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivSettings;
      // ivSettings is lookup 25; settingsButton follows at 28, after mediumDivider and popupView.
      ImageView ivSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.mediumDivider;
      View mediumDivider = ViewBindings.findChildViewById(rootView, id);
      if (mediumDivider == null) {
        break missingId;
      }

      // Resolved through the imported library R class, unlike every other id here, so the
      // popupView id must be the one that class declares.
      id = R.id.popupView;
      FrameLayout popupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.settingsButton;
      // Bound as a plain View, so any view type with this id passes; only its absence fails.
      View settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvBead12;
      TextView tvBead12 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBead12 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvBead16;
      TextView tvBead16 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBead16 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvBoardName;
      TextView tvBoardName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBoardName == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvDifficultyTitle;
      TextView tvDifficultyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDifficultyTitle == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasy;
      // Easy's seven texts come first: tvEasy, then Draw, DrawCount, Lose, LoseCount, Win and
      // WinCount. Hard's and Medium's follow in the same pattern.
      TextView tvEasy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasy == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasyDraw;
      TextView tvEasyDraw = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasyDraw == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasyDrawCount;
      TextView tvEasyDrawCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasyDrawCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasyLose;
      TextView tvEasyLose = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasyLose == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasyLoseCount;
      TextView tvEasyLoseCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasyLoseCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasyWin;
      TextView tvEasyWin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasyWin == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvEasyWinCount;
      TextView tvEasyWinCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEasyWinCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHard;
      // A layout missing both tvEasyWin and tvHardWin is reported as missing tvEasyWin, the
      // earlier lookup.
      TextView tvHard = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHard == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHardDraw;
      TextView tvHardDraw = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardDraw == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHardDrawCount;
      TextView tvHardDrawCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardDrawCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHardLose;
      TextView tvHardLose = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardLose == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHardLoseCount;
      TextView tvHardLoseCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardLoseCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHardWin;
      TextView tvHardWin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardWin == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHardWinCount;
      TextView tvHardWinCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHardWinCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMedium;
      // Medium's texts are the last row looked up, since Medium sorts after Easy and Hard;
      // tvMedium is lookup 47.
      TextView tvMedium = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMedium == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMediumDraw;
      TextView tvMediumDraw = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMediumDraw == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMediumDrawCount;
      TextView tvMediumDrawCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMediumDrawCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMediumLose;
      TextView tvMediumLose = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMediumLose == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMediumLoseCount;
      TextView tvMediumLoseCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMediumLoseCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMediumWin;
      TextView tvMediumWin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMediumWin == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMediumWinCount;
      TextView tvMediumWinCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMediumWinCount == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvStartGameCTA;
      // The first of the four ids after the rows; lacking it, bind fails after 53 views were
      // found.
      TextView tvStartGameCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStartGameCTA == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTheme;
      // tvTheme is lookup 55 of 57. If only it is absent, the 54 views already found are dropped
      // and the exception names tvTheme.
      TextView tvTheme = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvThemeTitle;
      TextView tvThemeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvThemeTitle == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvVariantTitle;
      // Last lookup; getting past it means all 57 ids were found.
      TextView tvVariantTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVariantTitle == null) {
        break missingId;
      }

      // Many arguments share a type, so this call's order must match the constructor's exactly;
      // swapping two TextViews would compile and cross the fields. The second root cast cannot
      // fail here, as the same cast already passed for clRoot.
      return new ActivityDifficultySelectionBinding((ConstraintLayout) rootView, adLoader, bannerAdContainer, bead12Divider, bead16Divider, clBead12, clBead16, clEasy, clHard, clMedium, clRoot, easyDivider, hardDivider, ivBack, ivBead12Board, ivBead12Radio, ivBead12Tick, ivBead16Board, ivBead16Radio, ivBead16Tick, ivEasyRadio, ivEasyTick, ivHardRadio, ivHardTick, ivMediumRadio, ivMediumTick, ivSettings, mediumDivider, popupView, settingsButton, tvBead12, tvBead16, tvBoardName, tvDifficultyTitle, tvEasy, tvEasyDraw, tvEasyDrawCount, tvEasyLose, tvEasyLoseCount, tvEasyWin, tvEasyWinCount, tvHard, tvHardDraw, tvHardDrawCount, tvHardLose, tvHardLoseCount, tvHardWin, tvHardWinCount, tvMedium, tvMediumDraw, tvMediumDrawCount, tvMediumLose, tvMediumLoseCount, tvMediumWin, tvMediumWinCount, tvStartGameCTA, tvTheme, tvThemeTitle, tvVariantTitle);
    }
    // getResourceName gives the package-qualified name, as package:id/entry. It throws
    // Resources.NotFoundException for an id with no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view ends in this same failure type, so bind never returns a partial binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
