/*
 * Gives typed access to the views of the board_layout screen: inflate creates the view tree and
 * hands it to bind, which looks up each required view below the root, casts it to its declared
 * type and passes them all to the private constructor. The root itself is also exposed as
 * gameLayout, and the ad loader area is wrapped in its own nested binding. Lookups run in a fixed
 * order, and the first one that finds nothing ends bind with an exception naming that id, so a
 * binding is either complete or not made at all. The instance holds only view references.
 */
package app.databinding;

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
 * Typed references to the views of board_layout.
 */
public final class BoardLayout {
  /**
   * Kept private and returned through getRoot; it is the same object as gameLayout, since bind
   * casts the root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the ad loader view; the views inside the loader are reached through it,
   * not through fields of this class.
   */
  @NonNull
  public final AdLoaderViewBinding adLoadingLayout;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final FrameLayout beadLayer;

  @NonNull
  public final FrameLayout beatEffectView;

  @NonNull
  public final FrameLayout boardContainer;

  @NonNull
  public final ImageView boardImageView;

  @NonNull
  public final FrameLayout boardView;

  /**
   * Not looked up by id: bind sets it to the root view itself.
   */
  @NonNull
  public final ConstraintLayout gameLayout;

  /**
   * Declared as plain View, like the other View-typed fields here, so bind accepts any view class
   * under this id, and callers must cast to use anything beyond View members.
   */
  @NonNull
  public final View gameplayActionsRow;

  @NonNull
  public final View gameplayOptionsView;

  @NonNull
  public final View gameplayStatusView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivDraw;

  @NonNull
  public final ImageView ivEmojiChat;

  @NonNull
  public final ImageView ivHint;

  @NonNull
  public final ImageView ivLeaveGame;

  @NonNull
  public final ImageView ivNextMove;

  @NonNull
  public final ImageView ivOpponent;

  @NonNull
  public final ImageView ivPlayer;

  @NonNull
  public final ImageView ivPrevMove;

  @NonNull
  public final ImageView ivRestart;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final FrameLayout lineContainer;

  @NonNull
  public final FrameLayout lineLayer;

  @NonNull
  public final View moveNavigationView;

  @NonNull
  public final ImageView playerOneBorder;

  @NonNull
  public final View playerOneIcon;

  @NonNull
  public final ImageView playerTwoBorder;

  @NonNull
  public final View playerTwoIcon;

  @NonNull
  public final FrameLayout popupView;

  @NonNull
  public final View roundedPanelOne;

  @NonNull
  public final View roundedPanelTwo;

  @NonNull
  public final View toastAnchor;

