package fetch

/**
 * The options a cache key is built under.
 */
interface FetchOptions
