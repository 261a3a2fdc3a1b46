/*
 * Maps a stream of greeting requests to a future stream of replies.
 */
package io.grpc.examples.manualflowcontrol;

import io.vertx.core.Future;
import io.vertx.core.streams.ReadStream;

public interface StreamingGreeter {

  Future<ReadStream<HelloReply>> sayHelloStreaming(ReadStream<HelloRequest> request);

}
