package app.types

/**
 * MixedListAdapter's view type of a row: the rows number their kinds from 1 (1 a titled horizontal
 * row, 2 a title-only row, 3 a podcast header, 4 a podcast episode, 7 and 8 the burst rows), the
 * adapter's view types count from 0.
 */
object ItemTypes {
    fun getType(itemCount: Int) = itemCount - 1
}
