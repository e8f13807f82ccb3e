/*
 * Inflates or binds the profile image selection layout, whose one required child is a FrameLayout,
 * and resolves layout and id from com.selrivio.daldevan.R. bind throws a NullPointerException if
 * that child is absent.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of profile_image_selection_view.
 */
public final class ProfileImageSelectionViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The single child the binding requires; bind casts it to FrameLayout.
   */
  @NonNull
  public final FrameLayout flIAMStorePopupView;

  /**
   * Only bind constructs this, after finding the frame.
   */
  private ProfileImageSelectionViewBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flIAMStorePopupView) {
    this.rootView = rootView;
    this.flIAMStorePopupView = flIAMStorePopupView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileImageSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileImageSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.profile_image_selection_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileImageSelectionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, a missing-view error can only ever name flIAMStorePopupView.
      id = com.selrivio.daldevan.R.id.flIAMStorePopupView;
      FrameLayout flIAMStorePopupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flIAMStorePopupView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws a ClassCastException.
      return new ProfileImageSelectionViewBinding((ConstraintLayout) rootView, flIAMStorePopupView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with the full resource name of flIAMStorePopupView as the only possible missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
