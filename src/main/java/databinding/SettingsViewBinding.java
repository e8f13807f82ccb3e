/*
 * Binds the settings_view layout to thirty-one typed child fields plus its root. inflate creates
 * the layout and passes its root to bind, which looks up every child by id in the order of the
 * fields, casts those that have a concrete type, and constructs the binding only after all are
 * found. The root is kept as a plain ViewGroup, so any container class works as the layout's root.
 * The first id not found ends binding with a NullPointerException naming that id's resource, and a
 * found view of the wrong class throws ClassCastException at its cast.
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
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.selrivio.inappmarket.R;

/**
 * Typed references to the views of settings_view.
 */
public final class SettingsViewBinding {
  /**
   * Typed ViewGroup rather than a specific layout and cast only to ViewGroup in bind, so the root
   * may be any container; getRoot returns it as ViewGroup too.
   */
  @NonNull
  private final ViewGroup rootView;

  /**
   * boardHeader and btnGotIt, like the other fields typed View, are taken as found without a cast,
   * so they accept any view class; only null rejects them.
   */
  @NonNull
  public final View boardHeader;

  @NonNull
  public final View btnGotIt;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivInstagram;

  @NonNull
  public final ImageView ivSettingsBack;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final ImageView ivTheme1;

  @NonNull
  public final ImageView ivTheme1Selected;

  @NonNull
  public final ImageView ivTheme2;

  @NonNull
  public final ImageView ivTheme2Selected;

  @NonNull
  public final ImageView ivVibration;

  @NonNull
  public final ImageView ivYoutube;

  @NonNull
  public final View moreSettingsView;

  /**
   * The only id in this binding taken from the imported R class; every other id and the layout
   * come from the fully qualified one.
   */
  @NonNull
  public final FrameLayout popupView;

  /**
   * Cast to RecyclerView in bind, which only finds and casts it and sets nothing on it, such as an
   * adapter.
   */
  @NonNull
  public final RecyclerView rvBoards;

