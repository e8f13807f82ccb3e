/*
 * Resolves its layout, a LinearLayout root holding one TextView, into a typed field. inflate
 * creates the layout and hands it to bind, which looks up the text view by id and throws a
 * NullPointerException naming that id if it is absent.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_product_tab_view.
 */
public final class IamProductTabViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found among the root's descendants, never the root itself.
   */
  @NonNull
  public final TextView tvProductTab;

  private IamProductTabViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvProductTab) {
    this.rootView = rootView;
    this.tvProductTab = tvProductTab;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IamProductTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamProductTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching separately keeps bind working on the tab
    // root instead of the parent.
    View root = inflater.inflate(R.layout.iam_product_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamProductTabViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvProductTab;
      TextView tvProductTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductTab == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; a root of another ViewGroup type that still
      // contains tvProductTab throws ClassCastException here.
      return new IamProductTabViewBinding((LinearLayout) rootView, tvProductTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
