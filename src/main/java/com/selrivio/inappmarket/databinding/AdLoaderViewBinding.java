/*
 * Holds typed references to the views of the ad loading overlay, built by bind directly or after
 * inflate. bind checks three child ids in order and throws a NullPointerException naming the first
 * one missing; ActivityBadgeDataListBinding binds this view through the same bind.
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
 * Typed references to the views of ad_loader_view.
 */
public final class AdLoaderViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, stored under its own id name, so it and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout adLoaderViewRoot;

  @NonNull
  public final ConstraintLayout adLoadingView;

  /**
   * Typed as a plain View, so any view class under that id satisfies the lookup.
   */
  @NonNull
  public final View dashedLoader;

  @NonNull
  public final TextView loadingText;

  private AdLoaderViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout adLoaderViewRoot, @NonNull ConstraintLayout adLoadingView, @NonNull View dashedLoader, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.adLoaderViewRoot = adLoaderViewRoot;
    this.adLoadingView = adLoadingView;
    this.dashedLoader = dashedLoader;
    this.loadingText = loadingText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLoaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLoaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.ad_loader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLoaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast from the root without a lookup; a different root type fails with ClassCastException.
      ConstraintLayout adLoaderViewRoot = (ConstraintLayout) rootView;

      id = R.id.adLoadingView;
      ConstraintLayout adLoadingView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (adLoadingView == null) {
        break missingId;
      }

      id = R.id.dashed_loader;
      View dashedLoader = ViewBindings.findChildViewById(rootView, id);
      if (dashedLoader == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      return new AdLoaderViewBinding((ConstraintLayout) rootView, adLoaderViewRoot, adLoadingView, dashedLoader, loadingText);
    }
    // id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
