/*
 * Resolves its layout into typed fields, including two nested bindings: a loader through
 * IamLoaderViewBinding and a header through IamStoreHeaderViewBinding. inflate creates the layout
 * and passes its root to bind, which takes the root as clRemoveAdsRoot and then resolves each
 * child id in field order. Each include is first found as a plain View and then handed to the
 * nested class's bind, which applies its own casts and child checks. The first id not found ends
 * bind with a NullPointerException naming that id, so a returned binding never holds a null field.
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
 * Typed references to the views of iam_remove_ads_popup_view.
 */
public final class IamRemoveAdsPopupViewBinding {
  /**
   * Declared as a ViewGroup, though it is the same object as clRemoveAdsRoot, which bind casts to
   * ConstraintLayout.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clRemoveAdsRoot;

  @NonNull
  public final ImageView ivRemoveAds;

  @NonNull
  public final ImageView ivRemoveAdsClose;

  @NonNull
  public final LinearLayout llExtraGems;

  /**
   * Wraps the included loader; IamLoaderViewBinding.bind requires the included view to be a
   * ConstraintLayout holding ivLoaderView and pbLoaderView.
   */
  @NonNull
  public final IamLoaderViewBinding removeAdsPopupLoaderView;

  /**
   * Wraps the included header; its bind requires a ConstraintLayout holding storeHeaderViewBG and
   * tvStoreHeaderGemsCount.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvRemoveAdsCTA;

  @NonNull
  public final TextView tvRemoveAdsSecondaryMessage;

  @NonNull
  public final TextView tvRemoveAdsTitle;

  @NonNull
  public final TextView tvSecondaryActionCTA;

  private IamRemoveAdsPopupViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clRemoveAdsRoot, @NonNull ImageView ivRemoveAds, @NonNull ImageView ivRemoveAdsClose, @NonNull LinearLayout llExtraGems, @NonNull IamLoaderViewBinding removeAdsPopupLoaderView, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsQuantity, @NonNull TextView tvRemoveAdsCTA, @NonNull TextView tvRemoveAdsSecondaryMessage, @NonNull TextView tvRemoveAdsTitle, @NonNull TextView tvSecondaryActionCTA) {
    this.rootView = rootView;
    this.clRemoveAdsRoot = clRemoveAdsRoot;
    this.ivRemoveAds = ivRemoveAds;
    this.ivRemoveAdsClose = ivRemoveAdsClose;
    this.llExtraGems = llExtraGems;
    this.removeAdsPopupLoaderView = removeAdsPopupLoaderView;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvRemoveAdsCTA = tvRemoveAdsCTA;
    this.tvRemoveAdsSecondaryMessage = tvRemoveAdsSecondaryMessage;
    this.tvRemoveAdsTitle = tvRemoveAdsTitle;
    this.tvSecondaryActionCTA = tvSecondaryActionCTA;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IamRemoveAdsPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamRemoveAdsPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the popup root, which is what bind expects;
    // the parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.iam_remove_ads_popup_view, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamRemoveAdsPopupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as clRemoveAdsRoot without any lookup, so a root that is not a
      // ConstraintLayout throws ClassCastException before any child is checked.
      ConstraintLayout clRemoveAdsRoot = (ConstraintLayout) rootView;

      id = R.id.ivRemoveAds;
      ImageView ivRemoveAds = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAds == null) {
        break missingId;
      }

      id = R.id.ivRemoveAdsClose;
      ImageView ivRemoveAdsClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveAdsClose == null) {
        break missingId;
      }

      id = R.id.llExtraGems;
      LinearLayout llExtraGems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llExtraGems == null) {
        break missingId;
      }

      id = R.id.removeAdsPopupLoaderView;
      // Looked up as a plain View so that an absent include reports removeAdsPopupLoaderView's id;
      // a failure inside the nested bind instead reports the inner id, such as pbLoaderView.
      View removeAdsPopupLoaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsPopupLoaderViewView == null) {
        break missingId;
      }
      IamLoaderViewBinding removeAdsPopupLoaderView = IamLoaderViewBinding.bind(removeAdsPopupLoaderViewView);

      id = R.id.storeHeaderView;
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      // The nested bind searches only inside the header view, so its inner ids are matched there
      // rather than anywhere else in the popup.
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsCTA;
      TextView tvRemoveAdsCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsCTA == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsSecondaryMessage;
      TextView tvRemoveAdsSecondaryMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsSecondaryMessage == null) {
        break missingId;
      }

      id = R.id.tvRemoveAdsTitle;
      TextView tvRemoveAdsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAdsTitle == null) {
        break missingId;
      }

      id = R.id.tvSecondaryActionCTA;
      TextView tvSecondaryActionCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryActionCTA == null) {
        break missingId;
      }

      // Reached only once all ten child lookups and both nested binds have succeeded.
      return new IamRemoveAdsPopupViewBinding((ViewGroup) rootView, clRemoveAdsRoot, ivRemoveAds, ivRemoveAdsClose, llExtraGems, removeAdsPopupLoaderView, storeHeaderView, tvGemsQuantity, tvRemoveAdsCTA, tvRemoveAdsSecondaryMessage, tvRemoveAdsTitle, tvSecondaryActionCTA);
    }
    // id still holds the lookup that failed; for example, if tvRemoveAdsCTA is absent, the message
    // names it and the last three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
