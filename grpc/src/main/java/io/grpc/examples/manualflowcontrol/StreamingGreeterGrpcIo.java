package io.grpc.examples.manualflowcontrol;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.ClientResponseObserver;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.vertx.core.Completable;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.internal.ContextInternal;
import io.vertx.core.net.SocketAddress;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;
import io.vertx.grpcio.client.GrpcIoClient;
import io.vertx.grpcio.client.GrpcIoClientChannel;
import io.vertx.grpcio.client.impl.GrpcIoClientImpl;
import io.vertx.grpcio.common.impl.stub.GrpcWriteStream;
import io.vertx.grpcio.common.impl.stub.StreamObserverReadStream;

/**
 * Static factories and adapters that connect this service to grpc-java stubs and server
 * definitions on Vert.x.
 */
public final class StreamingGreeterGrpcIo {

  private StreamingGreeterGrpcIo() {
  }

  /**
   * Creates a new stub that sends its calls through the given client to the given server address.
   *
   * @param client the client that this stub will use to do communications
   * @param socketAddress the address of the server
   * @return the new stub
   */
  public static StreamingGreeterGrpcIo.StreamingGreeterStub newStub(GrpcIoClient client, SocketAddress socketAddress) {
    // The client must be a GrpcIoClientImpl; any other implementation fails this cast.
    return newStub(((GrpcIoClientImpl) client).vertx(), new GrpcIoClientChannel(client, socketAddress));
  }

  /**
   * Creates a new stub that sends its calls through the given channel.
   *
   * @param vertx the Vert.x instance
   * @param channel the channel that this stub will use to do communications
   * @return the new stub
   */
  public static StreamingGreeterGrpcIo.StreamingGreeterStub newStub(Vertx vertx, Channel channel) {
    return new StreamingGreeterGrpcIo.StreamingGreeterStub(vertx, channel);
  }

  /**
   * Future based stub that runs its calls on a Vert.x context.
   */
  public static final class StreamingGreeterStub extends AbstractStub<StreamingGreeterGrpcIo.StreamingGreeterStub> implements StreamingGreeterClient {

    private final ContextInternal context;
    /**
     * The generated grpc-java stub that performs the actual call.
     */
    private StreamingGreeterGrpc.StreamingGreeterStub delegateStub;

    private StreamingGreeterStub(Vertx vertx, Channel channel) {
      super(channel);
      delegateStub = StreamingGreeterGrpc.newStub(channel);
      // The context is captured once, and calls made through this stub run on it.
      this.context = (ContextInternal) vertx.getOrCreateContext();
    }

    private StreamingGreeterStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
      delegateStub = StreamingGreeterGrpc.newStub(channel).build(channel, callOptions);
      // Stubs derived with new call options read the context from the channel. The channel must
      // therefore be a GrpcIoClientChannel whose client is a GrpcIoClientImpl.
      this.context = (ContextInternal) ((GrpcIoClientImpl) ((GrpcIoClientChannel) getChannel()).client()).vertx().getOrCreateContext();
    }

    @Override
    protected StreamingGreeterGrpcIo.StreamingGreeterStub build(Channel channel,
                                                        CallOptions callOptions) {
      return new StreamingGreeterGrpcIo.StreamingGreeterStub(channel, callOptions);
    }

