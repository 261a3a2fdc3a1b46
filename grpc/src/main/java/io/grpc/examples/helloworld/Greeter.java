package io.grpc.examples.helloworld;

/**
 * <pre>
 * The greeting service definition.
 * </pre>
 */
public interface Greeter {

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloReply> sayHello(io.grpc.examples.helloworld.HelloRequest request);

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloReply> sayHelloAgain(io.grpc.examples.helloworld.HelloRequest request);

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloReply> sayHelloCustom(io.grpc.examples.helloworld.HelloRequest request);

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloReply> sayHelloNested(io.grpc.examples.helloworld.HelloRequest request);

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloReply> sayHelloWithBody(io.grpc.examples.helloworld.HelloBodyRequest request);

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloBodyResponse> sayHelloWithResponseBOdy(io.grpc.examples.helloworld.HelloRequest request);

  /**
   * <pre>
   * Sends a greeting
   * </pre>
   */
  io.vertx.core.Future<io.grpc.examples.helloworld.HelloReply> sayHelloWithoutOptions(io.grpc.examples.helloworld.HelloRequest request);
}
