/*
 * Opens a streaming call to a fixed server address and hands the caller the request stream to
 * write to. Once the call's status is acceptable, the response becomes the reply stream.
 */
package io.grpc.examples.manualflowcontrol;

import io.vertx.core.Completable;
import io.vertx.core.Future;
import io.vertx.core.net.SocketAddress;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.client.GrpcClientRequest;
import io.vertx.grpc.client.InvalidStatusException;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.WireFormat;

import java.util.Objects;

class StreamingGreeterGrpcClientImpl implements StreamingGreeterGrpcClient {

  private final GrpcClient client;
  private final SocketAddress socketAddress;
  private final WireFormat wireFormat;

  StreamingGreeterGrpcClientImpl(GrpcClient client, SocketAddress socketAddress) {
    this(client, socketAddress, WireFormat.PROTOBUF);
  }

  StreamingGreeterGrpcClientImpl(GrpcClient client, SocketAddress socketAddress, WireFormat wireFormat) {
    this.client = Objects.requireNonNull(client);
    this.socketAddress = Objects.requireNonNull(socketAddress);
    this.wireFormat = Objects.requireNonNull(wireFormat);
  }

  @Override
  public Future<ReadStream<HelloReply>> sayHelloStreaming(Completable<WriteStream<HelloRequest>> completable) {
    return client
      .request(socketAddress, SayHelloStreaming)
      .andThen((res, err) -> {
        if (err == null) {
          res.format(wireFormat);
        }
        completable.complete(res, err);
      }).compose(GrpcClientRequest::response)
      .flatMap(resp -> {
        // A missing status counts as success, as does OK; any other status fails with an
        // InvalidStatusException that pairs the expected OK with the received status.
        if (resp.status() == null || resp.status() == GrpcStatus.OK) {
          return Future.succeededFuture(resp);
        } else {
          return Future.failedFuture(new InvalidStatusException(GrpcStatus.OK, resp.status()));
        }
      });
  }
}
