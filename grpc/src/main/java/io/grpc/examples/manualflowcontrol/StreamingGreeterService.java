package io.grpc.examples.manualflowcontrol;

import io.grpc.stub.StreamObserver;
import io.vertx.core.Future;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;

public class StreamingGreeterService implements StreamingGreeter {

  @Override
  public Future<ReadStream<HelloReply>> sayHelloStreaming(ReadStream<HelloRequest> request) {
    // Subclasses override this method; the default rejects every call.
    throw new UnsupportedOperationException("Not implemented");
  }

  protected void sayHelloStreaming(ReadStream<HelloRequest> request, WriteStream<HelloReply> response) {
    // Server entry point: pipes the returned reply stream into the response. If the future fails,
    // a response that also observes the call, as the grpc-java binding hands in, ends it with the
    // failure.
    sayHelloStreaming(request)
      .onComplete(result -> {
        if (result.succeeded()) {
          result.result().pipeTo(response);
        } else if (response instanceof StreamObserver) {
          ((StreamObserver<?>) response).onError(result.cause());
        }
      });
  }
}
