/*
 * Binds the result_popup layout: two ImageViews, a nested ConstraintLayout resultContainer, a
 * saveButton kept as a plain View, and a TextView, all found by id under a ConstraintLayout root.
 * inflate creates the layout and passes its root to bind. bind checks each lookup for null and
 * throws a NullPointerException with the resource name of the first id not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of result_popup.
 */
public final class ResultPopupBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivResultStatus;

  @NonNull
  public final ImageView ivShowResult;

  /**
   * Unlike howToPlay-style root fields, this container is found by its own id rather than taken
   * from the root.
   */
  @NonNull
  public final ConstraintLayout resultContainer;

  /**
   * Typed as View and never cast in bind, so the layout may give saveButton any view class.
   */
  @NonNull
  public final View saveButton;

  @NonNull
  public final TextView tvResultText;

  private ResultPopupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivResultStatus, @NonNull ImageView ivShowResult, @NonNull ConstraintLayout resultContainer, @NonNull View saveButton, @NonNull TextView tvResultText) {
    this.rootView = rootView;
    this.ivResultStatus = ivResultStatus;
    this.ivShowResult = ivShowResult;
    this.resultContainer = resultContainer;
    this.saveButton = saveButton;
    this.tvResultText = tvResultText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and false keeps the inflater from attaching so that the
    // addView below does it. That call needs a non-null parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.result_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.selrivio.daldevan.R.id.ivResultStatus;
      ImageView ivResultStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivResultStatus == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivShowResult;
      ImageView ivShowResult = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShowResult == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.resultContainer;
      ConstraintLayout resultContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      // No cast here: any view with this id satisfies the lookup, and only null stops binding.
      id = com.selrivio.daldevan.R.id.saveButton;
      View saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvResultText;
      TextView tvResultText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResultText == null) {
        break missingId;
      }

      // The root's cast to ConstraintLayout comes last, so a root of another type surfaces as
      // ClassCastException only after all five children were found.
      return new ResultPopupBinding((ConstraintLayout) rootView, ivResultStatus, ivShowResult, resultContainer, saveButton, tvResultText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
