/*
 * Server base for the greeter, where subclasses override the future-returning method.
 */
package io.grpc.examples.optionals;

import io.vertx.core.Completable;
import io.vertx.core.Future;

public class GreeterService implements Greeter {

  @Override
  public Future<HelloReply> sayHello(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Relays the future's outcome to the callback; if not overridden, the exception is thrown before
   * any completion.
   */
  protected void sayHello(HelloRequest request, Completable<HelloReply> response) {
    sayHello(request)
      .onComplete(response);
  }
}
