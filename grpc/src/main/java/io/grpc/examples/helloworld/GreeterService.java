package io.grpc.examples.helloworld;

import io.vertx.core.Completable;
import io.vertx.core.Future;

/**
 * <pre>
 * The greeting service definition.
 * </pre>
 */
public class GreeterService implements Greeter {

  @Override
  public Future<HelloReply> sayHello(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHello(HelloRequest).
   */
  protected void sayHello(HelloRequest request, Completable<HelloReply> response) {
    sayHello(request)
      .onComplete(response);
  }

  @Override
  public Future<HelloReply> sayHelloAgain(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHelloAgain(HelloRequest).
   */
  protected void sayHelloAgain(HelloRequest request, Completable<HelloReply> response) {
    sayHelloAgain(request)
      .onComplete(response);
  }

  @Override
  public Future<HelloReply> sayHelloCustom(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHelloCustom(HelloRequest).
   */
  protected void sayHelloCustom(HelloRequest request, Completable<HelloReply> response) {
    sayHelloCustom(request)
      .onComplete(response);
  }

  @Override
  public Future<HelloReply> sayHelloNested(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHelloNested(HelloRequest).
   */
  protected void sayHelloNested(HelloRequest request, Completable<HelloReply> response) {
    sayHelloNested(request)
      .onComplete(response);
  }

  @Override
  public Future<HelloReply> sayHelloWithBody(HelloBodyRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHelloWithBody(HelloBodyRequest).
   */
  protected void sayHelloWithBody(HelloBodyRequest request, Completable<HelloReply> response) {
    sayHelloWithBody(request)
      .onComplete(response);
  }

  @Override
  public Future<HelloBodyResponse> sayHelloWithResponseBOdy(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHelloWithResponseBOdy(HelloRequest).
   */
  protected void sayHelloWithResponseBOdy(HelloRequest request, Completable<HelloBodyResponse> response) {
    sayHelloWithResponseBOdy(request)
      .onComplete(response);
  }

  @Override
  public Future<HelloReply> sayHelloWithoutOptions(HelloRequest request) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Completes the response with the reply or the failure from sayHelloWithoutOptions(HelloRequest).
   */
  protected void sayHelloWithoutOptions(HelloRequest request, Completable<HelloReply> response) {
    sayHelloWithoutOptions(request)
      .onComplete(response);
  }
}
