/*
 * Stand-in for the e-paper's content server, which can't be had here: the JDK's HttpsServer on
 * 127.0.0.1:443 with the keystore beside it (stubs/server/server.p12). The JVM reaches it as
 * epaper.example through the hosts file stubs/server/hosts (-Djdk.net.hosts.file) and trusts it
 * through the same keystore (-Djavax.net.ssl.trustStore). It serves what the app asks for:
 * - /Epaper_Android_IP_V2.zip, made at start, holding this server's own address;
 * - the SOAP services under /janmabhoomi/services/, answered from the data files in
 *   stubs/server/data and from the state the calls leave (transactions, tokens, ids, purchases);
 * - /janmabhoomi/ProductInfo_Android.xml and the files under /epaper/ (page PDFs, category images).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves HTTPS from a PKCS12 keystore opened with the trust-store password, on four daemon
 * threads, routing each request by path and always closing the exchange. A SOAP POST is parsed
 * with DOM: the Body's first element names the method, its child elements become parameters, and
 * the call is logged before answer runs. Unreadable requests and any IllegalArgumentException from
 * answer become a 500 soapenv:Client Fault. answer, start and purchaseOf share the class lock over
 * the state maps, and issues.txt is reread on each call. A purchase is recorded only after
 * startTransaction and doEndTransaction carry the same deviceId and token.
 */
public final class ContentServer {

    public static final String ADDRESS = "127.0.0.1";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final Path ROOT = Paths.get(System.getProperty("contentserver.dir", "stubs/server"));
    private static final Path DATA = ROOT.resolve("data");
    /** A page's children in the order the app's page-list parser reads them. */
    private static final String[] PAGE_FIELDS = {
            "displayOrder", "fileName", "title", "category", "dirPath", "timeStamp", "firstPageImage"};

