package io.grpc.examples;

import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.net.SocketAddress;
import io.vertx.grpc.client.InvalidStatusException;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.server.GrpcServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * One Vert.x instance per test, closed after it, and servers on an ephemeral localhost port.
 */
public abstract class VertxTestBase {

  protected Vertx vertx;

  @BeforeEach
  public void startVertx() {
    vertx = Vertx.vertx();
  }

  @AfterEach
  public void closeVertx() throws Exception {
    await(vertx.close());
  }

  protected SocketAddress serve(GrpcServer server) throws Exception {
    HttpServer http = await(vertx.createHttpServer().requestHandler(server).listen(0, "localhost"));
    return SocketAddress.inetSocketAddress(http.actualPort(), "localhost");
  }

  /**
   * Makes the call on a Vert.x context, as a verticle would, so that what the returned future
   * sets on a response stream is set before the stream's messages are handled.
   */
  protected <T> Future<T> onContext(Supplier<Future<T>> call) {
    Promise<T> result = Promise.promise();
    vertx.runOnContext(v -> call.get().onComplete(result));
    return result.future();
  }

  public static <T> T await(Future<T> future) throws Exception {
    return future.toCompletionStage().toCompletableFuture().get(10, TimeUnit.SECONDS);
  }

  public static Throwable failure(Future<?> future) {
    return assertThrows(ExecutionException.class, () -> await(future)).getCause();
  }

  /**
   * The status that the server answered a failed call with, as the Vert.x client reports it.
   */
  public static GrpcStatus status(Future<?> future) {
    return assertInstanceOf(InvalidStatusException.class, failure(future)).actualStatus();
  }
}
