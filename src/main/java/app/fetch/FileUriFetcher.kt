/*
 * Turns a Uri into a File when it is not an asset URI, its scheme is "file" or missing, and its
 * path is absolute, and returns null otherwise.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri
import fa.FetchOptions
import ja.UriUtils
import java.io.File

class FileUriFetcher : Fetcher {

    override fun fetch(data: Any, options: FetchOptions): File? {
        return toFile(data as Uri, options)
    }

    private fun isFileUri(data: Uri): Boolean {
        return !UriUtils.isAssetUri(data) &&
            (data.scheme == null || data.scheme == ContentResolver.SCHEME_FILE) &&
            data.path.orEmpty().startsWith('/') &&
            UriUtils.firstPathSegment(data) != null
    }

    fun toFile(data: Uri, options: FetchOptions): File? {
        if (!isFileUri(data)) {
            return null
        } else if (data.scheme == ContentResolver.SCHEME_FILE) {
            // With the file scheme, only the path part becomes the File.
            return data.path?.let(::File)
        } else {
            // A scheme-less Uri's full string is already the path, for example "/sdcard/a.png".
            return File(data.toString())
        }
    }
}