    /** The oldest versionCode VersionCheck accepts; read from data/server.properties at start. */
    public static volatile int minVersion;
    /** Each SOAP call as "Service.method", in the order they came. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static HttpsServer server;
    private static byte[] ipZip;
    private static final Map<String, String> transactions = new HashMap<>();
    private static final Map<String, String> purchases = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> ids = new HashMap<>();

    private ContentServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(DATA.resolve("server.properties"))) {
            settings.load(in);
        }
        minVersion = Integer.parseInt(settings.getProperty("minVersion").trim());
        ipZip = zipOf("ip.txt", ADDRESS);

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ROOT.resolve("server.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        https.createContext("/", ContentServer::handle);
        https.start();
        server = https;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/Epaper_Android_IP_V2.zip")) {
                send(exchange, 200, "application/zip", ipZip);
            } else if (path.equals("/janmabhoomi/ProductInfo_Android.xml")) {
                sendFile(exchange, DATA.resolve("ProductInfo_Android.xml"), "text/xml");
            } else if (path.startsWith("/epaper/")) {
                Path file = DATA.resolve("epaper").resolve(path.substring("/epaper/".length())).normalize();
                if (!file.startsWith(DATA.resolve("epaper"))) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendFile(exchange, file, path.endsWith(".png") ? "image/png" : "application/pdf");
                }
            } else if (path.startsWith("/janmabhoomi/services/") && "POST".equals(exchange.getRequestMethod())) {
                soap(exchange, path.substring("/janmabhoomi/services/".length()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void soap(HttpExchange exchange, String service) throws IOException {
        String method;
        Map<String, String> params = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element call = firstElement(request.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
            method = call.getLocalName();
            for (Node child = call.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    params.put(child.getLocalName(), child.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            fault(exchange, "soapenv:Client", "Unreadable request: " + e);
            return;
        }
        calls.add(service + "." + method);
        String answer;
        try {
            answer = answer(service + "." + method, params);
        } catch (IllegalArgumentException e) {
            fault(exchange, "soapenv:Client", e.getMessage());
            return;
        }
        String body = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\"><soapenv:Body>" + answer
                + "</soapenv:Body></soapenv:Envelope>";
        send(exchange, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Works out the reply element of one call from its parameters and the server's state. */
    private static String answer(String call, Map<String, String> p) {
        synchronized (ContentServer.class) {
            switch (call) {
                case "VersionCheck.isVersionValid":
                    return reply("isVersionValid", String.valueOf(number(p.get("version")) >= minVersion));
                case "DateInfoImpl.getDates": {
                    StringBuilder dates = new StringBuilder();
                    int count = 0;
                    for (String date : issues().keySet()) {
                        if (count++ < number(p.get("count"))) {
                            dates.append("<ns1:date>").append(date).append("</ns1:date>");
                        }
                    }
                    return "<ns1:getDatesResponse xmlns:ns1=\"http://xmlinfo.dalteza.com\">" + dates + "</ns1:getDatesResponse>";
                }
                case "XmlInfoImpl.getXmlInfo": {
                    List<String[]> pages = issues().get(p.get("date"));
                    if (pages == null) {
                        throw new IllegalArgumentException("No issue for " + p.get("date"));
                    }
                    StringBuilder xml = new StringBuilder("<issue><versionNumber>" + pages.get(0)[1] + "</versionNumber>");
                    for (String[] page : pages) {
                        xml.append("<pagedata>");
                        for (int i = 0; i < PAGE_FIELDS.length; i++) {
                            xml.append('<').append(PAGE_FIELDS[i]).append('>').append(escape(page[i + 2]))
                                    .append("</").append(PAGE_FIELDS[i]).append('>');
                        }
                        xml.append("</pagedata>");
                    }
                    xml.append("</issue>");
                    return "<ns1:getXmlInfoResponse xmlns:ns1=\"http://xmlinfo.dalteza.com\"><ns1:xmlData>"
                            + escape(xml.toString()) + "</ns1:xmlData></ns1:getXmlInfoResponse>";
                }
                case "StartTransactionImpl.startTransaction": {
                    String token = "TX-" + UUID.randomUUID();
                    transactions.put(token, String.valueOf(p.get("deviceId")));
                    return reply("startTransaction", token);
                }
                case "StartTransactionImpl.startTransactionCancel":
                    return reply("startTransactionCancel",
                            String.valueOf(p.get("deviceId")).equals(transactions.get(p.get("token")))
                                    && transactions.remove(p.get("token")) != null ? "0" : "1");
                case "EndTransactionV3.doEndTransaction": {
                    String device = String.valueOf(p.get("deviceId"));
                    if (!device.equals(transactions.get(p.get("token"))) || p.get("jsonString") == null
                            || p.get("jsonString").isEmpty()) {
                        return reply("doEndTransaction", "1");
                    }
                    transactions.remove(p.get("token"));
                    purchases.put(device, p.get("jsonString"));
                    return reply("doEndTransaction", "0");
                }
                case "VerifySubscription.doVerification":
                    return reply("doVerification", purchases.containsKey(String.valueOf(p.get("deviceId"))) ? "0" : "1");
                case "TokenGenerator.generateToken": {
                    if (p.get("accountId") == null || p.get("accountId").isEmpty()) {
                        throw new IllegalArgumentException("No account");
                    }
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, p.get("accountId"));
                    return reply("generateToken", token);
                }
                case "GetId.getId": {
                    if (p.get("accountId") == null || p.get("accountId").isEmpty()) {
                        throw new IllegalArgumentException("No account");
                    }
                    return reply("getId", ids.computeIfAbsent(p.get("accountId"), account -> "ID" + (1000 + ids.size())));
                }
                default:
                    throw new IllegalArgumentException("Unknown operation " + call);
            }
        }
    }

    /** The purchase JSON recorded for a device by doEndTransaction, or null. */
    public static synchronized String purchaseOf(String deviceId) {
        return purchases.get(deviceId);
    }

    /** The issues of data/issues.txt, newest date first, each with its page lines in file order. */
    private static Map<String, List<String[]>> issues() {
        Map<String, List<String[]>> issues = new TreeMap<>(Collections.reverseOrder());
        try {
            for (String line : Files.readAllLines(DATA.resolve("issues.txt"), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    String[] page = line.split("\\|");
                    issues.computeIfAbsent(page[0], date -> new ArrayList<>()).add(page);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("No issue data: " + e);
        }
        return issues;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + text);
        }
    }

    private static String reply(String method, String value) {
        return "<ns:" + method + "Response xmlns:ns=\"http://android.jbipaper.dalteza.com\"><ns:return>"
                + escape(value) + "</ns:return></ns:" + method + "Response>";
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        String body = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\"><soapenv:Body><soapenv:Fault><faultcode>"
                + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        send(exchange, 500, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("Empty element " + parent.getNodeName());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, type, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A zip with one stored entry, as the app's zip reader takes it. */
    private static byte[] zipOf(String name, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
