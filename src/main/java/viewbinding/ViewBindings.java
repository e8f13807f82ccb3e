package viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * The one lookup the binding classes call (androidx.viewbinding.ViewBindings, whose artifact is
 * not in this build): finds a view by id among the descendants of a binding's root view.
 */
public final class ViewBindings {
  private ViewBindings() {
  }

  /** Searches the children of rootView (not rootView itself) for the id; null when none has it. */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      T view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
