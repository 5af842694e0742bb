/*
 * Base coroutine that is at once a Job, its own Continuation and a CoroutineScope, with a context
 * equal to the given context plus itself. resumeWith turns a result into a completion attempt.
 * When completion goes through, onCompletion sends a CompletedWithError to onCancelled and any
 * other state to onSuccess. Unless tryComplete reports WAITING, onResumed passes the state on to
 * afterResume. startCoroutine runs a block with a receiver, using this object as the completion.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class ScopedCoroutine extends AbstractJob implements Job, Continuation, CoroutineScope {
	private final CoroutineContext scopeContext;

	public ScopedCoroutine(CoroutineContext coroutineContext, boolean attachParent, boolean active) {
		super(active);

		if (attachParent) {
			// coroutineContext.get returns null when the context holds no Job, and that null is
			// what attachParent then receives.
			attachParent((Job) coroutineContext.get(Job.Key));
		}

		// Adding this object replaces any Job already in the context, so coroutines started in
		// this scope see this one as their Job.
		this.scopeContext = coroutineContext.plus(this);
	}

	@Override
	public final CoroutineContext getContext() {

		return this.scopeContext;
	}

	@Override
	public CoroutineContext getCoroutineContext() {

		return this.scopeContext;
	}

	@Override
	public boolean isActive() {
		return super.isActive();
	}

	protected void onCancelled(Throwable cause, boolean handled) {
	}

	protected void onSuccess(Object value) {
	}

	@Override
	final protected void onCompletion(Object value) {
		if (value instanceof CompletedWithError) {
			CompletedWithError cancelled = (CompletedWithError) value;
			this.onCancelled(cancelled.cause, cancelled.isHandled());
			return;
		}
		this.onSuccess(value);
	}

	protected void onResumed(Object value) {

		this.afterResume(value);
	}

	public final void startCoroutine(CoroutineStart coroutineStart, Object receiver, Function2 block) {

		coroutineStart.invoke(block, receiver, this);
	}

	@Override
	public final void resumeWith(Object result) {
		// When tryComplete reports WAITING, completion is still pending, so onResumed is skipped.
		Object state = tryComplete(ResultStates.fromResult(result, null, 1, null));
		if (state == JobStates.WAITING) {
			return;
		}

		this.onResumed(state);
	}

	@Override
	protected String cancellationMessage() {

		return DebugStrings.simpleName(this) + " was cancelled";
	}

	@Override
	public String nameString() {
		String name = CoroutineNames.nameOf(this.scopeContext);
		if (name == null) {
			return super.nameString();
		}

		// A context named io gives a quoted "io", then a colon, then the base name.
		return '\"' + name + '\"' + ':' + super.nameString();
	}

	@Override
	public final void handleException(Throwable cause) {
		// Exceptions are handed to the standard coroutine handler lookup using this coroutine's
		// context.
		CoroutineExceptionHandlerKt.handleCoroutineException(this.scopeContext, cause);
	}
}
