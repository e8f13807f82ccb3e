/*
 * Resolves its layout into typed fields: an ImageView, a TextView, a ScrollView, two
 * LinearLayouts, a FrameLayout, a plain View and two nested bindings for a header and a loader.
 * inflate creates the layout and passes the root to bind, which resolves the nine child ids in
 * field order. Included views are found as plain Views and then handed to
 * IamStoreHeaderViewBinding.bind and IamLoaderViewBinding.bind, which cast them to
 * ConstraintLayout and check their own children. Any missing id aborts with a NullPointerException
 * naming the first one not found.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_store_view.
 */
public final class IamStoreViewBinding {
  /**
   * Known only to be a ViewGroup; bind casts the root to nothing narrower.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView ivStoreClose;

  @NonNull
  public final LinearLayout llStoreInventory;

  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final IamLoaderViewBinding storeLoaderView;

  /**
   * Typed as FrameLayout, so a view with this id of another class throws ClassCastException in
   * bind.
   */
  @NonNull
  public final FrameLayout storePopupView;

  @NonNull
  public final ScrollView svStoreView;

  /**
   * A plain View, so a view of any class carrying this id is accepted.
   */
  @NonNull
  public final View tabHighlighter;

  @NonNull
  public final LinearLayout tlProductTabs;

  @NonNull
  public final TextView tvStoreHeading;

  private IamStoreViewBinding(@NonNull ViewGroup rootView, @NonNull ImageView ivStoreClose, @NonNull LinearLayout llStoreInventory, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull IamLoaderViewBinding storeLoaderView, @NonNull FrameLayout storePopupView, @NonNull ScrollView svStoreView, @NonNull View tabHighlighter, @NonNull LinearLayout tlProductTabs, @NonNull TextView tvStoreHeading) {
    this.rootView = rootView;
    this.ivStoreClose = ivStoreClose;
    this.llStoreInventory = llStoreInventory;
    this.storeHeaderView = storeHeaderView;
    this.storeLoaderView = storeLoaderView;
    this.storePopupView = storePopupView;
    this.svStoreView = svStoreView;
    this.tabHighlighter = tabHighlighter;
    this.tlProductTabs = tlProductTabs;
    this.tvStoreHeading = tvStoreHeading;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IamStoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the flag is handled below so that bind always
    // gets the store root rather than the parent.
    View root = inflater.inflate(R.layout.iam_store_view, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreViewBinding bind(@NonNull View rootView) {
    int id;
    // Every break jumps to the throw; id is written before each lookup so the throw can name the
    // one that failed.
    missingId: {
      id = R.id.ivStoreClose;
      ImageView ivStoreClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStoreClose == null) {
        break missingId;
      }

      id = R.id.llStoreInventory;
      LinearLayout llStoreInventory = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llStoreInventory == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      // Found as a View first, so an absent header reports storeHeaderView; if the header exists
      // but lacks an inner child, the nested bind throws naming that inner id instead.
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.storeLoaderView;
      View storeLoaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeLoaderViewView == null) {
        break missingId;
      }
      // The loader's bind takes the found view as its ConstraintLayout root, so an included view
      // of another class throws ClassCastException there.
      IamLoaderViewBinding storeLoaderView = IamLoaderViewBinding.bind(storeLoaderViewView);

      id = R.id.storePopupView;
      FrameLayout storePopupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (storePopupView == null) {
        break missingId;
      }

      id = R.id.svStoreView;
      ScrollView svStoreView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svStoreView == null) {
        break missingId;
      }

      id = R.id.tabHighlighter;
      View tabHighlighter = ViewBindings.findChildViewById(rootView, id);
      if (tabHighlighter == null) {
        break missingId;
      }

      id = R.id.tlProductTabs;
      LinearLayout tlProductTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlProductTabs == null) {
        break missingId;
      }

      id = R.id.tvStoreHeading;
      TextView tvStoreHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStoreHeading == null) {
        break missingId;
      }

      // Reached only when all nine lookups and both nested binds have succeeded, so no field is
      // null.
      return new IamStoreViewBinding((ViewGroup) rootView, ivStoreClose, llStoreInventory, storeHeaderView, storeLoaderView, storePopupView, svStoreView, tabHighlighter, tlProductTabs, tvStoreHeading);
    }
    // For example, if svStoreView is missing, id equals R.id.svStoreView and the remaining three
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
