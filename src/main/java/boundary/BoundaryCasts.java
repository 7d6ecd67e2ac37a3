package boundary;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Turns invocation handlers into instances of support-library boundary interfaces.
 */
public final class BoundaryCasts {

    /** A proxy of the boundary interface over the handler, or null for a null handler. */
    public static Object castTo(Class<?> type, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler);
    }
}
