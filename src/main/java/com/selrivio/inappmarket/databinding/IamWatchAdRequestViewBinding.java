/*
 * Inflates or binds the watch-ad request layout and keeps typed references to its three required
 * parts: a root container, a store header and a loader. inflate always finishes in bind. bind
 * checks the three ids in order and wraps the header and loader views in their own binding
 * classes. It throws a NullPointerException naming the first id it cannot find.
 */
package com.selrivio.inappmarket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of iam_watch_ad_request_view.
 */
public final class IamWatchAdRequestViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout clWatchAdRoot;

  @NonNull
  public final IamStoreHeaderViewBinding storeHeaderView;

  /**
   * The name matches the id R.id.watchAdPopupLoaderView, which the popup binding also looks up for
   * its loader.
   */
  @NonNull
  public final IamLoaderViewBinding watchAdPopupLoaderView;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private IamWatchAdRequestViewBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout clWatchAdRoot, @NonNull IamStoreHeaderViewBinding storeHeaderView, @NonNull IamLoaderViewBinding watchAdPopupLoaderView) {
    this.rootView = rootView;
    this.clWatchAdRoot = clWatchAdRoot;
    this.storeHeaderView = storeHeaderView;
    this.watchAdPopupLoaderView = watchAdPopupLoaderView;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IamWatchAdRequestViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no parent-built layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IamWatchAdRequestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; a true attachToParent needs a non-null
    // parent for the addView call.
    View root = inflater.inflate(R.layout.iam_watch_ad_request_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IamWatchAdRequestViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id first, so a break reports the exact view that was missing; with both
    // header and loader absent, only storeHeaderView is named.
    missingId: {
      id = R.id.clWatchAdRoot;
      ConstraintLayout clWatchAdRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clWatchAdRoot == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      View storeHeaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderViewView == null) {
        break missingId;
      }
      // Bound immediately, so the loader lookup below runs only after the header binding has been
      // built.
      IamStoreHeaderViewBinding storeHeaderView = IamStoreHeaderViewBinding.bind(storeHeaderViewView);

      id = R.id.watchAdPopupLoaderView;
      View watchAdPopupLoaderViewView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdPopupLoaderViewView == null) {
        break missingId;
      }
      IamLoaderViewBinding watchAdPopupLoaderView = IamLoaderViewBinding.bind(watchAdPopupLoaderViewView);

      // The root must be a ViewGroup or the cast throws a ClassCastException.
      return new IamWatchAdRequestViewBinding((ViewGroup) rootView, clWatchAdRoot, storeHeaderView, watchAdPopupLoaderView);
    }
    // Converts the remembered id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
