/*
 * Gives typed access to the bead_view layout: inflate creates the tree and passes it to bind,
 * which finds the single image view among the root's descendants and wraps the root and that view
 * in an instance. If the image view is missing, bind throws with its resource name instead of
 * returning.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of bead_view.
 */
public final class BeadViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView beadImage;

  private BeadViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView beadImage) {
    this.rootView = rootView;
    this.beadImage = beadImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false; addView below attaches the root when asked, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.bead_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeadViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.selrivio.daldevan.R.id.beadImage;
      ImageView beadImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (beadImage == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after the lookup has succeeded.
      return new BeadViewBinding((FrameLayout) rootView, beadImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
