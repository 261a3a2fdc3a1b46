/*
 * Checks the bidirectional streaming greeter against two server flavours. One is a Vert.x
 * GrpcServer bound through the generated StreamingGreeterApi; the other is a GrpcIoServer hosting
 * a StreamingGreeterService. Each reply stream maps the request stream item by item through
 * QueueStream, so the greetings follow the order of NAMES. Calls go through onContext, so the
 * collector is attached before any reply is delivered. The failure tests check the status each
 * server reports when the handler is missing or fails.
 */
package io.grpc.examples.manualflowcontrol;

import io.grpc.Status;
import io.grpc.examples.QueueStream;
import io.grpc.examples.VertxTestBase;
import io.vertx.core.Future;
import io.vertx.core.net.SocketAddress;
import io.vertx.core.streams.ReadStream;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcReadStream;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.WireFormat;
import io.vertx.grpc.server.GrpcServer;
import io.vertx.grpcio.client.GrpcIoClient;
import io.vertx.grpcio.server.GrpcIoServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StreamingGreeterTest extends VertxTestBase {

  private static final List<String> NAMES = List.of("Ann", "Bob", "Cid");
  /**
   * NAMES with each name mapped to "Hello " plus the name, in the same order, as greet produces
   * them.
   */
  private static final List<String> GREETINGS = List.of("Hello Ann", "Hello Bob", "Hello Cid");

  private static ReadStream<HelloReply> greet(ReadStream<HelloRequest> requests) {
    return QueueStream.map(requests, request -> HelloReply.newBuilder().setMessage("Hello " + request.getName()).build());
  }

  private static QueueStream<HelloRequest> requests() {
    QueueStream<HelloRequest> requests = new QueueStream<>();
    NAMES.forEach(name -> requests.push(HelloRequest.newBuilder().setName(name).build()));
    // Ended before the call starts, so the three names sit queued and the end follows right after
    // the last one once the client reads the stream.
    return requests.end();
  }

  private List<String> messages(Supplier<Future<ReadStream<HelloReply>>> call) throws Exception {
    // collect completes with the messages in arrival order once the reply stream ends; for the
    // three names that is GREETINGS.
    return await(onContext(() -> call.get().compose(stream -> stream.collect(Collectors.mapping(HelloReply::getMessage, Collectors.toList())))));
  }

  @ParameterizedTest
  @EnumSource(names = {"PROTOBUF", "JSON"})
  void vertxServerGreetsEachNameInOrder(WireFormat format) throws Exception {
    GrpcServer server = GrpcServer.server(vertx);
    new VertxStreamingGreeterGrpcServer.StreamingGreeterApi() {
      @Override
      public ReadStream<HelloReply> sayHelloStreaming(GrpcReadStream<HelloRequest> request) {
        return greet(request);
      }
    }.bindAll(server, format);
    // Client and server use the same format, so each parametrized run checks one encoding on both
    // ends.
    StreamingGreeterGrpcClient client = StreamingGreeterGrpcClient.create(GrpcClient.client(vertx), serve(server), format);

    assertEquals(GREETINGS, messages(() -> client.sayHelloStreaming(requests())));
    // The second form of the call takes a writer callback instead of a stream and writes the three
    // names itself before ending.
    assertEquals(GREETINGS, messages(() -> client.sayHelloStreaming((writer, err) -> {
      NAMES.forEach(name -> writer.write(HelloRequest.newBuilder().setName(name).build()));
      writer.end();
    })));
  }

  @Test
  void apiThatDoesNotOverrideFailsWithInternal() throws Exception {
    GrpcServer server = GrpcServer.server(vertx);
    // bindAll registers the method without an overriding handler. The call therefore reaches the
    // base implementation, and the client sees INTERNAL rather than UNIMPLEMENTED.
    new VertxStreamingGreeterGrpcServer.StreamingGreeterApi().bindAll(server);
    StreamingGreeterGrpcClient client = StreamingGreeterGrpcClient.create(GrpcClient.client(vertx), serve(server));

    assertEquals(GrpcStatus.INTERNAL, status(client.sayHelloStreaming(requests())));
  }

  /**
   * A grpc-java stub of a GrpcIoServer whose StreamingGreeterService answers with the given replies.
   */
  private StreamingGreeterGrpcIo.StreamingGreeterStub grpcIoStub(Function<ReadStream<HelloRequest>, Future<ReadStream<HelloReply>>> replies) throws Exception {
    SocketAddress address = serve(GrpcIoServer.server(vertx).addService(StreamingGreeterGrpcIo.bindableServiceOf(new StreamingGreeterService() {
      @Override
      public Future<ReadStream<HelloReply>> sayHelloStreaming(ReadStream<HelloRequest> request) {
        return replies.apply(request);
      }
    })));
    return StreamingGreeterGrpcIo.newStub(GrpcIoClient.client(vertx), address);
  }

  @Test
  void grpcIoServiceGreetsEachNameInOrder() throws Exception {
    StreamingGreeterGrpcIo.StreamingGreeterStub stub = grpcIoStub(request -> Future.succeededFuture(greet(request)));

    assertEquals(GREETINGS, messages(() -> stub.sayHelloStreaming(requests())));
  }

  @Test
  void grpcIoServiceThatFailsEndsTheCallWithUnknown() throws Exception {
    // The service's future fails with a plain message and no gRPC status, so the stub sees the
    // call end with UNKNOWN.
    StreamingGreeterGrpcIo.StreamingGreeterStub stub = grpcIoStub(request -> Future.failedFuture("no greetings today"));

    Throwable failure = failure(onContext(() -> stub.sayHelloStreaming(requests()).compose(stream -> stream.collect(Collectors.toList()))));
    assertEquals(Status.Code.UNKNOWN, Status.fromThrowable(failure).getCode());
  }
}
