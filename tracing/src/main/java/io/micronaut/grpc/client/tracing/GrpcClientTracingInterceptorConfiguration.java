package io.micronaut.grpc.client.tracing;

import io.micronaut.context.annotation.ConfigurationProperties;
import io.opentracing.Tracer;
import io.opentracing.contrib.grpc.ClientCloseDecorator;
import io.opentracing.contrib.grpc.ClientSpanDecorator;
import io.opentracing.contrib.grpc.TracingClientInterceptor;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Configures the gRPC client tracing interceptor from the {@code grpc.client.tracing} properties.
 */
@ConfigurationProperties("grpc.client.tracing")
public class GrpcClientTracingInterceptorConfiguration {

  /**
   * The bean definition hands each configured property to this builder.
   */
  protected final TracingClientInterceptor.Builder builder;

  public GrpcClientTracingInterceptorConfiguration(Tracer tracer) {
    this.builder = TracingClientInterceptor.newBuilder().withTracer(tracer);
  }

  /**
   * The builder with every configured setting applied; build the interceptor from it.
   */
  public TracingClientInterceptor.Builder getBuilder() {
    return builder;
  }

  /**
   * Decorates each client span, when a decorator bean exists.
   */
  @Inject
  public void setClientSpanDecorator(@Nullable ClientSpanDecorator clientSpanDecorator) {
    if (clientSpanDecorator != null) {
      builder.withClientSpanDecorator(clientSpanDecorator);
    }
  }

  /**
   * Decorates each client span as its call closes, when a decorator bean exists.
   */
  @Inject
  public void setClientCloseDecorator(@Nullable ClientCloseDecorator clientCloseDecorator) {
    if (clientCloseDecorator != null) {
      builder.withClientCloseDecorator(clientCloseDecorator);
    }
  }
}
