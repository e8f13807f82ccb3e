/*
 * Inflates or binds the no-network popup layout and keeps typed references to its eight required
 * views: a background, a close image, two containers, an icon and three texts. Both inflate
 * overloads end in bind. bind looks up each id in a fixed order, casts the found views to their
 * field types and builds the binding. At the first absent id it throws a NullPointerException
 * naming it.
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
 * Typed references to the views of no_network_action_popup.
 */
public final class NoNetworkActionPopupBinding {
  /**
   * Private, exposed only through getRoot, and typed ViewGroup to match bind's cast.
   */
  @NonNull
  private final ViewGroup rootView;

  /**
   * Plain View, not cast in bind, so the view's concrete type in the layout does not matter.
   */
  @NonNull
  public final View bgNoNetworkPopup;

  /**
   * Although named as a button, bind casts this to ImageView, so the layout must declare an
   * ImageView or subclass here.
   */
  @NonNull
  public final ImageView btnNoNetworkPopupClose;

  @NonNull
  public final ConstraintLayout clNoNetworkPopup;

  /**
   * Found by an id lookup like every other child rather than taken from the root, so it is a
   * separate object from rootView.
   */
  @NonNull
  public final ConstraintLayout clNoNetworkPopupRoot;

  @NonNull
  public final ImageView ivNoNetwork;

  @NonNull
  public final TextView tvEnableNetwork;

  @NonNull
  public final TextView tvNoNetworkHeading;

  @NonNull
  public final TextView tvNoNetworkMessage;

  /**
   * Only bind calls this; every argument has already been found and cast.
   */
  private NoNetworkActionPopupBinding(@NonNull ViewGroup rootView, @NonNull View bgNoNetworkPopup, @NonNull ImageView btnNoNetworkPopupClose, @NonNull ConstraintLayout clNoNetworkPopup, @NonNull ConstraintLayout clNoNetworkPopupRoot, @NonNull ImageView ivNoNetwork, @NonNull TextView tvEnableNetwork, @NonNull TextView tvNoNetworkHeading, @NonNull TextView tvNoNetworkMessage) {
    this.rootView = rootView;
    this.bgNoNetworkPopup = bgNoNetworkPopup;
    this.btnNoNetworkPopupClose = btnNoNetworkPopupClose;
    this.clNoNetworkPopup = clNoNetworkPopup;
    this.clNoNetworkPopupRoot = clNoNetworkPopupRoot;
    this.ivNoNetwork = ivNoNetwork;
    this.tvEnableNetwork = tvEnableNetwork;
    this.tvNoNetworkHeading = tvNoNetworkHeading;
    this.tvNoNetworkMessage = tvNoNetworkMessage;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static NoNetworkActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller receives a detached root without parent-built layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoNetworkActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only for layout params and attaches manually; attachToParent true with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.no_network_action_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoNetworkActionPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it names the view that was missing; with
    // both containers absent, clNoNetworkPopup is reported because it is checked first.
    missingId: {
      id = R.id.bgNoNetworkPopup;
      View bgNoNetworkPopup = ViewBindings.findChildViewById(rootView, id);
      if (bgNoNetworkPopup == null) {
        break missingId;
      }

      id = R.id.btnNoNetworkPopupClose;
      ImageView btnNoNetworkPopupClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnNoNetworkPopupClose == null) {
        break missingId;
      }

      id = R.id.clNoNetworkPopup;
      ConstraintLayout clNoNetworkPopup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clNoNetworkPopup == null) {
        break missingId;
      }

      id = R.id.clNoNetworkPopupRoot;
      ConstraintLayout clNoNetworkPopupRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clNoNetworkPopupRoot == null) {
        break missingId;
      }

      // The last four ids are snake_case in resources, while their fields are camelCase.
      id = R.id.iv_no_network;
      ImageView ivNoNetwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNoNetwork == null) {
        break missingId;
      }

      id = R.id.tv_enable_network;
      TextView tvEnableNetwork = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnableNetwork == null) {
        break missingId;
      }

      id = R.id.tv_no_network_heading;
      TextView tvNoNetworkHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoNetworkHeading == null) {
        break missingId;
      }

      id = R.id.tv_no_network_message;
      TextView tvNoNetworkMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoNetworkMessage == null) {
        break missingId;
      }

      // The root must be a ViewGroup, or this cast throws a ClassCastException.
      return new NoNetworkActionPopupBinding((ViewGroup) rootView, bgNoNetworkPopup, btnNoNetworkPopupClose, clNoNetworkPopup, clNoNetworkPopupRoot, ivNoNetwork, tvEnableNetwork, tvNoNetworkHeading, tvNoNetworkMessage);
    }
    // Builds the exception text from the full resource name of the id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
