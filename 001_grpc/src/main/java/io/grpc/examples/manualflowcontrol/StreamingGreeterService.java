package io.grpc.examples.manualflowcontrol;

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
    // nothing is written to the response.
    sayHelloStreaming(request)
      .onComplete(result -> {
        if (result.succeeded()) {
          ReadStream<HelloReply> stream = result.result();
          stream.pipeTo(response);
        }
      });
  }
}
