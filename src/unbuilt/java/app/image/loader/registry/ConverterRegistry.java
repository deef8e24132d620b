/*
 * Keeps converters grouped under named topics and answers lookups in topic priority order.
 * register adds a subscription through getOrCreateSubscriptions, which also appends any unseen
 * topic to the end of topicOrder, and updateTopicOrder reorders priority while keeping leftover
 * topics at the tail. Both find methods walk topicOrder, then each topic's subscriptions in
 * registration order, keeping those whose input type is a supertype of the data class and whose
 * output type is a subtype of the requested class. All the methods synchronize on the registry
 * instance.
 */
package app.image.loader.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.image.loader.convert.Converter;

public class ConverterRegistry {
  /**
   * Earlier topics are searched first; a topic can be listed here without any entry in
   * subscribers, and lookups then skip it.
   */
  public final List<String> topicOrder = new ArrayList<>();
  /**
   * Subscriptions per topic in registration order; registering the same converter twice keeps both
   * entries.
   */
  public final Map<String, List<ConverterRegistry.Subscription<?, ?>>> subscribers = new HashMap<>();

  /**
   * Updates the topic order in which topics listed in {@link ConverterRegistry#register(String,
   * Converter, Class, Class)} will be checked.
   *
   * <p>Topics that appear in the current topic order, but not in {@code topicOrder} will be put
   * lowest priority in the same relative order they appeared in the current topic order.
   */
  public synchronized void updateTopicOrder(@NonNull List<String> topicOrder) {
    // The snapshot is needed because the live list is cleared next. For example, current [a, b, c]
    // with new [c, x] gives [c, x, a, b].
    List<String> previousTopicOrder = new ArrayList<>(this.topicOrder);
    this.topicOrder.clear();
    this.topicOrder.addAll(topicOrder);
    for (String previousTopic : previousTopicOrder) {
      if (!topicOrder.contains(previousTopic)) {
        this.topicOrder.add(previousTopic);
      }
    }
  }

  /**
   * Returns the output classes of the subscriptions that accept {@code dataClass} and {@code
   * transcodeClass}, without duplicates.
   */
  @NonNull
  public synchronized <T, R> List<Class<R>> findOutputTypes(
      @NonNull Class<T> dataClass, @NonNull Class<R> transcodeClass) {
    List<Class<R>> result = new ArrayList<>();
    for (String topic : topicOrder) {
      // A topic added through updateTopicOrder may have no subscriptions yet, so null is possible
      // here.
      List<ConverterRegistry.Subscription<?, ?>> subscriptions = subscribers.get(topic);
      if (subscriptions == null) {
        continue;
      }

      for (ConverterRegistry.Subscription<?, ?> subscription : subscriptions) {
        // Deduplicates by class, so two converters with the same output class give one entry,
        // placed where the first match was found.
        if (subscription.accepts(dataClass, transcodeClass) && !result.contains(
            subscription.outputType)) {
          // The unchecked cast holds because accepts has shown that outputType is assignable to
          // transcodeClass.
          result.add((Class<R>) subscription.outputType);
        }
      }
    }

    return result;
  }

  /**
   * Unlike findOutputTypes, this keeps every matching converter without deduplication; with no
   * match it returns an empty list.
   */
  @NonNull
  public synchronized <T, R> List<Converter<T, R>> findConverters(
      @NonNull Class<T> dataClass, @NonNull Class<R> transcodeClass) {
    List<Converter<T, R>> result = new ArrayList<>();
    for (String topic : topicOrder) {
      List<ConverterRegistry.Subscription<?, ?>> subscriptions = subscribers.get(topic);
      if (subscriptions == null) {
        continue;
      }

      for (ConverterRegistry.Subscription<?, ?> subscription : subscriptions) {
        if (subscription.accepts(dataClass, transcodeClass)) {
          result.add((Converter<T, R>) subscription.converter);
        }
      }
    }

    return result;
  }

  public synchronized <T, R> void register(
      @NonNull String topic,
      @NonNull Converter<T, R> converter,
      @NonNull Class<T> dataType,
      @NonNull Class<R> transcodeType) {
    getOrCreateSubscriptions(topic).add(new ConverterRegistry.Subscription<>(dataType, transcodeType, converter));
  }

  @NonNull
  public final synchronized List<ConverterRegistry.Subscription<?, ?>> getOrCreateSubscriptions(@NonNull String topic) {
    // A topic that already exists keeps its current priority.
    if (!topicOrder.contains(topic)) {
      // Record any new topics as lowest priority.
      topicOrder.add(topic);
    }
    List<ConverterRegistry.Subscription<?, ?>> subscriptions = subscribers.get(topic);
    if (subscriptions == null) {
      subscriptions = new ArrayList<>();
      subscribers.put(topic, subscriptions);
    }
    return subscriptions;
  }

  private static class Subscription<T, R> {
    public final Class<T> inputType;
    public final Class<R> outputType;
    public final Converter<T, R> converter;

    public Subscription(
        @NonNull Class<T> inputType,
        @NonNull Class<R> outputType,
        Converter<T, R> converter) {
      this.inputType = inputType;
      this.outputType = outputType;
      this.converter = converter;
    }

    public boolean accepts(@NonNull Class<?> dataClass, @NonNull Class<?> transcodeClass) {
      // Matches in both directions: input type Object accepts any data class, and a request for
      // Drawable accepts an output of BitmapDrawable.
      return this.inputType.isAssignableFrom(dataClass) && transcodeClass.isAssignableFrom(outputType);
    }
  }
}
