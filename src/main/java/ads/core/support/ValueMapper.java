/*
 * A raw Function type that adds no methods of its own.
 */
package ads.core.support;

import java.util.function.Function;

public interface ValueMapper extends Function {}
