/*
 * Client stubs for the grpc.testing TestService, sending calls through a Vert.x GrpcClient to one
 * server address and covering unary, server-streaming, client-streaming and bidirectional calls.
 * Each RPC has a binary protobuf and a JSON ServiceMethod constant, and the wireFormat set at
 * construction picks between them on every call. Calls with one request message send it and close
 * the sending side. Calls with a request stream instead hand the open write stream to a
 * caller-supplied handler. Single replies are taken as the last message of the response stream.
 * Streaming replies are returned as the read stream itself, after a check that rejects any
 * non-null status other than OK.
 */
package io.grpc.testing.integration;

import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.GrpcWriteStream;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;

import java.util.Objects;

/**
 * <pre>
 * A simple service to test the various types of RPCs.
 * </pre>
 */
public class VertxTestServiceGrpcClient {

  /**
   * Type arguments are reply first and request second; every constant here follows that order,
   * which is why UnaryCall reads SimpleResponse, SimpleRequest.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> EmptyCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "EmptyCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder())
    );

  /**
   * Shares the name EmptyCall with the constant above, so both address one server method. The JSON
   * codecs are the only difference, and its decoder receives a builder factory instead of a single
   * builder.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> EmptyCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "EmptyCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder)
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.SimpleResponse,io.grpc.testing.integration.Messages.SimpleRequest> UnaryCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "UnaryCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(io.grpc.testing.integration.Messages.SimpleResponse.newBuilder())
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.SimpleResponse,io.grpc.testing.integration.Messages.SimpleRequest> UnaryCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "UnaryCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(io.grpc.testing.integration.Messages.SimpleResponse::newBuilder)
    );

  /**
   * StreamingOutputCall, FullDuplexCall and HalfDuplexCall use the same request and reply types.
   * They differ only in the method name sent to the server, so a mix-up between them would still
   * compile.
   */
  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> StreamingOutputCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "StreamingOutputCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(io.grpc.testing.integration.Messages.StreamingOutputCallResponse.newBuilder())
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> StreamingOutputCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "StreamingOutputCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(io.grpc.testing.integration.Messages.StreamingOutputCallResponse::newBuilder)
    );

  /**
   * Decodes one StreamingInputCallResponse as the reply to a stream of StreamingInputCallRequest
   * messages.
   */
  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingInputCallResponse,io.grpc.testing.integration.Messages.StreamingInputCallRequest> StreamingInputCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "StreamingInputCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(io.grpc.testing.integration.Messages.StreamingInputCallResponse.newBuilder())
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingInputCallResponse,io.grpc.testing.integration.Messages.StreamingInputCallRequest> StreamingInputCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "StreamingInputCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(io.grpc.testing.integration.Messages.StreamingInputCallResponse::newBuilder)
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> FullDuplexCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "FullDuplexCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(io.grpc.testing.integration.Messages.StreamingOutputCallResponse.newBuilder())
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> FullDuplexCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "FullDuplexCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(io.grpc.testing.integration.Messages.StreamingOutputCallResponse::newBuilder)
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> HalfDuplexCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "HalfDuplexCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(io.grpc.testing.integration.Messages.StreamingOutputCallResponse.newBuilder())
    );

  public static final ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> HalfDuplexCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "HalfDuplexCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(io.grpc.testing.integration.Messages.StreamingOutputCallResponse::newBuilder)
    );

  /**
   * Belongs to TestService, so the request names a different service than the same-named constant
   * of the UnimplementedService client.
   */
  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> UnimplementedCall =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "UnimplementedCall",
      GrpcMessageEncoder.encoder(),
      GrpcMessageDecoder.decoder(com.google.protobuf.EmptyProtos.Empty.newBuilder())
    );

  public static final ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> UnimplementedCall_JSON =
    ServiceMethod.client(
      ServiceName.create("grpc.testing", "TestService"),
      "UnimplementedCall",
      GrpcMessageEncoder.json(),
      GrpcMessageDecoder.json(com.google.protobuf.EmptyProtos.Empty::newBuilder)
    );

  private final io.vertx.grpc.client.GrpcClient client;
  private final io.vertx.core.net.SocketAddress socketAddress;
  /**
   * Read by every call method to choose between the protobuf and JSON constants.
   */
  private final WireFormat wireFormat;

  public VertxTestServiceGrpcClient(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress socketAddress) {
    // Defaults to binary protobuf; only the three-argument constructor selects JSON.
    this(client, socketAddress, WireFormat.PROTOBUF);
  }

  public VertxTestServiceGrpcClient(io.vertx.grpc.client.GrpcClient client, io.vertx.core.net.SocketAddress socketAddress, WireFormat wireFormat) {
    // Null arguments fail here with NullPointerException rather than inside a later call.
    this.client = Objects.requireNonNull(client);
    this.socketAddress = Objects.requireNonNull(socketAddress);
    this.wireFormat = Objects.requireNonNull(wireFormat);
  }

  /**
   * <pre>
   * One empty request followed by one empty response.
   * </pre>
   */
  public Future<com.google.protobuf.EmptyProtos.Empty> emptyCall(com.google.protobuf.EmptyProtos.Empty request) {
    ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> serviceMethod;
    // PROTOBUF picks EmptyCall and JSON picks EmptyCall_JSON; any other constant throws
    // AssertionError before a request is opened.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = EmptyCall;
        break;
      case JSON:
        serviceMethod = EmptyCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // end writes the one Empty message and closes the sending side, which completes the unary
        // request.
        req.end(request);
        // last reduces the response stream to its final message. A failure from request, response
        // or last fails the returned Future.
        return req.response().compose(resp -> resp.last());
      });
  }

  /**
   * <pre>
   * One request followed by one response.
   * </pre>
   */
  public Future<io.grpc.testing.integration.Messages.SimpleResponse> unaryCall(io.grpc.testing.integration.Messages.SimpleRequest request) {
    ServiceMethod<io.grpc.testing.integration.Messages.SimpleResponse,io.grpc.testing.integration.Messages.SimpleRequest> serviceMethod;
    // Selects UnaryCall or UnaryCall_JSON, so SimpleRequest is encoded and the reply is decoded as
    // SimpleResponse in the chosen format.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = UnaryCall;
        break;
      case JSON:
        serviceMethod = UnaryCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // As in emptyCall, the single message is sent and the sending side closed before the
        // response is awaited.
        req.end(request);
        return req.response().compose(resp -> resp.last());
      });
  }

  /**
   * <pre>
   * A method that should be unimplemented.
   * </pre>
   */
  public Future<com.google.protobuf.EmptyProtos.Empty> unimplementedCall(com.google.protobuf.EmptyProtos.Empty request) {
    ServiceMethod<com.google.protobuf.EmptyProtos.Empty,com.google.protobuf.EmptyProtos.Empty> serviceMethod;
    // Same selection pattern as the other calls, applied to the UnimplementedCall constants.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = UnimplementedCall;
        break;
      case JSON:
        serviceMethod = UnimplementedCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // Same send-and-collapse sequence as emptyCall; only the method name differs, so the
        // result depends on the server's handling of that name.
        req.end(request);
        return req.response().compose(resp -> resp.last());
      });
  }

  /**
   * <pre>
   * One request followed by a sequence of responses (streamed download).
   * </pre>
   */
  public Future<io.vertx.grpc.common.GrpcReadStream<io.grpc.testing.integration.Messages.StreamingOutputCallResponse>> streamingOutputCall(io.grpc.testing.integration.Messages.StreamingOutputCallRequest request) {
    ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> serviceMethod;
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = StreamingOutputCall;
        break;
      case JSON:
        serviceMethod = StreamingOutputCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // The one request is sent and closed before the response is awaited, as in the unary
        // calls.
        req.end(request);
        return req.response()
          .flatMap(resp -> {
            // OK and null both pass. For example, OK returns the stream, while any other non-null
            // status returns a failed Future whose message includes that status.
            if (resp.status() != null && resp.status() != GrpcStatus.OK) {
              return Future.failedFuture(
                "Invalid gRPC status " + resp.status());
            }
            // The caller receives the read stream itself and must consume its messages; this
            // method reads none of them.
            return Future.succeededFuture(resp);
          });
      });
  }

  /**
   * <pre>
   * A sequence of requests followed by one response (streamed upload).
   * </pre>
   */
  public Future<io.grpc.testing.integration.Messages.StreamingInputCallResponse> streamingInputCall(Handler<GrpcWriteStream<io.grpc.testing.integration.Messages.StreamingInputCallRequest>> request) {
    ServiceMethod<io.grpc.testing.integration.Messages.StreamingInputCallResponse,io.grpc.testing.integration.Messages.StreamingInputCallRequest> serviceMethod;
    // Picks StreamingInputCall or its JSON twin; the request type here is a stream of
    // StreamingInputCallRequest messages.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = StreamingInputCall;
        break;
      case JSON:
        serviceMethod = StreamingInputCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // The handler runs synchronously with the open write stream before the response is
        // requested. This method never calls end, so ending the upload is the handler's job.
        request.handle(req);
        // The single StreamingInputCallResponse is taken as the last message of the response
        // stream, as in the unary calls.
        return req.response().compose(resp -> resp.last());
      });
  }

  /**
   * <pre>
   * A sequence of requests and a sequence of responses (full duplex).
   * </pre>
   */
  public Future<io.vertx.grpc.common.GrpcReadStream<io.grpc.testing.integration.Messages.StreamingOutputCallResponse>> fullDuplexCall(Handler<GrpcWriteStream<io.grpc.testing.integration.Messages.StreamingOutputCallRequest>> request) {
    ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> serviceMethod;
    // Picks FullDuplexCall or FullDuplexCall_JSON; request and reply types match the
    // streamingOutputCall constants.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = FullDuplexCall;
        break;
      case JSON:
        serviceMethod = FullDuplexCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // The handler gets the write stream and can keep it to write after this method returns, so
        // requests and replies can interleave. As in streamingInputCall, closing the stream is
        // left to the handler.
        request.handle(req);
        return req.response()
          .flatMap(resp -> {
            // Same status gate as streamingOutputCall: only a non-null status other than OK fails
            // the Future.
            if (resp.status() != null && resp.status() != GrpcStatus.OK) {
              return Future.failedFuture(
                "Invalid gRPC status " + resp.status());
            }
            return Future.succeededFuture(resp);
          });
      });
  }

  /**
   * <pre>
   * A sequence of requests followed by a sequence of responses.
   * </pre>
   */
  public Future<io.vertx.grpc.common.GrpcReadStream<io.grpc.testing.integration.Messages.StreamingOutputCallResponse>> halfDuplexCall(Handler<GrpcWriteStream<io.grpc.testing.integration.Messages.StreamingOutputCallRequest>> request) {
    ServiceMethod<io.grpc.testing.integration.Messages.StreamingOutputCallResponse,io.grpc.testing.integration.Messages.StreamingOutputCallRequest> serviceMethod;
    // Apart from the HalfDuplexCall constants, this path is identical to fullDuplexCall; the
    // client code puts no ordering between requests and replies.
    switch (wireFormat) {
      case PROTOBUF:
        serviceMethod = HalfDuplexCall;
        break;
      case JSON:
        serviceMethod = HalfDuplexCall_JSON;
        break;
      default:
        throw new AssertionError();
    }
    return client
      .request(socketAddress, serviceMethod)
      .compose(req -> {
        // The handler writes and ends the request stream; this method neither writes nor ends it.
        request.handle(req);
        return req.response()
          .flatMap(resp -> {
            // A non-null status other than OK becomes a failed Future; otherwise the stream is
            // returned unread.
            if (resp.status() != null && resp.status() != GrpcStatus.OK) {
              return Future.failedFuture(
                "Invalid gRPC status " + resp.status());
            }
            return Future.succeededFuture(resp);
          });
      });
  }
}
