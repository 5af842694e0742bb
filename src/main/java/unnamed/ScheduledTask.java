package unnamed;

import java.util.concurrent.ScheduledFuture;

/**
 * Delayed task which may also be cancelled.
 */
public interface ScheduledTask extends ScheduledFuture, TaskHandle {
}
