/*
 * Describes the unary optionals Greeter call and gives factories for a client bound to one server
 * address.
 */
package io.grpc.examples.optionals;

import io.vertx.core.net.SocketAddress;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;

public interface GreeterGrpcClient extends GreeterClient {

  /**
   * Type parameters name the reply first, then the request; replies are decoded by filling a new
   * HelloReply builder.
   */
  ServiceMethod<HelloReply, HelloRequest> SayHello = ServiceMethod.client(
      ServiceName.create("optionals", "Greeter"),
      "SayHello",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  /**
   * Leaves the wire format to the implementation's default.
   */
  static GreeterGrpcClient create(GrpcClient client, SocketAddress host) {
    return new GreeterGrpcClientImpl(client, host);
  }

  static GreeterGrpcClient create(GrpcClient client, SocketAddress host, WireFormat wireFormat) {
    return new GreeterGrpcClientImpl(client, host, wireFormat);
  }
}
