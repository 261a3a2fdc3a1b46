/*
 * Client stubs for the grpc.testing ReconnectService, sending each call through a Vert.x
 * GrpcClient to one fixed server address. Four static ServiceMethod constants pair each RPC name
 * with either binary protobuf or JSON codecs. The wireFormat chosen at construction decides which
 * constant each call uses. Both start and stop open a request, send one message and close the
 * sending side, then reduce the response stream to its last message, so the returned Future yields
 * a single reply.
 */
package io.grpc.testing.integration;

import io.vertx.core.Future;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;

import java.util.Objects;

/**
 * <pre>
 * A service used for testing reconnection to servers
 * </pre>
 */
public class VertxReconnectServiceGrpcClient {

  /**
   * The first type argument is the decoded reply and the second is the sent message. This constant
   * uses the binary protobuf encoder and a decoder given one Empty builder, created when the class
   * loads.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> Start =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "ReconnectService"),
      "Start",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder())
    );

  /**
   * Same service and method name as Start, so both reach the same server method. Only the codecs
   * differ: JSON on both sides, with the decoder given a factory for Empty builders instead of a
   * single builder.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> Start_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "ReconnectService"),
      "Start",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder)
    );

  /**
   * Decodes replies as ReconnectInfo while sending Empty, matching the reply and request types in
   * the stop method's signature.
   */
  public static final ServiceMethod<io.grpc.testing.integration.Messages.ReconnectInfo,com.google.protobuf.EmptyProtos.Empty> Stop =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "ReconnectService"),
      "Stop",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(io.grpc.testing.integration.Messages.ReconnectInfo.newBuilder())
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.ReconnectInfo,com.google.protobuf.EmptyProtos.Empty> Stop_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "ReconnectService"),
      "Stop",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(io.grpc.testing.integration.Messages.ReconnectInfo::newBuilder)
    );

  private final io.vertx.grpc.client.GrpcClient client;
  private final io.vertx.core.net.SocketAddress socketAddress;
  /**
   * Fixed for the client's lifetime; every call picks its ServiceMethod constant from this value.
   */
  private final WireFormat wireFormat;

  public VertxReconnectServiceGrpcClient(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress socketAddress) {
    // Defaults to binary protobuf; the three-argument form is the only way to select JSON.
    this(client, socketAddress, WireFormat.PROTOBUF);
  }

  public VertxReconnectServiceGrpcClient(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress socketAddress, WireFormat wireFormat) {
    // A null argument fails here with NullPointerException, before any call can use it.
    this.client = Objects.requireNonNull(client);
    this.socketAddress = Objects.requireNonNull(socketAddress);
    this.wireFormat = Objects.requireNonNull(wireFormat);
  }

  public Future<com.google.protobuf.EmptyProtos.Empty> start(com.google.protobuf.EmptyProtos.Empty request) {
    ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> serviceMethod;
    // Only PROTOBUF and JSON are handled; any other constant throws AssertionError before a
    // request is opened.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = Start;
        break;
      case JSON:
        serviceMethod = Start_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // end sends the single request message and closes the sending side in one step, so the
        // server receives a complete unary request.
        req.end(request);
        // last yields the final message of the response stream, turning the streamed reply into
        // one value. A failure in request, response or last fails the returned Future.
        return req.response().compose(resp -> resp.last());
      });
  }

  /**
   * Same sequence as start, except the reply is decoded as ReconnectInfo through Stop or
   * Stop_JSON.
   */
  public Future<io.grpc.testing.integration.Messages.ReconnectInfo> stop(com.google.protobuf.EmptyProtos.Empty request) {
    ServiceMethod<io.grpc.testing.integration.Messages.ReconnectInfo,com.google.protobuf.EmptyProtos.Empty> serviceMethod;
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = Stop;
        break;
      case JSON:
        serviceMethod = Stop_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        req.end(request);
        return req.response().compose(resp -> resp.last());
      });
  }
}
