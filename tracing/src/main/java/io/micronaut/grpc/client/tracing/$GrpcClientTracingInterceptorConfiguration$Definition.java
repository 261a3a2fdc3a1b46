package io.micronaut.grpc.client.tracing;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;
import io.opentracing.Tracer;
import io.opentracing.contrib.grpc.ActiveSpanContextSource;
import io.opentracing.contrib.grpc.ActiveSpanSource;
import io.opentracing.contrib.grpc.ClientCloseDecorator;
import io.opentracing.contrib.grpc.ClientSpanDecorator;
import io.opentracing.contrib.grpc.OperationNameConstructor;
import io.opentracing.contrib.grpc.TracingClientInterceptor.ClientRequestAttribute;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * <p>BeanDefinition for {@link io.micronaut.grpc.client.tracing.GrpcClientTracingInterceptorConfiguration}.</p>
 */
@Generated
class $GrpcClientTracingInterceptorConfiguration$Definition extends AbstractInitializableBeanDefinition<GrpcClientTracingInterceptorConfiguration> implements BeanFactory<GrpcClientTracingInterceptorConfiguration> {
  /**
   * Constructor reference.
   */
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(GrpcClientTracingInterceptorConfiguration.class, "<init>", new Argument[]{Argument.of(Tracer.class,"tracer")}, null, false);
  
