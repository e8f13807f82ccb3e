/*
 * Binds the product_item layout, a ConstraintLayout row whose root doubles as clProductRow and
 * whose children are five ImageViews, a LinearLayout and two TextViews. Both inflate overloads
 * inflate the layout and delegate to bind, which resolves each child by id in field order, casts
 * it, and builds the binding only once all eight are found. ivGems, ivWatchAd, llProductPrice and
 * tvProductTitle take their ids from the imported R class; the other ids and the layout come from
 * the fully qualified one.
 */
package databinding;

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
 * Typed references to the views of product_item.
 */
public final class ProductItemBinding {
  /**
   * Returned by getRoot; bind stores the same root view here and in clProductRow.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child: the row is the root itself, so this field and getRoot return the same view.
   */
  @NonNull
  public final ConstraintLayout clProductRow;

  @NonNull
  public final ImageView ivGems;

  @NonNull
  public final ImageView ivProductImage;

  @NonNull
  public final ImageView ivPurchased;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivWatchAd;

  @NonNull
  public final LinearLayout llProductPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProductTitle;

  private ProductItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clProductRow, @NonNull ImageView ivGems, @NonNull ImageView ivProductImage, @NonNull ImageView ivPurchased, @NonNull ImageView ivSelected, @NonNull ImageView ivWatchAd, @NonNull LinearLayout llProductPrice, @NonNull TextView tvPrice, @NonNull TextView tvProductTitle) {
    this.rootView = rootView;
    this.clProductRow = clProductRow;
    this.ivGems = ivGems;
    this.ivProductImage = ivProductImage;
    this.ivPurchased = ivPurchased;
    this.ivSelected = ivSelected;
    this.ivWatchAd = ivWatchAd;
    this.llProductPrice = llProductPrice;
    this.tvPrice = tvPrice;
    this.tvProductTitle = tvProductTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root layout params. Attaching is left to the addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a ConstraintLayout fails here
      // with ClassCastException before any missing child can be reported.
      ConstraintLayout clProductRow = (ConstraintLayout) rootView;

      // id is assigned before each lookup so that a break leaves it naming the view not found. It
      // is first written here, after the root cast, because that cast needs no id.
      id = R.id.ivGems;
      ImageView ivGems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGems == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivProductImage;
      ImageView ivProductImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivPurchased;
      ImageView ivPurchased = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPurchased == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivSelected;
      ImageView ivSelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.ivWatchAd;
      ImageView ivWatchAd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWatchAd == null) {
        break missingId;
      }

      id = R.id.llProductPrice;
      LinearLayout llProductPrice = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llProductPrice == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvPrice;
      TextView tvPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      TextView tvProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      return new ProductItemBinding((ConstraintLayout) rootView, clProductRow, ivGems, ivProductImage, ivPurchased, ivSelected, ivWatchAd, llProductPrice, tvPrice, tvProductTitle);
    }
    // Reached only through a break. getResourceName turns the last id tried into its resource
    // name, so with ivPurchased and tvPrice both absent, the message names ivPurchased, the
    // earlier lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
