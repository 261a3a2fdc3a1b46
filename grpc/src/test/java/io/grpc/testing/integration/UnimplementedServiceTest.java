/*
 * Contrasts two ways a Vert.x GrpcServer can lack an implementation for a call. With no handler
 * bound, the server answers UNIMPLEMENTED. With the generated UnimplementedServiceApi bound but
 * its method not overridden, the call fails with INTERNAL.
 */
package io.grpc.testing.integration;

import com.google.protobuf.EmptyProtos.Empty;
import io.grpc.examples.VertxTestBase;
import io.vertx.grpc.client.GrpcClient;
import io.vertx.grpc.common.GrpcStatus;
import io.vertx.grpc.server.GrpcServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UnimplementedServiceTest extends VertxTestBase {

  @Test
  void unboundCallIsUnimplemented() throws Exception {
    // The server has no service bound, so the call finds no handler for its method.
    VertxUnimplementedServiceGrpcClient client = new VertxUnimplementedServiceGrpcClient(GrpcClient.client(vertx), serve(GrpcServer.server(vertx)));

    assertEquals(GrpcStatus.UNIMPLEMENTED, status(client.unimplementedCall(Empty.getDefaultInstance())));
  }

  @Test
  void boundButNotOverriddenCallFailsWithInternal() throws Exception {
    GrpcServer server = GrpcServer.server(vertx);
    new VertxUnimplementedServiceGrpcServer.UnimplementedServiceApi().bindAll(server);
    VertxUnimplementedServiceGrpcClient client = new VertxUnimplementedServiceGrpcClient(GrpcClient.client(vertx), serve(server));

    assertEquals(GrpcStatus.INTERNAL, status(client.unimplementedCall(Empty.getDefaultInstance())));
  }
}