  /**
   * Injection method references.
   */
  @SuppressWarnings("unchecked")
  private static final AbstractInitializableBeanDefinition.MethodReference[] $INJECTION_METHODS = {new MethodReference(GrpcClientTracingInterceptorConfiguration.class, "setClientSpanDecorator", new Argument[]{Argument.of(ClientSpanDecorator.class,"clientSpanDecorator", new DefaultAnnotationMetadata(
   (Map) AnnotationUtil.mapOf(
     "javax.annotation.Nullable", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   Collections.EMPTY_MAP,
   (Map) AnnotationUtil.mapOf(
     "javax.annotation.Nullable", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   false, 
   true
   ), null)}, new AnnotationMetadataHierarchy(
  new AnnotationMetadata[]{new DefaultAnnotationMetadata(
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
   ), new DefaultAnnotationMetadata(
   (Map) AnnotationUtil.mapOf(
     "javax.inject.Inject", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   Collections.EMPTY_MAP,
   (Map) AnnotationUtil.mapOf(
     "javax.inject.Inject", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   false, 
   true
   )}), false), new MethodReference(GrpcClientTracingInterceptorConfiguration.class, "setClientCloseDecorator", new Argument[]{Argument.of(ClientCloseDecorator.class,"clientCloseDecorator", new DefaultAnnotationMetadata(
   (Map) AnnotationUtil.mapOf(
     "javax.annotation.Nullable", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   Collections.EMPTY_MAP,
   (Map) AnnotationUtil.mapOf(
     "javax.annotation.Nullable", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   false, 
   true
   ), null)}, new AnnotationMetadataHierarchy(
  new AnnotationMetadata[]{new DefaultAnnotationMetadata(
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
   ), new DefaultAnnotationMetadata(
   (Map) AnnotationUtil.mapOf(
     "javax.inject.Inject", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   Collections.EMPTY_MAP,
   (Map) AnnotationUtil.mapOf(
     "javax.inject.Inject", Collections.EMPTY_MAP
   ),
   Collections.EMPTY_MAP,
   false, 
   true
   )}), false)};
  
  /**
   * Default constructor.
   */
  public $GrpcClientTracingInterceptorConfiguration$Definition() {
    this(GrpcClientTracingInterceptorConfiguration.class, $CONSTRUCTOR);
  }
  
  /**
   * Creates the definition for the given bean class and constructor reference.
   */
  @SuppressWarnings("rawtypes")
  protected $GrpcClientTracingInterceptorConfiguration$Definition(Class beanClass, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanClass, constructor, $GrpcClientTracingInterceptorConfiguration$Definition$Reference.$ANNOTATION_METADATA, $INJECTION_METHODS, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, true, false, false);
  }
  
  @Override
  public GrpcClientTracingInterceptorConfiguration build(final BeanResolutionContext resolutionContext, final BeanContext context, final BeanDefinition<GrpcClientTracingInterceptorConfiguration> definition) {
    final GrpcClientTracingInterceptorConfiguration $instance = new GrpcClientTracingInterceptorConfiguration((Tracer) super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
    return (GrpcClientTracingInterceptorConfiguration) injectBean(resolutionContext, context, $instance);
  }
  
  @Override
  protected Object injectBean(final BeanResolutionContext resolutionContext,
                                final BeanContext context, final Object bean) {
    if (containsProperties(resolutionContext, context)) {
      final GrpcClientTracingInterceptorConfiguration $bean = (GrpcClientTracingInterceptorConfiguration)bean;
      // configured values go to the builder; builder methods missing at runtime are skipped
      Optional<Tracer> tracer = getValueForPath(resolutionContext, context, Argument.of(Tracer.class, "tracer"), "grpc.client.tracing.tracer");
      if (tracer.isPresent()) {
        try {
          $bean.builder.withTracer(tracer.get());
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<OperationNameConstructor> operationName = getValueForPath(resolutionContext, context, Argument.of(OperationNameConstructor.class, "operation-name"), "grpc.client.tracing.operation-name");
      if (operationName.isPresent()) {
        try {
          $bean.builder.withOperationName(operationName.get());
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<Boolean> streaming = getValueForPath(resolutionContext, context, Argument.of(Boolean.class, "streaming"), "grpc.client.tracing.streaming");
      if (streaming.isPresent()) {
        try {
          if(streaming.get()) {
            $bean.builder.withStreaming();
          }
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<ClientRequestAttribute[]> tracedAttributes = getValueForPath(resolutionContext, context, Argument.of(ClientRequestAttribute[].class, "traced-attributes"), "grpc.client.tracing.traced-attributes");
      if (tracedAttributes.isPresent()) {
        try {
          $bean.builder.withTracedAttributes(tracedAttributes.get());
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<Boolean> verbosity = getValueForPath(resolutionContext, context, Argument.of(Boolean.class, "verbosity"), "grpc.client.tracing.verbosity");
      if (verbosity.isPresent()) {
        try {
          if(verbosity.get()) {
            $bean.builder.withVerbosity();
          }
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<ActiveSpanSource> activeSpanSource = getValueForPath(resolutionContext, context, Argument.of(ActiveSpanSource.class, "active-span-source"), "grpc.client.tracing.active-span-source");
      if (activeSpanSource.isPresent()) {
        try {
          $bean.builder.withActiveSpanSource(activeSpanSource.get());
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<ActiveSpanContextSource> activeSpanContextSource = getValueForPath(resolutionContext, context, Argument.of(ActiveSpanContextSource.class, "active-span-context-source"), "grpc.client.tracing.active-span-context-source");
      if (activeSpanContextSource.isPresent()) {
        try {
          $bean.builder.withActiveSpanContextSource(activeSpanContextSource.get());
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<ClientSpanDecorator> clientSpanDecorator = getValueForPath(resolutionContext, context, Argument.of(ClientSpanDecorator.class, "client-span-decorator"), "grpc.client.tracing.client-span-decorator");
      if (clientSpanDecorator.isPresent()) {
        try {
          $bean.builder.withClientSpanDecorator(clientSpanDecorator.get());
        } catch (NoSuchMethodError e) {}
      }
      
      Optional<ClientCloseDecorator> clientCloseDecorator = getValueForPath(resolutionContext, context, Argument.of(ClientCloseDecorator.class, "client-close-decorator"), "grpc.client.tracing.client-close-decorator");
      if (clientCloseDecorator.isPresent()) {
        try {
          $bean.builder.withClientCloseDecorator(clientCloseDecorator.get());
        } catch (NoSuchMethodError e) {}
      }
      
      $bean.setClientSpanDecorator((ClientSpanDecorator) getBeanForMethodArgument(resolutionContext, context, 0, 0, null));
      $bean.setClientCloseDecorator((ClientCloseDecorator) getBeanForMethodArgument(resolutionContext, context, 1, 0, null));
    }
    return super.injectBean(resolutionContext, context, bean);
  }
}
