package unnamed;

/**
 * An action the session performs on a remote entry (CloudFrontClient.performFileAction).
 */
public class FileAction {
    // TODO(gap): file actions (J22)
}
