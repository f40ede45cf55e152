package standin.host;

import java.security.Permission;

/**
 * Host help for tests: while an action runs, System.exit ends in an ExitException instead of
 * ending the test's JVM, so a test can follow an app that ends its own process. Not instrumented
 * (outside the sandbox's instrumented packages), so its checks call nothing back.
 */
@SuppressWarnings("removal")
public final class ExitTrap extends SecurityManager {

    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /**
     * The status the action exited with, or null when it returned.
     */
    public static Integer exitStatusOf(Runnable action) {
        final SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
            return null;
        } catch (ExitException exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    @Override
    public void checkExit(int status) {
        throw new ExitException(status);
    }
}
