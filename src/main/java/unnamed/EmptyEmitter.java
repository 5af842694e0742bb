/*
 * Flow collector that discards every value and returns Unit at once, never suspending; one shared
 * instance exists.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmptyEmitter implements FlowCollector {
    public static final EmptyEmitter INSTANCE = new EmptyEmitter();

    @Override
    public Object emit(Object value, Continuation completion) {
        return Unit.INSTANCE;
    }

    private EmptyEmitter() {
    }
}
