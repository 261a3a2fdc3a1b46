/*
 * Checks that the helloworld Greeter, served through a GrpcIoServer, answers every method from
 * both a grpc-java stub and the Vert.x GreeterGrpcClient. EveryGreeting prefixes each reply with a
 * word unique to its method, so each assertion proves the request reached the intended handler. A
 * fresh server is started before each test on an ephemeral port from VertxTestBase. The one method
 * left unoverridden shows how each client reports an unimplemented call.
 */
package io.grpc.examples.helloworld;

import io.grpc.Status;
import io.grpc.examples.VertxTestBase;
import io.vertx.core.Future;
import io.vertx.core.net.SocketAddress;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.common.WireFormat;
import io.vertx.grpcio.client.GrpcIoClient;
import io.vertx.grpcio.server.GrpcIoServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GreeterTest extends VertxTestBase {

  /**
   * Each method answers with its own word, so a reply tells which handler ran.
   */
  static class EveryGreeting extends GreeterService {
    @Override
    public Future<HelloReply> sayHello(HelloRequest request) {
      return reply("Hello", request);
    }

    @Override
    public Future<HelloReply> sayHelloAgain(HelloRequest request) {
      return reply("Again", request);
    }

    @Override
    public Future<HelloReply> sayHelloCustom(HelloRequest request) {
      return reply("Custom", request);
    }

    @Override
    public Future<HelloReply> sayHelloNested(HelloRequest request) {
      return reply("Nested", request);
    }

    @Override
    public Future<HelloReply> sayHelloWithBody(HelloBodyRequest request) {
      // Takes the name from the nested request field, so the wrapped request produces the same
      // kind of greeting.
      return reply("Body", request.getRequest());
    }

    @Override
    public Future<HelloBodyResponse> sayHelloWithResponseBOdy(HelloRequest request) {
      // The reply is wrapped in the response field of HelloBodyResponse, which is why the
      // assertions read getResponse().getMessage().
      return reply("ResponseBody", request).map(reply -> HelloBodyResponse.newBuilder().setResponse(reply).build());
    }

    private static Future<HelloReply> reply(String word, HelloRequest request) {
      return Future.succeededFuture(HelloReply.newBuilder().setMessage(word + " " + request.getName()).build());
    }
  }

  private static final HelloRequest ANN = HelloRequest.newBuilder().setName("Ann").build();

  private SocketAddress address;

  @BeforeEach
  void serveGreeter() throws Exception {
    // A new service instance and server for every test; the base class closes the Vert.x instance
    // that owns them after the test.
    address = serve(GrpcIoServer.server(vertx).addService(GreeterGrpcIo.bindableServiceOf(new EveryGreeting())));
  }

  @Test
  void grpcIoStubReachesEachMethod() throws Exception {
    GreeterGrpcIo.GreeterStub stub = GreeterGrpcIo.newStub(GrpcIoClient.client(vertx), address);
    assertEquals("Hello Ann", await(stub.sayHello(ANN)).getMessage());
    assertEquals("Again Ann", await(stub.sayHelloAgain(ANN)).getMessage());
    assertEquals("Custom Ann", await(stub.sayHelloCustom(ANN)).getMessage());
    assertEquals("Nested Ann", await(stub.sayHelloNested(ANN)).getMessage());
    assertEquals("Body Ann", await(stub.sayHelloWithBody(HelloBodyRequest.newBuilder().setRequest(ANN).build())).getMessage());
    assertEquals("ResponseBody Ann", await(stub.sayHelloWithResponseBOdy(ANN)).getResponse().getMessage());
    // withDeadlineAfter returns a new stub carrying a five-second deadline; the same handler still
    // answers, so the call option does not change routing.
    assertEquals("Again Ann", await(stub.withDeadlineAfter(5, TimeUnit.SECONDS).sayHelloAgain(ANN)).getMessage());
    // EveryGreeting leaves sayHelloWithoutOptions to GreeterService, which does not implement it.
    assertEquals(Status.Code.UNIMPLEMENTED, Status.fromThrowable(failure(stub.sayHelloWithoutOptions(ANN))).getCode());
  }

  @ParameterizedTest
  @EnumSource(names = {"PROTOBUF", "JSON"})
  void vertxClientReachesEachMethod(WireFormat format) throws Exception {
    // Runs once per wire format, so each request and reply type is encoded and decoded in both
    // protobuf and JSON.
    GreeterGrpcClient client = GreeterGrpcClient.create(GrpcClient.client(vertx), address, format);
    assertEquals("Hello Ann", await(client.sayHello(ANN)).getMessage());
    assertEquals("Again Ann", await(client.sayHelloAgain(ANN)).getMessage());
    assertEquals("Custom Ann", await(client.sayHelloCustom(ANN)).getMessage());
    assertEquals("Nested Ann", await(client.sayHelloNested(ANN)).getMessage());
    assertEquals("Body Ann", await(client.sayHelloWithBody(HelloBodyRequest.newBuilder().setRequest(ANN).build())).getMessage());
    assertEquals("ResponseBody Ann", await(client.sayHelloWithResponseBOdy(ANN)).getResponse().getMessage());
    // The Vert.x client reports the missing method as an InvalidStatusException, read here through
    // status. The grpc-java stub above reports the same case as a Status code.
    assertEquals(GrpcStatus.UNIMPLEMENTED, status(client.sayHelloWithoutOptions(ANN)));
  }
}
