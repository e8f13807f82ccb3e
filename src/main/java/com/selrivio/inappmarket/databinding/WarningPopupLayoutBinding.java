/*
 * Wraps the warning popup layout so callers reach its views through typed fields instead of
 * repeated lookups. The inflate overloads inflate the layout resource and hand its root to bind.
 * bind looks up each required child by id and builds an instance only when every one is found. If
 * any child is missing, it throws a NullPointerException naming that view's resource. The root
 * view serves both as getRoot() and as clWarningPopupRoot.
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

import com.selrivio.daldevan.R;

public final class WarningPopupLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgWarningView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnProceed;

  @NonNull
  public final ConstraintLayout clWarningPopup;

  @NonNull
  public final ConstraintLayout clWarningPopupRoot;

  @NonNull
  public final View spaceView;

  @NonNull
  public final TextView tvWarningMessage;

  @NonNull
  public final TextView tvWarningTitle;

  private WarningPopupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgWarningView, @NonNull TextView btnCancel, @NonNull TextView btnProceed,
      @NonNull ConstraintLayout clWarningPopup, @NonNull ConstraintLayout clWarningPopupRoot,
      @NonNull View spaceView, @NonNull TextView tvWarningMessage,
      @NonNull TextView tvWarningTitle) {
    this.rootView = rootView;
    this.bgWarningView = bgWarningView;
    this.btnCancel = btnCancel;
    this.btnProceed = btnProceed;
    this.clWarningPopup = clWarningPopup;
    this.clWarningPopupRoot = clWarningPopupRoot;
    this.spaceView = spaceView;
    this.tvWarningMessage = tvWarningMessage;
    this.tvWarningTitle = tvWarningTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view with no parent and does not attach it, so the caller must add getRoot() to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false and the view is added manually afterwards, so root
    // stays the layout's own root rather than the parent. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.warning_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningPopupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break out of this labeled block leaves id
    // holding the first missing view's id.
    missingId: {
      id = R.id.bgWarningView;
      View bgWarningView = ViewBindings.findChildViewById(rootView, id);
      if (bgWarningView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnProceed;
      TextView btnProceed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnProceed == null) {
        break missingId;
      }

      id = R.id.clWarningPopup;
      ConstraintLayout clWarningPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWarningPopup == null) {
        break missingId;
      }

      // The root is used directly with no lookup; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      ConstraintLayout clWarningPopupRoot = (ConstraintLayout) rootView;

      id = R.id.spaceView;
      View spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.tvWarningMessage;
      TextView tvWarningMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWarningMessage == null) {
        break missingId;
      }

      id = R.id.tvWarningTitle;
      TextView tvWarningTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWarningTitle == null) {
        break missingId;
      }

      return new WarningPopupLayoutBinding((ConstraintLayout) rootView, bgWarningView, btnCancel,
          btnProceed, clWarningPopup, clWarningPopupRoot, spaceView, tvWarningMessage,
          tvWarningTitle);
    }
    // Reached only through a break, and turns the numeric id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
