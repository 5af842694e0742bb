package unnamed

/** Marks an ad whose revenue comes through a mediation: its income is reported under the filling network. */
interface AdRevenueListener
