/*
 * Filter list screen whose type comes from typeId, 3 by default.
 */
package app.filter

class StateFragment: BaseFilterFragment() {
    var typeId = 3

    override fun getFilterType(): Int {
        return typeId
    }
}
