/*
 * Holds four StageFilter instances, one each for measure, layout, draw and total, and exposes them
 * through plain getters. Any omitted constructor argument gets StageFilter.createDefault(), except
 * the total filter, which gets createTotalDefault(). The references are assigned once in init and
 * never replaced.
 */
package unnamed

class FilterSet(
    measureFilter: StageFilter = StageFilter.createDefault(),
    layoutFilter: StageFilter = StageFilter.createDefault(),
    drawFilter: StageFilter = StageFilter.createDefault(),
    totalFilter: StageFilter = StageFilter.createTotalDefault()
) {
    fun getDrawFilter(): StageFilter {
        return drawFilter
    }

    private val drawFilter: StageFilter
    private val measureFilter: StageFilter

    fun getMeasureFilter(): StageFilter {
        return measureFilter
    }

    fun getLayoutFilter(): StageFilter {
        return layoutFilter
    }

    private val layoutFilter: StageFilter
    fun getTotalFilter(): StageFilter {
        return totalFilter
    }

    private val totalFilter: StageFilter

    /**
     * Assigns each constructor argument to its same-named property exactly once. The parameters
     * shadow the properties, hence the this. prefix.
     */
    init {
        this.measureFilter = measureFilter
        this.drawFilter = drawFilter
        this.layoutFilter = layoutFilter
        this.totalFilter = totalFilter
    }
}
