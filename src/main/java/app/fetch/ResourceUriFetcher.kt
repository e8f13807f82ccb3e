/*
 * Rewrites a name-based android.resource URI into one that carries the numeric resource ID, found
 * in the named package's resources, and returns null for other URIs.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri
import fa.FetchOptions

/**
 * A [Fetcher] that fetches resource [Uri]s with the format:
 * `android.resource://<package_name>/<res_type>/<res_name>`.
 */
class ResourceUriFetcher : Fetcher {

    override fun fetch(data: Any, options: FetchOptions): Uri? {
        return resolveResourceUri(data as Uri, options)
    }

    private fun isResourceUri(data: Uri): Boolean {
        return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
            !data.authority.isNullOrBlank() &&
            data.pathSegments.size == 2
    }

    fun resolveResourceUri(data: Uri, options: FetchOptions): Uri? {
        if (!isResourceUri(data)) return null
        val authority = data.authority.orEmpty()
        val packageResources = options.context.packageManager.getResourcesForApplication(authority)
        // getIdentifier returns 0 when nothing matches, and check then throws
        // IllegalStateException.
        val id = packageResources.getIdentifier(data.pathSegments[1], data.pathSegments[0], authority)
        check(id != 0) { "Invalid android.resource URI: $data" }
        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$id")
    }
}
