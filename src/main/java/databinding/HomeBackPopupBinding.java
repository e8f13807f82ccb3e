/*
 * Binds the home_back_popup view tree into one object with a final, typed field for each required
 * view. inflate builds the tree and passes it to bind, which checks every id in a fixed order and
 * stops at the first missing one with a NullPointerException naming it. Most fields point at
 * native ad asset views, along with the Google Mobile Ads NativeAdView and MediaView. Other fields
 * point at a title, a close image and two text views. The outer ConstraintLayout is exposed twice,
 * through getRoot and through clExitRoot, both being the same cast of the view given to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of home_back_popup.
 */
public final class HomeBackPopupBinding {
  /**
   * The same object as clExitRoot; both are filled from the view handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of several TextView asset fields; each is a separate lookup, and the binding does not
   * relate them to nativeAdView.
   */
  @NonNull
  public final TextView adAdvertiser;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  /**
   * Typed as Button, unlike the TextView asset fields, so the layout must declare a Button or
   * subclass under this id or the cast in bind throws.
   */
  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  /**
   * MediaView from the Google Mobile Ads SDK; the cast requires the layout to declare that class
   * or a subclass under this id.
   */
  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final TextView adPrice;

  /**
   * A RatingBar, so a plain ImageView or other widget under this id fails the cast in bind.
   */
  @NonNull
  public final RatingBar adStars;

  @NonNull
  public final TextView adStore;

  /**
   * Found by id among the root's descendants, unlike clExitRoot, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout clExitContent;

  /**
   * Not looked up. bind assigns the root directly because findChildViewById searches only below
   * the root and would not return it.
   */
  @NonNull
  public final ConstraintLayout clExitRoot;

  @NonNull
  public final ImageView ivGameExitClose;

  /**
   * Located by its own lookup like the asset views, so it may sit anywhere under the root; the
   * binding only keeps the reference.
   */
  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final TextView tvExitTitle;

  @NonNull
  public final TextView tvNoCTA;

  @NonNull
  public final TextView tvYesCTA;

  /**
   * Seventeen positional parameters, many of them TextViews, so a reordered argument compiles yet
   * mislabels the views.
   */
  private HomeBackPopupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adAdvertiser, @NonNull ImageView adAppIcon, @NonNull TextView adBody, @NonNull Button adCallToAction, @NonNull TextView adHeadline, @NonNull MediaView adMedia, @NonNull TextView adPrice, @NonNull RatingBar adStars, @NonNull TextView adStore, @NonNull ConstraintLayout clExitContent, @NonNull ConstraintLayout clExitRoot, @NonNull ImageView ivGameExitClose, @NonNull NativeAdView nativeAdView, @NonNull TextView tvExitTitle, @NonNull TextView tvNoCTA, @NonNull TextView tvYesCTA) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.adPrice = adPrice;
    this.adStars = adStars;
    this.adStore = adStore;
    this.clExitContent = clExitContent;
    this.clExitRoot = clExitRoot;
    this.ivGameExitClose = ivGameExitClose;
    this.nativeAdView = nativeAdView;
    this.tvExitTitle = tvExitTitle;
    this.tvNoCTA = tvNoCTA;
    this.tvYesCTA = tvYesCTA;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBackPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching, so the popup root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBackPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here so the inflate call returns the layout's own root rather than
    // the parent, which bind needs as its starting point.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.home_back_popup, parent, false);
    if (attachToParent) {
      // A non-null parent is required on this path, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBackPopupBinding bind(@NonNull View rootView) {
    // Updated before each search so the failure path can name the id that missed.
    int id;
    // A failed lookup breaks straight to the throw; no partly built binding is returned.
    missingId: {
      id = com.selrivio.daldevan.R.id.adAdvertiser;
      // Lookups follow the field order, so with several views missing the message names the first
      // missing one in this sequence.
      TextView adAdvertiser = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adAdvertiser == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adAppIcon;
      ImageView adAppIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adBody;
      TextView adBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adCallToAction;
      Button adCallToAction = (Button) ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adHeadline;
      TextView adHeadline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adMedia;
      // Cast and null check as for the other views; a wrong class here throws ClassCastException,
      // not the missing-id exception.
      MediaView adMedia = (MediaView) ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adPrice;
      TextView adPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adPrice == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adStars;
      RatingBar adStars = (RatingBar) ViewBindings.findChildViewById(rootView, id);
      if (adStars == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.adStore;
      TextView adStore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adStore == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.clExitContent;
      ConstraintLayout clExitContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clExitContent == null) {
        break missingId;
      }

      // Placed between the clExitContent and ivGameExitClose lookups to keep constructor order. It
      // needs no null check and leaves id unchanged.
      ConstraintLayout clExitRoot = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.ivGameExitClose;
      ImageView ivGameExitClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGameExitClose == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.nativeAdView;
      // The ad container is checked near the end, so an absent container is reported only if every
      // asset view before it was found.
      NativeAdView nativeAdView = (NativeAdView) ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvExitTitle;
      TextView tvExitTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExitTitle == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvNoCTA;
      TextView tvNoCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoCTA == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvYesCTA;
      TextView tvYesCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvYesCTA == null) {
        break missingId;
      }

      // The rootView cast here and clExitRoot refer to one object, so getRoot() and the clExitRoot
      // field are interchangeable.
      return new HomeBackPopupBinding((ConstraintLayout) rootView, adAdvertiser, adAppIcon, adBody, adCallToAction, adHeadline, adMedia, adPrice, adStars, adStore, clExitContent, clExitRoot, ivGameExitClose, nativeAdView, tvExitTitle, tvNoCTA, tvYesCTA);
    }
    // Converts the stored numeric id to a readable name, such as a string ending in id/tvYesCTA
    // when that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported; later ones are never checked, so after adding one
    // view the next run may name another.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
