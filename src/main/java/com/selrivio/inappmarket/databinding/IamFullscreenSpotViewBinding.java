/*
 * Inflates or binds the iam_fullscreen_spot_view layout and keeps non-null typed references to its
 * root ConstraintLayout and two ImageViews. Both inflate overloads end in bind, and bind is the
 * only caller of the private constructor. bind looks up the three ids in a fixed order and returns
 * a binding only when all of them are found; otherwise it throws a NullPointerException that names
 * the first missing id.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_fullscreen_spot_view.
 */
public final class IamFullscreenSpotViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clFullscreenSpotRoot;

  @NonNull
  public final ImageView ivFullscreenSpot;

  @NonNull
  public final ImageView ivFullscreenSpotClose;

  private IamFullscreenSpotViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clFullscreenSpotRoot, @NonNull ImageView ivFullscreenSpot, @NonNull ImageView ivFullscreenSpotClose) {
    this.rootView = rootView;
    this.clFullscreenSpotRoot = clFullscreenSpotRoot;
    this.ivFullscreenSpot = ivFullscreenSpot;
    this.ivFullscreenSpotClose = ivFullscreenSpotClose;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IamFullscreenSpotViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the layout's own root, not parent,
   * while parent still supplies layout parameters; the view is then added by hand only when
   * attachToParent is true, so passing true with a null parent throws a NullPointerException at
   * addView.
   */
  @NonNull
  public static IamFullscreenSpotViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.iam_fullscreen_spot_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamFullscreenSpotViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found.
    // Checks stop at the first miss: with clFullscreenSpotRoot present but ivFullscreenSpot
    // absent, the error names ivFullscreenSpot and ivFullscreenSpotClose is never looked up.
    missingId: {
      id = R.id.clFullscreenSpotRoot;
      ConstraintLayout clFullscreenSpotRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clFullscreenSpotRoot == null) {
        break missingId;
      }

      id = R.id.ivFullscreenSpot;
      ImageView ivFullscreenSpot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenSpot == null) {
        break missingId;
      }

      id = R.id.ivFullscreenSpotClose;
      ImageView ivFullscreenSpotClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenSpotClose == null) {
        break missingId;
      }

      // rootView must be a ViewGroup, or this cast throws ClassCastException; the found views are
      // cast the same way, so a view of a different widget type under one of these ids also fails.
      return new IamFullscreenSpotViewBinding((ViewGroup) rootView, clFullscreenSpotRoot, ivFullscreenSpot, ivFullscreenSpotClose);
    }
    // getResourceName turns the int id into its full name in the form package:id/entry for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
