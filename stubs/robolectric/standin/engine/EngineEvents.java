package standin.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls an entry point of the app (a static method of an events receiver) by name, as the engine
 * finds them. Receivers that are not in the build are skipped.
 */
final class EngineEvents {

    private static final String RECEIVERS = "com.brilabex.aura.helper.EventReceivers.";
    static final String MAP = RECEIVERS + "MapEventsReceiver";
    static final String NETWORK = RECEIVERS + "NetworkEventsReceiver";
    static final String ROUTE = RECEIVERS + "RouteEventsReceiver";
    static final String MONETIZATION = RECEIVERS + "MonetizationEventReceiver";
    static final String STORE = RECEIVERS + "StoreBaseEventsReceiver";
    static final String COMPONENTS = RECEIVERS + "ComponentEventsReceiver";

    private EngineEvents() {
    }

    static void call(String receiverClass, String method, Object... args) {
        final Class<?> receiver;
        try {
            receiver = Class.forName(receiverClass, true, EngineEvents.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }

        for (Method m : receiver.getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(null, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
                return;
            }
        }
        throw new IllegalStateException(receiverClass + " has no entry point " + method);
    }
}
