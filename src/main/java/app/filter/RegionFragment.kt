/*
 * Filter list screen that always reports type 0 to the base.
 */
package app.filter

class RegionFragment : BaseFilterFragment() {

    override fun getFilterType(): Int {
        return 0
    }
}
