/*
 * Inflates or binds the league badge reveal layout and holds typed references to its 24 required
 * views, among them nine gem images, badge texts, toolbar texts and an included social-share
 * section. inflate always ends in bind. bind looks up the ids one after another and casts each
 * found view to the field's type. It stops at the first id it cannot find and throws a
 * NullPointerException naming it. The share section is exposed as its own nested binding. The root
 * is typed ConstraintLayout, so getRoot needs no cast, but bind requires the root to be one.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of league_badge_reveal_view.
 */
public final class LeagueBadgeRevealViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stored as a plain View with no cast in bind, so any view type carrying this id satisfies it;
   * callers get only the View API.
   */
  @NonNull
  public final View bgView;

  /**
   * Despite the btn prefix, bind casts this view to TextView, so the layout's view must be a
   * TextView or a subclass.
   */
  @NonNull
  public final TextView btnBadgeUnlocked;

  /**
   * A LinearLayout, whatever the prefix suggests: bind casts to LinearLayout, and a view of any
   * other type with this id throws a ClassCastException.
   */
  @NonNull
  public final LinearLayout clRewards;

  /**
   * First of nine gem ImageView fields, from ivGemCenterLarge to ivGemTinyRight; bind requires
   * each one, so removing any from the layout breaks binding.
   */
  @NonNull
  public final ImageView ivGemCenterLarge;

  @NonNull
  public final ImageView ivGemCenterSmallLeft;

  @NonNull
  public final ImageView ivGemCenterSmallRight;

  @NonNull
  public final ImageView ivGemFarLeft;

  @NonNull
  public final ImageView ivGemFarRight;

  @NonNull
  public final ImageView ivGemLeftLarge;

  @NonNull
  public final ImageView ivGemRightLarge;

  @NonNull
  public final ImageView ivGemTinyLeft;

  @NonNull
  public final ImageView ivGemTinyRight;

  @NonNull
  public final ImageView ivPopupClose;

  @NonNull
  public final ImageView ivRevealBadge;

  @NonNull
  public final ImageView ivtube;

  @NonNull
  public final ImageView ivtubeGradiant;

  /**
   * Held as a plain View; callers must cast it to its real class to use anything beyond the View
   * API.
   */
  @NonNull
  public final View lottieRevealAnimView;

  /**
   * Nested binding for the included share section, built from the view found under
   * socialShareView.
   */
  @NonNull
  public final BadgeLeagueSocialShareViewBinding socialShareView;

  @NonNull
  public final TextView tvBadgeDesc;

  @NonNull
  public final TextView tvBadgeTitle;

  @NonNull
  public final TextView tvRewards;

  @NonNull
  public final TextView tvToolbar;

  @NonNull
  public final TextView tvToolbarDesc;

  @NonNull
  public final TextView tvUnlockedBadges;

  /**
   * Takes the root plus 24 views. Arguments must stay in the same order as in bind's call; several
   * share the type ImageView, so swapping two of them would compile and bind the wrong images.
   */
  private LeagueBadgeRevealViewBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView, @NonNull TextView btnBadgeUnlocked, @NonNull LinearLayout clRewards, @NonNull ImageView ivGemCenterLarge, @NonNull ImageView ivGemCenterSmallLeft, @NonNull ImageView ivGemCenterSmallRight, @NonNull ImageView ivGemFarLeft, @NonNull ImageView ivGemFarRight, @NonNull ImageView ivGemLeftLarge, @NonNull ImageView ivGemRightLarge, @NonNull ImageView ivGemTinyLeft, @NonNull ImageView ivGemTinyRight, @NonNull ImageView ivPopupClose, @NonNull ImageView ivRevealBadge, @NonNull ImageView ivtube, @NonNull ImageView ivtubeGradiant, @NonNull View lottieRevealAnimView, @NonNull BadgeLeagueSocialShareViewBinding socialShareView, @NonNull TextView tvBadgeDesc, @NonNull TextView tvBadgeTitle, @NonNull TextView tvRewards, @NonNull TextView tvToolbar, @NonNull TextView tvToolbarDesc, @NonNull TextView tvUnlockedBadges) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnBadgeUnlocked = btnBadgeUnlocked;
    this.clRewards = clRewards;
    this.ivGemCenterLarge = ivGemCenterLarge;
    this.ivGemCenterSmallLeft = ivGemCenterSmallLeft;
    this.ivGemCenterSmallRight = ivGemCenterSmallRight;
    this.ivGemFarLeft = ivGemFarLeft;
    this.ivGemFarRight = ivGemFarRight;
    this.ivGemLeftLarge = ivGemLeftLarge;
    this.ivGemRightLarge = ivGemRightLarge;
    this.ivGemTinyLeft = ivGemTinyLeft;
    this.ivGemTinyRight = ivGemTinyRight;
    this.ivPopupClose = ivPopupClose;
    this.ivRevealBadge = ivRevealBadge;
    this.ivtube = ivtube;
    this.ivtubeGradiant = ivtubeGradiant;
    this.lottieRevealAnimView = lottieRevealAnimView;
    this.socialShareView = socialShareView;
    this.tvBadgeDesc = tvBadgeDesc;
    this.tvBadgeTitle = tvBadgeTitle;
    this.tvRewards = tvRewards;
    this.tvToolbar = tvToolbar;
    this.tvToolbarDesc = tvToolbarDesc;
    this.tvUnlockedBadges = tvUnlockedBadges;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeagueBadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the root gets no parent-built layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeagueBadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params only; attachToParent true requires parent to
    // be non-null for addView.
    View root = inflater.inflate(R.layout.league_badge_reveal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeagueBadgeRevealViewBinding bind(@NonNull View rootView) {
    int id;
    // The 24 lookups run in this fixed order and only the first missing one is reported. Example:
    // if tvRewards and tvToolbar are both absent, the message names tvRewards; once it is
    // restored, the next run names tvToolbar.
    missingId: {
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      // The resource id is snake_case while the field is camelCase, so search the layout for
      // btn_badge_unlocked, not btnBadgeUnlocked.
      id = R.id.btn_badge_unlocked;
      TextView btnBadgeUnlocked = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBadgeUnlocked == null) {
        break missingId;
      }

      id = R.id.clRewards;
      LinearLayout clRewards = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRewards == null) {
        break missingId;
      }

      id = R.id.ivGemCenterLarge;
      ImageView ivGemCenterLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemCenterLarge == null) {
        break missingId;
      }

      id = R.id.ivGemCenterSmallLeft;
      ImageView ivGemCenterSmallLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemCenterSmallLeft == null) {
        break missingId;
      }

      id = R.id.ivGemCenterSmallRight;
      ImageView ivGemCenterSmallRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemCenterSmallRight == null) {
        break missingId;
      }

      id = R.id.ivGemFarLeft;
      ImageView ivGemFarLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemFarLeft == null) {
        break missingId;
      }

      id = R.id.ivGemFarRight;
      ImageView ivGemFarRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemFarRight == null) {
        break missingId;
      }

      id = R.id.ivGemLeftLarge;
      ImageView ivGemLeftLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemLeftLarge == null) {
        break missingId;
      }

      id = R.id.ivGemRightLarge;
      ImageView ivGemRightLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemRightLarge == null) {
        break missingId;
      }

      id = R.id.ivGemTinyLeft;
      ImageView ivGemTinyLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemTinyLeft == null) {
        break missingId;
      }

      id = R.id.ivGemTinyRight;
      ImageView ivGemTinyRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemTinyRight == null) {
        break missingId;
      }

      id = R.id.ivPopupClose;
      ImageView ivPopupClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPopupClose == null) {
        break missingId;
      }

      id = R.id.ivRevealBadge;
      ImageView ivRevealBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRevealBadge == null) {
        break missingId;
      }

      id = R.id.ivtube;
      ImageView ivtube = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivtube == null) {
        break missingId;
      }

      id = R.id.ivtubeGradiant;
      ImageView ivtubeGradiant = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivtubeGradiant == null) {
        break missingId;
      }

      id = R.id.lottieRevealAnimView;
      // No cast is made, matching the field's plain View type, so only the id must exist.
      View lottieRevealAnimView = ViewBindings.findChildViewById(rootView, id);
      if (lottieRevealAnimView == null) {
        break missingId;
      }

      id = R.id.socialShareView;
      View socialShareViewView = ViewBindings.findChildViewById(rootView, id);
      if (socialShareViewView == null) {
        break missingId;
      }
      // The nested binding is built here, before the text-view lookups that follow.
      BadgeLeagueSocialShareViewBinding socialShareView = BadgeLeagueSocialShareViewBinding.bind(socialShareViewView);

      // Like btn_badge_unlocked, these two ids are snake_case in the layout and camelCase in the
      // fields.
      id = R.id.tv_badge_desc;
      TextView tvBadgeDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeDesc == null) {
        break missingId;
      }

      id = R.id.tv_badge_title;
      TextView tvBadgeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeTitle == null) {
        break missingId;
      }

      id = R.id.tvRewards;
      TextView tvRewards = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRewards == null) {
        break missingId;
      }

      id = R.id.tvToolbar;
      TextView tvToolbar = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToolbar == null) {
        break missingId;
      }

      id = R.id.tvToolbarDesc;
      TextView tvToolbarDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarDesc == null) {
        break missingId;
      }

      id = R.id.tvUnlockedBadges;
      TextView tvUnlockedBadges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockedBadges == null) {
        break missingId;
      }

      // Runs only when all lookups pass; the root must be a ConstraintLayout or this cast throws a
      // ClassCastException after all the work.
      return new LeagueBadgeRevealViewBinding((ConstraintLayout) rootView, bgView, btnBadgeUnlocked, clRewards, ivGemCenterLarge, ivGemCenterSmallLeft, ivGemCenterSmallRight, ivGemFarLeft, ivGemFarRight, ivGemLeftLarge, ivGemRightLarge, ivGemTinyLeft, ivGemTinyRight, ivPopupClose, ivRevealBadge, ivtube, ivtubeGradiant, lottieRevealAnimView, socialShareView, tvBadgeDesc, tvBadgeTitle, tvRewards, tvToolbar, tvToolbarDesc, tvUnlockedBadges);
    }
    // id still holds the value set just before the failed lookup, so this resolves the missing
    // view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
