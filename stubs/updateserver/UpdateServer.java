/*
 * Stand-in for the app's update server, which can't be had here. It answers DBFile's two calls
 * from a folder of update scripts (*.sql), on this machine only:
 *   GET .../getlatestversioninfo?t=...         {"version": "<newest script's modification time>"}
 *   GET .../getlatestversiondata?versao=...&t=  the newest script, zipped as one entry
 * The version has the form MainActivity's label parses: "EEE MMM dd HH:mm:ss 'BRST' yyyy".
 * With no script in the folder both calls answer 404.
 *
 * Run: java stubs/updateserver/UpdateServer.java <folder> <port>
 * and point the app at it: PREF_TARIFA preference "updateUrl" = http://localhost:<port>/taximobile
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

    private final File folder;
    private final HttpServer server;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private File newestScript() {
        File newest = null;
        File[] scripts = folder.listFiles((dir, name) -> name.endsWith(".sql"));
        for (File f : scripts == null ? new File[0] : scripts) {
            if (newest == null || f.lastModified() > newest.lastModified()) {
                newest = f;
            }
        }
        return newest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File script = newestScript();
        byte[] body;
        if (script == null) {
            body = null;
        } else if (path.endsWith("/getlatestversioninfo")) {
            String version = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'BRST' yyyy", Locale.ENGLISH)
                    .format(new Date(script.lastModified()));
            body = ("{\"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/getlatestversiondata")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                zip.putNextEntry(new ZipEntry(script.getName()));
                zip.write(Files.readAllBytes(script.toPath()));
            }
            body = zipped.toByteArray();
        } else {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update server on http://localhost:" + server.getPort() + "/taximobile serving " + args[0]);
    }
}
