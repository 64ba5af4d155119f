package app.contract

import android.content.Context
import android.content.Intent

/**
 * Describes how to launch an activity for a result: builds the [Intent] from an input of
 * type [I] and turns the returned result into an output of type [O].
 *
 * @param [I] the type of the `input` required to launch.
 * @param [O] the type of the output that will be returned from the contract.
 */
abstract class ActivityResultContract<I, O> {
  /**
   * Creates the [Intent] to launch for the given input.
   *
   * @param context Context for the [Intent] being created.
   * @param input Parameters on how to construct the [Intent].
   *
   * @return the created [Intent].
   */
  abstract fun createIntent(context: Context, input: I): Intent

  /**
   * Converts the result code and the returned [Intent] into the output.
   */
  abstract fun parseResult(resultCode: Int, intent: Intent?): O

  /**
   * Returns a result that is available without launching, or null when a launch is needed.
   *
   * @param context Context of the caller.
   * @param input Parameters on how to construct the [Intent].
   *
   * @return a [SynchronousResult] containing the result of the call, or null.
   */
  open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

  /**
   * Represents a synchronous return value for this [ActivityResultContract].
   */
  class SynchronousResult<T>(@JvmField val value: T)
}
