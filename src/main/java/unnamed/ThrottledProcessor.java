/*
 * Hands an income sample to each registered tracker, with the interval field as an hour limit. A
 * missing sample is fetched from the subscriber at the current time. If none comes back, or a
 * given sample's timestamp lies more than interval hours past ClockUtils.now(), it logs one line
 * per tracker when logging is enabled and stops. Otherwise each tracker that does not skip the
 * sample gets the selector's result for it.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ThrottledProcessor extends AbstractPollingTask {

    private final ResultSelector selector;

    /**
     * Casts key to Subscriber and data to IncomeSample; other types throw ClassCastException.
     */
    @Override
    public void poll(Object key, Object data) {
        this.process((Subscriber) key, (IncomeSample) data);
    }

    public void process(Subscriber subscription, IncomeSample data) {
        // A null listener list means nothing is registered, so nothing is fetched or logged.
        List listeners = this.listeners;
        if (listeners != null) {
            if (data == null) {
                long now = System.currentTimeMillis();
                data = subscription.fetch(now);
                if (data == null) {
                    if (Logger.isEnabled()) {
                        for (BaseEventTracker tracker : (List<BaseEventTracker>) listeners) {
                            String message = StringDecoder2.decode(new byte[]{}, new byte[]{}) + this.interval + StringDecoder2.decode(new byte[]{}, new byte[]{});
                            Logger.INSTANCE.log(tracker.config.name, message);
                        }
                    }
                    return;
                }
            } else {
                // With interval 2, a timestamp 3 hours past now exceeds now plus 2 hours and is
                // dropped, while one 1 hour past passes.
                if (ClockUtils.now() + TimeUnit.HOURS.toMillis(this.interval) < data.timestamp()) {
                    if (Logger.isEnabled()) {
                        for (BaseEventTracker tracker : (List<BaseEventTracker>) listeners) {
                            String message = StringDecoder2.decode(new byte[]{}, new byte[]{}) + this.interval + StringDecoder2.decode(new byte[]{}, new byte[]{});
                            Logger.INSTANCE.log(tracker.config.name, message);
                        }
                    }
                    return;
                }
            }
            for (BaseEventTracker tracker : (List<BaseEventTracker>) listeners) {
                if (tracker.shouldSkip(data)) continue;
                TrackerResult result = this.selector.select(tracker, 1, data);
                tracker.onResult(result, data);
            }
        }
    }

    public ThrottledProcessor(int interval) {
        super(interval);
        this.selector = new ResultSelector();
    }
}
