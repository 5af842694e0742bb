/*
 * Delivers a load result to a callback: an image result goes to onSuccess with its image, and an
 * error result goes to onError with its payload. The nested Factory builds handlers and treats all
 * its instances as equal.
 */
package unnamed;

public final class ResultHandler implements ResultAction {
    private final ResultCallback callback;
    private final LoadResult result;

    public static final class Factory implements ResultAction.Factory {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Factory;
        }

        @Override
        public int hashCode() {
            return Factory.class.hashCode();
        }

        @Override
        public ResultAction create(ResultCallback resultCallback, LoadResult loadResult) {
            return new ResultHandler(resultCallback, loadResult);
        }
    }

    public ResultHandler(ResultCallback resultCallback, LoadResult loadResult) {
        this.callback = resultCallback;
        this.result = loadResult;
    }

    @Override
    public void deliver() {
        LoadResult loadResult = this.result;
        if (loadResult instanceof ImageResult) {
            this.callback.onSuccess(((ImageResult) loadResult).getImage());
        } else if (loadResult instanceof ErrorResult) {
            this.callback.onError(loadResult.getPayload());
        }
    }
}
