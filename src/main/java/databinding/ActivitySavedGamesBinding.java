/*
 * Wraps an inflated activity_saved_games view tree in one object that holds a final, typed
 * reference to each of ten required child views, plus the root. Callers then reach views through
 * fields instead of repeated lookups. Either inflate overload builds the tree and passes it to
 * bind, and bind can also wrap a tree inflated elsewhere. bind searches the ids in a fixed order
 * and throws a NullPointerException naming the first one it cannot find, so an instance exists
 * only when every lookup succeeded. The ad loader child is wrapped in its own AdLoaderViewBinding
 * rather than kept as a plain view.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.inappmarket.databinding.AdLoaderViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views of activity_saved_games.
 */
public final class ActivitySavedGamesBinding {
  /**
   * Set from the view passed to bind, cast to ConstraintLayout after every child is found. A root
   * of any other class therefore fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding built by handing the found child view to AdLoaderViewBinding.bind; the included
   * layout's own children are reached through it.
   */
  @NonNull
  public final AdLoaderViewBinding adLoading;

  @NonNull
  public final ImageView backButton;

  /**
   * Declared as plain View, so bind applies no cast and any widget class carrying this id is
   * accepted.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final ComposeView cvOnlineResults;

  @NonNull
  public final ComposeView cvTabs;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout savedGamesContainer;

  @NonNull
  public final RecyclerView savedGamesList;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind. Arguments are positional and several share a type,
   * so swapping two of them still compiles but points fields at the wrong views.
   */
  private ActivitySavedGamesBinding(@NonNull ConstraintLayout rootView, @NonNull AdLoaderViewBinding adLoading, @NonNull ImageView backButton, @NonNull View backgroundView, @NonNull FrameLayout bannerAdContainer, @NonNull ComposeView cvOnlineResults, @NonNull ComposeView cvTabs, @NonNull TextView emptyText, @NonNull FrameLayout savedGamesContainer, @NonNull RecyclerView savedGamesList, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.adLoading = adLoading;
    this.backButton = backButton;
    this.backgroundView = backgroundView;
    this.bannerAdContainer = bannerAdContainer;
    this.cvOnlineResults = cvOnlineResults;
    this.cvTabs = cvTabs;
    this.emptyText = emptyText;
    this.savedGamesContainer = savedGamesContainer;
    this.savedGamesList = savedGamesList;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the very root reference bind received, which is also the view inflate created.
    return rootView;
  }

  @NonNull
  public static ActivitySavedGamesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater builds no parent layout params for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params for the root; attaching
    // is left false here and done by hand below. That means a caller passing attachToParent true
    // must also pass a non-null parent.
    View root = inflater.inflate(com.selrivio.daldevan.R.layout.activity_saved_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a lookup throws, the root has already been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySavedGamesBinding bind(@NonNull View rootView) {
    // Each step stores its id here before searching, so when a break leaves the block this still
    // holds the id that was not found.
    int id;
    // Every failed lookup breaks to the throw after this block; only the path where all lookups
    // succeed returns from inside it.
    missingId: {
      id = com.selrivio.daldevan.R.id.adLoading;
      // findChildViewById searches below rootView, not rootView itself, and yields null when
      // nothing carries the id.
      View adLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingView == null) {
        break missingId;
      }
      // The include is wrapped only after its container was found, so a missing include reports
      // adLoading rather than an id inside the nested binding.
      AdLoaderViewBinding adLoading = AdLoaderViewBinding.bind(adLoadingView);

      id = com.selrivio.daldevan.R.id.backButton;
      // The cast runs before the null check: a view with this id but another class throws
      // ClassCastException instead of reaching the missing-id path.
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.cvOnlineResults;
      ComposeView cvOnlineResults = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cvOnlineResults == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.cvTabs;
      ComposeView cvTabs = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (cvTabs == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.emptyText;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.savedGamesContainer;
      FrameLayout savedGamesContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (savedGamesContainer == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.savedGamesList;
      RecyclerView savedGamesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (savedGamesList == null) {
        break missingId;
      }

      id = com.selrivio.daldevan.R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; argument order must match the constructor
      // exactly.
      return new ActivitySavedGamesBinding((ConstraintLayout) rootView, adLoading, backButton, backgroundView, bannerAdContainer, cvOnlineResults, cvTabs, emptyText, savedGamesContainer, savedGamesList, titleText);
    }
    // getResourceName gives a package:type/entry string. For example, a layout lacking titleText
    // yields a message ending in id/titleText.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so callers that catch by type must expect
    // that class for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
