package app.cachekey;

import fetch.FetchOptions;

public interface KeyGenerator {

    /**
     * Builds the cache key for one input under the given fetch options.
     */
    String key(Object input, FetchOptions options);
}
