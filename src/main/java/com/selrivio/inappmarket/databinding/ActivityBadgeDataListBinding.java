/*
 * Holds typed references to the views of the badge list screen, produced only through bind, either
 * directly or after inflate creates the layout. bind looks up each required child by id in a fixed
 * order; the first one missing leaves the labeled block, and its resource name goes into a
 * NullPointerException, so no partly filled instance is ever built. The nested ad loader view is
 * wrapped in its own AdLoaderViewBinding, whose bind can throw the same way. The layout and most
 * ids come from the com.selrivio.daldevan R class, while adLoaderViewRoot, popupView and
 * tvUnlockedBadges come from this package's R.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of activity_badge_data_list.
 */
public final class ActivityBadgeDataListBinding {
  /**
   * The inflated root returned by getRoot; bind stores the same object in clRoot as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View, giving typed access to the ad loader's own children.
   */
  @NonNull
  public final AdLoaderViewBinding adLoaderViewRoot;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final LinearLayout clUnlockedBadges;

  @NonNull
  public final FrameLayout popupView;

  @NonNull
  public final RecyclerView rvBadgeCategories;

  @NonNull
  public final RecyclerView rvBadges;

  @NonNull
  public final RecyclerView rvUnlockedBadges;

  @NonNull
  public final TextView tvNoUnlockedBadges;

  @NonNull
  public final TextView tvUnlockedBadges;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityBadgeDataListBinding(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoaderViewRoot, @NonNull FrameLayout bannerAdContainer, @NonNull ConstraintLayout clRoot, @NonNull LinearLayout clUnlockedBadges, @NonNull FrameLayout popupView, @NonNull RecyclerView rvBadgeCategories, @NonNull RecyclerView rvBadges, @NonNull RecyclerView rvUnlockedBadges, @NonNull TextView tvNoUnlockedBadges, @NonNull TextView tvUnlockedBadges) {
    this.rootView = rootView;
    this.adLoaderViewRoot = adLoaderViewRoot;
    this.bannerAdContainer = bannerAdContainer;
    this.clRoot = clRoot;
    this.clUnlockedBadges = clUnlockedBadges;
    this.popupView = popupView;
    this.rvBadgeCategories = rvBadgeCategories;
    this.rvBadges = rvBadges;
    this.rvUnlockedBadges = rvUnlockedBadges;
    this.tvNoUnlockedBadges = tvNoUnlockedBadges;
    this.tvUnlockedBadges = tvUnlockedBadges;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBadgeDataListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBadgeDataListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters are resolved; attaching is done by the
    // explicit addView below, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.activity_badge_data_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBadgeDataListBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.adLoaderViewRoot;
      // Looked up as a plain View and then handed to AdLoaderViewBinding.bind, which checks its
      // children in turn.
      View adLoaderViewRootView = ViewBindings.findChildViewById(rootView, id);
      if (adLoaderViewRootView == null) {
        break missingId;
      }
      AdLoaderViewBinding adLoaderViewRoot = AdLoaderViewBinding.bind(adLoaderViewRootView);

      id = com.selrivio.daldevan.R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // Taken from the root itself instead of a child lookup; a root that is not a
      // ConstraintLayout fails with ClassCastException.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.clUnlockedBadges;
      LinearLayout clUnlockedBadges = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clUnlockedBadges == null) {
        break missingId;
      }

      id = R.id.popupView;
      FrameLayout popupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.rvBadgeCategories;
      RecyclerView rvBadgeCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBadgeCategories == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.rvBadges;
      RecyclerView rvBadges = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBadges == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.rvUnlockedBadges;
      RecyclerView rvUnlockedBadges = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUnlockedBadges == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvNoUnlockedBadges;
      TextView tvNoUnlockedBadges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoUnlockedBadges == null) {
        break missingId;
      }

      id = R.id.tvUnlockedBadges;
      TextView tvUnlockedBadges = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockedBadges == null) {
        break missingId;
      }

      return new ActivityBadgeDataListBinding((ConstraintLayout) rootView, adLoaderViewRoot, bannerAdContainer, clRoot, clUnlockedBadges, popupView, rvBadgeCategories, rvBadges, rvUnlockedBadges, tvNoUnlockedBadges, tvUnlockedBadges);
    }
    // getResourceName gives the full package:type/name form of the missing id for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
