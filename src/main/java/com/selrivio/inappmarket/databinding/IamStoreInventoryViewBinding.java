/*
 * Resolves its layout, a LinearLayout root with a TextView, a RecyclerView and a plain View, into
 * typed fields. inflate creates the layout and hands its root to bind, which looks up the three
 * children in field order. The first missing id stops bind with a NullPointerException naming it;
 * otherwise the root is cast to LinearLayout and every field is set.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_store_inventory_view.
 */
public final class IamStoreInventoryViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so a view of any class carrying this id passes the lookup.
   */
  @NonNull
  public final View inventoryBottomSpaceView;

  @NonNull
  public final RecyclerView rvInventoryItems;

  @NonNull
  public final TextView tvInventoryHeading;

  private IamStoreInventoryViewBinding(@NonNull LinearLayout rootView, @NonNull View inventoryBottomSpaceView, @NonNull RecyclerView rvInventoryItems, @NonNull TextView tvInventoryHeading) {
    this.rootView = rootView;
    this.inventoryBottomSpaceView = inventoryBottomSpaceView;
    this.rvInventoryItems = rvInventoryItems;
    this.tvInventoryHeading = tvInventoryHeading;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IamStoreInventoryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamStoreInventoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching separately keeps the returned view as the
    // LinearLayout root that bind casts.
    View root = inflater.inflate(R.layout.iam_store_inventory_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamStoreInventoryViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; with both rvInventoryItems and tvInventoryHeading absent, only
    // rvInventoryItems is named in the exception.
    missingId: {
      id = R.id.inventoryBottomSpaceView;
      View inventoryBottomSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryBottomSpaceView == null) {
        break missingId;
      }

      id = R.id.rvInventoryItems;
      // A view with this id that is not a RecyclerView throws ClassCastException rather than the
      // missing-view exception.
      RecyclerView rvInventoryItems = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvInventoryItems == null) {
        break missingId;
      }

      id = R.id.tvInventoryHeading;
      TextView tvInventoryHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryHeading == null) {
        break missingId;
      }

      // The root is cast only here, so a root of the wrong type is reported only after all child
      // checks have passed.
      return new IamStoreInventoryViewBinding((LinearLayout) rootView, inventoryBottomSpaceView, rvInventoryItems, tvInventoryHeading);
    }
    // Converts the stored id to its resource name so the message identifies which of the three
    // children was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
