/*
 * Adapts the Greeter service to grpc-java on both sides. On the client, GreeterStub wraps a
 * grpc-java stub from GreeterGrpc and turns each callback-style unary call into a Vert.x Future
 * through ClientCalls.oneToOne, on a context captured at construction. On the server,
 * bindableServiceOf builds a ServerServiceDefinition that registers one MethodHandlers per rpc,
 * each keyed by a METHODID constant. When a request arrives, MethodHandlers.invoke switches on
 * that id and hands the request, the observer and the matching GreeterService method reference to
 * the Vert.x ServerCalls.oneToOne on the current Vert.x context. The ids link the registration
 * list to the switch, so the two must stay in step.
 */
package io.grpc.examples.helloworld;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.internal.ContextInternal;
import io.vertx.core.net.SocketAddress;
import io.vertx.grpcio.client.GrpcIoClient;
import io.vertx.grpcio.client.GrpcIoClientChannel;
import io.vertx.grpcio.client.impl.GrpcIoClientImpl;
import io.vertx.grpcio.common.impl.stub.ClientCalls;

/**
 * <pre>
 * The greeting service definition.
 * </pre>
 */
public final class GreeterGrpcIo {

    /**
     * Creates a new vertx gRPC stub that supports all call types for the service
     */
    public static GreeterStub newStub(GrpcIoClient client, SocketAddress socketAddress) {
      // Reuses the Vert.x instance owned by the client, so stub callbacks run on a context of that
      // instance. Because of the cast, only GrpcIoClientImpl clients are accepted; any other
      // GrpcIoClient throws ClassCastException.
      return newStub(((GrpcIoClientImpl)client).vertx(), new GrpcIoClientChannel(client, socketAddress));
    }

    /**
     * Accepts any Channel, but stubs derived later through AbstractStub's with-methods go through
     * build, which needs a GrpcIoClientChannel.
     */
    public static GreeterStub newStub(Vertx vertx, Channel channel) {
      return new GreeterStub(vertx, channel);
    }

  /**
   * Each id names one rpc for MethodHandlers. serverServiceDefinition tags each registered method
   * with one of these values and invoke switches on it, so each of 0 to 6 needs a matching case or
   * the call ends in AssertionError.
   */
  private static final int METHODID_SAY_HELLO = 0;
  private static final int METHODID_SAY_HELLO_AGAIN = 1;
  private static final int METHODID_SAY_HELLO_CUSTOM = 2;
  private static final int METHODID_SAY_HELLO_NESTED = 3;
  private static final int METHODID_SAY_HELLO_WITH_BODY = 4;
  private static final int METHODID_SAY_HELLO_WITH_RESPONSE_BODY = 5;
  private static final int METHODID_SAY_HELLO_WITHOUT_OPTIONS = 6;

  /**
   * <pre>
   * The greeting service definition.
   * </pre>
   */
  public static final class GreeterStub
          extends AbstractStub<GreeterStub>
          implements GreeterClient {

    /**
     * The context is obtained once, at construction, and every call future from this stub is tied
     * to it. A stub made on an event-loop thread therefore keeps using that thread's context.
     */
    private final ContextInternal context;

    /**
     * This grpc-java async stub performs the actual call; each service method passes a reference
     * to its matching method to ClientCalls.oneToOne.
     */
    private GreeterGrpc.GreeterStub delegateStub;

    private GreeterStub(Vertx vertx, Channel channel) {
      super(channel);
      delegateStub = GreeterGrpc.newStub(channel);
      context = (ContextInternal) vertx.getOrCreateContext();
    }

    /**
     * Called only through build, which AbstractStub uses for with-methods such as deadlines or
     * call options. The new delegate carries the same CallOptions, so they take effect on the real
     * call.
     */
    private GreeterStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
      delegateStub = GreeterGrpc.newStub(channel).build(channel, callOptions);
      // The context comes from the Vert.x instance of the client behind the channel
      context = (ContextInternal) ((GrpcIoClientImpl)((GrpcIoClientChannel)getChannel()).client()).vertx().getOrCreateContext();
    }

