// Stand-in for the request machinery of the native engine (libyahoo_flickr over libcnet): the
// handles that the Java wrappers hold, and the background thread that answers each request through
// FlickrResponseListener.callback(...). The answers themselves come from PhotoService.
package standin.flickr;

import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * Keeps the records behind native handles in a concurrent map and numbers handles from one counter
 * shared by wrap and submit. submit runs each request on a single daemon thread while holding the
 * PhotoService class lock, then derives the status and HTTP code. For example, an ApiError with
 * code 2 gives status 2 and http 2, a crash gives 105 and 500, and an answer carrying "http" 302
 * gives status 302. The record sits under the handle only while the callback runs and is removed
 * afterwards.
 */
final class Engine {
    /** A failed call: the web API's error code (1 not found, 2 not allowed, 99 not signed in). */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Native objects: handle -> record of the values its getters read. */
    private static final Map<Long, Map<String, Object>> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "flickr-engine");
        t.setDaemon(true);
        return t;
    });

    private Engine() {
    }

    static Map<String, Object> rec(long h) {
        Map<String, Object> r = HANDLES.get(h);
        return r != null ? r : new HashMap<>();
    }

    static void drop(long h) {
        HANDLES.remove(h);
    }

    static String getString(long h, String k) {
        Object v = rec(h).get(k);
        return v == null ? null : String.valueOf(v);
    }

    static int getInt(long h, String k) {
        Object v = rec(h).get(k);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v == null ? 0 : ((Number) v).intValue();
    }

    static long getLong(long h, String k) {
        Object v = rec(h).get(k);
        return v == null ? 0 : ((Number) v).longValue();
    }

    static double getDouble(long h, String k) {
        Object v = rec(h).get(k);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    static boolean getBoolean(long h, String k) {
        return getInt(h, k) != 0;
    }

    @SuppressWarnings("unchecked")
    static <T> T getValue(long h, String k) {
        return (T) rec(h).get(k);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            m.put((String) kv[n], kv[n + 1]);
        }
        return m;
    }

    /** A Java wrapper of a native object (its constructor takes the handle). */
    static <T> T wrap(Class<T> type, Map<String, Object> values) {
        long h = NEXT.getAndIncrement();
        HANDLES.put(h, values);
        try {
            Constructor<T> c = type.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            return c.newInstance(h);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain value object, built the way the native engine does: all fields, by name. */
    static <T> T make(Class<T> type, Object... fieldValues) {
        try {
            Constructor<?> c = type.getDeclaredConstructors()[0];
            for (Constructor<?> k : type.getDeclaredConstructors()) {
                if (k.getParameterCount() > c.getParameterCount()) {
                    c = k;
                }
            }
            Class<?>[] p = c.getParameterTypes();
            Object[] args = new Object[p.length];
            for (int n = 0; n < p.length; n++) {
                args[n] = p[n] == boolean.class ? (Object) Boolean.FALSE : p[n] == long.class ? (Object) 0L
                        : p[n] == double.class ? (Object) 0.0 : p[n] == int.class ? (Object) 0 : null;
            }
            c.setAccessible(true);
            T t = type.cast(c.newInstance(args));
            for (int n = 0; n + 1 < fieldValues.length; n += 2) {
                Field f = type.getDeclaredField((String) fieldValues[n]);
                f.setAccessible(true);
                f.set(t, fieldValues[n + 1]);
            }
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs one request on the engine thread and answers through the listener's callback: status 0
     * and onSuccess, or the error code and onFailure. A response may carry its own HTTP status
     * ("http") for the upload calls, where 302/308 are not errors of the web API.
     */
    static long submit(FlickrResponseListener callback, Supplier<Map<String, Object>> work) {
        final long h = NEXT.getAndIncrement();
        WORKER.execute(() -> {
            Map<String, Object> r;
            int status = 0;
            try {
                synchronized (PhotoService.class) {
                    r = work.get();
                }
                if (r == null) {
                    r = new HashMap<>();
                }
                r.put("stat", "ok");
            } catch (ApiError e) {
                r = map("stat", "fail", "code", e.code, "message", e.getMessage());
                status = e.code;
            } catch (RuntimeException e) {
                // a fault of the service itself: answered as the web API's "service unavailable"
                e.printStackTrace();
                r = map("stat", "fail", "code", 105, "message", String.valueOf(e), "http", 500);
                status = 105;
            }
            int http = r.containsKey("http") ? (Integer) r.get("http") : status == 0 ? 200 : status;
            if (status == 0 && http != 200) {
                status = http;
            }
            HANDLES.put(h, r);
            try {
                if (callback != null) {
                    Method m = FlickrResponseListener.class.getDeclaredMethod("callback", long.class, int.class,
                            int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class,
                            int.class, String.class);
                    m.setAccessible(true);
                    m.invoke(callback, h, status, 0, http, 0, 0, 0, 0, 0, 0, 0, "localhost");
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                HANDLES.remove(h);
            }
        });
        return h;
    }
}
