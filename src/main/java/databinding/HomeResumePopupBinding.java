/*
 * Binds the views of the home_resume_popup layout to typed fields so callers avoid repeated
 * lookups. Either inflate overload builds the layout and hands its root to bind, which finds each
 * required child by ID and builds the binding only if all of them are present.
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
 * Typed references to the views of home_resume_popup.
 */
public final class HomeResumePopupBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgResumeContent;

  @NonNull
  public final TextView btnNewGame;

  @NonNull
  public final TextView btnResume;

  @NonNull
  public final ConstraintLayout clResumePopupRoot;

  @NonNull
  public final ImageView ivGameResumeClose;

  @NonNull
  public final ImageView ivResumeBg;

  /**
   * Private, so every instance comes from bind after all views have been found.
   */
  private HomeResumePopupBinding(@NonNull ConstraintLayout rootView, @NonNull View bgResumeContent, @NonNull TextView btnNewGame, @NonNull TextView btnResume, @NonNull ConstraintLayout clResumePopupRoot, @NonNull ImageView ivGameResumeClose, @NonNull ImageView ivResumeBg) {
    this.rootView = rootView;
    this.bgResumeContent = bgResumeContent;
    this.btnNewGame = btnNewGame;
    this.btnResume = btnResume;
    this.clResumePopupRoot = clResumePopupRoot;
    this.ivGameResumeClose = ivGameResumeClose;
    this.ivResumeBg = ivResumeBg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeResumePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeResumePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the parent only supplies layout params; attaching happens
    // next via addView, and a true flag with a null parent fails there.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.home_resume_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeResumePopupBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after any break it names the view that was missing.
    int id;
    missingId: {
      id = com.selrivio.daldevan.R.id.bgResumeContent;
      View bgResumeContent = ViewBindings.findChildViewById(rootView, id);
      if (bgResumeContent == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.btnNewGame;
      // Children are matched by ID only; a view of another type here fails the cast with
      // ClassCastException.
      TextView btnNewGame = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnNewGame == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.btnResume;
      TextView btnResume = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      // Taken from the root itself with no lookup, so this step never breaks out; a root that is
      // not a ConstraintLayout fails the cast.
      ConstraintLayout clResumePopupRoot = (ConstraintLayout) rootView;

      id = com.selrivio.daldevan.R.id.ivGameResumeClose;
      ImageView ivGameResumeClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGameResumeClose == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivResumeBg;
      ImageView ivResumeBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivResumeBg == null) {
        break missingId;
      }

      return new HomeResumePopupBinding((ConstraintLayout) rootView, bgResumeContent, btnNewGame, btnResume, clResumePopupRoot, ivGameResumeClose, ivResumeBg);
    }
    // Reached only through a break; turns the ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
