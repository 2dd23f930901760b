// Stand-in for the click tracker behind a Play offer's click URL, served by the stand-in backend.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * GET /click/{package} answers a redirect to /click/{package}/hop, which redirects to the package's
 * Play store page with a referrer, as a click tracker's chain does.
 */
public class ClickRedirects {

    public static void redirect(HttpExchange exchange, String path) throws IOException {
        String rest = path.substring("/click/".length());
        String location = rest.endsWith("/hop")
                ? "https://play.google.com/store/apps/details?id=" + rest.substring(0, rest.length() - "/hop".length()) + "&referrer=click"
                : "/click/" + rest + "/hop";
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }
}
