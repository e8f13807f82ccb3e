/*
 * Builds a string key for a File from its path, optionally followed by a colon and its
 * last-modified time, and serves it through the KeyGenerator interface.
 */
package app.cachekey;

import coil.request.Options;

import java.io.File;

public final class FileKeyGenerator implements KeyGenerator {

    private final boolean includeTimestamp;

    public FileKeyGenerator(boolean includeTimestamp) {
        this.includeTimestamp = includeTimestamp;
    }

    public String keyOf(File file, Options options) {
        if (includeTimestamp) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }

    @Override
    public String key(Object input, Options options) {
        // Casts without checking, so an input that is not a File throws ClassCastException.
        return keyOf((File) input, options);
    }
}
