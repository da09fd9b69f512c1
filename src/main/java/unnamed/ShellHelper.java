package unnamed;

import java.io.File;

import resources.bundle.StringUtil;

/**
 * The platform shell (file manager) side of local file operations.
 */
public class ShellHelper {
    private static final boolean WINDOWS = File.separatorChar == '\\';

    /**
     * Releases the handles other programs hold on files, so a delete can be retried. On POSIX
     * systems file locks are advisory and never stop a delete, so there is nothing to release.
     */
    public static void unlock() throws ShellException {
        if (WINDOWS) {
            // TODO(gap): releasing another process's handles needs the Windows shell
            throw new ShellException(StringUtil.tran("Unlocking files is not supported on this platform"));
        }
    }

    /**
     * Tells the shell that its items changed. Only the Windows shell has shell items; other
     * file managers watch their folders themselves.
     */
    public static void refresh() throws ShellException {
        if (WINDOWS) {
            // TODO(gap): Windows shell change notification
            throw new ShellException(StringUtil.tran("Refreshing the shell is not supported on this platform"));
        }
    }
}
