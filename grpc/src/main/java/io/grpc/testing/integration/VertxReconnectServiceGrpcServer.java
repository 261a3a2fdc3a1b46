/*
 * Routes the two unary calls of the grpc.testing ReconnectService, Start and Stop, from a Vert.x
 * gRPC server to methods that a subclass overrides. Binding registers a handler under a method
 * descriptor chosen by wire format, either protobuf or JSON. Each handler waits for the request
 * message and calls the promise-style overload, which by default forwards to the future-returning
 * one. It then ends the response with the result, or with status INTERNAL on any failure. The four
 * static descriptors share the service and method names and differ in their encoder, decoder and
 * message types.
 */
package io.grpc.testing.integration;

import io.vertx.core.Future;
import io.vertx.core.Promise;

public class VertxReconnectServiceGrpcServer {

  /**
   * Server side of the ReconnectService; override the future-returning methods to implement the calls.
   */
  public static class ReconnectServiceApi {

    /**
     * Unless overridden, this throws; the exception passes through the two-argument overload into
     * handle_start's catch, so the client gets INTERNAL.
     */
    public Future<com.google.protobuf.EmptyProtos.Empty> start(com.google.protobuf.EmptyProtos.Empty request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Links the future to the promise, so a failed future fails the call. Overriding this overload
     * instead leaves the future-returning one unused.
     */
    public void start(com.google.protobuf.EmptyProtos.Empty request, Promise<com.google.protobuf.EmptyProtos.Empty> response) {
      start(request).onSuccess(msg -> response.complete(msg)).onFailure(err -> response.fail(err));
    }

    public Future<io.grpc.testing.integration.Messages.ReconnectInfo> stop(com.google.protobuf.EmptyProtos.Empty request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    public void stop(com.google.protobuf.EmptyProtos.Empty request, Promise<io.grpc.testing.integration.Messages.ReconnectInfo> response) {
      stop(request).onSuccess(msg -> response.complete(msg)).onFailure(err -> response.fail(err));
    }

    public final void handle_start(io.vertx.grpc.server.GrpcServerRequest<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> request) {
      Promise<com.google.protobuf.EmptyProtos.Empty> promise = Promise.promise();
      // The message handler drives the call: nothing runs until the request message is decoded. A
      // RuntimeException thrown synchronously is caught and turned into a failure.
      request.handler(msg -> {
        try {
          start(msg, promise);
        } catch (java.lang.RuntimeException err) {
          // tryFail, unlike fail, does not throw if the override already completed or failed the
          // promise before throwing.
          promise.tryFail(err);
        }
      });
      // On failure the cause is dropped: the client sees only the INTERNAL status with no message.
      // On success the single response message is written and the call ends.
      promise
        .future()
        .onFailure(err -> request.response().status(io.vertx.grpc.common.GrpcStatus.INTERNAL).end())
        .onSuccess(resp -> request.response().end(resp));
    }

    public ReconnectServiceApi bind_start(io.vertx.grpc.server.GrpcServer server) {
      return bind_start(server, io.vertx.grpc.common.WireFormat.PROTOBUF);
    }

    /**
     * Picks the descriptor matching the format. Any format other than PROTOBUF or JSON ends in an
     * AssertionError before anything is registered.
     */
    public ReconnectServiceApi bind_start(io.vertx.grpc.server.GrpcServer server, io.vertx.grpc.common.WireFormat format) {
      io.vertx.grpc.common.ServiceMethod<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = VertxReconnectServiceGrpcServer.Start;
          break;
        case JSON:
          serviceMethod = VertxReconnectServiceGrpcServer.Start_JSON;
          break;
        default:
          throw new java.lang.AssertionError();
      }
      // The handler is a method reference on this instance, so every Start call on the server
      // reaches this object's overrides.
      server.callHandler(serviceMethod, this::handle_start);
      return this;
    }

    public final void handle_stop(io.vertx.grpc.server.GrpcServerRequest<com.google.protobuf.EmptyProtos.Empty, io.grpc.testing.integration.Messages.ReconnectInfo> request) {
      Promise<io.grpc.testing.integration.Messages.ReconnectInfo> promise = Promise.promise();
      // Same flow as handle_start, but the response carries a ReconnectInfo produced by stop.
      request.handler(msg -> {
        try {
          stop(msg, promise);
        } catch (java.lang.RuntimeException err) {
          promise.tryFail(err);
        }
      });
      promise
        .future()
        .onFailure(err -> request.response().status(io.vertx.grpc.common.GrpcStatus.INTERNAL).end())
        .onSuccess(resp -> request.response().end(resp));
    }

    public ReconnectServiceApi bind_stop(io.vertx.grpc.server.GrpcServer server) {
      return bind_stop(server, io.vertx.grpc.common.WireFormat.PROTOBUF);
    }

    /**
     * Mirrors bind_start using the Stop descriptors; it returns this so binds can be chained.
     */
    public ReconnectServiceApi bind_stop(io.vertx.grpc.server.GrpcServer server, io.vertx.grpc.common.WireFormat format) {
      io.vertx.grpc.common.ServiceMethod<com.google.protobuf.EmptyProtos.Empty, io.grpc.testing.integration.Messages.ReconnectInfo> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = VertxReconnectServiceGrpcServer.Stop;
          break;
        case JSON:
          serviceMethod = VertxReconnectServiceGrpcServer.Stop_JSON;
          break;
        default:
          throw new java.lang.AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_stop);
      return this;
    }

