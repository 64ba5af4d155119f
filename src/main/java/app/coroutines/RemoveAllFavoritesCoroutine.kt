/*
 * Runs the removal continuation built for type, then calls onComplete after it returns.
 */
package app.coroutines

suspend fun removeAllFavoritesCoroutine(
  manager: UserSelectedEntityManager,
  type: Int,
  onComplete: () -> Unit
) {
  app.repository.RemoveAllLocalFavoritesForTypeContinuation(type)()
  onComplete()
}
