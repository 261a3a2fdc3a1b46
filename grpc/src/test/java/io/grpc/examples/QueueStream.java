/*
 * Buffers pushed items and hands them to the handler as demand allows, so a producer can push and
 * end before a consumer attaches or while it is paused. Every mutator re-runs drain. Drain
 * delivers items until demand, handler or queue runs out, then fires the end handler once the
 * stream is ended and the queue is empty. The tests use it to build server reply streams from
 * request streams.
 */
package io.grpc.examples;

import io.vertx.core.Handler;
import io.vertx.core.streams.ReadStream;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Function;

/**
 * A read stream fed by push and end, that keeps its items while paused.
 */
public class QueueStream<T> implements ReadStream<T> {

  private final Deque<T> queue = new ArrayDeque<>();
  /**
   * Starts unbounded, so items flow as soon as a handler is set; at Long.MAX_VALUE demand is never
   * decremented.
   */
  private long demand = Long.MAX_VALUE;
  private boolean ended;
  private Handler<T> handler;
  private Handler<Void> endHandler;

  /**
   * A stream of one mapped item for each item of the source, that ends when the source ends.
   */
  public static <S, T> QueueStream<T> map(ReadStream<S> source, Function<S, T> mapper) {
    QueueStream<T> mapped = new QueueStream<>();
    source.handler(item -> mapped.push(mapper.apply(item))).endHandler(v -> mapped.end());
    return mapped;
  }

  public synchronized QueueStream<T> push(T item) {
    queue.add(item);
    drain();
    return this;
  }

  public synchronized QueueStream<T> end() {
    ended = true;
    drain();
    return this;
  }

  private void drain() {
    while (demand > 0 && handler != null && !queue.isEmpty()) {
      if (demand != Long.MAX_VALUE) {
        demand--;
      }
      handler.handle(queue.poll());
    }
    if (ended && queue.isEmpty() && endHandler != null) {
      Handler<Void> h = endHandler;
      // Cleared before the call, so the end handler runs at most once even if a later drain sees
      // the ended, empty queue again.
      endHandler = null;
      h.handle(null);
    }
  }

  @Override
  public QueueStream<T> exceptionHandler(Handler<Throwable> handler) {
    return this;
  }

  @Override
  public synchronized QueueStream<T> handler(Handler<T> handler) {
    this.handler = handler;
    drain();
    return this;
  }

  @Override
  public synchronized QueueStream<T> pause() {
    demand = 0;
    return this;
  }

  @Override
  public QueueStream<T> resume() {
    return fetch(Long.MAX_VALUE);
  }

  @Override
  public synchronized QueueStream<T> fetch(long amount) {
    // Saturates instead of overflowing: with demand 5, adding Long.MAX_VALUE would wrap, so demand
    // becomes Long.MAX_VALUE.
    demand = Long.MAX_VALUE - demand < amount ? Long.MAX_VALUE : demand + amount;
    drain();
    return this;
  }

  @Override
  public synchronized QueueStream<T> endHandler(Handler<Void> endHandler) {
    this.endHandler = endHandler;
    drain();
    return this;
  }
}
