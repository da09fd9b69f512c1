/*
 * Stand-in for Amazon CloudFront's distribution API, version 2010-06-01 (the version jets3t 0.7.4
 * speaks), which cannot be reached from here. It keeps the distributions it is given in memory:
 * list, create, get, get/put config (with ETag and If-Match) and delete (only disabled ones, as
 * CloudFront does). Requests must carry CloudFront's signature ("AWS key:HmacSHA1(secret, Date)").
 *
 * Start: java stubs/CloudFrontStandIn.java PORT ACCESS_KEY SECRET_KEY   (PORT 0 picks a free one)
 * It prints "listening on http://127.0.0.1:PORT/"; run the program with
 * -Dcloudfront-service.endpoint=http://127.0.0.1:PORT/
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CloudFrontStandIn {
    static final String NS = "http://cloudfront.amazonaws.com/doc/2010-06-01/";
    static final Map<String, Dist> dists = new LinkedHashMap<>();
    static String accessKey, secretKey;

    /** A kept distribution: its config document as last given, and that version's ETag. */
    static class Dist {
        String id, etag, config;
        Date modified;
        Element doc;
    }

    public static void main(String[] args) throws Exception {
        accessKey = args[1];
        secretKey = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/2010-06-01/distribution", CloudFrontStandIn::handle);
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().split("/");
            String method = ex.getRequestMethod();
            // Path segments after splitting, such as "", "2010-06-01", "distribution" and the id,
            // are what the branches below test.
            Dist d = path.length > 3 ? dists.get(path[3]) : null;
            String match = ex.getRequestHeaders().getFirst("If-Match");
            if (!signed(ex)) {
                error(ex, 403, "SignatureDoesNotMatch", "The request signature does not match");
            } else if (path.length == 3 && method.equals("GET")) {
                // Marker, MaxItems and IsTruncated are fixed here and query parameters are
                // ignored, so every distribution comes back in one page. CloudFront itself pages
                // its list by MaxItems and Marker.
                StringBuilder list = new StringBuilder("<DistributionList xmlns=\"" + NS + "\"><Marker></Marker><MaxItems>100</MaxItems><IsTruncated>false</IsTruncated>");
                for (Dist each : dists.values()) {
                    list.append("<DistributionSummary>").append(head(each)).append(tag("Origin", text(each, "Origin")));
                    NodeList cnames = each.doc.getElementsByTagName("CNAME");
                    for (int i = 0; i < cnames.getLength(); i++) {
                        list.append(tag("CNAME", cnames.item(i).getTextContent()));
                    }
                    list.append(tag("Comment", text(each, "Comment"))).append(tag("Enabled", text(each, "Enabled"))).append("</DistributionSummary>");
                }
                reply(ex, 200, null, list.append("</DistributionList>").toString());
            } else if (path.length == 3 && method.equals("POST")) {
                d = new Dist();
                d.id = "E" + UUID.randomUUID().toString().replace("-", "").substring(0, 13).toUpperCase();
                keep(d, ex);
                dists.put(d.id, d);
                ex.getResponseHeaders().set("Location", "https://cloudfront.amazonaws.com/2010-06-01/distribution/" + d.id);
                reply(ex, 201, d.etag, distribution(d));
            } else if (d == null) {
                error(ex, 404, "NoSuchDistribution", "The specified distribution does not exist");
            } else if (path.length == 4 && method.equals("GET")) {
                reply(ex, 200, d.etag, distribution(d));
            } else if (path.length == 5 && method.equals("GET")) {
                reply(ex, 200, d.etag, d.config);
            } else if (!d.etag.equals(match)) {
                error(ex, 412, "PreconditionFailed", "The If-Match version is missing or not valid");
            } else if (path.length == 5 && method.equals("PUT")) {
                keep(d, ex);
                reply(ex, 200, d.etag, d.config);
            } else if (path.length == 4 && method.equals("DELETE")) {
                // Only the Enabled flag is checked here. CloudFront also refuses to delete a
                // distribution whose status is not yet Deployed.
                if (text(d, "Enabled").equals("true")) {
                    error(ex, 409, "DistributionNotDisabled", "The distribution you are trying to delete has not been disabled");
                } else {
                    dists.remove(d.id);
                    reply(ex, 204, null, null);
                }
            } else {
                error(ex, 400, "InvalidArgument", "Unsupported request");
            }
        } catch (Exception e) {
            error(ex, 400, "MalformedInput", String.valueOf(e.getMessage()));
        }
    }

    /** Checks CloudFront's signature: base64(HmacSHA1(secret key, Date header)). */
    static boolean signed(HttpExchange ex) throws Exception {
        String date = ex.getRequestHeaders().getFirst("Date");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = "AWS " + accessKey + ":" + Base64.getEncoder().encodeToString(mac.doFinal(String.valueOf(date).getBytes(StandardCharsets.UTF_8)));
        return date != null && expected.equals(ex.getRequestHeaders().getFirst("Authorization"));
    }

    /** Stores the request's DistributionConfig document as d's new version. */
    static void keep(Dist d, HttpExchange ex) throws Exception {
        String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        d.doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        d.config = xml.replaceFirst("^<\\?xml[^>]*\\?>", "");
        d.etag = "E" + Long.toHexString(System.nanoTime()).toUpperCase();
        d.modified = new Date();
    }

    static String distribution(Dist d) {
        return "<Distribution xmlns=\"" + NS + "\">" + head(d) + "<InProgressInvalidationBatches>0</InProgressInvalidationBatches>" + d.config + "</Distribution>";
    }

    /** Id, Status, LastModifiedTime and DomainName; a kept distribution counts as deployed. */
    static String head(Dist d) {
        // Status is always Deployed here. CloudFront reports InProgress for a while after a create
        // or a config change.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tag("Id", d.id) + tag("Status", "Deployed") + tag("LastModifiedTime", iso.format(d.modified)) + tag("DomainName", d.id.toLowerCase() + ".cloudfront.net");
    }

    static String text(Dist d, String name) {
        NodeList nodes = d.doc.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        reply(ex, status, null, "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type>" + tag("Code", code) + tag("Message", message) + "</Error>" + tag("RequestId", UUID.randomUUID().toString()) + "</ErrorResponse>");
    }

    static void reply(HttpExchange ex, int status, String etag, String body) throws IOException {
        if (etag != null) {
            ex.getResponseHeaders().set("ETag", etag);
        }
        byte[] bytes = body == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
