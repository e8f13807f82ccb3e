/*
 * Holds typed references to the league share panel: three share rows and a heading. bind looks up
 * each child by id in field order and throws a NullPointerException naming the first one it cannot
 * find; inflate creates the layout and then calls bind. Its first three fields use the same ids as
 * BadgeSocialShareViewBinding, with tvShareHeading added.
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
 * Typed references to the views of badge_league_social_share_view.
 */
public final class BadgeLeagueSocialShareViewBinding {
  /**
   * The LinearLayout passed to bind, returned by getRoot; it is not itself looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llShareFacebook;

  @NonNull
  public final LinearLayout llShareMore;

  @NonNull
  public final LinearLayout llShareWhatsApp;

  /**
   * The one view that this panel has and the plain share panel lacks.
   */
  @NonNull
  public final TextView tvShareHeading;

  private BadgeLeagueSocialShareViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llShareFacebook, @NonNull LinearLayout llShareMore, @NonNull LinearLayout llShareWhatsApp, @NonNull TextView tvShareHeading) {
    this.rootView = rootView;
    this.llShareFacebook = llShareFacebook;
    this.llShareMore = llShareMore;
    this.llShareWhatsApp = llShareWhatsApp;
    this.tvShareHeading = tvShareHeading;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeLeagueSocialShareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeLeagueSocialShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout parameters only; addView attaches it when asked and
    // throws on a null parent.
    View root = inflater.inflate(R.layout.badge_league_social_share_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeLeagueSocialShareViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor and reaching the error
    // path below.
    missingId: {
      id = R.id.llShareFacebook;
      LinearLayout llShareFacebook = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShareFacebook == null) {
        break missingId;
      }

      id = R.id.llShareMore;
      LinearLayout llShareMore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShareMore == null) {
        break missingId;
      }

      id = R.id.llShareWhatsApp;
      LinearLayout llShareWhatsApp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShareWhatsApp == null) {
        break missingId;
      }

      id = R.id.tvShareHeading;
      TextView tvShareHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShareHeading == null) {
        break missingId;
      }

      return new BadgeLeagueSocialShareViewBinding((LinearLayout) rootView, llShareFacebook, llShareMore, llShareWhatsApp, tvShareHeading);
    }
    // id still holds the id of the view that was missing, so its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
