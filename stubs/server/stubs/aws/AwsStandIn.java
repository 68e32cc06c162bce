/*
 * Serves S3 object calls and a few SNS actions from one in-memory instance behind a self-signed
 * HTTPS listener on a free loopback port. start() makes or reuses the key and trust stores and
 * points the JVM-wide trust store and the AWS region override at them before returning, so clients
 * built afterwards reach this port for us-west-2. Each request runs through handle on a daemon
 * pool thread. A POST to / goes to handleSns; every other request must carry the bucket prefix and
 * is dispatched by method and query. The SNS lists are guarded by this object's lock, shared by
 * handleSns and the read-out methods, which return copies.
 */
package stubs.aws;

// Stands in for Amazon S3 and Amazon SNS, as the app reaches them through the AWS Android SDK
// (AmazonS3Client, TransferUtility, AmazonSNSClient in region us-west-2). One HTTPS server on
// 127.0.0.1: S3 path style (/YOUR_S3_BUCKET_NAME/KEY) keeps the objects in memory and serves them
// to plain URL readers too; SNS (form posts to /) only records what it is asked and answers with
// ARNs. The SDK is pointed here by settings: a regions file named by the system property
// com.amazonaws.regions.RegionUtils.fileOverride, and javax.net.ssl.trustStore for the certificate.

