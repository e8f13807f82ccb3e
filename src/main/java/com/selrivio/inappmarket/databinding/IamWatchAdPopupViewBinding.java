/*
 * Inflates or binds the watch-ad popup layout and keeps typed references to its views, so callers
 * never search the view tree themselves. Both inflate overloads finish in bind. bind looks up each
 * required id under the root in a fixed order. At the first id it cannot find, it throws a
 * NullPointerException naming that id. The header and loader are included layouts, so bind wraps
 * their found views in their own binding classes and exposes those nested bindings instead of raw
 * views. Every field is set once, in the private constructor, so an instance only exists with all
 * views present.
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
 * Typed references to the views of iam_watch_ad_popup_view.
 */
public final class IamWatchAdPopupViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clWatchAdRoot;

  @NonNull
  public final ImageView ivWatchAd;

  @NonNull
  public final ImageView ivWatchAdClose;

  /**
   * A nested binding rather than a view: reach the header's children through this object's own
   * fields.
   */
  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  @NonNull
  public final TextView tvGemsQuantity;

  @NonNull
  public final TextView tvWatchAd;

  @NonNull
  public final TextView tvWatchAdCTA;

  /**
   * Nested binding for the included loader, built by IamLoaderViewBinding.bind from the view found
   * under watchAdPopupLoaderView.
   */
  @NonNull
  public final IamLoaderViewBinding watchAdPopupLoaderView;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked every
   * argument for null.
   */
  private IamWatchAdPopupViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clWatchAdRoot, @NonNull ImageView ivWatchAd, @NonNull ImageView ivWatchAdClose, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull TextView tvGemsQuantity, @NonNull TextView tvWatchAd, @NonNull TextView tvWatchAdCTA, @NonNull IamLoaderViewBinding watchAdPopupLoaderView) {
    this.rootView = rootView;
    this.clWatchAdRoot = clWatchAdRoot;
    this.ivWatchAd = ivWatchAd;
    this.ivWatchAdClose = ivWatchAdClose;
    this.storeHeaderView = storeHeaderView;
    this.tvGemsQuantity = tvGemsQuantity;
    this.tvWatchAd = tvWatchAd;
    this.tvWatchAdCTA = tvWatchAdCTA;
    this.watchAdPopupLoaderView = watchAdPopupLoaderView;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IamWatchAdPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout params from, and
    // nothing is attached; the caller adds the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamWatchAdPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params built from it, but attaching is left to
    // the next lines. A true attachToParent needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.iam_watch_ad_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamWatchAdPopupViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing view's id. Example:
    // if ivWatchAdClose is absent, the first two lookups pass, id becomes R.id.ivWatchAdClose, the
    // break jumps past the return and the message names that id.
    missingId: {
      id = R.id.clWatchAdRoot;
      ConstraintLayout clWatchAdRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdRoot == null) {
        break missingId;
      }

      id = R.id.ivWatchAd;
      ImageView ivWatchAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAd == null) {
        break missingId;
      }

      id = R.id.ivWatchAdClose;
      ImageView ivWatchAdClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAdClose == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      // The included view is wrapped right after it is found, before the remaining lookups run.
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.tvGemsQuantity;
      TextView tvGemsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGemsQuantity == null) {
        break missingId;
      }

      id = R.id.tvWatchAd;
      TextView tvWatchAd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAd == null) {
        break missingId;
      }

      id = R.id.tvWatchAdCTA;
      TextView tvWatchAdCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAdCTA == null) {
        break missingId;
      }

      id = R.id.watchAdPopupLoaderView;
      View watchAdPopupLoaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdPopupLoaderViewView == null) {
        break missingId;
      }
      IamLoaderViewBinding watchAdPopupLoaderView = IamLoaderViewBinding.bind(watchAdPopupLoaderViewView);

      // Reached only after all eight lookups succeed; the cast requires the root to be a
      // ViewGroup, otherwise it throws a ClassCastException.
      return new IamWatchAdPopupViewBinding((ViewGroup) rootView, clWatchAdRoot, ivWatchAd, ivWatchAdClose, storeHeaderView, tvGemsQuantity, tvWatchAd, tvWatchAdCTA, watchAdPopupLoaderView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // reads as the name used in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
