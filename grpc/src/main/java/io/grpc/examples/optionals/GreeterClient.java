/*
 * Client-facing form of the greeter with one request and reply.
 */
package io.grpc.examples.optionals;

import io.vertx.core.Future;

public interface GreeterClient extends Greeter {

  /**
   * Sends a greeting.
   */
  @Override
  Future<HelloReply> sayHello(HelloRequest request);
}
