/*
 * Inflates or binds iam_inventory_product_popup_view and keeps non-null typed references to its
 * two ConstraintLayouts, the product, close and purchased images, the gems-currency and purchased
 * rows with their icon and text, product title and description, and two nested layout bindings.
 * The one-argument inflate calls the three-argument one, which inflates the layout and passes its
 * root to bind. bind is the only path to the private constructor. It looks up fourteen ids in
 * constructor order and delegates the two nested roots to their own bind methods. It stops with a
 * NullPointerException naming the first id that is absent.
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
 * Typed references to the views of iam_inventory_product_popup_view.
 */
public final class IamInventoryProductPopupViewBinding {
  /**
   * The view given to bind, cast to ViewGroup and returned by getRoot.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clInventoryProductPopup;

  @NonNull
  public final ConstraintLayout clInventoryProductRoot;

  /**
   * Binding made by IamLoaderViewBinding.bind from the view found under id
   * inventoryPopupLoaderView.
   */
  @NonNull
  public final IamLoaderViewBinding inventoryPopupLoaderView;

  @NonNull
  public final ImageView ivGemsCurrency;

  @NonNull
  public final ImageView ivInventoryProduct;

  @NonNull
  public final ImageView ivInventoryProductClose;

  @NonNull
  public final ImageView ivInventoryProductPurchased;

  @NonNull
  public final LinearLayout llGemsCurrency;

  @NonNull
  public final LinearLayout llInventoryProductPurchased;

  /**
   * Binding made by IamStoreHeaderViewBinding.bind from the view found under id storeHeaderView.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsCurrency;

  @NonNull
  public final TextView tvInventoryProduct;

  @NonNull
  public final TextView tvInventoryProductDescription;

  @NonNull
  public final TextView tvInventoryProductPurchased;

  /**
   * Private, so every instance comes from bind with all fourteen references already checked for
   * null.
   */
  private IamInventoryProductPopupViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clInventoryProductPopup, @NonNull ConstraintLayout clInventoryProductRoot, @NonNull IamLoaderViewBinding inventoryPopupLoaderView, @NonNull ImageView ivGemsCurrency, @NonNull ImageView ivInventoryProduct, @NonNull ImageView ivInventoryProductClose, @NonNull ImageView ivInventoryProductPurchased, @NonNull LinearLayout llGemsCurrency, @NonNull LinearLayout llInventoryProductPurchased, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsCurrency, @NonNull TextView tvInventoryProduct, @NonNull TextView tvInventoryProductDescription, @NonNull TextView tvInventoryProductPurchased) {
    this.rootView = rootView;
    this.clInventoryProductPopup = clInventoryProductPopup;
    this.clInventoryProductRoot = clInventoryProductRoot;
    this.inventoryPopupLoaderView = inventoryPopupLoaderView;
    this.ivGemsCurrency = ivGemsCurrency;
    this.ivInventoryProduct = ivInventoryProduct;
    this.ivInventoryProductClose = ivInventoryProductClose;
    this.ivInventoryProductPurchased = ivInventoryProductPurchased;
    this.llGemsCurrency = llGemsCurrency;
    this.llInventoryProductPurchased = llInventoryProductPurchased;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsCurrency = tvGemsCurrency;
    this.tvInventoryProduct = tvInventoryProduct;
    this.tvInventoryProductDescription = tvInventoryProductDescription;
    this.tvInventoryProductPurchased = tvInventoryProductPurchased;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root has no parent layout parameters and is not attached
   * anywhere.
   */
  @NonNull
  public static IamInventoryProductPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the return value as the layout root instead of parent. The
   * root is added to parent only when attachToParent is true, and that case needs a non-null
   * parent or addView throws a NullPointerException.
   */
  @NonNull
  public static IamInventoryProductPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_inventory_product_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamInventoryProductPopupViewBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup so a break leaves it at the failing id. For example,
    // if tvGemsCurrency is absent, ten lookups have already succeeded and both nested bindings
    // have been built, yet the method still throws naming tvGemsCurrency. The last three ids are
    // then never checked.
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
      // Called only once the nested root exists; exceptions from IamLoaderViewBinding.bind are not
      // caught and leave this method directly.
      IamLoaderViewBinding inventoryPopupLoaderView = IamLoaderViewBinding.bind(inventoryPopupLoaderViewView);

      id = R.id.ivGemsCurrency;
      ImageView ivGemsCurrency = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGemsCurrency == null) {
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

      id = R.id.ivInventoryProductPurchased;
      ImageView ivInventoryProductPurchased = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryProductPurchased == null) {
        break missingId;
      }

      // llGemsCurrency and llInventoryProductPurchased are cast to LinearLayout, so a different
      // container type under these ids throws ClassCastException rather than reaching the
      // missingId branch.
      id = R.id.llGemsCurrency;
      LinearLayout llGemsCurrency = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGemsCurrency == null) {
        break missingId;
      }

      id = R.id.llInventoryProductPurchased;
      LinearLayout llInventoryProductPurchased = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInventoryProductPurchased == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      // The header follows the same find, null check and delegated bind as the loader view.
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.tvGemsCurrency;
      TextView tvGemsCurrency = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsCurrency == null) {
        break missingId;
      }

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

      id = R.id.tvInventoryProductPurchased;
      TextView tvInventoryProductPurchased = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProductPurchased == null) {
        break missingId;
      }

      // rootView must be a ViewGroup or this cast throws ClassCastException.
      return new IamInventoryProductPopupViewBinding((ViewGroup) rootView, clInventoryProductPopup, clInventoryProductRoot, inventoryPopupLoaderView, ivGemsCurrency, ivInventoryProduct, ivInventoryProductClose, ivInventoryProductPurchased, llGemsCurrency, llInventoryProductPurchased, storeHeaderView, tvGemsCurrency, tvInventoryProduct, tvInventoryProductDescription, tvInventoryProductPurchased);
    }
    // Only reached after a break; getResourceName converts the stored int id into a name such as
    // package:id/tvGemsCurrency for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
