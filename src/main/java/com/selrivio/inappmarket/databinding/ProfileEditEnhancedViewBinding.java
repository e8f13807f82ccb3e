/*
 * Inflates or binds the enhanced profile-edit layout and keeps typed references to its four
 * required views: a proceed control, a name field and two texts. Unlike most of its package
 * neighbours, it resolves both the layout and every id from com.selrivio.daldevan.R, so those
 * resources must exist under that R class. bind checks the ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of profile_edit_enhanced_view.
 */
public final class ProfileEditEnhancedViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View with no cast in bind, so any view type with this id is accepted.
   */
  @NonNull
  public final View btnProceed;

  /**
   * bind casts to EditText, so the layout must provide an EditText or subclass under this id.
   */
  @NonNull
  public final EditText etPlayerName;

  @NonNull
  public final TextView tvNameError;

  @NonNull
  public final TextView tvNameLength;

  /**
   * Reachable only from bind, after all four views are found.
   */
  private ProfileEditEnhancedViewBinding(@NonNull ConstraintLayout rootView, @NonNull View btnProceed, @NonNull EditText etPlayerName, @NonNull TextView tvNameError, @NonNull TextView tvNameLength) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.etPlayerName = etPlayerName;
    this.tvNameError = tvNameError;
    this.tvNameLength = tvNameLength;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditEnhancedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the root detached and without parent-built layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileEditEnhancedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.selrivio.daldevan.R, not the R class of this binding's own
    // package.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.profile_edit_enhanced_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditEnhancedViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow this order; with both error and length texts missing, tvNameError is the one
    // reported.
    missingId: {
      id = com.selrivio.daldevan.R.id.btnProceed;
      View btnProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnProceed == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.etPlayerName;
      EditText etPlayerName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPlayerName == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvNameError;
      TextView tvNameError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNameError == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvNameLength;
      TextView tvNameLength = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNameLength == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout or this cast throws a ClassCastException.
      return new ProfileEditEnhancedViewBinding((ConstraintLayout) rootView, btnProceed, etPlayerName, tvNameError, tvNameLength);
    }
    // Reports the full resource name of the missing id, resolved through the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
