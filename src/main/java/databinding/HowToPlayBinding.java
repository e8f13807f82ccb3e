/*
 * Gives typed access to the views of the how_to_play layout, either by inflating it or by binding
 * a root that already holds it. Both inflate overloads end in bind, which finds each required
 * child by id, casts it and passes all of them to the private constructor, so a returned binding
 * has every field set. A child that is not found ends binding with a NullPointerException naming
 * its id, and a view of the wrong class fails its cast with ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivio.inappmarket.databinding.AdLoaderViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of how_to_play.
 */
public final class HowToPlayBinding {
  /**
   * Returned by getRoot; bind stores this same root view here and in howToPlayRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding that AdLoaderViewBinding.bind returned for the view with id adLoadingLayout,
   * not that view itself.
   */
  @NonNull
  public final AdLoaderViewBinding adLoadingLayout;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final ConstraintLayout howToPlayRoot;

  @NonNull
  public final ImageView ivHowToPlay;

  @NonNull
  public final TextView tvHTPExitCTA;

  @NonNull
  public final TextView tvHowToPlayText;

  @NonNull
  public final TextView tvHowToPlayTitle;

  private HowToPlayBinding(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoadingLayout, @NonNull FrameLayout bannerAdContainer, @NonNull ConstraintLayout howToPlayRoot, @NonNull ImageView ivHowToPlay, @NonNull TextView tvHTPExitCTA, @NonNull TextView tvHowToPlayText, @NonNull TextView tvHowToPlayTitle) {
    this.rootView = rootView;
    this.adLoadingLayout = adLoadingLayout;
    this.bannerAdContainer = bannerAdContainer;
    this.howToPlayRoot = howToPlayRoot;
    this.ivHowToPlay = ivHowToPlay;
    this.tvHTPExitCTA = tvHTPExitCTA;
    this.tvHowToPlayText = tvHowToPlayText;
    this.tvHowToPlayTitle = tvHowToPlayTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HowToPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HowToPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and false
    // keeps the inflater from attaching it. The explicit addView below does the attaching instead,
    // so when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.how_to_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HowToPlayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block past the constructor call. id is set
    // before every lookup, so after a break it still names the view that was missing.
    missingId: {
      id = com.selrivio.daldevan.R.id.adLoadingLayout;
      View adLoadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingLayoutView == null) {
        break missingId;
      }
      AdLoaderViewBinding adLoadingLayout = AdLoaderViewBinding.bind(adLoadingLayoutView);

      id = com.selrivio.daldevan.R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // The root itself fills howToPlayRoot without a lookup. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before the remaining lookups run.
      ConstraintLayout howToPlayRoot = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.ivHowToPlay;
      ImageView ivHowToPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHowToPlay == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHTPExitCTA;
      TextView tvHTPExitCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHTPExitCTA == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHowToPlayText;
      TextView tvHowToPlayText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHowToPlayText == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvHowToPlayTitle;
      TextView tvHowToPlayTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHowToPlayTitle == null) {
        break missingId;
      }

      return new HowToPlayBinding((ConstraintLayout) rootView, adLoadingLayout, bannerAdContainer, howToPlayRoot, ivHowToPlay, tvHTPExitCTA, tvHowToPlayText, tvHowToPlayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
