/*
 * Describes the streaming call to the manualflowcontrol StreamingGreeter service and gives
 * factories that bind a client to one server address, with the wire format optional.
 */
package io.grpc.examples.manualflowcontrol;

import io.vertx.core.net.SocketAddress;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;

/**
 * Streaming greeter.
 */
public interface StreamingGreeterGrpcClient extends StreamingGreeterClient {

  /**
   * Type parameters name the reply first, then the request; replies are decoded by filling a new
   * HelloReply builder.
   */
  ServiceMethod<HelloReply, HelloRequest> SayHelloStreaming = ServiceMethod.client(
      ServiceName.create("manualflowcontrol", "StreamingGreeter"),
      "SayHelloStreaming",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  /**
   * Uses the implementation's default wire format.
   */
  static StreamingGreeterGrpcClient create(GrpcClient client, SocketAddress host) {
    return new StreamingGreeterGrpcClientImpl(client, host);
  }

  static StreamingGreeterGrpcClient create(GrpcClient client, SocketAddress host, WireFormat wireFormat) {
    return new StreamingGreeterGrpcClientImpl(client, host, wireFormat);
  }
}
