/*
 * Client view of the streaming greeter: requests are written to a stream handed to a callback, and
 * replies come back through the future.
 */
package io.grpc.examples.manualflowcontrol;

import io.vertx.core.Completable;
import io.vertx.core.Future;
import io.vertx.core.streams.Pipe;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;

public interface StreamingGreeterClient extends StreamingGreeter {

  /**
   * Simple bidirectional streaming greeter endpoint.
   */
  Future<ReadStream<HelloReply>> sayHelloStreaming(Completable<WriteStream<HelloRequest>> request);

  @Override
  default Future<ReadStream<HelloReply>> sayHelloStreaming(ReadStream<HelloRequest> streamOfMessages) {
    // On success the source is piped into the request stream; if the call fails to open, the pipe
    // is closed instead.
    Pipe<HelloRequest> pipe = streamOfMessages.pipe();
    return sayHelloStreaming((result, error) -> {
      if (error == null) {
        pipe.to(result);
      } else {
        pipe.close();
      }
    });
  }
}
