/*
 * Wraps ClassLoader.getSystemClassLoader() as a PrivilegedAction, so it can be passed to
 * AccessController.doPrivileged.
 */
package reactive.internal.util;

import java.security.PrivilegedAction;

public final class SystemClassLoaderAction implements PrivilegedAction<ClassLoader> {
    @Override
    public ClassLoader run() {
        return ClassLoader.getSystemClassLoader();
    }
}
