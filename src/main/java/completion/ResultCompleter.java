/*
 * Adapts the completer interface onto one CompletableFuture: set completes it normally,
 * setException completes it exceptionally.
 */
package completion;

import java.util.concurrent.CompletableFuture;

// The completer of one future.
public class ResultCompleter implements Completer {
    private final CompletableFuture<Object> future;

    public ResultCompleter(CompletableFuture<Object> future) {
        this.future = future;
    }

    @Override
    public void set(Object value) {
        // Only the first completion of the future takes effect; later calls are ignored.
        future.complete(value);
    }

    @Override
    public void setException(Throwable error) {
        future.completeExceptionally(error);
    }
}
