package unnamed;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.jets3t.service.CloudFrontServiceException;
import org.jets3t.service.Constants;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.model.cloudfront.LoggingStatus;
import org.jets3t.service.security.AWSCredentials;

/**
 * The CloudFront distribution API (jets3t's CloudFrontService). Requests go to the endpoint named
 * by the setting "cloudfront-service.endpoint" (e.g. "http://127.0.0.1:8090/"): taken from the
 * given properties, else from jets3t.properties or a system property (ServiceProperties.create),
 * else the real CloudFront endpoint.
 * <p>
 * It holds a jets3t CloudFrontService subclass rather than being one: the jets3t constructors
 * throw CloudFrontServiceException, which this constructor must hand on as CloudFrontRequestException.
 */
public class CloudFrontService {
    public static final String ENDPOINT_PROPERTY = "cloudfront-service.endpoint";

    private final Service service;

    /**
     * credentials may be null for an anonymous account. application is the invoking-application
     * description jets3t sends as User-Agent, used when it is a String.
     */
    public CloudFrontService(AWSCredentials credentials, Object application, CredentialsProvider credentialsProvider, Jets3tProperties properties, HostConfiguration host) throws CloudFrontRequestException {
        String endpoint = properties.getStringProperty(ENDPOINT_PROPERTY, ServiceProperties.create(Constants.JETS3T_PROPERTIES_FILENAME).getStringProperty(ENDPOINT_PROPERTY, org.jets3t.service.CloudFrontService.ENDPOINT));
        try {
            service = new Service(credentials, application instanceof String ? (String) application : null, credentialsProvider, properties, host, endpoint);
        } catch (CloudFrontServiceException e) {
            throw new CloudFrontRequestException(e);
        }
    }

    /** origin is the bucket's host name (bucket + ".s3.amazonaws.com"); logging may be null. */
    public Distribution createDistribution(String origin, String callerReference, String[] cnames, String comment, boolean enabled, LoggingStatus logging) throws CloudFrontRequestException {
        return Distribution.of(call(() -> service.createDistribution(origin, callerReference, cnames, comment, enabled, logging)));
    }

    public DistributionConfig getDistributionConfig(String id) throws CloudFrontRequestException {
        return new DistributionConfig(call(() -> service.getDistributionConfig(id)));
    }

    public Distribution[] listDistributions() throws CloudFrontRequestException {
        return of(call(() -> service.listDistributions()));
    }

    public Distribution[] listDistributionsForBucket(String bucket) throws CloudFrontRequestException {
        return of(call(() -> service.listDistributions(bucket)));
    }

    /** logging null turns logging off. */
    public void updateDistribution(String id, String[] cnames, String comment, boolean enabled, LoggingStatus logging) throws CloudFrontRequestException {
        call(() -> service.updateDistributionConfig(id, cnames, comment, enabled, logging));
    }

    /** CloudFront deletes only a distribution that is disabled and deployed. */
    public void deleteDistribution(String id) throws CloudFrontRequestException {
        call(() -> {
            service.deleteDistribution(id);
            return null;
        });
    }

    private static Distribution[] of(org.jets3t.service.model.cloudfront.Distribution[] found) {
        Distribution[] distributions = new Distribution[found.length];
        for (int i = 0; i < found.length; i++) {
            distributions[i] = Distribution.of(found[i]);
        }
        return distributions;
    }

    private interface Call<T> {
        T run() throws CloudFrontServiceException;
    }

    private static <T> T call(Call<T> call) throws CloudFrontRequestException {
        try {
            return call.run();
        } catch (CloudFrontServiceException e) {
            throw new CloudFrontRequestException(e);
        }
    }

    /**
     * jets3t builds every request URL from its ENDPOINT constant; this moves each request to the
     * configured endpoint just before it is signed and sent.
     */
    private static class Service extends org.jets3t.service.CloudFrontService {
        private final String endpoint;

        Service(AWSCredentials credentials, String application, CredentialsProvider credentialsProvider, Jets3tProperties properties, HostConfiguration host, String endpoint) throws CloudFrontServiceException {
            super(credentials, application, credentialsProvider, properties, host);
            this.endpoint = endpoint;
        }

        protected void performRestRequest(HttpMethod method, int expectedResponseCode) throws CloudFrontServiceException {
            try {
                String uri = method.getURI().toString();
                if (uri.startsWith(ENDPOINT) && !endpoint.equals(ENDPOINT)) {
                    method.setURI(new URI(endpoint + uri.substring(ENDPOINT.length()), true));
                }
            } catch (URIException e) {
                throw new CloudFrontServiceException(e);
            }
            super.performRestRequest(method, expectedResponseCode);
        }
    }
}