  @NonNull
  public final TextView tvFirstPoints;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvMoveProgress;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSecondPoints;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUndo;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field it stores is non-null.
   */
  private BoardLayout(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoadingLayout, @NonNull FrameLayout bannerAdContainer, @NonNull FrameLayout beadLayer, @NonNull FrameLayout beatEffectView, @NonNull FrameLayout boardContainer, @NonNull ImageView boardImageView, @NonNull FrameLayout boardView, @NonNull ConstraintLayout gameLayout, @NonNull View gameplayActionsRow, @NonNull View gameplayOptionsView, @NonNull View gameplayStatusView, @NonNull ImageView ivBack, @NonNull ImageView ivChat, @NonNull ImageView ivDraw, @NonNull ImageView ivEmojiChat, @NonNull ImageView ivHint, @NonNull ImageView ivLeaveGame, @NonNull ImageView ivNextMove, @NonNull ImageView ivOpponent, @NonNull ImageView ivPlayer, @NonNull ImageView ivPrevMove, @NonNull ImageView ivRestart, @NonNull ImageView ivUndo, @NonNull FrameLayout lineContainer, @NonNull FrameLayout lineLayer, @NonNull View moveNavigationView, @NonNull ImageView playerOneBorder, @NonNull View playerOneIcon, @NonNull ImageView playerTwoBorder, @NonNull View playerTwoIcon, @NonNull FrameLayout popupView, @NonNull View roundedPanelOne, @NonNull View roundedPanelTwo, @NonNull View toastAnchor, @NonNull TextView tvFirstPoints, @NonNull TextView tvHint, @NonNull TextView tvMoveProgress, @NonNull TextView tvName, @NonNull TextView tvSecondPoints, @NonNull TextView tvTitle, @NonNull TextView tvUndo) {
    this.rootView = rootView;
    this.adLoadingLayout = adLoadingLayout;
    this.bannerAdContainer = bannerAdContainer;
    this.beadLayer = beadLayer;
    this.beatEffectView = beatEffectView;
    this.boardContainer = boardContainer;
    this.boardImageView = boardImageView;
    this.boardView = boardView;
    this.gameLayout = gameLayout;
    this.gameplayActionsRow = gameplayActionsRow;
    this.gameplayOptionsView = gameplayOptionsView;
    this.gameplayStatusView = gameplayStatusView;
    this.ivBack = ivBack;
    this.ivChat = ivChat;
    this.ivDraw = ivDraw;
    this.ivEmojiChat = ivEmojiChat;
    this.ivHint = ivHint;
    this.ivLeaveGame = ivLeaveGame;
    this.ivNextMove = ivNextMove;
    this.ivOpponent = ivOpponent;
    this.ivPlayer = ivPlayer;
    this.ivPrevMove = ivPrevMove;
    this.ivRestart = ivRestart;
    this.ivUndo = ivUndo;
    this.lineContainer = lineContainer;
    this.lineLayer = lineLayer;
    this.moveNavigationView = moveNavigationView;
    this.playerOneBorder = playerOneBorder;
    this.playerOneIcon = playerOneIcon;
    this.playerTwoBorder = playerTwoBorder;
    this.playerTwoIcon = playerTwoIcon;
    this.popupView = popupView;
    this.roundedPanelOne = roundedPanelOne;
    this.roundedPanelTwo = roundedPanelTwo;
    this.toastAnchor = toastAnchor;
    this.tvFirstPoints = tvFirstPoints;
    this.tvHint = tvHint;
    this.tvMoveProgress = tvMoveProgress;
    this.tvName = tvName;
    this.tvSecondPoints = tvSecondPoints;
    this.tvTitle = tvTitle;
    this.tvUndo = tvUndo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardLayout inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout_ attributes, and the returned root
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoardLayout inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent is used only to build the root's
    // layout params from its layout_ attributes; attaching, when asked, is done by addView below,
    // and the value kept is the inflated root rather than the parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.board_layout, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; the root is added as the last child of parent.
      parent.addView(root);
    }
    // bind runs after any attaching, so when a view is missing, the exception is thrown with the
    // root already in parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids; the root must also be a ConstraintLayout,
   * or the casts for gameLayout and for the return fail.
   */
  @NonNull
  public static BoardLayout bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; a failed lookup leaves the block with this value
    // still set, so the message below names the failing view.
    int id;
    // Every successful path returns from inside this labeled block; only a break reaches the lines
    // after it.
    missingId: {
      id = com.selrivio.daldevan.R.id.adLoadingLayout;
      // findChildViewById searches the root's descendants, not the root itself, so the root is
      // never found this way; gameLayout below is taken from rootView directly.
      View adLoadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingLayoutView == null) {
        break missingId;
      }
      // The loader view is found as a plain View and handed to AdLoaderViewBinding.bind, which
      // builds the nested binding from it.
      AdLoaderViewBinding adLoadingLayout = AdLoaderViewBinding.bind(adLoadingLayoutView);

