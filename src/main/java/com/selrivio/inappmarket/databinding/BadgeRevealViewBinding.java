/*
 * Holds typed references to the badge reveal popup, built by bind directly or after inflate. bind
 * looks up nine children by id in order and throws a NullPointerException naming the first one
 * missing, so a returned binding always has every field set. The share row area is wrapped in a
 * nested BadgeSocialShareViewBinding, whose own bind can throw for its children.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of badge_reveal_view.
 */
public final class BadgeRevealViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final TextView btnBadgeUnlocked;

  @NonNull
  public final ImageView ivPopupClose;

  @NonNull
  public final ImageView ivRevealBadge;

  /**
   * Also a plain View, so the lookup holds whatever view class the layout places under this id.
   */
  @NonNull
  public final View lottieRevealAnimView;

  /**
   * A nested binding, giving typed access to the share rows inside the popup.
   */
  @NonNull
  public final BadgeSocialShareViewBinding socialShareView;

  @NonNull
  public final TextView tvBadgeDesc;

  @NonNull
  public final TextView tvBadgeTitle;

  @NonNull
  public final TextView tvUnlockedBadges;

  private BadgeRevealViewBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView, @NonNull TextView btnBadgeUnlocked, @NonNull ImageView ivPopupClose, @NonNull ImageView ivRevealBadge, @NonNull View lottieRevealAnimView, @NonNull BadgeSocialShareViewBinding socialShareView, @NonNull TextView tvBadgeDesc, @NonNull TextView tvBadgeTitle, @NonNull TextView tvUnlockedBadges) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnBadgeUnlocked = btnBadgeUnlocked;
    this.ivPopupClose = ivPopupClose;
    this.ivRevealBadge = ivRevealBadge;
    this.lottieRevealAnimView = lottieRevealAnimView;
    this.socialShareView = socialShareView;
    this.tvBadgeDesc = tvBadgeDesc;
    this.tvBadgeTitle = tvBadgeTitle;
    this.tvUnlockedBadges = tvUnlockedBadges;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeRevealViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; addView attaches the root when asked and throws
    // if parent is null.
    View root = inflater.inflate(R.layout.badge_reveal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeRevealViewBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out here, so the constructor runs only when all views are found.
    missingId: {
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btn_badge_unlocked;
      TextView btnBadgeUnlocked = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBadgeUnlocked == null) {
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

      id = R.id.lottieRevealAnimView;
      View lottieRevealAnimView = ViewBindings.findChildViewById(rootView, id);
      if (lottieRevealAnimView == null) {
        break missingId;
      }

      id = R.id.socialShareView;
      // Found as a plain View first, then handed to BadgeSocialShareViewBinding.bind for its own
      // child checks.
      View socialShareViewView = ViewBindings.findChildViewById(rootView, id);
      if (socialShareViewView == null) {
        break missingId;
      }
      BadgeSocialShareViewBinding socialShareView = BadgeSocialShareViewBinding.bind(socialShareViewView);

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

      id = R.id.tvUnlockedBadges;
      TextView tvUnlockedBadges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockedBadges == null) {
        break missingId;
      }

      return new BadgeRevealViewBinding((ConstraintLayout) rootView, bgView, btnBadgeUnlocked, ivPopupClose, ivRevealBadge, lottieRevealAnimView, socialShareView, tvBadgeDesc, tvBadgeTitle, tvUnlockedBadges);
    }
    // id still holds the last id tried, which names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