import com.amazonaws.regions.RegionUtils;
import com.garvotec.edumobil.types.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AwsStandIn {

    /**
     * One password serves both PKCS12 stores, the private key and the JVM trust-store setting.
     */
    private static final String STORE_PASSWORD = "changeit";
    /**
     * Used in topic ARNs and as the Owner of listed subscriptions.
     */
    private static final String ACCOUNT = "YOUR_AWS_ACCOUNT_ID";
    private static final String SNS_XMLNS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private static final String S3_XMLNS = "http://s3.amazonaws.com/doc/2006-03-01/";

    /**
     * A device endpoint registered by CreatePlatformEndpoint, kept until DeleteEndpoint names its
     * arn.
     */
    public static class Endpoint {
        public final String arn;
        public final String platformApplicationArn;
        public final String token;
        public final String customUserData;

        Endpoint(String arn, String platformApplicationArn, String token, String customUserData) {
            this.arn = arn;
            this.platformApplicationArn = platformApplicationArn;
            this.token = token;
            this.customUserData = customUserData;
        }
    }

    /**
     * One Subscribe call's topic, protocol and endpoint, kept until Unsubscribe names its arn.
     */
    public static class Subscription {
        public final String arn;
        public final String topicArn;
        public final String protocol;
        public final String endpoint;

        Subscription(String arn, String topicArn, String protocol, String endpoint) {
            this.arn = arn;
            this.topicArn = topicArn;
            this.protocol = protocol;
            this.endpoint = endpoint;
        }
    }

    private final HttpsServer server;
    /**
     * Keys are the request path after the bucket prefix, already percent-decoded, so objectUrl("a
     * b.pdf") and a GET of /BUCKET/a%20b.pdf meet at key "a b.pdf".
     */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /**
     * Filled by single PUTs and by multipart initiation; a key with no entry is served as
     * application/octet-stream.
     */
    private final Map<String, String> contentTypes = new ConcurrentHashMap<>();
    /**
     * A TreeMap keyed by part number, so parts that arrive as 2 then 1 are still joined as 1 then
     * 2.
     */
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final List<Endpoint> endpoints = new ArrayList<>();
    private final Map<String, String> topics = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<String> unsubscribed = new ArrayList<>();

    private AwsStandIn(HttpsServer server) {
        this.server = server;
    }

    /**
     * Reuses the stores under target/stubs, which is resolved against the working directory, and
     * makes them on the first run.
     */
    public static AwsStandIn start() throws Exception {
        File dir = new File("target/stubs").getAbsoluteFile();
        File keyStore = new File(dir, "aws-standin-key.p12");
        File trustStore = new File(dir, "aws-standin-trust.p12");
        makeKeyPair(dir, keyStore, trustStore);
        // JVM-wide: default SSL contexts created after this trust the certificate in this store
        // instead of the JDK's default cacerts.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // The server needs only its key; null trust managers and a null random leave the JDK
        // defaults.
        ssl.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, read back below; a backlog of 0 takes the
        // system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Daemon threads keep the pool from holding the JVM open once the tests end.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "aws-standin");
            t.setDaemon(true);
            return t;
        }));
        final AwsStandIn standIn = new AwsStandIn(server);
        // An exception in handle turns into a bare 500, and the exchange is closed in every case.
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();

        String host = "127.0.0.1:" + server.getAddress().getPort();
        File regions = new File(dir, "aws-regions.xml");
        // Both S3 and SNS resolve to the same host and port, so one server answers both clients.
        String xml = "<XmlResponse><Regions><Region><Name>us-west-2</Name>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>true</Http><Https>true</Https><Hostname>" + host + "</Hostname></Endpoint>"
                + "<Endpoint><ServiceName>sns</ServiceName><Http>true</Http><Https>true</Https><Hostname>" + host + "</Hostname></Endpoint>"
                + "</Region></Regions></XmlResponse>\n";
        Files.write(regions.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
        // A client made after a restart in the same class loader must see the new port.
        RegionUtils.init();
        return standIn;
    }

    // One key pair per build: the JVM's default trust managers read the trust store only once.
    private static synchronized void makeKeyPair(File dir, File keyStore, File trustStore) throws Exception {
        // Both stores must exist to be reused; if only one is there, both are deleted and made
        // again so key and trust always match.
        if (keyStore.exists() && trustStore.exists()) {
            return;
        }
        dir.mkdirs();
        keyStore.delete();
        trustStore.delete();
        File cert = new File(dir, "aws-standin.pem");
        // Uses the keytool of the running JDK, found under java.home.
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        run(keytool, "-genkeypair", "-alias", "aws-standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "aws-standin", "-keystore", keyStore.getPath(),
                "-storepass", STORE_PASSWORD, "-file", cert.getPath());
        // The exported certificate goes into the trust store as a trusted entry, with no prompt to
        // confirm it.
        run(keytool, "-importcert", "-noprompt", "-alias", "aws-standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
    }

    private static void run(String... command) throws Exception {
        // Errors are merged into the output, and all of it is read before waitFor, so a full pipe
        // cannot stall keytool and a failure message includes its error text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public String objectUrl(String key) {
        StringBuilder url = new StringBuilder("https://127.0.0.1:" + server.getAddress().getPort()
                + "/" + Constants.AWS_S3_BUCKET_NAME + "/");
        // A limit of -1 keeps empty segments, so a trailing or doubled slash survives in the URL.
        String[] segments = key.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                url.append('/');
            }
            try {
                // URLEncoder writes a space as "+", which a path does not decode back to a space,
                // hence %20.
                url.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return url.toString();
    }

    /**
     * Stores the bytes without a content type, so a GET serves them as application/octet-stream.
     */
    public void putObject(String key, byte[] bytes) {
        objects.put(key, bytes);
    }

    /**
     * Gives null for an unknown key and returns the stored array itself.
     */
    public byte[] getObject(String key) {
        return objects.get(key);
    }

    public synchronized List<Endpoint> endpoints() {
        return new ArrayList<>(endpoints);
    }

    // topic name -> topic ARN
    public synchronized Map<String, String> topics() {
        return new LinkedHashMap<>(topics);
    }

    public synchronized List<Subscription> subscriptions() {
        return new ArrayList<>(subscriptions);
    }

    // subscription ARNs given to Unsubscribe, in order
    public synchronized List<String> unsubscribed() {
        return new ArrayList<>(unsubscribed);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        // The body is read in full before any branch, so the chunk decoding and the SNS form
        // parsing both work on complete bytes.
        byte[] body = readAll(exchange.getRequestBody());
        if ("/".equals(path) && "POST".equals(method)) {
            handleSns(exchange, parseForm(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        String prefix = "/" + Constants.AWS_S3_BUCKET_NAME + "/";
        // A request for another bucket, or for the bucket root with no key, gets NoSuchBucket.
        if (!path.startsWith(prefix) || path.length() == prefix.length()) {
            s3Error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.");
            return;
        }
        String key = path.substring(prefix.length());
        // The raw query is parsed as a form: "?uploads" gives uploads mapped to "", and
        // "?partNumber=2&uploadId=x" gives both values.
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String uploadId = query.get("uploadId");
        if ("PUT".equals(method)) {
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Streaming-signed uploads wrap the data in aws-chunked framing, which shows in either
            // header; it is stripped so that only the file bytes are stored.
            if ((encoding != null && encoding.contains("aws-chunked")) || (sha != null && sha.startsWith("STREAMING-"))) {
                body = decodeChunked(body);
            }
            if (uploadId != null) {
                TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
                if (parts == null) {
                    s3Error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
                    return;
                }
                // A part number sent again replaces the earlier part. A missing partNumber makes
                // Integer.valueOf throw, and the context handler answers that with 500.
                parts.put(Integer.valueOf(query.get("partNumber")), body);
            } else {
                objects.put(key, body);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                contentTypes.put(key, type != null ? type : "application/octet-stream");
            }
            // The ETag is the quoted hex MD5 of the stored bytes, that is, after any chunk framing
            // is removed.
            exchange.getResponseHeaders().set("ETag", etag(body));
            // -1 sends the status with no body at all.
            exchange.sendResponseHeaders(200, -1);
        } else if ("GET".equals(method)) {
            byte[] bytes = objects.get(key);
            if (bytes == null) {
                s3Error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentTypes.getOrDefault(key, "application/octet-stream"));
            exchange.getResponseHeaders().set("ETag", etag(bytes));
            send(exchange, 200, bytes);
        } else if ("DELETE".equals(method)) {
            // Aborts an upload when uploadId is given, or else deletes the object. Both answer 204
            // whether or not anything existed.
            if (uploadId != null) {
                uploads.remove(uploadId);
            } else {
                objects.remove(key);
                contentTypes.remove(key);
            }
            exchange.sendResponseHeaders(204, -1);
        } else if ("POST".equals(method) && query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, new TreeMap<Integer, byte[]>());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentTypes.put(key, type != null ? type : "application/octet-stream");
            sendXml(exchange, 200, "<InitiateMultipartUploadResult xmlns=\"" + S3_XMLNS + "\"><Bucket>"
                    + Constants.AWS_S3_BUCKET_NAME + "</Bucket><Key>" + esc(key) + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>");
        } else if ("POST".equals(method) && uploadId != null) {
            // Removing the upload means a second completion of the same id gets NoSuchUpload.
            TreeMap<Integer, byte[]> parts = uploads.remove(uploadId);
            if (parts == null) {
                s3Error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            // Joins every received part in ascending part number; the part list in the request
            // body is not read.
            for (byte[] part : parts.values()) {
                whole.write(part);
            }
            objects.put(key, whole.toByteArray());
            sendXml(exchange, 200, "<CompleteMultipartUploadResult xmlns=\"" + S3_XMLNS + "\"><Location>"
                    + esc(objectUrl(key)) + "</Location><Bucket>" + Constants.AWS_S3_BUCKET_NAME + "</Bucket><Key>"
                    + esc(key) + "</Key><ETag>" + esc(etag(whole.toByteArray())) + "</ETag></CompleteMultipartUploadResult>");
        } else {
            // HEAD and any other method not matched above end here.
            s3Error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /**
     * Synchronized, like the read-out methods, because the endpoint, topic and subscription lists
     * are plain collections shared across pool threads.
     */
    private synchronized void handleSns(HttpExchange exchange, Map<String, String> form) throws IOException {
        String action = form.get("Action");
        String result;
        if ("CreatePlatformEndpoint".equals(action)) {
            String appArn = form.get("PlatformApplicationArn");
            String token = form.get("Token");
            Endpoint endpoint = null;
            // Registering the same app ARN and token again returns the existing endpoint, and the
            // CustomUserData of the first call is kept.
            for (Endpoint e : endpoints) {
                if (e.platformApplicationArn.equals(appArn) && e.token.equals(token)) {
                    endpoint = e;
                }
            }
            if (endpoint == null) {
                // The ARN comes from the application ARN; for example ...:app/GCM/x becomes
                // ...:endpoint/GCM/x/ followed by a random UUID.
                endpoint = new Endpoint(appArn.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID(),
                        appArn, token, form.get("CustomUserData"));
                endpoints.add(endpoint);
            }
            result = "<EndpointArn>" + esc(endpoint.arn) + "</EndpointArn>";
        } else if ("DeleteEndpoint".equals(action)) {
            String arn = form.get("EndpointArn");
            // Deleting an ARN that is not held is not an error, and the reply then has no Result
            // element.
            endpoints.removeIf(e -> e.arn.equals(arn));
            result = null;
        } else if ("CreateTopic".equals(action)) {
            String name = form.get("Name");
            // CreateTopic is idempotent: a name maps to arn:aws:sns:us-west-2:ACCOUNT:name, and
            // later calls return the same ARN.
            if (!topics.containsKey(name)) {
                topics.put(name, "arn:aws:sns:us-west-2:" + ACCOUNT + ":" + name);
            }
            result = "<TopicArn>" + esc(topics.get(name)) + "</TopicArn>";
        } else if ("Subscribe".equals(action)) {
            String topicArn = form.get("TopicArn");
            String protocol = form.get("Protocol");
            String endpointArn = form.get("Endpoint");
            Subscription subscription = null;
            for (Subscription s : subscriptions) {
                // Subscribing again with the same topic, protocol and endpoint returns the
                // existing subscription ARN instead of adding a new one.
                if (s.topicArn.equals(topicArn) && s.protocol.equals(protocol) && s.endpoint.equals(endpointArn)) {
                    subscription = s;
                }
            }
            if (subscription == null) {
                subscription = new Subscription(topicArn + ":" + UUID.randomUUID(), topicArn, protocol, endpointArn);
                subscriptions.add(subscription);
            }
            result = "<SubscriptionArn>" + esc(subscription.arn) + "</SubscriptionArn>";
        } else if ("Unsubscribe".equals(action)) {
            String arn = form.get("SubscriptionArn");
            // Every ARN given is recorded, known or not. The loop walks a copy because removing
            // from the list it iterates would throw ConcurrentModificationException.
            unsubscribed.add(arn);
            for (Subscription s : new ArrayList<>(subscriptions)) {
                if (s.arn.equals(arn)) {
                    subscriptions.remove(s);
                }
            }
            result = null;
        } else if ("ListSubscriptions".equals(action)) {
            // All subscriptions come back in one page, with no NextToken.
            StringBuilder members = new StringBuilder("<Subscriptions>");
            for (Subscription s : subscriptions) {
                members.append("<member><TopicArn>").append(esc(s.topicArn)).append("</TopicArn><Protocol>")
                        .append(esc(s.protocol)).append("</Protocol><SubscriptionArn>").append(esc(s.arn))
                        .append("</SubscriptionArn><Owner>").append(ACCOUNT).append("</Owner><Endpoint>")
                        .append(esc(s.endpoint)).append("</Endpoint></member>");
            }
            result = members.append("</Subscriptions>").toString();
        } else {
            // An unknown action gets a 400 InvalidAction; String.valueOf makes a missing Action
            // read as "null" in the message.
            sendXml(exchange, 400, "<ErrorResponse xmlns=\"" + SNS_XMLNS + "\"><Error><Type>Sender</Type>"
                    + "<Code>InvalidAction</Code><Message>" + esc(String.valueOf(action)) + " is not served here</Message>"
                    + "</Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
            return;
        }
        // The elements are named after the action; for example, CreateTopic gives
        // CreateTopicResponse around CreateTopicResult. Actions with no result carry only the
        // ResponseMetadata.
        sendXml(exchange, 200, "<" + action + "Response xmlns=\"" + SNS_XMLNS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></"
                + action + "Response>");
    }

    // aws-chunked: "SIZE-HEX;chunk-signature=...\r\n" DATA "\r\n", ending with a chunk of size 0
    private static byte[] decodeChunked(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < raw.length) {
            int lineEnd = pos;
            // Scans to the CR that ends the chunk header; a body with no CR overruns the array and
            // ends in a 500.
            while (raw[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(raw, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            // The size is the hex number before the first ';'. For example, "5;chunk-signature=ab"
            // followed by CRLF, "hello" and CRLF writes "hello", and a following header of size 0
            // ends the loop, so any trailers after it are ignored.
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(raw, lineEnd + 2, size);
            // Skips the data and the CRLF after it, which puts pos on the next chunk header.
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // URLDecoder also turns '+' into a space, as form encoding requires. A name with no
            // '=' maps to "", and a repeated name keeps its last value.
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void s3Error(HttpExchange exchange, int status, String code, String message) throws IOException {
        sendXml(exchange, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + UUID.randomUUID() + "</RequestId></Error>");
    }

    private static void sendXml(HttpExchange exchange, int status, String xml) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("x-amz-request-id", UUID.randomUUID().toString());
        // HttpExchange treats length 0 as a chunked body of unknown size, so an empty body must be
        // sent as -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String esc(String text) {
        // Escapes only &, < and >, which is enough because values go only into element text, never
        // into attributes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until end of stream, so for a request body it returns everything the client sent.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
