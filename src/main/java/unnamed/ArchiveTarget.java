package unnamed;

/**
 * An archive that entries can be extracted from (AwsCredentials.extractArchive).
 */
public interface ArchiveTarget {
    // TODO(gap): archives (issue 11); no entry implements this yet
}
