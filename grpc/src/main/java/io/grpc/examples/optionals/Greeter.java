/*
 * Sends one greeting request and completes with a single reply.
 */
package io.grpc.examples.optionals;

import io.vertx.core.Future;

public interface Greeter {

  Future<HelloReply> sayHello(HelloRequest request);

}