    @Override
    public Future<ReadStream<HelloReply>> sayHelloStreaming(Completable<WriteStream<HelloRequest>> handler) {
      // Adapts the observer API: the handler receives the request write stream, and the future
      // yields the reply stream. The call's replies are handed on to that stream here, since the
      // observer of ClientCalls.manyToMany in Vert.x 5.0.7 drops them.
      Promise<ReadStream<HelloReply>> promise = context.promise();
      delegateStub.sayHelloStreaming(new ClientResponseObserver<HelloRequest, HelloReply>() {
        private StreamObserverReadStream<HelloReply> replies;

        @Override
        public void beforeStart(ClientCallStreamObserver<HelloRequest> requests) {
          replies = new StreamObserverReadStream<>(context, requests);
          replies.init();
          promise.complete(replies);
          handler.complete(new GrpcWriteStream<>(context, requests), null);
        }

        @Override
        public void onNext(HelloReply reply) {
          replies.onNext(reply);
        }

        @Override
        public void onError(Throwable failure) {
          replies.onError(failure);
        }

        @Override
        public void onCompleted() {
          replies.onCompleted();
        }
      });
      return promise.future();
    }
  }

  /**
   * Converts the gRPC service to a bindable service.
   * @param service the gRPC service
   * @return the gRPC service as a bindable service
   */
  public static BindableService bindableServiceOf(StreamingGreeterService service) {
    return new BindableService() {
      @Override
      public ServerServiceDefinition bindService() {
        return serverServiceDefinition(service);
      }
    };
  }

  private static ServerServiceDefinition serverServiceDefinition(io.grpc.examples.manualflowcontrol.StreamingGreeterService service) {
    // No compression is configured for replies.
    String compression = null;
    return ServerServiceDefinition.builder(StreamingGreeterGrpc.getServiceDescriptor())
        .addMethod(StreamingGreeterGrpc.getSayHelloStreamingMethod(),
          ServerCalls.asyncBidiStreamingCall(new MethodHandlers<
              io.grpc.examples.manualflowcontrol.HelloRequest,
              io.grpc.examples.manualflowcontrol.HelloReply>(
                service, METHODID_SAY_HELLO_STREAMING, compression)))
            .build();
  }

  /**
   * MethodHandlers dispatches on this id; this service has only one method.
   */
  private static final int METHODID_SAY_HELLO_STREAMING = 0;

  /**
   * The reply stream of a call, which also ends the call with a failure handed to onError.
   */
  private static final class ResponseStream<T> extends GrpcWriteStream<T> implements StreamObserver<T> {

    private final StreamObserver<T> observer;

    ResponseStream(ContextInternal context, StreamObserver<T> observer) {
      super(context, observer);
      this.observer = observer;
    }

    @Override
    public void onNext(T reply) {
      write(reply);
    }

    @Override
    public void onError(Throwable failure) {
      observer.onError(failure);
    }

    @Override
    public void onCompleted() {
      end();
    }
  }

  /**
   * Implements every grpc-java call shape, but only the bidirectional shape is mapped. Every other
   * shape throws AssertionError.
   */
  private static final class MethodHandlers<Req, Resp> implements
          ServerCalls.UnaryMethod<Req, Resp>,
          ServerCalls.ServerStreamingMethod<Req, Resp>,
          ServerCalls.ClientStreamingMethod<Req, Resp>,
          ServerCalls.BidiStreamingMethod<Req, Resp> {

    private final StreamingGreeterService serviceImpl;
    private final int methodId;
    private final String compression;

    MethodHandlers(StreamingGreeterService serviceImpl, int methodId, String compression) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
      this.compression = compression;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // This service has no unary method, so reaching this point is a dispatch error.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_SAY_HELLO_STREAMING:
          // Captures the Vert.x context that is current on the calling thread for this call. The
          // service writes to a ResponseStream in place of the library's, which cannot fail the call.
          ContextInternal context = (ContextInternal) io.vertx.core.Vertx.currentContext();
          return (StreamObserver<Req>) io.vertx.grpcio.server.impl.stub.ServerCalls.<io.grpc.examples.manualflowcontrol.HelloRequest, io.grpc.examples.manualflowcontrol.HelloReply>manyToMany(context,
                  (StreamObserver<io.grpc.examples.manualflowcontrol.HelloReply>) responseObserver,
                  compression,
                  (request, unused) -> serviceImpl.sayHelloStreaming(request, new ResponseStream<>(context, (StreamObserver<io.grpc.examples.manualflowcontrol.HelloReply>) responseObserver)));

        default:
          throw new AssertionError();
      }
    }
  }
}
