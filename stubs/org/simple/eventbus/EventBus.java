// Stand-in for AndroidEventBus (org.simple.eventbus): delivers posted events to @Subscriber methods whose tag and parameter type match.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    // Scans the class and its own superclasses; registering the same object twice adds nothing.
    public void register(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null && !isPlatformClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1 || isRegistered(subscriber, method)) {
                    continue;
                }
                method.setAccessible(true);
                // The subscription holds the subscriber strongly until unregister; AndroidEventBus
                // keeps it through a weak reference.
                subscriptions.add(new Subscription(subscriber, method, annotation.tag(), annotation.mode()));
            }
        }
    }

    public void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public void post(final Object event, String tag) {
        for (final Subscription s : subscriptions) {
            if (!s.tag.equals(tag) || !s.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    if (subscriptions.contains(s)) {
                        s.invoke(event);
                    }
                }
            };
            if (s.mode == ThreadMode.MAIN) {
                new Handler(Looper.getMainLooper()).post(delivery);
            } else if (s.mode == ThreadMode.ASYNC) {
                new Thread(delivery, "eventbus-async").start();
            } else {
                delivery.run();
            }
        }
    }

    private boolean isRegistered(Object subscriber, Method method) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber && s.method.getName().equals(method.getName())
                    && Arrays.equals(s.method.getParameterTypes(), method.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPlatformClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, String tag, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.mode = mode;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (Exception e) {
                Log.e("EventBus", "subscriber " + method + " failed", e);
            }
        }
    }
}