  /**
   * A child found by its own id, distinct from the root, and the one field cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout settingsContainer;

  @NonNull
  public final View settingsHeader;

  @NonNull
  public final View soundButton;

  @NonNull
  public final View theme1Container;

  @NonNull
  public final View theme2Container;

  @NonNull
  public final View themeHeader;

  @NonNull
  public final View themeHintView;

  @NonNull
  public final TextView tvBoardHeader;

  @NonNull
  public final TextView tvConsentRevoke;

  @NonNull
  public final TextView tvFollowUs;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvSettingsHeader;

  @NonNull
  public final TextView tvSound;

  @NonNull
  public final TextView tvThemeHeader;

  @NonNull
  public final TextView tvVibration;

  @NonNull
  public final View vibrationButton;

  /**
   * Called only from bind, with every argument already checked non-null. The argument order must
   * match bind's constructor call exactly, because many neighbouring parameters share the types
   * View, ImageView or TextView, and a swap would still compile.
   */
  private SettingsViewBinding(@NonNull ViewGroup rootView, @NonNull View boardHeader, @NonNull View btnGotIt, @NonNull ImageView ivFacebook, @NonNull ImageView ivInstagram, @NonNull ImageView ivSettingsBack, @NonNull ImageView ivSound, @NonNull ImageView ivTheme1, @NonNull ImageView ivTheme1Selected, @NonNull ImageView ivTheme2, @NonNull ImageView ivTheme2Selected, @NonNull ImageView ivVibration, @NonNull ImageView ivYoutube, @NonNull View moreSettingsView, @NonNull FrameLayout popupView, @NonNull RecyclerView rvBoards, @NonNull ConstraintLayout settingsContainer, @NonNull View settingsHeader, @NonNull View soundButton, @NonNull View theme1Container, @NonNull View theme2Container, @NonNull View themeHeader, @NonNull View themeHintView, @NonNull TextView tvBoardHeader, @NonNull TextView tvConsentRevoke, @NonNull TextView tvFollowUs, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvSettingsHeader, @NonNull TextView tvSound, @NonNull TextView tvThemeHeader, @NonNull TextView tvVibration, @NonNull View vibrationButton) {
    this.rootView = rootView;
    this.boardHeader = boardHeader;
    this.btnGotIt = btnGotIt;
    this.ivFacebook = ivFacebook;
    this.ivInstagram = ivInstagram;
    this.ivSettingsBack = ivSettingsBack;
    this.ivSound = ivSound;
    this.ivTheme1 = ivTheme1;
    this.ivTheme1Selected = ivTheme1Selected;
    this.ivTheme2 = ivTheme2;
    this.ivTheme2Selected = ivTheme2Selected;
    this.ivVibration = ivVibration;
    this.ivYoutube = ivYoutube;
    this.moreSettingsView = moreSettingsView;
    this.popupView = popupView;
    this.rvBoards = rvBoards;
    this.settingsContainer = settingsContainer;
    this.settingsHeader = settingsHeader;
    this.soundButton = soundButton;
    this.theme1Container = theme1Container;
    this.theme2Container = theme2Container;
    this.themeHeader = themeHeader;
    this.themeHintView = themeHintView;
    this.tvBoardHeader = tvBoardHeader;
    this.tvConsentRevoke = tvConsentRevoke;
    this.tvFollowUs = tvFollowUs;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvSettingsHeader = tvSettingsHeader;
    this.tvSound = tvSound;
    this.tvThemeHeader = tvThemeHeader;
    this.tvVibration = tvVibration;
    this.vibrationButton = vibrationButton;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params the root declares for a parent are not applied,
    // and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater only for layout params, and false stops the inflater from
    // attaching. The addView below attaches instead when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.settings_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsViewBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: each failed lookup breaks out to the code after it, skipping construction.
    // id is updated before every lookup, so after a break it holds the id that was not found.
    missingId: {
      // Lookups run in field order, and only the first missing id is reported: with themeHeader
      // and tvSound both absent, binding stops at themeHeader and never checks tvSound.
      id = com.selrivio.daldevan.R.id.boardHeader;
      View boardHeader = ViewBindings.findChildViewById(rootView, id);
      if (boardHeader == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.btnGotIt;
      View btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivFacebook;
      ImageView ivFacebook = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFacebook == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivInstagram;
      ImageView ivInstagram = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInstagram == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivSettingsBack;
      ImageView ivSettingsBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSettingsBack == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivSound;
      ImageView ivSound = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTheme1;
      ImageView ivTheme1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTheme1 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTheme1Selected;
      ImageView ivTheme1Selected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTheme1Selected == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTheme2;
      ImageView ivTheme2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTheme2 == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivTheme2Selected;
      ImageView ivTheme2Selected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTheme2Selected == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivVibration;
      ImageView ivVibration = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVibration == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.ivYoutube;
      ImageView ivYoutube = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivYoutube == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.moreSettingsView;
      View moreSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (moreSettingsView == null) {
        break missingId;
      }

      id = R.id.popupView;
      FrameLayout popupView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      // A view with this id that is not a RecyclerView fails this cast with ClassCastException.
      // bind does not catch it, so it propagates to the caller of bind or inflate.
      id = com.selrivio.daldevan.R.id.rvBoards;
      RecyclerView rvBoards = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBoards == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.settingsContainer;
      ConstraintLayout settingsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.settingsHeader;
      View settingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeader == null) {
        break missingId;
      }

      // soundButton, vibrationButton and the two theme containers are checked only for null, while
      // ivSound, tvSound, ivVibration and tvVibration are cast to ImageView and TextView.
      id = com.selrivio.daldevan.R.id.soundButton;
      View soundButton = ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.theme1Container;
      View theme1Container = ViewBindings.findChildViewById(rootView, id);
      if (theme1Container == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.theme2Container;
      View theme2Container = ViewBindings.findChildViewById(rootView, id);
      if (theme2Container == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.themeHeader;
      View themeHeader = ViewBindings.findChildViewById(rootView, id);
      if (themeHeader == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.themeHintView;
      View themeHintView = ViewBindings.findChildViewById(rootView, id);
      if (themeHintView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvBoardHeader;
      TextView tvBoardHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBoardHeader == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvConsentRevoke;
      TextView tvConsentRevoke = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConsentRevoke == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvFollowUs;
      TextView tvFollowUs = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUs == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvSettingsHeader;
      TextView tvSettingsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsHeader == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvSound;
      TextView tvSound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSound == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvThemeHeader;
      TextView tvThemeHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvThemeHeader == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.tvVibration;
      TextView tvVibration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVibration == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.vibrationButton;
      View vibrationButton = ViewBindings.findChildViewById(rootView, id);
      if (vibrationButton == null) {
        break missingId;
      }

      // The root is cast only to ViewGroup, so any container root passes; the 31 children are
      // passed in the constructor's parameter order.
      return new SettingsViewBinding((ViewGroup) rootView, boardHeader, btnGotIt, ivFacebook, ivInstagram, ivSettingsBack, ivSound, ivTheme1, ivTheme1Selected, ivTheme2, ivTheme2Selected, ivVibration, ivYoutube, moreSettingsView, popupView, rvBoards, settingsContainer, settingsHeader, soundButton, theme1Container, theme2Container, themeHeader, themeHintView, tvBoardHeader, tvConsentRevoke, tvFollowUs, tvPrivacyPolicy, tvSettingsHeader, tvSound, tvThemeHeader, tvVibration, vibrationButton);
    }
    // getResourceName turns the numeric id left by the break into a readable name for the message;
    // it throws Resources.NotFoundException instead if the id is not in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails with a NullPointerException, so a caller that must cope with a layout
    // lacking one of these ids has to catch it around bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
