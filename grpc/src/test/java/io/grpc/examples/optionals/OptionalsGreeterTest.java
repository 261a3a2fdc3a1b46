/*
 * Checks that an optional string field keeps its presence on the wire: an unset name, an empty
 * name and a non-empty name give three different replies. The server is a bare Vert.x GrpcServer
 * with one call handler built from SAY_HELLO, which decodes HelloRequest. That handler forwards
 * each decoded request to a GreeterService subclass through the completable sayHello overload.
 */
package io.grpc.examples.optionals;

import io.grpc.examples.VertxTestBase;
import io.vertx.core.Future;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcMessageDecoder;
import io.vertx.grpc.common.GrpcMessageEncoder;
import io.vertx.grpc.common.ServiceMethod;
import io.vertx.grpc.common.ServiceName;
import io.vertx.grpc.server.GrpcServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class OptionalsGreeterTest extends VertxTestBase {

  private static final ServiceMethod<HelloRequest, HelloReply> SAY_HELLO = ServiceMethod.server(
    ServiceName.create("optionals", "Greeter"), "SayHello",
    GrpcMessageEncoder.encoder(), GrpcMessageDecoder.decoder(HelloRequest.newBuilder()));

  @Test
  void optionalFieldsKeepTheirPresence() throws Exception {
    // Greets only a request whose name is set, so a reply tells whether the name arrived as set.
    GreeterService service = new GreeterService() {
      @Override
      public Future<HelloReply> sayHello(HelloRequest request) {
        HelloReply.Builder reply = HelloReply.newBuilder();
        if (request.hasName()) {
          reply.setMessage("Hello " + request.getName());
        }
        return Future.succeededFuture(reply.build());
      }
    };
    GrpcServer server = GrpcServer.server(vertx).callHandler(SAY_HELLO, request ->
      request.handler(hello -> service.sayHello(hello, (reply, failure) -> request.response().end(reply))));
    GreeterGrpcClient client = GreeterGrpcClient.create(GrpcClient.client(vertx), serve(server));

    // The default instance has no name set, so the reply carries no message. An explicitly empty
    // name still counts as set and yields "Hello ".
    assertFalse(await(client.sayHello(HelloRequest.getDefaultInstance())).hasMessage());
    assertEquals("Hello ", await(client.sayHello(HelloRequest.newBuilder().setName("").build())).getMessage());
    assertEquals("Hello Ann", await(client.sayHello(HelloRequest.newBuilder().setName("Ann").build())).getMessage());
  }
}
