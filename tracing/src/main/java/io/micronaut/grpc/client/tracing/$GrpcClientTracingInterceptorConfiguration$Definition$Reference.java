package io.micronaut.grpc.client.tracing;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;

/**
 * <p>BeanDefinitionReference for {@link io.micronaut.grpc.client.tracing.GrpcClientTracingInterceptorConfiguration}.</p>
 */
@Generated
public class $GrpcClientTracingInterceptorConfiguration$Definition$Reference extends AbstractInitializableBeanDefinitionReference<GrpcClientTracingInterceptorConfiguration> {
  /**
   * The annotation metadata of the bean class.
   */
  public static final AnnotationMetadata $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
     (Map) AnnotationUtil.mapOf(
       "io.micronaut.context.annotation.ConfigurationProperties", AnnotationUtil.mapOf(
         "value", "grpc.client.tracing"
       ), 
       "io.micronaut.context.annotation.ConfigurationReader", AnnotationUtil.mapOf(
         "prefix", "grpc.client.tracing"
       )
     ),
     (Map) AnnotationUtil.mapOf(
       "io.micronaut.context.annotation.ConfigurationReader", AnnotationUtil.mapOf(
         "value", "grpc.client.tracing"
       ), 
       "javax.inject.Scope", Collections.EMPTY_MAP, 
       "javax.inject.Singleton", Collections.EMPTY_MAP
     ),
     (Map) AnnotationUtil.mapOf(
       "io.micronaut.context.annotation.ConfigurationReader", AnnotationUtil.mapOf(
         "value", "grpc.client.tracing"
       ), 
       "javax.inject.Scope", Collections.EMPTY_MAP, 
       "javax.inject.Singleton", Collections.EMPTY_MAP
     ),
     (Map) AnnotationUtil.mapOf(
       "io.micronaut.context.annotation.ConfigurationProperties", AnnotationUtil.mapOf(
         "value", "grpc.client.tracing"
       ), 
       "io.micronaut.context.annotation.ConfigurationReader", AnnotationUtil.mapOf(
         "prefix", "grpc.client.tracing"
       )
     ),
     (Map) AnnotationUtil.mapOf(
       "io.micronaut.context.annotation.ConfigurationReader", AnnotationUtil.internListOf(
         "io.micronaut.context.annotation.ConfigurationProperties"
       ), 
       "javax.inject.Scope", AnnotationUtil.internListOf(
         "javax.inject.Singleton"
       ), 
       "javax.inject.Singleton", AnnotationUtil.internListOf(
         "io.micronaut.context.annotation.ConfigurationProperties"
       )
     ),
     false, 
     true
     );

  /**
   * Default constructor.
   */
  public $GrpcClientTracingInterceptorConfiguration$Definition$Reference() {
    super("io.micronaut.grpc.client.tracing.GrpcClientTracingInterceptorConfiguration", "io.micronaut.grpc.client.tracing.$GrpcClientTracingInterceptorConfiguration$Definition", $ANNOTATION_METADATA, false, false, false, false, true, true, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $GrpcClientTracingInterceptorConfiguration$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $GrpcClientTracingInterceptorConfiguration$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return GrpcClientTracingInterceptorConfiguration.class;
  }
}
