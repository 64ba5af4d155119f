/*
 * Filter list screen whose type comes from typeId, 4 by default.
 */
package app.filter

class BestOfFragment : BaseFilterFragment() {
    var typeId = 4

    override fun getFilterType(): Int {
        return typeId
    }
}
