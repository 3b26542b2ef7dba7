/*
 * Coroutine exception handler that, on Android API 26 and 27 only, forwards an exception to the
 * pre-handler that Thread.getUncaughtExceptionPreHandler returns. The method is found by
 * reflection once and then cached; on other API levels, or when no method or usable handler is
 * found, the exception is not forwarded.
 */
package coroutines;

import android.os.Build;

import dispatch.CoroutineExceptionHandler;

import ja.CoroutineContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PreHandlerUncaughtHandler extends ja.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Cache for the reflected Thread.getUncaughtExceptionPreHandler() method; holds this object until the lookup was done
    private volatile Object _preHandler = this;

    public PreHandlerUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Example: an SDK_INT of 28 fails the upper bound and returns at once, and 25 fails the
        // lower bound.
        if (!(26 <= Build.VERSION.SDK_INT ? Build.VERSION.SDK_INT <= 27 : false))
            return;

        Method method = getPreHandler();
        Object preHandler = method != null
                ? method.invoke(null)
                : null;
        Thread.UncaughtExceptionHandler handler = preHandler instanceof Thread.UncaughtExceptionHandler
                ? (Thread.UncaughtExceptionHandler) preHandler
                : null;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
        }
    }

    private final Method getPreHandler() {
        Object value = _preHandler;
        // Any value other than the this sentinel is a finished lookup, null included, so a failed
        // lookup is not retried.
        if (value != this) return (Method) value;

        Method method = null;
        try {
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is accepted, because it is invoked with a null receiver.
            if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                method = declaredMethod;
            }
        } catch (Throwable ignore) {
        }
        _preHandler = method; // do not care if it overwrites values written by others
        return method;

    }

}
