/*
 * Stand-in for the crash-report server (it can't be had): a small HTTP server on loopback that
 * takes multipart/form-data uploads, prints each one (fields and file) and keeps it in uploads.
 * Start: java -cp target/classes crashserver.CrashServer PORT (0: any free port).
 */
package crashserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashServer {
    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("Content-Type: (\\S+)");

    /** One upload: its text fields, and its file if it had one. */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public String fileContentType;
        public String fileContent;

        @Override
        public String toString() {
            return "fields " + fields + (fileName == null ? "" : "\nfile " + fileName + " (" + fileContentType + "):\n" + fileContent);
        }
    }

    public final BlockingQueue<Upload> uploads = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public CrashServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (contentType == null || !contentType.contains("boundary=")) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                Upload upload = parse(contentType.substring(contentType.indexOf("boundary=") + 9), new String(body, StandardCharsets.UTF_8));
                System.out.println("crash server got " + upload);
                uploads.add(upload);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Upload parse(String boundary, String body) {
        Upload upload = new Upload();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                Matcher type = CONTENT_TYPE.matcher(headers);
                upload.fileName = fileName.group(1);
                upload.fileContentType = type.find() ? type.group(1) : null;
                upload.fileContent = value;
            } else {
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    upload.fields.put(name.group(1), value);
                }
            }
        }
        return upload;
    }

    public static void main(String[] args) throws IOException {
        CrashServer crashServer = new CrashServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("crash server listening on http://127.0.0.1:" + crashServer.getPort() + "/upload");
    }
}
