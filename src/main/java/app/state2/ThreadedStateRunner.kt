/*
 * Runs every block on one worker thread and blocks the caller until it finishes, returning a
 * Success's value or rethrowing a Failure's throwable on the calling thread. A block that calls
 * run on the same runner would wait on itself.
 */
package app.state2

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadedStateRunner : StateRunner {

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun <R> run(block: () -> R): R {
        return when (val result = executor.submit(BlockCallable(block)).get()) {
            is Success<*> -> result.value as R
            is Failure -> throw result.throwable
        }
    }

    private class BlockCallable(
        private val block: () -> Any?
    ) : Callable<StateResult> {

        /**
         * Catching here lets the caller receive the original throwable instead of one wrapped by
         * Future.get.
         */
        override fun call(): StateResult {
            return try {
                val result = block()
                Success(result)
            }
            catch (e: Throwable) {
                Failure(e)
            }
        }
    }
}
