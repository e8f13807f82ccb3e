/*
 * Inflates or binds iam_inventory_product_purchase_success_popup_view and keeps non-null typed
 * references to its two ConstraintLayouts, product and close images, a Lottie animation view,
 * product title, and a nested header binding. The one-argument inflate delegates to the
 * three-argument one, which inflates the layout and passes its root to bind. bind looks up seven
 * ids in constructor order, delegates the header root to IamStoreHeaderViewBinding.bind, and calls
 * the private constructor only when every view is found. A missing id ends the lookup with a
 * NullPointerException that names it.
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

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_inventory_product_purchase_success_popup_view.
 */
public final class IamInventoryProductPurchaseSuccessPopupViewBinding {
  /**
   * The view passed to bind, cast to ViewGroup; getRoot returns it.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clInventoryProductPopup;

  @NonNull
  public final ConstraintLayout clInventoryProductRoot;

  @NonNull
  public final ImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  /**
   * Cast from the view found under id purchaseSuccessLottieView, so that id must refer to a
   * LottieAnimationView or bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView purchaseSuccessLottieView;

  /**
   * Binding built by IamStoreHeaderViewBinding.bind from the view found under id storeHeaderView.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvInventoryProduct;

  /**
   * Private; bind is the only caller and supplies only non-null references.
   */
  private IamInventoryProductPurchaseSuccessPopupViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clInventoryProductPopup, @NonNull ConstraintLayout clInventoryProductRoot, @NonNull ImageView ivInventoryProduct, @NonNull ImageView ivInventoryProductClose, @NonNull LottieAnimationView purchaseSuccessLottieView, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvInventoryProduct) {
    this.rootView = rootView;
    this.clInventoryProductPopup = clInventoryProductPopup;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.purchaseSuccessLottieView = purchaseSuccessLottieView;
    this.storeHeaderView = storeHeaderView;
    this.tvInventoryProduct = tvInventoryProduct;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false makes the inflater return the layout root, not parent. The root is attached
   * through addView only when attachToParent is true, and that fails with a NullPointerException
   * if parent is null.
   */
  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_inventory_product_purchase_success_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamInventoryProductPurchaseSuccessPopupViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break reports the first missing view. For example,
    // with purchaseSuccessLottieView absent, four lookups have already succeeded, the message
    // names purchaseSuccessLottieView, and the header and title are never looked up.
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

      id = R.id.purchaseSuccessLottieView;
      LottieAnimationView purchaseSuccessLottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseSuccessLottieView == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      // Exceptions from the nested bind are not caught here and leave this method directly.
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.tvInventoryProduct;
      TextView tvInventoryProduct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProduct == null) {
        break missingId;
      }

      // rootView must be a ViewGroup or this cast throws ClassCastException.
      return new IamInventoryProductPurchaseSuccessPopupViewBinding((ViewGroup) rootView, clInventoryProductPopup, clInventoryProductRoot, ivInventoryProduct, ivInventoryProductClose, purchaseSuccessLottieView, storeHeaderView, tvInventoryProduct);
    }
    // getResourceName gives the full package:id/entry name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
