package unnamed;

import org.jets3t.service.Jets3tProperties;

/**
 * The jets3t settings a service is built with (endpoint, ports, DNS bucket names, HTTP client
 * options). A new instance is empty, so jets3t's defaults apply.
 */
public class ServiceProperties extends Jets3tProperties {

    /**
     * The settings of the named classpath properties file (e.g. Constants.JETS3T_PROPERTIES_FILENAME),
     * overridden by any system property whose name starts with "s3service." or "cloudfront-service.", so that
     * e.g. -Ds3service.s3-endpoint=127.0.0.1 points the client at another server. The result is a
     * copy: changing it leaves jets3t's shared instance alone.
     */
    public static ServiceProperties create(String fileName) {
        ServiceProperties properties = new ServiceProperties();
        properties.loadAndReplaceProperties(Jets3tProperties.getInstance(fileName), fileName);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("s3service.") || key.startsWith("cloudfront-service.")) {
                properties.setProperty(key, System.getProperty(key));
            }
        }
        return properties;
    }
}
