/*
 * Filter list screen whose type comes from typeId, 1 by default.
 */
package app.filter

class CityFragment : BaseFilterFragment() {
    var typeId = 1

    override fun getFilterType(): Int {
        return typeId
    }
}
