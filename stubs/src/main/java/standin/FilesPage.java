/* Stand-in for the plugin's files page, which can't be had here: serves, on a port of this
   machine, a page whose rows are the file names it is given, newest first, each in the
   <td class="col-file"> cell that the update check reads. The started server reaches it through
   the JVM's proxy settings (http.proxyHost, http.proxyPort; see the README). */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

public class FilesPage {

    /** Serves the page on the port (0: any free one) until stopped. */
    public static HttpServer start(int port, final String... files) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            StringBuilder html = new StringBuilder("<html><body><table>\n");
            for (String file : files) {
                html.append("<tr><td class=\"col-file\"><a href=\"#\">").append(file).append("</a></td></tr>\n");
            }
            byte[] body = html.append("</table></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        http.start();
        return http;
    }

    /** java standin.FilesPage PORT "FILE NAME" ..., newest first. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Files page on port " + args[0] + ": " + String.join(", ", Arrays.copyOfRange(args, 1, args.length)));
    }
}
