/*
 * Checks that the configuration bean, filled from grpc.client.tracing properties, builds a
 * TracingClientInterceptor whose spans follow those properties. The first test registers a
 * MockTracer and a span decorator, sends one real Greeter call through a Vert.x gRPC server and
 * client on a local port, then checks the single finished span's name, tags and logged events. The
 * second test checks that the bean cannot be created when no Tracer bean exists.
 */
package io.micronaut.grpc.client.tracing;

import io.grpc.ClientInterceptors;
import io.grpc.examples.helloworld.GreeterGrpcIo;
import io.grpc.examples.helloworld.GreeterService;
import io.grpc.examples.helloworld.HelloReply;
import io.grpc.examples.helloworld.HelloRequest;
import io.micronaut.context.ApplicationContext;
import io.micronaut.context.exceptions.DependencyInjectionException;
import io.micronaut.context.exceptions.NoSuchBeanException;
import io.opentracing.Tracer;
import io.opentracing.contrib.grpc.ClientSpanDecorator;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GrpcClientTracingInterceptorConfigurationTest {

  /**
   * Waits at most ten seconds, so a hung server or call fails the test with a timeout instead of
   * stalling it.
   */
  private static <T> T await(Future<T> future) throws Exception {
    return future.toCompletionStage().toCompletableFuture().get(10, TimeUnit.SECONDS);
  }

  /**
   * Runs once with verbosity off and once with it on, while streaming stays on in both runs, so
   * only the verbose events differ.
   */
  @ParameterizedTest
  @ValueSource(booleans = {false, true})
  void propertiesConfigureTheInterceptorOfAGreeterCall(boolean verbosity) throws Exception {
    MockTracer tracer = new MockTracer();
    Vertx vertx = Vertx.vertx();
    try (ApplicationContext context = ApplicationContext.run(Map.of(
      "grpc.client.tracing.verbosity", verbosity,
      "grpc.client.tracing.streaming", true,
      "grpc.client.tracing.traced-attributes", List.of("METHOD_TYPE", "METHOD_NAME")))) {
      // Both beans must be registered before the configuration bean is first requested, since its
      // constructor needs the Tracer and its injected setter picks up the decorator then.
      context.registerSingleton(Tracer.class, tracer);
      context.registerSingleton(ClientSpanDecorator.class, (span, method, callOptions) -> span.setTag("decorated", method.getBareMethodName()));
      TracingClientInterceptor interceptor = context.getBean(GrpcClientTracingInterceptorConfiguration.class).getBuilder().build();

      // Listening on port 0 lets the system pick a free port, which actualPort reads back when the
      // address is built.
      HttpServer http = await(vertx.createHttpServer()
        .requestHandler(GrpcIoServer.server(vertx).addService(GreeterGrpcIo.bindableServiceOf(new GreeterService() {
          @Override
          public Future<HelloReply> sayHello(HelloRequest request) {
            return Future.succeededFuture(HelloReply.newBuilder().setMessage("Hello " + request.getName()).build());
          }
        })))
        .listen(0, "localhost"));
      SocketAddress address = SocketAddress.inetSocketAddress(http.actualPort(), "localhost");
      // Wrapping the channel sends every stub call through the tracing interceptor.
      GreeterGrpcIo.GreeterStub stub = GreeterGrpcIo.newStub(vertx,
        ClientInterceptors.intercept(new GrpcIoClientChannel(GrpcIoClient.client(vertx), address), interceptor));

      assertEquals("Hello Ann", await(stub.sayHello(HelloRequest.newBuilder().setName("Ann").build())).getMessage());
      // The span finishes as the call closes, which may come just after the reply.
      for (int i = 0; i < 100 && tracer.finishedSpans().isEmpty(); i++) {
        // Polls at most 100 times at 50 ms, about five seconds, before the size check below fails.
        Thread.sleep(50);
      }
      assertEquals(1, tracer.finishedSpans().size());
      MockSpan span = tracer.finishedSpans().get(0);
      assertEquals("helloworld.Greeter/SayHello", span.operationName());
      // Each of the two traced-attributes in the properties adds one tag, here the call type and
      // the full method name.
      assertEquals("UNARY", span.tags().get("grpc.method_type"));
      assertEquals("helloworld.Greeter/SayHello", span.tags().get("grpc.method_name"));
      // The decorator tags the span with the bare method name, which shows that the decorator bean
      // reached the builder.
      assertEquals("SayHello", span.tags().get("decorated"));
      // Streaming logs the messages and the half-close; verbosity adds the call's start, headers and close.
      assertEquals(verbosity
          ? List.of("client-call-start", "client-call-send-message", "client-call-half-close",
            "client-call-listener-on-headers", "client-call-listener-on-message", "client-call-listener-on-close")
          : List.of("client-call-send-message", "client-call-half-close", "client-call-listener-on-message"),
        span.logEntries().stream().map(entry -> entry.fields().get("event")).collect(Collectors.toList()));
    } finally {
      // Closing Vert.x in finally stops the server and client even when an assertion fails.
      await(vertx.close());
    }
  }

  @Test
  void withoutATracerTheConfigurationCannotBeMade() {
    try (ApplicationContext context = ApplicationContext.run(Map.of("grpc.client.tracing.verbosity", true))) {
      // With no Tracer bean the constructor cannot be satisfied, so getBean fails with the missing
      // bean as the cause.
      DependencyInjectionException failure = assertThrows(DependencyInjectionException.class, () -> context.getBean(GrpcClientTracingInterceptorConfiguration.class));
      assertInstanceOf(NoSuchBeanException.class, failure.getCause());
    }
  }
}
