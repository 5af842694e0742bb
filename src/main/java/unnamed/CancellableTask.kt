package unnamed

import kotlinx.coroutines.Job

/** A task that can be cancelled: a coroutine's job. */
typealias CancellableTask = Job
