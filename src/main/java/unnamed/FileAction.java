package unnamed;

/**
 * An action the session performs on a remote entry (SiteSession.performFileAction): a raw
 * command in which %s stands for the entry's path, e.g. "SITE CHMOD 600 %s".
 */
public class FileAction {
    public final String command;

    public FileAction(String command) {
        this.command = command;
    }
}
