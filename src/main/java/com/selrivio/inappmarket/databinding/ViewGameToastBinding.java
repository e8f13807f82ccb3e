/*
 * Inflates or binds the game toast layout and keeps typed references to its icon, its text block
 * and its headline and subtext views. Its clGameToastRoot field is the root view itself, taken by
 * a cast in bind rather than looked up. So getRoot and clGameToastRoot return the same object.
 * bind then finds the four children in order and throws a NullPointerException naming the first
 * one absent.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of view_game_toast.
 */
public final class ViewGameToastBinding {
  /**
   * Same object as clGameToastRoot; both are set from the one rootView passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, not a child found by id, so there is no separate container to look up.
   */
  @NonNull
  public final ConstraintLayout clGameToastRoot;

  @NonNull
  public final ImageView ivGameToastIcon;

  @NonNull
  public final LinearLayout llGameToastTextBlock;

  @NonNull
  public final TextView tvGameToastHeadline;

  @NonNull
  public final TextView tvGameToastSubtext;

  /**
   * Receives the root twice, once as rootView and once as clGameToastRoot.
   */
  private ViewGameToastBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clGameToastRoot, @NonNull ImageView ivGameToastIcon, @NonNull LinearLayout llGameToastTextBlock, @NonNull TextView tvGameToastHeadline, @NonNull TextView tvGameToastSubtext) {
    this.rootView = rootView;
    this.clGameToastRoot = clGameToastRoot;
    this.ivGameToastIcon = ivGameToastIcon;
    this.llGameToastTextBlock = llGameToastTextBlock;
    this.tvGameToastHeadline = tvGameToastHeadline;
    this.tvGameToastSubtext = tvGameToastSubtext;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGameToastBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the toast root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGameToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attachToParent true needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.view_game_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGameToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not searched for, so no id is checked for it. A root that is not a
      // ConstraintLayout throws a ClassCastException here, before any lookup.
      ConstraintLayout clGameToastRoot = (ConstraintLayout) rootView;

      // The four lookups run in this order, each setting id first, so a missing headline and
      // subtext report only tvGameToastHeadline.
      id = R.id.ivGameToastIcon;
      ImageView ivGameToastIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGameToastIcon == null) {
        break missingId;
      }

      id = R.id.llGameToastTextBlock;
      LinearLayout llGameToastTextBlock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGameToastTextBlock == null) {
        break missingId;
      }

      id = R.id.tvGameToastHeadline;
      TextView tvGameToastHeadline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameToastHeadline == null) {
        break missingId;
      }

      id = R.id.tvGameToastSubtext;
      TextView tvGameToastSubtext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameToastSubtext == null) {
        break missingId;
      }

      // Casts rootView again for the rootView field, which matches clGameToastRoot.
      return new ViewGameToastBinding((ConstraintLayout) rootView, clGameToastRoot, ivGameToastIcon, llGameToastTextBlock, tvGameToastHeadline, tvGameToastSubtext);
    }
    // Because the root is never looked up, the reported id is always one of the four children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
