package async;

import java.util.concurrent.CompletableFuture;

// A result that its producer completes later.
public class AsyncResult extends CompletableFuture<Object> {
}
