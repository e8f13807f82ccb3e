/*
 * Binds the invitation_snackbar layout: inflate creates it and hands the root to bind. bind finds
 * acceptButton, messageText and rejectButton by id, casts each to TextView, and throws a
 * NullPointerException naming the first one it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of invitation_snackbar.
 */
public final class InvitationSnackbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView rejectButton;

  private InvitationSnackbarBinding(@NonNull LinearLayout rootView, @NonNull TextView acceptButton, @NonNull TextView messageText, @NonNull TextView rejectButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.messageText = messageText;
    this.rejectButton = rejectButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvitationSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvitationSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without attaching it.
    // Attachment happens only through the addView below, which needs a non-null parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.invitation_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvitationSnackbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that was not
      // found; with acceptButton present and messageText absent, the exception names messageText.
      id = com.selrivio.daldevan.R.id.acceptButton;
      TextView acceptButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.rejectButton;
      TextView rejectButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all three children were found, so a root
      // of another type fails with ClassCastException rather than a missing-view error.
      return new InvitationSnackbarBinding((LinearLayout) rootView, acceptButton, messageText, rejectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
