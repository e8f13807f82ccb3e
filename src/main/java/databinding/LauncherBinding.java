/*
 * Binds the launcher layout: a ConstraintLayout root with an info TextView, a logo ImageView, a
 * ProgressBar and a nested ad loader binding. inflate creates the layout and passes its root to
 * bind. bind finds each child by id, casts it, and stops at the first one missing by throwing a
 * NullPointerException with that id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.databinding.AdLoaderViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of launcher.
 */
public final class LauncherBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stored as the binding AdLoaderViewBinding.bind built from the view with id adLoadingLayout,
   * not as that view itself.
   */
  @NonNull
  public final AdLoaderViewBinding adLoadingLayout;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The same object as rootView; bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout launcherRoot;

  @NonNull
  public final ProgressBar progressBar;

  private LauncherBinding(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoadingLayout, @NonNull TextView infoView, @NonNull ImageView ivLogo, @NonNull ConstraintLayout launcherRoot, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.adLoadingLayout = adLoadingLayout;
    this.infoView = infoView;
    this.ivLogo = ivLogo;
    this.launcherRoot = launcherRoot;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params, and false stops the inflater from attaching. The
    // addView below attaches when asked, and then parent must not be null.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.selrivio.daldevan.R.id.adLoadingLayout;
      View adLoadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingLayoutView == null) {
        break missingId;
      }
      AdLoaderViewBinding adLoadingLayout = AdLoaderViewBinding.bind(adLoadingLayoutView);

      id = com.selrivio.daldevan.R.id.infoView;
      TextView infoView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivLogo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // This cast sits between the ivLogo and progressBar lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException here, even if progressBar is missing too.
      ConstraintLayout launcherRoot = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new LauncherBinding((ConstraintLayout) rootView, adLoadingLayout, infoView, ivLogo, launcherRoot, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
