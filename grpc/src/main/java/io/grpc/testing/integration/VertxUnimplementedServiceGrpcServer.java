/*
 * Registers a gRPC server handler for the grpc.testing UnimplementedService call, which takes and
 * returns Empty, in protobuf or JSON wire format. A bind call picks the matching method descriptor
 * and passes handle_unimplementedCall to the server. For each message on a call, that handler runs
 * the promise overload, which by default waits on the future-returning overload. That overload
 * throws unless a subclass overrides it, so the default outcome is a failed promise and a response
 * ending with status INTERNAL.
 */
package io.grpc.testing.integration;

import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;
import io.vertx.grpc.server.GrpcServer;
import io.vertx.grpc.server.GrpcServerRequest;

public class VertxUnimplementedServiceGrpcServer {

  /**
   * Protobuf descriptor: its decoder parses each message through an Empty builder.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> UnimplementedCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "UnimplementedService"),
    "UnimplementedCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder()));
  /**
   * Same service and method name as UnimplementedCall; only the codec differs, reading and writing
   * Empty as JSON.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> UnimplementedCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "UnimplementedService"),
    "UnimplementedCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder));

  public static class UnimplementedServiceApi {

    public Future<com.google.protobuf.EmptyProtos.Empty> unimplementedCall(com.google.protobuf.EmptyProtos.Empty request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    public void unimplementedCall(com.google.protobuf.EmptyProtos.Empty request, Promise<com.google.protobuf.EmptyProtos.Empty> response) {
      unimplementedCall(request)
        .onSuccess(msg -> response.complete(msg))
        .onFailure(err -> response.fail(err));
    }

    public final void handle_unimplementedCall(GrpcServerRequest<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> request) {
      // One promise per call; whichever way it settles decides how the response ends.
      Promise<com.google.protobuf.EmptyProtos.Empty> promise = Promise.promise();
      request.handler(msg -> {
        try {
          unimplementedCall(msg, promise);
        } catch (RuntimeException err) {
          // tryFail leaves an already settled promise unchanged instead of throwing a second time.
          promise.tryFail(err);
        }
      });
      // Every failure, including the default UnsupportedOperationException, ends the call with
      // INTERNAL and no message body.
      promise.future()
        .onFailure(err -> request.response().status(io.vertx.grpc.common.GrpcStatus.INTERNAL).end())
        .onSuccess(resp -> request.response().end(resp));
    }

    public UnimplementedServiceApi bind_unimplementedCall(GrpcServer server) {
      // Without a wire format the protobuf descriptor is bound.
      return bind_unimplementedCall(server, WireFormat.PROTOBUF);
    }
    public UnimplementedServiceApi bind_unimplementedCall(GrpcServer server, WireFormat wireFormat) {
      ServiceMethod<com.google.protobuf.EmptyProtos.Empty, com.google.protobuf.EmptyProtos.Empty> serviceMethod;
      switch (wireFormat) {
        case PROTOBUF:
          serviceMethod = UnimplementedCall;
          break;
        case JSON:
          serviceMethod = UnimplementedCall_JSON;
          break;
        default:
          // Reached only for a WireFormat constant other than PROTOBUF or JSON.
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_unimplementedCall);
      return this;
    }

    public final UnimplementedServiceApi bindAll(GrpcServer server) {
      bind_unimplementedCall(server);
      return this;
    }

    public final UnimplementedServiceApi bindAll(GrpcServer server, WireFormat wireFormat) {
      bind_unimplementedCall(server, wireFormat);
      return this;
    }
  }
}
