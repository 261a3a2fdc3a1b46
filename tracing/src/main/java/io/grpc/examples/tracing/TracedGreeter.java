/*
 * Starts a local Greeter server and sends one sayHello per command-line name through a grpc-java
 * stub. The stub's channel is wrapped by the OpenTracing client interceptor that Micronaut builds
 * from its configuration. The program prints each reply, then every finished span with its tags. A
 * MockTracer is registered in the Micronaut context before the interceptor bean is fetched, so
 * spans are recorded in memory and can be read back. The context closes at the end of the try
 * block, and the Vert.x instance is closed afterwards in finally.
 */
package io.grpc.examples.tracing;

import io.grpc.ClientInterceptors;
import io.grpc.examples.helloworld.GreeterGrpcIo;
import io.grpc.examples.helloworld.GreeterService;
import io.grpc.examples.helloworld.HelloReply;
import io.grpc.examples.helloworld.HelloRequest;
import io.micronaut.context.ApplicationContext;
import io.micronaut.grpc.client.tracing.GrpcClientTracingInterceptorConfiguration;
import io.opentracing.Tracer;
import io.opentracing.contrib.grpc.TracingClientInterceptor;
import io.opentracing.mock.MockSpan;
import io.opentracing.mock.MockTracer;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.net.SocketAddress;
import io.vertx.grpcio.client.GrpcIoClient;
import io.vertx.grpcio.client.GrpcIoClientChannel;
import io.vertx.grpcio.server.GrpcIoServer;

import java.util.Map;

/**
 * Serves the helloworld Greeter on localhost, greets each name given through a client whose
 * calls are traced by the configured interceptor, and prints the replies and the finished spans.
 */
public class TracedGreeter {

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("usage: TracedGreeter NAME...");
      System.exit(2);
    }
    Vertx vertx = Vertx.vertx();
    try (ApplicationContext context = ApplicationContext.run(Map.of("grpc.client.tracing.verbosity", true))) {
      MockTracer tracer = new MockTracer();
      context.registerSingleton(Tracer.class, tracer);
      TracingClientInterceptor interceptor = context.getBean(GrpcClientTracingInterceptorConfiguration.class).getBuilder().build();

      HttpServer server = vertx.createHttpServer()
        .requestHandler(GrpcIoServer.server(vertx).addService(GreeterGrpcIo.bindableServiceOf(new GreeterService() {
          @Override
          public Future<HelloReply> sayHello(HelloRequest request) {
            return Future.succeededFuture(HelloReply.newBuilder().setMessage("Hello " + request.getName()).build());
          }
        })))
        .listen(0, "localhost")
        .await();
      SocketAddress address = SocketAddress.inetSocketAddress(server.actualPort(), "localhost");
      // The interceptor wraps the Vert.x-backed channel, so every stub call passes through it
      // before reaching the server.
      GreeterGrpcIo.GreeterStub stub = GreeterGrpcIo.newStub(vertx,
        ClientInterceptors.intercept(new GrpcIoClientChannel(GrpcIoClient.client(vertx), address), interceptor));

      for (String name : args) {
        // Calls run one after another: each await returns before the next name is sent.
        System.out.println(stub.sayHello(HelloRequest.newBuilder().setName(name).build()).await().getMessage());
      }
      // Each span finishes as its call closes, which may come just after the reply.
      for (int i = 0; i < 100 && tracer.finishedSpans().size() < args.length; i++) {
        // Waits at most 100 times 50 ms, five seconds in all, for one finished span per name, then
        // prints whatever has finished.
        Thread.sleep(50);
      }
      for (MockSpan span : tracer.finishedSpans()) {
        System.out.println(span.operationName() + " " + span.tags());
      }
    } finally {
      vertx.close().await();
    }
  }
}
