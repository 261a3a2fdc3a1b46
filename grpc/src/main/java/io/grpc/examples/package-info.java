/**
 * Declares this package as the Vert.x codegen module grpc-examples, grouped under
 * io.grpc.examples.
 */
@ModuleGen(name = "grpc-examples", groupPackage = "io.grpc.examples")
package io.grpc.examples;

import io.vertx.codegen.annotations.ModuleGen;
