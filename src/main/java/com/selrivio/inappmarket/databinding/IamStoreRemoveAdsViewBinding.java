/*
 * Resolves its layout into typed fields: a LinearLayout root holding a ConstraintLayout, two
 * ImageViews and three TextViews. inflate creates the layout and hands the root to bind, which
 * finds each child by id in field order and casts it to its field's type. The first id not found
 * ends bind with a NullPointerException naming it, so a returned binding has every field set.
 * Unlike IamRemoveAdsPopupViewBinding, the ConstraintLayout here is a child found by id, not the
 * root.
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
 * Typed references to the views of iam_store_remove_ads_view.
 */
public final class IamStoreRemoveAdsViewBinding {
  /**
   * The outer LinearLayout; clRemoveAds is found somewhere below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clRemoveAds;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivRemoveAds;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvRemoveAdsPrice;

  @NonNull
  public final TextView tvRemoveAdsTitle;

  private IamStoreRemoveAdsViewBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clRemoveAds, @NonNull ImageView ivGems, @NonNull ImageView ivRemoveAds, @NonNull TextView tvGemsQuantity, @NonNull TextView tvRemoveAdsPrice, @NonNull TextView tvRemoveAdsTitle) {
    this.rootView = rootView;
    this.clRemoveAds = clRemoveAds;
    this.ivGems = ivGems;
    this.ivRemoveAds = ivRemoveAds;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvRemoveAdsPrice = tvRemoveAdsPrice;
    this.tvRemoveAdsTitle = tvRemoveAdsTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IamStoreRemoveAdsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreRemoveAdsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps bind working on the layout's own root; passing the parent still
    // lets it supply layout params.
    View root = inflater.inflate(R.layout.iam_store_remove_ads_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreRemoveAdsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clRemoveAds;
      // The search covers only views below the root, so the root itself never matches clRemoveAds
      // even if it carried that id.
      ConstraintLayout clRemoveAds = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRemoveAds == null) {
        break missingId;
      }

      id = R.id.ivGems;
      ImageView ivGems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = R.id.ivRemoveAds;
      ImageView ivRemoveAds = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAds == null) {
        break missingId;
      }

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsPrice;
      TextView tvRemoveAdsPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsPrice == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsTitle;
      TextView tvRemoveAdsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root is cast to LinearLayout last.
      return new IamStoreRemoveAdsViewBinding((LinearLayout) rootView, clRemoveAds, ivGems, ivRemoveAds, tvGemsQuantity, tvRemoveAdsPrice, tvRemoveAdsTitle);
    }
    // For example, if tvRemoveAdsPrice is absent, id still holds its value and the message names
    // it, while the tvRemoveAdsTitle lookup is skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
