/*
 * Runs each call shape of the TestService through the generated Vert.x client and server in both
 * protobuf and JSON: empty, unary, server streaming, client streaming, full duplex and half
 * duplex. SizedPayloads answers with zero-filled payloads whose byte lengths echo the sizes the
 * requests ask for, so every assertion compares only lengths. Streaming replies are gathered by
 * sizes, which makes the call on a Vert.x context so the collector is attached before replies
 * arrive.
 */
package io.grpc.testing.integration;

import com.google.protobuf.ByteString;
import com.google.protobuf.EmptyProtos.Empty;
import io.grpc.examples.QueueStream;
import io.grpc.examples.VertxTestBase;
import io.vertx.core.Future;
import io.vertx.core.net.SocketAddress;
import io.vertx.core.streams.ReadStream;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcReadStream;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.GrpcWriteStream;
import io.vertx.grpc.common.WireFormat;
import io.vertx.grpc.server.GrpcServer;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TestServiceTest extends VertxTestBase {

  /**
   * Answers each call with payloads of the sizes that the requests ask for.
   */
  static class SizedPayloads extends VertxTestServiceGrpcServer.TestServiceApi {

    @Override
    public Future<Empty> emptyCall(Empty request) {
      return Future.succeededFuture(Empty.getDefaultInstance());
    }

    @Override
    public Future<Messages.SimpleResponse> unaryCall(Messages.SimpleRequest request) {
      return Future.succeededFuture(Messages.SimpleResponse.newBuilder().setPayload(payload(request.getResponseSize())).build());
    }

    @Override
    public void streamingOutputCall(Messages.StreamingOutputCallRequest request, GrpcWriteStream<Messages.StreamingOutputCallResponse> response) {
      // Writes one response per ResponseParameters entry, in request order, then ends the stream:
      // asking(1, 2, 3) yields payloads of 1, 2 and 3 bytes.
      request.getResponseParametersList().forEach(parameters -> response.write(sized(parameters.getSize())));
      response.end();
    }

    @Override
    public Future<Messages.StreamingInputCallResponse> streamingInputCall(GrpcReadStream<Messages.StreamingInputCallRequest> request) {
      // Sums the body lengths of all uploads and answers once the client ends its stream: payloads
      // of 4 and 5 bytes give 9.
      return request
        .collect(Collectors.summingInt(upload -> upload.getPayload().getBody().size()))
        .map(size -> Messages.StreamingInputCallResponse.newBuilder().setAggregatedPayloadSize(size).build());
    }

    @Override
    public ReadStream<Messages.StreamingOutputCallResponse> fullDuplexCall(GrpcReadStream<Messages.StreamingOutputCallRequest> request) {
      // Answers each request as it arrives, using only its first ResponseParameters entry, so
      // asking(2) then asking(4) yields 2 then 4.
      return QueueStream.map(request, message -> sized(message.getResponseParameters(0).getSize()));
    }

    @Override
    public ReadStream<Messages.StreamingOutputCallResponse> halfDuplexCall(GrpcReadStream<Messages.StreamingOutputCallRequest> request) {
      QueueStream<Messages.StreamingOutputCallResponse> responses = new QueueStream<>();
      List<Messages.StreamingOutputCallRequest> received = new ArrayList<>();
      // Holds every request until the client ends, then replies to all of them in order; waiting
      // for the end is what separates half duplex from full duplex here.
      request.handler(received::add).endHandler(v -> {
        received.forEach(message -> responses.push(sized(message.getResponseParameters(0).getSize())));
        responses.end();
      });
      return responses;
    }
  }

  private static Messages.Payload payload(int size) {
    // A zero-filled array of the given size, since only the length is checked.
    return Messages.Payload.newBuilder().setBody(ByteString.copyFrom(new byte[size])).build();
  }

  private static Messages.StreamingOutputCallResponse sized(int size) {
    return Messages.StreamingOutputCallResponse.newBuilder().setPayload(payload(size)).build();
  }

  /**
   * Adds one ResponseParameters per size; the duplex handlers read only the first entry of each
   * request.
   */
  private static Messages.StreamingOutputCallRequest asking(int... sizes) {
    Messages.StreamingOutputCallRequest.Builder request = Messages.StreamingOutputCallRequest.newBuilder();
    for (int size : sizes) {
      request.addResponseParameters(Messages.ResponseParameters.newBuilder().setSize(size));
    }
    return request.build();
  }

  private List<Integer> sizes(Supplier<Future<GrpcReadStream<Messages.StreamingOutputCallResponse>>> call) throws Exception {
    return await(onContext(() -> call.get().compose(stream -> stream.collect(Collectors.mapping(response -> response.getPayload().getBody().size(), Collectors.toList())))));
  }

  @ParameterizedTest
  @EnumSource(names = {"PROTOBUF", "JSON"})
  void everyCallShapeCarriesItsMessages(WireFormat format) throws Exception {
    GrpcServer server = GrpcServer.server(vertx);
    new SizedPayloads().bindAll(server, format);
    SocketAddress address = serve(server);
    // Client and server share the format, so each parametrized run checks one encoding end to end.
    VertxTestServiceGrpcClient client = new VertxTestServiceGrpcClient(GrpcClient.client(vertx), address, format);

    assertEquals(Empty.getDefaultInstance(), await(client.emptyCall(Empty.getDefaultInstance())));
    assertEquals(7, await(client.unaryCall(Messages.SimpleRequest.newBuilder().setResponseSize(7).build())).getPayload().getBody().size());
    assertEquals(List.of(1, 2, 3), sizes(() -> client.streamingOutputCall(asking(1, 2, 3))));
    assertEquals(9, await(client.streamingInputCall(requests -> {
      requests.write(Messages.StreamingInputCallRequest.newBuilder().setPayload(payload(4)).build());
      requests.write(Messages.StreamingInputCallRequest.newBuilder().setPayload(payload(5)).build());
      requests.end();
    })).getAggregatedPayloadSize());
    assertEquals(List.of(2, 4), sizes(() -> client.fullDuplexCall(requests -> {
      requests.write(asking(2));
      requests.write(asking(4));
      requests.end();
    })));
    assertEquals(List.of(6, 8), sizes(() -> client.halfDuplexCall(requests -> {
      requests.write(asking(6));
      requests.write(asking(8));
      requests.end();
    })));
    // SizedPayloads leaves unimplementedCall to TestServiceApi, which does not implement it.
    assertEquals(GrpcStatus.INTERNAL, status(client.unimplementedCall(Empty.getDefaultInstance())));
  }
}
