/*
 * Sends each Greeter call as a unary gRPC request to one fixed server address, using a shared
 * Vert.x GrpcClient and a single wire format. Every public method passes its method descriptor and
 * request to the private call helper. That helper opens the request, sets the format, writes and
 * ends the request, and completes with the reply's last message.
 */
package io.grpc.examples.helloworld;

import io.vertx.core.Future;
import io.vertx.core.net.SocketAddress;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.WireFormat;

import java.util.Objects;

class GreeterGrpcClientImpl implements GreeterGrpcClient {

  private final GrpcClient client;
  private final SocketAddress socketAddress;
  private final WireFormat wireFormat;

  /**
   * Defaults to protobuf encoding; the three-argument constructor lets a caller pick another
   * WireFormat, such as JSON.
   */
  GreeterGrpcClientImpl(GrpcClient client, SocketAddress socketAddress) {
    this(client, socketAddress, WireFormat.PROTOBUF);
  }

  GreeterGrpcClientImpl(GrpcClient client, SocketAddress socketAddress, WireFormat wireFormat) {
    // A null client, address or format fails here with NullPointerException rather than on the
    // first call.
    this.client = Objects.requireNonNull(client);
    this.socketAddress = Objects.requireNonNull(socketAddress);
    this.wireFormat = Objects.requireNonNull(wireFormat);
  }

  @Override
  public Future<HelloReply> sayHello(HelloRequest request) {
    return call(SayHello, request);
  }

  @Override
  public Future<HelloReply> sayHelloAgain(HelloRequest request) {
    return call(SayHelloAgain, request);
  }

  @Override
  public Future<HelloReply> sayHelloCustom(HelloRequest request) {
    return call(SayHelloCustom, request);
  }

  @Override
  public Future<HelloReply> sayHelloNested(HelloRequest request) {
    return call(SayHelloNested, request);
  }

  @Override
  public Future<HelloReply> sayHelloWithBody(HelloBodyRequest request) {
    return call(SayHelloWithBody, request);
  }

  @Override
  public Future<HelloBodyResponse> sayHelloWithResponseBOdy(HelloRequest request) {
    // The only method whose response type is HelloBodyResponse; call infers that type from the
    // method descriptor.
    return call(SayHelloWithResponseBOdy, request);
  }

  @Override
  public Future<HelloReply> sayHelloWithoutOptions(HelloRequest request) {
    return call(SayHelloWithoutOptions, request);
  }

  /**
   * Unary call: the format is set before the single request is written and the stream ended. The
   * future completes with the response's last message.
   */
  private <Req, Resp> Future<Resp> call(ServiceMethod<Resp, Req> method, Req request) {
    return client
      .request(socketAddress, method)
      .compose(req -> {
        req.format(wireFormat);
        req.end(request);
        // A failure to connect, to send, or a non-OK status from the server fails the returned
        // future through the compose chain.
        return req.response().compose(resp -> resp.last());
      });
  }
}
