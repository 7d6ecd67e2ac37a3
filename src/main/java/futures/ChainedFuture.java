package futures;

import async.AsyncResult;

// A future that takes on the result of its source once the source is done.
public class ChainedFuture extends BaseFuture {
    // Dropped once its result has been copied.
    public AsyncResult source;

    public ChainedFuture(AsyncResult source) {
        this.source = source;
    }
}
