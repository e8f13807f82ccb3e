package ads.core.support

// Suspend callback that ignores its argument and does nothing.
class UnitSuspendLambda : suspend (Unit) -> Unit {
  /**
   * Returns at once without suspending.
   */
  override suspend fun invoke(value: Unit) = Unit
}
