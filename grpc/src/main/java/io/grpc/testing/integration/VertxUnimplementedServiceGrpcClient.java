/*
 * Client stub for the grpc.testing UnimplementedService, with a single RPC sent through a Vert.x
 * GrpcClient to one fixed server address. A protobuf and a JSON ServiceMethod constant describe
 * that call, and the wireFormat chosen at construction picks one of them per call.
 * unimplementedCall sends one Empty message and closes the sending side. It then completes with
 * the last message of the response stream, or fails with any failure of the request or response
 * steps.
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
 * A simple service NOT implemented at servers.
 * </pre>
 */
public class VertxUnimplementedServiceGrpcClient {

  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> UnimplementedCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "UnimplementedService"),
      "UnimplementedCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder())
    );

  /**
   * Same service and method name as the constant above; only the JSON codecs and the builder
   * factory differ.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> UnimplementedCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "UnimplementedService"),
      "UnimplementedCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder)
    );

  private final io.vertx.grpc.client.GrpcClient client;
  private final io.vertx.core.net.SocketAddress socketAddress;
  private final WireFormat wireFormat;

  public VertxUnimplementedServiceGrpcClient(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress socketAddress) {
    // Defaults to binary protobuf; JSON needs the three-argument constructor.
    this(client, socketAddress, WireFormat.PROTOBUF);
  }

  public VertxUnimplementedServiceGrpcClient(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress socketAddress, WireFormat wireFormat) {
    // Null arguments fail here with NullPointerException.
    this.client = Objects.requireNonNull(client);
    this.socketAddress = Objects.requireNonNull(socketAddress);
    this.wireFormat = Objects.requireNonNull(wireFormat);
  }

  /**
   * <pre>
   * A call that no server should implement
   * </pre>
   */
  public Future<com.google.protobuf.EmptyProtos.Empty> unimplementedCall(com.google.protobuf.EmptyProtos.Empty request) {
    ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> serviceMethod;
    // Only PROTOBUF and JSON are handled; any other constant throws AssertionError before a
    // request is opened.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = UnimplementedCall;
        break;
      case JSON:
        serviceMethod = UnimplementedCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // Sends the one Empty message and closes the sending side, then reduces the response
        // stream to its last message.
        req.end(request);
        return req.response().compose(resp -> resp.last());
      });
  }
}
