package unnamed;

import org.jets3t.service.Constants;

/**
 * Names of jets3t settings sources.
 */
public class Protocol {
    /** jets3t's own properties file, read from the classpath ("jets3t.properties"). */
    public static final String DEFAULT = Constants.JETS3T_PROPERTIES_FILENAME;
}
