/*
 * Describes each Greeter rpc for the Vert.x gRPC client and provides factories for that client.
 * Each constant pairs the fully qualified service name helloworld.Greeter and an rpc name with a
 * message encoder, plus a decoder seeded with the response type's builder. The create methods
 * construct GreeterGrpcClientImpl over a GrpcClient and a target address, optionally with a
 * WireFormat.
 */
package io.grpc.examples.helloworld;

/**
 * <pre>
 * The greeting service definition.
 * </pre>
 */
public interface GreeterGrpcClient extends GreeterClient {

  /**
   * Type arguments are response first, then request. The rpc name string must match the service's
   * method name exactly, so odd casing such as SayHelloWithResponseBOdy is kept as it stands.
   */
  io.vertx.grpc.common.ServiceMethod<HelloReply, HelloRequest> SayHello =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHello", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  io.vertx.grpc.common.ServiceMethod<HelloReply, HelloRequest> SayHelloAgain =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHelloAgain", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  io.vertx.grpc.common.ServiceMethod<HelloReply, HelloRequest> SayHelloCustom =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHelloCustom", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  io.vertx.grpc.common.ServiceMethod<HelloReply, HelloRequest> SayHelloNested =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHelloNested", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  io.vertx.grpc.common.ServiceMethod<HelloReply, HelloBodyRequest> SayHelloWithBody =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHelloWithBody", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  /**
   * This is the only descriptor that decodes into HelloBodyResponse; SayHelloWithBody differs
   * instead in its request type, HelloBodyRequest.
   */
  io.vertx.grpc.common.ServiceMethod<HelloBodyResponse, HelloRequest> SayHelloWithResponseBOdy =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHelloWithResponseBOdy", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloBodyResponse.newBuilder()));

  io.vertx.grpc.common.ServiceMethod<HelloReply, HelloRequest> SayHelloWithoutOptions =
    io.vertx.grpc.common.ServiceMethod.client(
      io.vertx.grpc.common.ServiceName.create("helloworld", "Greeter"),
      "SayHelloWithoutOptions", io.vertx.grpc.common.GrpcMessageEncoder.encoder(),
      io.vertx.grpc.common.GrpcMessageDecoder.decoder(HelloReply.newBuilder()));

  /**
   * Uses the two-argument constructor, which leaves the wire format to GreeterGrpcClientImpl.
   */
  static GreeterGrpcClient create(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress host) {
    return new GreeterGrpcClientImpl(client, host);
  }
    
  /**
   * Passes the chosen WireFormat through, so calls are encoded in that format rather than whatever
   * the other factory leaves in place.
   */
  static GreeterGrpcClient create(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress host, io.vertx.grpc.common.WireFormat wireFormat) {
    return new GreeterGrpcClientImpl(client, host, wireFormat);
  }
}
