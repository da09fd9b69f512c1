package unnamed;

import java.io.IOException;

/**
 * A file system with the lock commands of WebDAV sites (protocols 6 and 7): lock options,
 * edit and list.
 */
public abstract class LockingFileSystem extends BaseFileSystem {
    /**
     * Applies lock options to path: timeout "-t" + seconds, lockScope "-s" + scope, lockOwner "-o" +
     * owner or null.
     */
    public abstract void applyOptions(String path, String timeout, String lockScope, String lockOwner)
        throws SessionException, IOException;

    /**
     * Edits path with editor.
     */
    public abstract void edit(String path, String editor) throws SessionException, IOException;

    /**
     * Runs the list command on path.
     */
    public abstract void list(String path) throws SessionException, IOException;
}
