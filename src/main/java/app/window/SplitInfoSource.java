/*
 * Declares callback registration and a change notification; the nested callback's two methods take
 * raw, untyped lists.
 */
package app.window;

import java.util.List;
import java.util.Set;

public interface SplitInfoSource {

    void registerCallback(Callback callback);

    void onSplitInfoChanged(Set splitInfos);

    interface Callback {

        void onSplitsAvailable(List splits);

        void onSplitsRemoved(List splits);
    }
}