    /**
     * Returns a fresh GreeterStub rather than changing this one, so the original keeps its
     * options.
     */
    @Override
    protected GreeterStub build(Channel channel,
        CallOptions callOptions) {
      return new GreeterStub(channel, callOptions);
    }

    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloReply> sayHello(io.grpc.examples.helloworld.HelloRequest request) {
      // oneToOne bridges delegateStub.sayHello, which takes a request and a response observer, to
      // the returned Future on the stub's context. The other six methods follow the same shape
      // with their own delegate method.
      return ClientCalls.oneToOne(context, request, delegateStub::sayHello);
    }
    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloReply> sayHelloAgain(io.grpc.examples.helloworld.HelloRequest request) {
      return ClientCalls.oneToOne(context, request, delegateStub::sayHelloAgain);
    }
    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloReply> sayHelloCustom(io.grpc.examples.helloworld.HelloRequest request) {
      return ClientCalls.oneToOne(context, request, delegateStub::sayHelloCustom);
    }
    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloReply> sayHelloNested(io.grpc.examples.helloworld.HelloRequest request) {
      return ClientCalls.oneToOne(context, request, delegateStub::sayHelloNested);
    }
    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloReply> sayHelloWithBody(io.grpc.examples.helloworld.HelloBodyRequest request) {
      // Differs only in request type: HelloBodyRequest in, HelloReply out.
      return ClientCalls.oneToOne(context, request, delegateStub::sayHelloWithBody);
    }
    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloBodyResponse> sayHelloWithResponseBOdy(io.grpc.examples.helloworld.HelloRequest request) {
      // Here the response type changes to HelloBodyResponse, matching the server-side handler cast
      // for the same id.
      return ClientCalls.oneToOne(context, request, delegateStub::sayHelloWithResponseBOdy);
    }
    /**
     * <pre>
     * Sends a greeting
     * </pre>
     */

