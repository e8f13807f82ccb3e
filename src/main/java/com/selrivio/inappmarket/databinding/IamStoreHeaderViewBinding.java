/*
 * Resolves its layout, a ConstraintLayout root holding a background View and a TextView, into
 * typed fields. Several other bindings in this package call bind on an included header view, so
 * that view must be a ConstraintLayout containing both ids. bind casts the root, looks up the two
 * children in order, and throws a NullPointerException naming the first one that is missing.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_store_header_view.
 */
public final class IamStoreHeaderViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; the root is exposed under this name and is not looked up.
   */
  @NonNull
  public final ConstraintLayout clStoreHeaderView;

  /**
   * Typed as a plain View, so a view of any class carrying this id is accepted.
   */
  @NonNull
  public final View storeHeaderViewBG;

  @NonNull
  public final TextView tvStoreHeaderGemsCount;

  private IamStoreHeaderViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clStoreHeaderView, @NonNull View storeHeaderViewBG, @NonNull TextView tvStoreHeaderGemsCount) {
    this.rootView = rootView;
    this.clStoreHeaderView = clStoreHeaderView;
    this.storeHeaderViewBG = storeHeaderViewBG;
    this.tvStoreHeaderGemsCount = tvStoreHeaderGemsCount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IamStoreHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching afterwards keeps bind working on the
    // header root itself.
    View root = inflater.inflate(R.layout.iam_store_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before either child
      // is checked.
      ConstraintLayout clStoreHeaderView = (ConstraintLayout) rootView;

      id = R.id.storeHeaderViewBG;
      View storeHeaderViewBG = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewBG == null) {
        break missingId;
      }

      id = R.id.tvStoreHeaderGemsCount;
      TextView tvStoreHeaderGemsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStoreHeaderGemsCount == null) {
        break missingId;
      }

      return new IamStoreHeaderViewBinding((ConstraintLayout) rootView, clStoreHeaderView, storeHeaderViewBG, tvStoreHeaderGemsCount);
    }
    // id is assigned before each break, so it names storeHeaderViewBG or tvStoreHeaderGemsCount,
    // whichever was missed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
