package io.grpc.examples.optionals;

import io.vertx.core.Future;
import io.vertx.core.net.SocketAddress;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.WireFormat;

import java.util.Objects;

class GreeterGrpcClientImpl implements GreeterGrpcClient {

  private final GrpcClient client;
  private final SocketAddress socketAddress;
  private final WireFormat wireFormat;

  GreeterGrpcClientImpl(GrpcClient client, SocketAddress socketAddress) {
    this(client, socketAddress, WireFormat.PROTOBUF);
  }

  GreeterGrpcClientImpl(GrpcClient client, SocketAddress socketAddress, WireFormat wireFormat) {
    this.client = Objects.requireNonNull(client);
    this.socketAddress = Objects.requireNonNull(socketAddress);
    this.wireFormat = Objects.requireNonNull(wireFormat);
  }

  @Override
  public Future<HelloReply> sayHello(HelloRequest request) {
    return client
      .request(socketAddress, SayHello)
      .compose(req -> {
        // Unary call: the format is set before the single request is written and the stream
        // ended. The future completes with the response's last message.
        req.format(wireFormat);
        req.end(request);
        return req.response().compose(resp -> resp.last());
      });
  }
}
