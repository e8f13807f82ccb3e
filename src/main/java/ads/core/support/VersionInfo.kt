/*
 * getSdkVersion always returns "1.2.1"; formatAfmaSdkTag prefixes the given version string.
 */
package ads.core.support

object VersionInfo {
  fun getSdkVersion(): String = "${1}.${2}.${1}"

  fun formatAfmaSdkTag(gmaVersion: String): String = "afma-sdk-a-v$gmaVersion"
}
