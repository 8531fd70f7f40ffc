/*
 * Stand-in for the app's image server, which can't be had here. It serves one folder:
 * /count.php answers how many files named <n>.jpg the folder holds, /<n>.jpg answers that file,
 * anything else is 404.
 * Start: java stubs/imageserver/ImageServer.java [port] [folder]   (port 8080, folder . by default)
 */
package imageserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ImageServer {

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File image = new File(folder, path.substring(1));
            byte[] body = null;
            if (path.equals("/count.php")) {
                String[] images = folder.list((dir, name) -> name.matches("[0-9]+\\.jpg"));
                body = String.valueOf(images == null ? 0 : images.length).getBytes("UTF-8");
            } else if (path.matches("/[0-9]+\\.jpg") && image.isFile()) {
                body = Files.readAllBytes(image.toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : ".");
        HttpServer server = start(port, folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " on port " + server.getAddress().getPort());
    }
}
