/*
 * Records listener callbacks for tests. listener() wraps an interface in a dynamic proxy whose
 * calls land in invoke, which appends the method name and its arguments under the object's lock.
 * await() drives the main looper and polls the recorded calls until one with the given name shows
 * up, then removes and returns it, so repeated callbacks of one name are consumed in arrival
 * order.
 */
package com.bbpos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A listener of either controller that records each callback with its arguments. */
public final class Recorder implements InvocationHandler {
    /**
     * names and args stay index-aligned: entry i of each list belongs to the same call.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<Object[]> args = new ArrayList<Object[]>();

    public static <T> T listener(Class<T> type, Recorder recorder) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, recorder));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] a) {
        if (method.getDeclaringClass() == Object.class) {
            // Object's methods are answered directly and not recorded, so placing the proxy in
            // collections or printing it leaves no entries.
            return method.getName().equals("equals") ? proxy == a[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
        }
        names.add(method.getName());
        // Proxies pass null for a method with no arguments, and an empty array keeps callers'
        // indexing uniform.
        args.add(a == null ? new Object[0] : a);
        return null;
    }

    public synchronized List<String> names() {
        return new ArrayList<String>(names);
    }

    /** Runs the main looper (and waits for worker threads) until the callback came; its arguments. */
    public Object[] await(String name) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                // Matching by name rather than taking the head lets a test await callbacks in any
                // order, whatever order they arrived in.
                for (int i = 0; i < names.size(); i++) {
                    if (names.get(i).equals(name)) {
                        names.remove(i);
                        return args.remove(i);
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no " + name + " callback; got " + names());
        return null;
    }
}
