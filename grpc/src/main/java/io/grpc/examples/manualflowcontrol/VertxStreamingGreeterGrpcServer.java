/*
 * Exposes a server-streaming greeting RPC on a Vert.x gRPC server. Binding registers
 * handle_sayHelloStreaming under a protobuf or JSON ServiceMethod. That handler calls the
 * two-argument sayHelloStreaming, which by default pipes the ReadStream from the one-argument
 * variant into the response. The one-argument variant throws unless overridden.
 */
package io.grpc.examples.manualflowcontrol;

import io.vertx.core.streams.ReadStream;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.GrpcReadStream;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.GrpcWriteStream;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;
import io.vertx.grpc.server.GrpcServer;
import io.vertx.grpc.server.GrpcServerRequest;

public class VertxStreamingGreeterGrpcServer {
  public static class StreamingGreeterApi {

    public ReadStream<HelloReply> sayHelloStreaming(GrpcReadStream<HelloRequest> request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    public void sayHelloStreaming(GrpcReadStream<HelloRequest> request, GrpcWriteStream<HelloReply> response) {
      // Each reply from the returned stream is written to the response, and the response ends when
      // that stream ends; resume puts the stream into flowing mode so replies start arriving.
      sayHelloStreaming(request).handler(msg -> response.write(msg))
        .endHandler(done -> response.end())
        .resume();
    }

    public final void handle_sayHelloStreaming(GrpcServerRequest<HelloRequest, HelloReply> request) {
      // Only exceptions thrown synchronously during this call are caught, including the
      // UnsupportedOperationException from the default one-argument method; failures inside later
      // stream callbacks are not mapped to a status here.
      try {
        sayHelloStreaming(request, request.response());
      } catch (RuntimeException err) {
        request.response().status(GrpcStatus.INTERNAL).end();
      }
    }
    /**
     * Uses protobuf as the default wire format.
     */
    public StreamingGreeterApi bind_sayHelloStreaming(GrpcServer server) {
      return bind_sayHelloStreaming(server, WireFormat.PROTOBUF);
    }
    public final StreamingGreeterApi bind_sayHelloStreaming(GrpcServer server, WireFormat format) {

      ServiceMethod<HelloRequest, HelloReply> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = SayHelloStreaming;
          break;
        case JSON:
          serviceMethod = SayHelloStreaming_JSON;
          break;
        default:
          // Reached only for a WireFormat constant other than PROTOBUF or JSON.
          throw new AssertionError();
      }
      // Both descriptors carry the same service and method names and differ only in message
      // encoding.
      server.callHandler(serviceMethod, this::handle_sayHelloStreaming);
      return this;
    }

    public final StreamingGreeterApi bindAll(GrpcServer server) {
      bind_sayHelloStreaming(server);
      return this;
    }
    public final StreamingGreeterApi bindAll(GrpcServer server, WireFormat format) {
      bind_sayHelloStreaming(server, format);
      return this;
    }
  }
  /**
   * Binary protobuf codec, whose decoder builds HelloRequest messages from a builder.
   */
  public static final ServiceMethod<HelloRequest, HelloReply> SayHelloStreaming = ServiceMethod.server(
    ServiceName.create("manualflowcontrol", "StreamingGreeter"),
    "SayHelloStreaming",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(HelloRequest.newBuilder()));

  /**
   * Uses the same names as SayHelloStreaming but with a JSON encoder and decoder.
   */
  public static final ServiceMethod<HelloRequest, HelloReply> SayHelloStreaming_JSON = ServiceMethod.server(
    ServiceName.create("manualflowcontrol", "StreamingGreeter"),
    "SayHelloStreaming",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(HelloRequest::newBuilder));
}
