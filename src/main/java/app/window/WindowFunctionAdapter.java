/*
 * Wraps a WindowFunction as an androidx Function, held in a public final field.
 */
package app.window;

import androidx.window.extensions.core.util.function.Function;

public final class WindowFunctionAdapter implements Function {

    public final WindowFunction delegate;

    public WindowFunctionAdapter(WindowFunction delegate) {
        this.delegate = delegate;
    }
}
