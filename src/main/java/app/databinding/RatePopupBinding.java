/*
 * Gives typed access to the views of the rate_popup layout: inflate creates the tree and passes it
 * to bind, which finds each required view among the root's descendants, casts it and hands them
 * all to the private constructor. Lookups run in a fixed order, and the first one that comes back
 * empty ends bind with an exception naming its id, so a binding is never returned with a view
 * missing. The instance keeps only these references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of rate_popup.
 */
public final class RatePopupBinding {
  /**
   * Private and exposed through getRoot; bind casts the root to ConstraintLayout only when it
   * builds the instance, so a root of another class fails there, after every lookup has passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final ImageView ivRateClose;

  /**
   * Found by id among the root's descendants, so it is a separate view inside the root, not the
   * root itself.
   */
  @NonNull
  public final ConstraintLayout popupContainer;

  @NonNull
  public final LinearLayout rateLayout;

  @NonNull
  public final TextView tvAskMeLaterCTA;

  @NonNull
  public final TextView tvFeedbackCTA;

  @NonNull
  public final TextView tvFeedbackUsCTA;

  @NonNull
  public final TextView tvRateUsCTA;

  private RatePopupBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etEmail, @NonNull EditText etFeedback, @NonNull LinearLayout feedbackLayout, @NonNull ImageView ivRateClose, @NonNull ConstraintLayout popupContainer, @NonNull LinearLayout rateLayout, @NonNull TextView tvAskMeLaterCTA, @NonNull TextView tvFeedbackCTA, @NonNull TextView tvFeedbackUsCTA, @NonNull TextView tvRateUsCTA) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etFeedback = etFeedback;
    this.feedbackLayout = feedbackLayout;
    this.ivRateClose = ivRateClose;
    this.popupContainer = popupContainer;
    this.rateLayout = rateLayout;
    this.tvAskMeLaterCTA = tvAskMeLaterCTA;
    this.tvFeedbackCTA = tvFeedbackCTA;
    this.tvFeedbackUsCTA = tvFeedbackUsCTA;
    this.tvRateUsCTA = tvRateUsCTA;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; the parent only supplies layout params for the root, addView
    // below attaches it when asked, and bind receives the inflated root, not the parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.rate_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatePopupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a break leaves the failing id here for the message below.
    int id;
    missingId: {
      id = com.selrivio.daldevan.R.id.etEmail;
      // The cast runs before the null check: a missing view gives null and breaks out, while a
      // view of another class throws ClassCastException here.
      EditText etEmail = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.etFeedback;
      EditText etFeedback = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.feedbackLayout;
      LinearLayout feedbackLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivRateClose;
      ImageView ivRateClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRateClose == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.popupContainer;
      ConstraintLayout popupContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.rateLayout;
      LinearLayout rateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rateLayout == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvAskMeLaterCTA;
      TextView tvAskMeLaterCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAskMeLaterCTA == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvFeedbackCTA;
      TextView tvFeedbackCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackCTA == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvFeedbackUsCTA;
      TextView tvFeedbackUsCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackUsCTA == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvRateUsCTA;
      TextView tvRateUsCTA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRateUsCTA == null) {
        break missingId;
      }

      // Reached only when all ten lookups found their views; the arguments follow the
      // constructor's order.
      return new RatePopupBinding((ConstraintLayout) rootView, etEmail, etFeedback, feedbackLayout, ivRateClose, popupContainer, rateLayout, tvAskMeLaterCTA, tvFeedbackCTA, tvFeedbackUsCTA, tvRateUsCTA);
    }
    // getResourceName turns the id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
