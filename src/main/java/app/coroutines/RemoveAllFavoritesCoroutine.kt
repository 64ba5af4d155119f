package app.coroutines

suspend fun removeAllFavoritesCoroutine(
  manager: UserSelectedEntityManager,
  type: Int,
  onComplete: () -> Unit
) {
  manager.localRepo.removeAllLocalFavoritesForType(type)
  // Called only after removal finishes; an exception skips it.
  onComplete()
}