    /**
     * Binds both calls in protobuf format via the one-argument binders.
     */
    public final ReconnectServiceApi bindAll(io.vertx.grpc.server.GrpcServer server) {
      bind_start(server);
      bind_stop(server);
      return this;
    }

    /**
     * Both calls share the one format given here; to serve them in different formats, call
     * bind_start and bind_stop separately.
     */
    public final ReconnectServiceApi bindAll(io.vertx.grpc.server.GrpcServer server, io.vertx.grpc.common.WireFormat format) {
      bind_start(server, format);
      bind_stop(server, format);
      return this;
    }
  }

  /**
   * The protobuf decoder is built from a single builder instance, while the JSON variant below
   * takes a builder supplier.
   */
  public static final io.vertx.grpc.common.ServiceMethod<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> Start =
    io.vertx.grpc.common.ServiceMethod.server(
      io.vertx.grpc.common.ServiceName.create("grpc.testing", "ReconnectService"),
      "Start",
      io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder()));
  public static final io.vertx.grpc.common.ServiceMethod<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> Start_JSON =
    io.vertx.grpc.common.ServiceMethod.server(
      io.vertx.grpc.common.ServiceName.create("grpc.testing", "ReconnectService"),
      "Start",
      io.vertx.grpc.common.GrpcMessageEncoder.json(),
      io.vertx.grpc.common.GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder));

  /**
   * Request decoded as Empty, response encoded as ReconnectInfo; Stop_JSON uses the same types
   * with JSON codecs.
   */
  public static final io.vertx.grpc.common.ServiceMethod<com.google.protobuf.EmptyProtos.Empty, io.grpc.testing.integration.Messages.ReconnectInfo> Stop =
    io.vertx.grpc.common.ServiceMethod.server(
      io.vertx.grpc.common.ServiceName.create("grpc.testing", "ReconnectService"),
      "Stop",
      io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder()));
  public static final io.vertx.grpc.common.ServiceMethod<com.google.protobuf.EmptyProtos.Empty, io.grpc.testing.integration.Messages.ReconnectInfo> Stop_JSON =
    io.vertx.grpc.common.ServiceMethod.server(
      io.vertx.grpc.common.ServiceName.create("grpc.testing", "ReconnectService"),
      "Stop",
      io.vertx.grpc.common.GrpcMessageEncoder.json(),
      io.vertx.grpc.common.GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder));

}