    public Future<io.grpc.examples.helloworld.HelloReply> sayHelloWithoutOptions(io.grpc.examples.helloworld.HelloRequest request) {
      return ClientCalls.oneToOne(context, request, delegateStub::sayHelloWithoutOptions);
    }
  }

  /**
   * The definition is built lazily inside bindService, and built anew on each call; every
   * MethodHandlers in it holds the given service.
   */
  public static BindableService bindableServiceOf(GreeterService service) {
    return new BindableService() {
      @Override
      public ServerServiceDefinition bindService() {
        return serverServiceDefinition(service);
      }
    };
  }

  private static ServerServiceDefinition serverServiceDefinition(GreeterService service) {
    // Null for every method; it is passed through MethodHandlers to the server oneToOne call.
    String compression = null;
    // Each addMethod pairs a descriptor from GreeterGrpc with a unary handler carrying the
    // matching METHODID. Pairing a descriptor with the wrong id would send requests to the wrong
    // service method and fail its cast.
    return ServerServiceDefinition.builder(GreeterGrpc.getServiceDescriptor())
      .addMethod(GreeterGrpc.getSayHelloMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloRequest,
            io.grpc.examples.helloworld.HelloReply>(
              service, METHODID_SAY_HELLO, compression)))
      .addMethod(GreeterGrpc.getSayHelloAgainMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloRequest,
            io.grpc.examples.helloworld.HelloReply>(
              service, METHODID_SAY_HELLO_AGAIN, compression)))
      .addMethod(GreeterGrpc.getSayHelloCustomMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloRequest,
            io.grpc.examples.helloworld.HelloReply>(
              service, METHODID_SAY_HELLO_CUSTOM, compression)))
      .addMethod(GreeterGrpc.getSayHelloNestedMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloRequest,
            io.grpc.examples.helloworld.HelloReply>(
              service, METHODID_SAY_HELLO_NESTED, compression)))
      .addMethod(GreeterGrpc.getSayHelloWithBodyMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloBodyRequest,
            io.grpc.examples.helloworld.HelloReply>(
              service, METHODID_SAY_HELLO_WITH_BODY, compression)))
      .addMethod(GreeterGrpc.getSayHelloWithResponseBOdyMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloRequest,
            io.grpc.examples.helloworld.HelloBodyResponse>(
              service, METHODID_SAY_HELLO_WITH_RESPONSE_BODY, compression)))
      .addMethod(GreeterGrpc.getSayHelloWithoutOptionsMethod(),
        ServerCalls.asyncUnaryCall(
          new MethodHandlers<
            io.grpc.examples.helloworld.HelloRequest,
            io.grpc.examples.helloworld.HelloReply>(
              service, METHODID_SAY_HELLO_WITHOUT_OPTIONS, compression)))
      .build();
  }

  /**
   * One class serves as every grpc-java handler kind. Since all seven rpcs are registered with
   * asyncUnaryCall, only the unary invoke is reached with a valid id.
   */
  private static final class MethodHandlers<Req, Resp>
          implements ServerCalls.UnaryMethod<Req, Resp>,
          ServerCalls.ServerStreamingMethod<Req, Resp>,
          ServerCalls.ClientStreamingMethod<Req, Resp>,
          ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final GreeterService serviceImpl;
    private final int methodId;
    private final String compression;

    MethodHandlers(GreeterService serviceImpl, int methodId, String compression) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
      this.compression = compression;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts of request and observer rely on the descriptor registered with this id. For
      // example, id 4 receives a HelloBodyRequest and replies with HelloReply, while id 5 receives
      // a HelloRequest and replies with HelloBodyResponse.
      switch (methodId) {
      case METHODID_SAY_HELLO:
        // Vertx.currentContext() is the context of the thread handling the request and is null off
        // Vert.x threads. The request is handed to serviceImpl.sayHello, and the observer receives
        // its outcome.
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloReply>) responseObserver,
            compression,
            serviceImpl::sayHello);
        break;
      case METHODID_SAY_HELLO_AGAIN:
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloReply>) responseObserver,
            compression,
            serviceImpl::sayHelloAgain);
        break;
      case METHODID_SAY_HELLO_CUSTOM:
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloReply>) responseObserver,
            compression,
            serviceImpl::sayHelloCustom);
        break;
      case METHODID_SAY_HELLO_NESTED:
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloReply>) responseObserver,
            compression,
            serviceImpl::sayHelloNested);
        break;
      case METHODID_SAY_HELLO_WITH_BODY:
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloBodyRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloReply>) responseObserver,
            compression,
            serviceImpl::sayHelloWithBody);
        break;
      case METHODID_SAY_HELLO_WITH_RESPONSE_BODY:
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloBodyResponse>) responseObserver,
            compression,
            serviceImpl::sayHelloWithResponseBOdy);
        break;
      case METHODID_SAY_HELLO_WITHOUT_OPTIONS:
        io.vertx.grpcio.server.impl.stub.ServerCalls.oneToOne((ContextInternal) io.vertx.core.Vertx.currentContext(), (io.grpc.examples.helloworld.HelloRequest) request,
            (StreamObserver<io.grpc.examples.helloworld.HelloReply>) responseObserver,
            compression,
            serviceImpl::sayHelloWithoutOptions);
        break;
      // Reached only for an id without a case; every id registered in serverServiceDefinition has
      // one.
      default:
        throw new AssertionError();
      }
    }

    /**
     * This streaming entry point is required by the implemented interfaces. No rpc of this service
     * streams, so any id throws.
     */
    @Override
    @SuppressWarnings("unchecked")
    public  io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
      default:
        throw new AssertionError();
      }
    }
  }

  /**
   * The class holds only static members and the nested stub, so it is never instantiated.
   */
  private GreeterGrpcIo() {
  }

}
