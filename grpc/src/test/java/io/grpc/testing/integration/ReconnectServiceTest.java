/*
 * Checks that the generated Vert.x ReconnectService client and server carry both unary methods.
 * start answers with an Empty message, and stop answers with a ReconnectInfo whose passed flag and
 * repeated backoff list arrive intact. The handlers return fixed values, so only encoding and
 * routing are exercised.
 */
package io.grpc.testing.integration;

import com.google.protobuf.EmptyProtos.Empty;
import io.grpc.examples.VertxTestBase;
import io.vertx.core.Future;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.server.GrpcServer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReconnectServiceTest extends VertxTestBase {

  @Test
  void startThenStopReportsReconnectInfo() throws Exception {
    GrpcServer server = GrpcServer.server(vertx);
    new VertxReconnectServiceGrpcServer.ReconnectServiceApi() {
      @Override
      public Future<Empty> start(Empty request) {
        return Future.succeededFuture(Empty.getDefaultInstance());
      }

      @Override
      public Future<Messages.ReconnectInfo> stop(Empty request) {
        return Future.succeededFuture(Messages.ReconnectInfo.newBuilder().setPassed(true).addBackoffMs(100).addBackoffMs(200).build());
      }
    }.bindAll(server);
    VertxReconnectServiceGrpcClient client = new VertxReconnectServiceGrpcClient(GrpcClient.client(vertx), serve(server));

    assertEquals(Empty.getDefaultInstance(), await(client.start(Empty.getDefaultInstance())));
    Messages.ReconnectInfo info = await(client.stop(Empty.getDefaultInstance()));
    assertTrue(info.getPassed());
    // The repeated field keeps its order, so the list compares equal to 100 then 200.
    assertEquals(List.of(100, 200), info.getBackoffMsList());
  }
}
