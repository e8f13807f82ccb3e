/*
 * Resolves the views of its layout, whose root is itself a ConstraintLayout, into typed fields for
 * an ImageView and a DashedCircularLoaderView. inflate builds the layout and passes it to bind,
 * which casts the root and then looks up the two children, throwing a NullPointerException that
 * names the first id it cannot find. Other bindings in this package call bind directly on an
 * included view, so that view must be a ConstraintLayout containing both children.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.sdk.utils.DashedCircularLoaderView;
import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_loader_view.
 */
public final class IamLoaderViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: the root is exposed under this name and is not looked up as a
   * child.
   */
  @NonNull
  public final ConstraintLayout clLoaderView;

  @NonNull
  public final ImageView ivLoaderView;

  @NonNull
  public final DashedCircularLoaderView pbLoaderView;

  private IamLoaderViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLoaderView, @NonNull ImageView ivLoaderView, @NonNull DashedCircularLoaderView pbLoaderView) {
    this.rootView = rootView;
    this.clLoaderView = clLoaderView;
    this.ivLoaderView = ivLoaderView;
    this.pbLoaderView = pbLoaderView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IamLoaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamLoaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching afterwards keeps bind working on the
    // layout's own root.
    View root = inflater.inflate(R.layout.iam_loader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamLoaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken as this field without a lookup, so a root of another type throws
      // ClassCastException rather than the missing-view exception.
      ConstraintLayout clLoaderView = (ConstraintLayout) rootView;

      id = R.id.ivLoaderView;
      ImageView ivLoaderView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoaderView == null) {
        break missingId;
      }

      id = R.id.pbLoaderView;
      DashedCircularLoaderView pbLoaderView = (DashedCircularLoaderView) ViewBindings.findChildViewById(rootView, id);
      if (pbLoaderView == null) {
        break missingId;
      }

      // Reached only after both child lookups succeed.
      return new IamLoaderViewBinding((ConstraintLayout) rootView, clLoaderView, ivLoaderView, pbLoaderView);
    }
    // id is set before every break, so it names ivLoaderView or pbLoaderView, whichever was missed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
