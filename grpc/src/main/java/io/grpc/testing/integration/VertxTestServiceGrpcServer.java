/*
 * Serves the gRPC interop test service "grpc.testing.TestService" on a Vert.x GrpcServer. Paired
 * static ServiceMethod descriptors give each of the seven methods a protobuf and a JSON codec.
 * TestServiceApi is meant to be subclassed: an override supplies either the
 * Future/ReadStream-returning form of a method or its callback form. The final handle_ methods
 * adapt an incoming GrpcServerRequest to those forms and map failures to an INTERNAL status. The
 * bind_ methods pick a descriptor by WireFormat and register the matching handle_ method with the
 * server.
 */
package io.grpc.testing.integration;

import com.google.protobuf.EmptyProtos;

import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.streams.ReadStream;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.GrpcReadStream;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.GrpcWriteStream;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.common.WireFormat;
import io.vertx.grpc.server.GrpcServer;
import io.vertx.grpc.server.GrpcServerRequest;

public class VertxTestServiceGrpcServer {

  /**
   * Each pair of constants shares the service name and method name and differs only in codec. The
   * protobuf variant passes one builder instance to GrpcMessageDecoder.decoder, while the JSON
   * variant passes a builder supplier to GrpcMessageDecoder.json.
   */
  public static final ServiceMethod<EmptyProtos.Empty, EmptyProtos.Empty> EmptyCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "EmptyCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(EmptyProtos.Empty.newBuilder())
  );

  /**
   * Same service and method name as EmptyCall, so a client reaches the same handler path;
   * bind_emptyCall chooses between the two by WireFormat.
   */
  public static final ServiceMethod<EmptyProtos.Empty, EmptyProtos.Empty> EmptyCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "EmptyCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(EmptyProtos.Empty::newBuilder)
  );

  public static final ServiceMethod<Messages.SimpleRequest, Messages.SimpleResponse> UnaryCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "UnaryCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(Messages.SimpleRequest.newBuilder())
  );

  public static final ServiceMethod<Messages.SimpleRequest, Messages.SimpleResponse> UnaryCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "UnaryCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(Messages.SimpleRequest::newBuilder)
  );

  public static final ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> StreamingOutputCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "StreamingOutputCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(Messages.StreamingOutputCallRequest.newBuilder())
  );

  public static final ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> StreamingOutputCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "StreamingOutputCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(Messages.StreamingOutputCallRequest::newBuilder)
  );

  public static final ServiceMethod<Messages.StreamingInputCallRequest, Messages.StreamingInputCallResponse> StreamingInputCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "StreamingInputCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(Messages.StreamingInputCallRequest.newBuilder())
  );

  public static final ServiceMethod<Messages.StreamingInputCallRequest, Messages.StreamingInputCallResponse> StreamingInputCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "StreamingInputCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(Messages.StreamingInputCallRequest::newBuilder)
  );

  /**
   * FullDuplexCall and HalfDuplexCall reuse the request and response types of StreamingOutputCall,
   * so only the method name tells these three descriptors apart.
   */
  public static final ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> FullDuplexCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "FullDuplexCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(Messages.StreamingOutputCallRequest.newBuilder())
  );

  public static final ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> FullDuplexCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "FullDuplexCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(Messages.StreamingOutputCallRequest::newBuilder)
  );

  public static final ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> HalfDuplexCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "HalfDuplexCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(Messages.StreamingOutputCallRequest.newBuilder())
  );

  public static final ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> HalfDuplexCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "HalfDuplexCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(Messages.StreamingOutputCallRequest::newBuilder)
  );

  /**
   * Nothing in TestServiceApi overrides unimplementedCall, so an unsubclassed binding answers this
   * method with INTERNAL, as traced at handle_unimplementedCall.
   */
  public static final ServiceMethod<EmptyProtos.Empty, EmptyProtos.Empty> UnimplementedCall = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "UnimplementedCall",
    GrpcMessageEncoder.encoder(),
    GrpcMessageDecoder.decoder(EmptyProtos.Empty.newBuilder())
  );

  public static final ServiceMethod<EmptyProtos.Empty, EmptyProtos.Empty> UnimplementedCall_JSON = ServiceMethod.server(
    ServiceName.create("grpc.testing", "TestService"),
    "UnimplementedCall",
    GrpcMessageEncoder.json(),
    GrpcMessageDecoder.json(EmptyProtos.Empty::newBuilder)
  );
    
  /**
   * Two overloads exist per method. The callback overload delegates to the returning overload, and
   * the returning overload throws unless overridden, so a subclass must override at least one of
   * the two. The handle_ and bindAll methods are final and always call the callback overload.
   */
  public static class TestServiceApi {

    /**
     * One empty request followed by one empty response
     *
     * @return the response
     */
    public Future<EmptyProtos.Empty> emptyCall(EmptyProtos.Empty request) {
      // When this is not overridden, the exception travels up through the callback overload into
      // handle_emptyCall's catch block and becomes an INTERNAL status.
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * One empty request followed by one empty response
     *
     * @param response the response
     */
    public void emptyCall(EmptyProtos.Empty request, Promise<EmptyProtos.Empty> response) {
      // Bridges the returned Future onto the handler's Promise. A synchronous throw from
      // emptyCall(request) escapes this method before any listener is attached.
      emptyCall(request).onSuccess(result -> response.complete(result)).onFailure(error -> response.fail(error));
    }


    /**
     * One request followed by one response.
     *
     * @return the response
     */
    public Future<Messages.SimpleResponse> unaryCall(Messages.SimpleRequest request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * One request followed by one response.
     *
     * @param response the response
     */
    public void unaryCall(Messages.SimpleRequest request, Promise<Messages.SimpleResponse> response) {
      // Same Future-to-Promise bridge as emptyCall. Overriding this overload instead lets an
      // implementation complete the promise directly without building a Future.
      unaryCall(request).onSuccess(result -> response.complete(result)).onFailure(error -> response.fail(error));
    }


    /**
     * One empty request followed by one empty response
     *
     * @return the response
     */
    public Future<EmptyProtos.Empty> unimplementedCall(EmptyProtos.Empty request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * One empty request followed by one empty response
     *
     * @param response the response
     */
    public void unimplementedCall(EmptyProtos.Empty request, Promise<EmptyProtos.Empty> response) {
      // The callback form still delegates to the throwing default, so unimplementedCall always
      // fails unless a subclass overrides one of the two overloads.
      unimplementedCall(request).onSuccess(result -> response.complete(result)).onFailure(error -> response.fail(error));
    }


    /**
     * One request followed by a sequence of responses (streamed download).
     *
     * @return the response
     */
    public ReadStream<Messages.StreamingOutputCallResponse> streamingOutputCall(Messages.StreamingOutputCallRequest request) {
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * One request followed by a sequence of responses (streamed download).
     *
     * @param response the response
     */
    public void streamingOutputCall(Messages.StreamingOutputCallRequest request, GrpcWriteStream<Messages.StreamingOutputCallResponse> response) {
      // Copies each message of the returned stream to the response and ends the response when the
      // stream ends. resume() puts the returned stream into flowing mode, so it delivers to these
      // handlers even if it was handed over paused.
      streamingOutputCall(request).handler(msg -> {
        response.write(msg);
      }).endHandler(v -> {
        response.end();
      }).resume();
    }

    /**
     * A sequence of requests followed by one response (streamed upload).
     *
     * @return the response
     */
    public Future<Messages.StreamingInputCallResponse> streamingInputCall(GrpcReadStream<Messages.StreamingInputCallRequest> request) {
      // Receives the whole request stream rather than a single message, so an override must read
      // the stream itself and complete the future once it has its answer.
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * A sequence of requests followed by one response (streamed upload).
     *
     * @param response the response
     */
    public void streamingInputCall(GrpcReadStream<Messages.StreamingInputCallRequest> request, Promise<Messages.StreamingInputCallResponse> response) {
      // Same Future-to-Promise bridge as the unary methods. handle_streamingInputCall attaches its
      // listeners to the promise before calling this.
      streamingInputCall(request).onSuccess(result -> response.complete(result)).onFailure(error -> response.fail(error));
    }


    /**
     * A sequence of requests and a sequence of responses (full duplex).
     *
     * @return the response
     */
    public ReadStream<Messages.StreamingOutputCallResponse> fullDuplexCall(GrpcReadStream<Messages.StreamingOutputCallRequest> request) {
      // Both sides are streams. The request stream is handed over as is, so an override may begin
      // producing responses before the client finishes sending.
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * A sequence of requests and a sequence of responses (full duplex).
     *
     * @param response the response
     */
    public void fullDuplexCall(GrpcReadStream<Messages.StreamingOutputCallRequest> request, GrpcWriteStream<Messages.StreamingOutputCallResponse> response) {
      // Writes each produced response as it arrives and ends the call when the produced stream
      // ends; the request side is left entirely to the override.
      fullDuplexCall(request).handler(msg -> {
        response.write(msg);
      }).endHandler(v -> {
        response.end();
      }).resume();
    }


    /**
     * A sequence of requests followed by a sequence of responses.
     *
     * @return the response
     */
    public ReadStream<Messages.StreamingOutputCallResponse> halfDuplexCall(GrpcReadStream<Messages.StreamingOutputCallRequest> request) {
      // Shares its signature with fullDuplexCall. The "requests then responses" ordering is not
      // enforced here; it rests on what the override does.
      throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * A sequence of requests followed by a sequence of responses.
     *
     * @param response the response
     */
    public void halfDuplexCall(GrpcReadStream<Messages.StreamingOutputCallRequest> request, GrpcWriteStream<Messages.StreamingOutputCallResponse> response) {
      // Same pumping as fullDuplexCall: write each message, end on stream end, and resume() to
      // start the flow.
      halfDuplexCall(request).handler(msg -> {
        response.write(msg);
      }).endHandler(v -> {
        response.end();
      }).resume();
    }

    public final void handle_emptyCall(GrpcServerRequest<EmptyProtos.Empty, EmptyProtos.Empty> request) {
      // The promise connects the callback overload to the response. tryFail is used instead of
      // fail because an override may already have completed the promise before throwing, and fail
      // on a completed promise would itself throw.
      Promise<EmptyProtos.Empty> promise = Promise.promise();
      request.handler(msg -> {
        try {
          emptyCall(msg, promise);
        } catch (RuntimeException err) {
          promise.tryFail(err);
        }
      });
      // A failure of any kind ends the call with INTERNAL and no message, dropping the error's
      // detail. Success ends the call with the single result. Vert.x futures still notify
      // listeners added after completion, so the order relative to the handler does not matter.
      promise.future().onFailure(error -> {
        request.response().status(GrpcStatus.INTERNAL).end();
      }).onSuccess(result -> {
        request.response().end(result);
      });
    }

    public TestServiceApi bind_emptyCall(GrpcServer server) {
      // The single-argument overload always binds the protobuf codec.
      return bind_emptyCall(server, WireFormat.PROTOBUF);
    }

    public TestServiceApi bind_emptyCall(GrpcServer server, WireFormat format) {
      ServiceMethod<EmptyProtos.Empty, EmptyProtos.Empty> serviceMethod;
      // Any WireFormat constant other than PROTOBUF or JSON reaches the AssertionError.
      switch (format) {
        case PROTOBUF:
          serviceMethod = EmptyCall;
          break;
        case JSON:
          serviceMethod = EmptyCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      // Registers a method reference bound to this instance, so every call to the method shares
      // the subclass instance and any state it holds.
      server.callHandler(serviceMethod, this::handle_emptyCall);
      return this;
    }
    /**
     * Same flow as handle_emptyCall: the request message goes to the callback overload, and the
     * promise's outcome decides between end(result) and INTERNAL.
     */
    public final void handle_unaryCall(GrpcServerRequest<Messages.SimpleRequest, Messages.SimpleResponse> request) {
      Promise<Messages.SimpleResponse> promise = Promise.promise();
      request.handler(msg -> {
        try {
          // An exception thrown synchronously by unaryCall is caught and fails the promise, and
          // the listeners below turn that into an INTERNAL status.
          unaryCall(msg, promise);
        } catch (RuntimeException err) {
          promise.tryFail(err);
        }
      });
      promise.future().onFailure(error -> {
        request.response().status(GrpcStatus.INTERNAL).end();
      }).onSuccess(result -> {
        request.response().end(result);
      });
    }

    public TestServiceApi bind_unaryCall(GrpcServer server) {
      return bind_unaryCall(server, WireFormat.PROTOBUF);
    }

    public TestServiceApi bind_unaryCall(GrpcServer server, WireFormat format) {
      ServiceMethod<Messages.SimpleRequest, Messages.SimpleResponse> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = UnaryCall;
          break;
        case JSON:
          serviceMethod = UnaryCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_unaryCall);
      return this;
    }
    public final void handle_unimplementedCall(GrpcServerRequest<EmptyProtos.Empty, EmptyProtos.Empty> request) {
      Promise<EmptyProtos.Empty> promise = Promise.promise();
      request.handler(msg -> {
        try {
          // Example with no override: unimplementedCall(msg, promise) calls
          // unimplementedCall(msg), which throws UnsupportedOperationException. The catch calls
          // tryFail, onFailure runs, and the client receives INTERNAL.
          unimplementedCall(msg, promise);
        } catch (RuntimeException err) {
          promise.tryFail(err);
        }
      });
      promise.future().onFailure(error -> {
        request.response().status(GrpcStatus.INTERNAL).end();
      }).onSuccess(result -> {
        request.response().end(result);
      });
    }

    public TestServiceApi bind_unimplementedCall(GrpcServer server) {
      return bind_unimplementedCall(server, WireFormat.PROTOBUF);
    }

    public TestServiceApi bind_unimplementedCall(GrpcServer server, WireFormat format) {
      ServiceMethod<EmptyProtos.Empty, EmptyProtos.Empty> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = UnimplementedCall;
          break;
        case JSON:
          serviceMethod = UnimplementedCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_unimplementedCall);
      return this;
    }
    public final void handle_streamingOutputCall(GrpcServerRequest<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> request) {

      // There is no promise here; the response stream goes straight to the callback overload,
      // which writes and ends it. This handler runs once for each received request message.
      request.handler(msg -> {
        try {
          streamingOutputCall(msg, request.response());
        } catch (RuntimeException err) {
          // Only an exception thrown synchronously inside the handler is mapped to INTERNAL.
          // Errors that arise later on the produced stream do not pass through this catch.
          request.response().status(GrpcStatus.INTERNAL).end();
        }
      });
    }

    public TestServiceApi bind_streamingOutputCall(GrpcServer server) {
      return bind_streamingOutputCall(server, WireFormat.PROTOBUF);
    }

    public TestServiceApi bind_streamingOutputCall(GrpcServer server, WireFormat format) {
      ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = StreamingOutputCall;
          break;
        case JSON:
          serviceMethod = StreamingOutputCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_streamingOutputCall);
      return this;
    }
    public final void handle_streamingInputCall(GrpcServerRequest<Messages.StreamingInputCallRequest, Messages.StreamingInputCallResponse> request) {
      Promise<Messages.StreamingInputCallResponse> promise = Promise.promise();
      // Listeners are attached before streamingInputCall runs, so a promise that the override
      // completes synchronously still produces a response.
      promise.future().onFailure(error -> {
        request.response().status(GrpcStatus.INTERNAL).end();
      }).onSuccess(result -> {
        request.response().end(result);
      });
      try {
        // The request itself is passed, not a message, because this method consumes the whole
        // client stream.
        streamingInputCall(request, promise);
      } catch (RuntimeException err) {
        promise.tryFail(err);
      }
    }

    public TestServiceApi bind_streamingInputCall(GrpcServer server) {
      return bind_streamingInputCall(server, WireFormat.PROTOBUF);
    }

    public TestServiceApi bind_streamingInputCall(GrpcServer server, WireFormat format) {
      ServiceMethod<Messages.StreamingInputCallRequest, Messages.StreamingInputCallResponse> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = StreamingInputCall;
          break;
        case JSON:
          serviceMethod = StreamingInputCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_streamingInputCall);
      return this;
    }
    /**
     * The request and its response go straight to the callback overload. Message flow in both
     * directions is handled there, not here.
     */
    public final void handle_fullDuplexCall(GrpcServerRequest<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> request) {
      try {
        fullDuplexCall(request, request.response());
      } catch (RuntimeException err) {
        request.response().status(GrpcStatus.INTERNAL).end();
      }
    }

    public TestServiceApi bind_fullDuplexCall(GrpcServer server) {
      return bind_fullDuplexCall(server, WireFormat.PROTOBUF);
    }


    /**
     * Declared final, so subclasses cannot override this overload, unlike the two-argument bind_
     * methods for the first four calls.
     */
    public final TestServiceApi bind_fullDuplexCall(GrpcServer server, WireFormat format) {
      ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = FullDuplexCall;
          break;
        case JSON:
          serviceMethod = FullDuplexCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_fullDuplexCall);
      return this;
    }
    public final void handle_halfDuplexCall(GrpcServerRequest<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> request) {
      try {
        // A synchronous failure while wiring up the streams ends the call with INTERNAL. If the
        // exception comes after some writes, those writes are not undone.
        halfDuplexCall(request, request.response());
      } catch (RuntimeException err) {
        request.response().status(GrpcStatus.INTERNAL).end();
      }
    }

    public TestServiceApi bind_halfDuplexCall(GrpcServer server) {
      return bind_halfDuplexCall(server, WireFormat.PROTOBUF);
    }

    /**
     * Also final. It resolves to HalfDuplexCall or HalfDuplexCall_JSON by format, like the other
     * bind_ methods.
     */
    public final TestServiceApi bind_halfDuplexCall(GrpcServer server, WireFormat format) {
      ServiceMethod<Messages.StreamingOutputCallRequest, Messages.StreamingOutputCallResponse> serviceMethod;
      switch (format) {
        case PROTOBUF:
          serviceMethod = HalfDuplexCall;
          break;
        case JSON:
          serviceMethod = HalfDuplexCall_JSON;
          break;
        default:
          throw new AssertionError();
      }
      server.callHandler(serviceMethod, this::handle_halfDuplexCall);
      return this;
    }
    /**
     * Bind all the methods of the service to a server.
     *
     * @param server the server to bind the service methods
     * @return a reference to this, so the binding can be chained
     */
    public final TestServiceApi bindAll(GrpcServer server) {
      // Each call uses the single-argument overload, so all seven methods are registered with the
      // protobuf codec on the same server.
      bind_emptyCall(server);
      bind_unaryCall(server);
      bind_streamingOutputCall(server);
      bind_streamingInputCall(server);
      bind_fullDuplexCall(server);
      bind_halfDuplexCall(server);
      bind_unimplementedCall(server);
      return this;
    }

    /**
     * Bind all the methods of the service to a server.
     *
     * @param server the server to bind the service methods
     * @param format the wire format
     * @return a reference to this, so the binding can be chained
     */
    public final TestServiceApi bindAll(GrpcServer server, WireFormat format) {
      // All seven methods share the one format, so a single server ends up with either every
      // protobuf descriptor or every JSON descriptor from this call.
      bind_emptyCall(server, format);
      bind_unaryCall(server, format);
      bind_streamingOutputCall(server, format);
      bind_streamingInputCall(server, format);
      bind_fullDuplexCall(server, format);
      bind_halfDuplexCall(server, format);
      bind_unimplementedCall(server, format);
      return this;
    }
  }
}
