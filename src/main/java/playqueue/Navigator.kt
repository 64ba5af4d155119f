package playqueue

interface Navigator {
    fun setItems(ids: List<String>)
    /**
     * Returns a Step of type 1 once no id is left to play.
     */
    fun next(): Step

    // type 0 carries an id to play, type 1 marks the end of the queue
    class Step(
        val type: Int,
        val id: String?
    )
}
