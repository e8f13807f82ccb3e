/*
 * NameResolver that never resolves: resolve returns null for every name.
 */
package ads.core.support

class NullResolver : NameResolver {
  override fun resolve(name: String): ResolvedValue? = null
}
