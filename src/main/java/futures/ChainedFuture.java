package futures;

import async.AsyncResult;

// A future for its source's result; its caller copies it in (DispatchRunnable opcode 2).
public class ChainedFuture extends BaseFuture {
    // Dropped once its result has been copied.
    public AsyncResult source;

    public ChainedFuture(AsyncResult source) {
        // Kept as given; nothing in this class reads or listens to it.
        this.source = source;
    }
}
