package app.profile

/**
 * Use where a () -> Unit callback is required but nothing should happen.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        //no op
    }
}
