/*
 * Inflates or binds iam_inventory_product_marketing_popup_view and keeps non-null typed references
 * to its two ConstraintLayouts, product image and close button image, watch-ad row with its text
 * and image, product title and description, plus bindings for two nested layouts. The one-argument
 * inflate delegates to the three-argument one, which inflates the layout and hands its root to
 * bind. bind is the only way into the private constructor. It resolves eleven ids in constructor
 * order, wraps the two nested roots with their own bind methods, and throws a NullPointerException
 * naming the first id it cannot find.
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
 * Typed references to the views of iam_inventory_product_marketing_popup_view.
 */
public final class IamInventoryProductMarketingPopupViewBinding {
  /**
   * The view passed to bind, cast to ViewGroup; getRoot returns this same object.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clInventoryProductPopup;

  @NonNull
  public final ConstraintLayout clInventoryProductRoot;

  /**
   * Binding over the nested view with id inventoryPopupLoaderView, built by
   * IamLoaderViewBinding.bind once that view has been found.
   */
  @NonNull
  public final IamLoaderViewBinding inventoryPopupLoaderView;

  @NonNull
  public final ImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  @NonNull
  public final LinearLayout llWatchAd;

  /**
   * Binding over the nested view with id storeHeaderView, built by IamStoreHeaderViewBinding.bind.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvInventoryProduct;

  @NonNull
  public final TextView tvInventoryProductDescription;

  @NonNull
  public final TextView tvWatchAdCTA;

  /**
   * Looked up by R.id.watch_ad_image, so the resource id name differs from this field name.
   */
  @NonNull
  public final ImageView watchAdImage;

  /**
   * Private, so only bind creates instances, and bind passes a non-null reference for every
   * argument.
   */
  private IamInventoryProductMarketingPopupViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clInventoryProductPopup, @NonNull ConstraintLayout clInventoryProductRoot, @NonNull IamLoaderViewBinding inventoryPopupLoaderView, @NonNull ImageView ivInventoryProduct, @NonNull ImageView ivInventoryProductClose, @NonNull LinearLayout llWatchAd, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvInventoryProduct, @NonNull TextView tvInventoryProductDescription, @NonNull TextView tvWatchAdCTA, @NonNull ImageView watchAdImage) {
    this.rootView = rootView;
    this.clInventoryProductPopup = clInventoryProductPopup;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.inventoryPopupLoaderView = inventoryPopupLoaderView;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.llWatchAd = llWatchAd;
    this.storeHeaderView = storeHeaderView;
    this.tvInventoryProduct = tvInventoryProduct;
    this.tvInventoryProductDescription = tvInventoryProductDescription;
    this.tvWatchAdCTA = tvWatchAdCTA;
    this.watchAdImage = watchAdImage;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no parent layout parameters.
   */
  @NonNull
  public static IamInventoryProductMarketingPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here so the inflater returns the layout root rather than parent.
   * The root is then added to parent only when attachToParent is true, and true with a null parent
   * fails at addView with a NullPointerException.
   */
  @NonNull
  public static IamInventoryProductMarketingPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_inventory_product_marketing_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamInventoryProductMarketingPopupViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id equal to the first missing
    // one. For example, if the first five views exist but llWatchAd does not, the message names
    // llWatchAd and the later five ids are never checked.
    missingId: {
      id = R.id.clInventoryProductPopup;
      ConstraintLayout clInventoryProductPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductPopup == null) {
        break missingId;
      }

      id = R.id.clInventoryProductRoot;
      ConstraintLayout clInventoryProductRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInventoryProductRoot == null) {
        break missingId;
      }

      id = R.id.inventoryPopupLoaderView;
      View inventoryPopupLoaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPopupLoaderViewView == null) {
        break missingId;
      }
      // Runs only after the nested root is found; nothing here catches exceptions, so any failure
      // inside IamLoaderViewBinding.bind leaves this method directly instead of through the
      // missingId branch.
      IamLoaderViewBinding inventoryPopupLoaderView = IamLoaderViewBinding.bind(inventoryPopupLoaderViewView);

      id = R.id.ivInventoryProduct;
      ImageView ivInventoryProduct = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProduct == null) {
        break missingId;
      }

      id = R.id.ivInventoryProductClose;
      ImageView ivInventoryProductClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProductClose == null) {
        break missingId;
      }

      id = R.id.llWatchAd;
      LinearLayout llWatchAd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWatchAd == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      // The header gets the same lookup, null check and delegated bind as the loader view above.
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.tvInventoryProduct;
      TextView tvInventoryProduct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProduct == null) {
        break missingId;
      }

      id = R.id.tvInventoryProductDescription;
      TextView tvInventoryProductDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProductDescription == null) {
        break missingId;
      }

      id = R.id.tvWatchAdCTA;
      TextView tvWatchAdCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdCTA == null) {
        break missingId;
      }

      id = R.id.watch_ad_image;
      ImageView watchAdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (watchAdImage == null) {
        break missingId;
      }

      // rootView must be a ViewGroup, or this cast throws ClassCastException.
      return new IamInventoryProductMarketingPopupViewBinding((ViewGroup) rootView, clInventoryProductPopup, clInventoryProductRoot, inventoryPopupLoaderView, ivInventoryProduct, ivInventoryProductClose, llWatchAd, storeHeaderView, tvInventoryProduct, tvInventoryProductDescription, tvWatchAdCTA, watchAdImage);
    }
    // Reached only through a break; getResourceName gives a name such as package:id/tvWatchAdCTA,
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
