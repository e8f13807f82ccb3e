/*
 * Turns an input object and request options into a string key.
 */
package app.cachekey;

import coil.request.Options;

public interface KeyGenerator {

    String key(Object input, Options options);
}
