package mainserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the object storage that the program's cloud storage library (stubs/cos) puts its log files, reports
 * and pictures to, which can't be had. Served beside the API under /cos/ (the program's setting cos.host): PUT
 * /cos/BUCKET/KEY keeps the object's bytes, GET /cos/BUCKET/KEY gives them back, in memory.
 */
class ObjectStore implements HttpHandler {

    /** "BUCKET/KEY" -> the object's bytes. */
    private final Map<String, byte[]> objects = new HashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/cos/", "");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                body = b.toByteArray();
            }
            int status;
            byte[] out = new byte[0];
            synchronized (this) {
                if (!name.contains("/") || name.endsWith("/")) {
                    status = 400;
                } else if ("PUT".equals(ex.getRequestMethod())) {
                    objects.put(name, body);
                    status = 200;
                } else if ("GET".equals(ex.getRequestMethod())) {
                    out = objects.get(name);
                    status = out == null ? 404 : 200;
                } else {
                    status = 405;
                }
            }
            Accounts.log(ex.getRequestMethod() + " /cos/" + name + " -> " + status + (status != 200 ? "" : " " + ("PUT".equals(ex.getRequestMethod()) ? body : out).length + " bytes"));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
            if (out != null && out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (RuntimeException e) {
            Accounts.log("failed " + ex.getRequestURI() + ": " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }
}
