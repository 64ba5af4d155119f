package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.contract.ActivityResultContract.SynchronousResult

/**
 * Asks for several runtime permissions at once and maps each name to whether it was granted.
 */
class PermissionsRequestContract : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
  /**
   * Builds the intent that asks the user for the given permissions.
   *
   * @param input an array of permissions.
   */
  override fun createIntent(context: Context, input: Array<String>) = Intent(
    "androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)

  /**
   * Returns an empty map for an empty input, every permission as granted when all of them
   * are already granted, and null otherwise.
   */
  override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
    if (input.isEmpty()) {
      return SynchronousResult(emptyMap<String, Boolean>())
    }
    var allGranted = true
    // Stops at the first permission not granted, and null is returned so the request is launched.
    for (p in input) {
      if (e0.a_2.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
        allGranted = false
        break
      }
    }
    if (allGranted) {
      // For example, input ["a", "b"] with both granted gives {a=true, b=true}.
      val map: Map<String, Boolean> = input.associateWith { true }
      return SynchronousResult(map)
    }
    return null
  }

  /**
   * Returns a map of permission names to whether they were granted.
   *
   * @param resultCode the result code returned after launching this contract.
   * @param intent the intent with the permission names and their grant results.
   */
  override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
    // A non-OK result or a missing intent gives an empty map, not a map of denials.
    if (resultCode != Activity.RESULT_OK || intent == null) {
      return emptyMap()
    }
    val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
    val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
    return if (grantResults != null && permissions != null) {
      // zip stops at the shorter array, so 3 names and 2 results give 2 entries. With duplicate
      // names, toMap keeps the last result.
      permissions.filterNotNull().zip(
        grantResults.map { it == PackageManager.PERMISSION_GRANTED }
      ).toMap()
    } else emptyMap()
  }

}