      // Each remaining lookup follows the same steps: set id, search the descendants, cast, and
      // break out on null; views are tried in the order the fields are declared.
      id = com.selrivio.daldevan.R.id.bannerAdContainer;
      // The cast runs before the null check; casting null gives null, so a missing view still
      // reaches the check, but a view of another class throws ClassCastException here instead of
      // the missing-view exception.
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.beadLayer;
      FrameLayout beadLayer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (beadLayer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.beatEffectView;
      FrameLayout beatEffectView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (beatEffectView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.boardContainer;
      FrameLayout boardContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (boardContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.boardImageView;
      ImageView boardImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (boardImageView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.boardView;
      FrameLayout boardView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (boardView == null) {
        break missingId;
      }

      // No lookup and no null check: the root view is cast to ConstraintLayout, so a root of
      // another class throws ClassCastException here.
      ConstraintLayout gameLayout = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.gameplayActionsRow;
      // No cast, so any view class with this id is accepted.
      View gameplayActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (gameplayActionsRow == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.gameplayOptionsView;
      View gameplayOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (gameplayOptionsView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.gameplayStatusView;
      View gameplayStatusView = ViewBindings.findChildViewById(rootView, id);
      if (gameplayStatusView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivBack;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivChat;
      ImageView ivChat = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivDraw;
      ImageView ivDraw = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDraw == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivEmojiChat;
      ImageView ivEmojiChat = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmojiChat == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivHint;
      ImageView ivHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHint == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivLeaveGame;
      ImageView ivLeaveGame = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLeaveGame == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivNextMove;
      ImageView ivNextMove = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNextMove == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivOpponent;
      ImageView ivOpponent = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivOpponent == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivPlayer;
      ImageView ivPlayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivPrevMove;
      ImageView ivPrevMove = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPrevMove == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivRestart;
      ImageView ivRestart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRestart == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivUndo;
      ImageView ivUndo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.lineContainer;
      FrameLayout lineContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (lineContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.lineLayer;
      FrameLayout lineLayer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (lineLayer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.moveNavigationView;
      View moveNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (moveNavigationView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.playerOneBorder;
      ImageView playerOneBorder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerOneBorder == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.playerOneIcon;
      View playerOneIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerOneIcon == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.playerTwoBorder;
      ImageView playerTwoBorder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerTwoBorder == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.playerTwoIcon;
      View playerTwoIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerTwoIcon == null) {
        break missingId;
      }

      id = R.id.popupView;
      FrameLayout popupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.roundedPanelOne;
      View roundedPanelOne = ViewBindings.findChildViewById(rootView, id);
      if (roundedPanelOne == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.roundedPanelTwo;
      View roundedPanelTwo = ViewBindings.findChildViewById(rootView, id);
      if (roundedPanelTwo == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.toastAnchor;
      View toastAnchor = ViewBindings.findChildViewById(rootView, id);
      if (toastAnchor == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvFirstPoints;
      TextView tvFirstPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFirstPoints == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHint;
      TextView tvHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvMoveProgress;
      TextView tvMoveProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMoveProgress == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvName;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvSecondPoints;
      TextView tvSecondPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondPoints == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last lookup; once it passes, building the binding below cannot fail.
      id = com.selrivio.daldevan.R.id.tvUndo;
      TextView tvUndo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUndo == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast again for the
      // private root field, and the arguments follow the constructor's parameter order.
      return new BoardLayout((ConstraintLayout) rootView, adLoadingLayout, bannerAdContainer, beadLayer, beatEffectView, boardContainer, boardImageView, boardView, gameLayout, gameplayActionsRow, gameplayOptionsView, gameplayStatusView, ivBack, ivChat, ivDraw, ivEmojiChat, ivHint, ivLeaveGame, ivNextMove, ivOpponent, ivPlayer, ivPrevMove, ivRestart, ivUndo, lineContainer, lineLayer, moveNavigationView, playerOneBorder, playerOneIcon, playerTwoBorder, playerTwoIcon, popupView, roundedPanelOne, roundedPanelTwo, toastAnchor, tvFirstPoints, tvHint, tvMoveProgress, tvName, tvSecondPoints, tvTitle, tvUndo);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message names the
    // first view that was missing; it throws Resources.NotFoundException instead if the id is not
    // a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with that name appended, so a partly bound object is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
