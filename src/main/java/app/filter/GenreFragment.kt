/*
 * Filter list screen whose type comes from typeId, 2 by default.
 */
package app.filter

class GenreFragment: BaseFilterFragment() {
    var typeId = 2

    override fun getFilterType(): Int {
        return typeId
    }
}
