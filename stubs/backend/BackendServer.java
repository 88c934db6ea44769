package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the web backend that the app calls: the brochure API (OfferistaApiBaseUrl, read by
 * com.jalmetra.offerista and app.brochure.viewer), its tracking (OfferistaTrackingUrl and the
 * tracking pixels of the brochures) and the barcode upload (BarcodeUploadUrl, app.list.PostFormRunnable).
 * The brochure answers are XML built from a data file of lines "kind|field|field...":
 * category|id|title; company|id|title|logo host|logo id|width|height|file type;
 * brochure|id|category id|company id|first day|last day|title (days counted from today);
 * page|brochure id|number|image host|image id|width|height|file type;
 * link|brochure id|page number|url|x|y|w|h. What it is sent (POST /trackings, POST
 * /barcode_upload.php, GET /pixel/...) is kept in {@link #received}, printed and appended to a file
 * (none when it is null).
 * Run: java stubs/backend/BackendServer.java [port] [data file] [received file]
 */
public final class BackendServer {
    /** One line per request kept: method, path with query, and the body. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String[]> data = new ArrayList<>();
    private final Path receivedFile;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 63786, Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.txt"),
                Paths.get(args.length > 2 ? args[2] : "target/backend-received.log"));
    }

    public static BackendServer start(int port, Path dataFile, Path receivedFile) throws IOException {
        return new BackendServer(port, dataFile, receivedFile);
    }

    private BackendServer(int port, Path dataFile, Path receivedFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) data.add(line.split("\\|"));
        }
        this.receivedFile = receivedFile;
        if (receivedFile != null && receivedFile.getParent() != null) Files.createDirectories(receivedFile.getParent());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Backend stand-in on http://localhost:" + port + (receivedFile == null ? "" : ", received requests go to " + receivedFile));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post ? path.equals("/trackings") || path.equals("/barcode_upload.php") : path.startsWith("/pixel/")) {
            String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
            received.add(line);
            System.out.println(line);
            if (receivedFile != null) Files.write(receivedFile, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply(exchange, path.equals("/barcode_upload.php") ? 200 : 204, path.equals("/barcode_upload.php") ? "OK" : null);
            return;
        }
        String xml = post ? null
                : path.equals("/categories") ? categories()
                : path.equals("/offers") ? offers(query == null ? "" : query, exchange.getRequestHeaders().getFirst("Host"))
                : path.startsWith("/companies/") ? company(path.substring("/companies/".length()))
                : path.startsWith("/offers/brochures/") ? brochure(path.substring("/offers/brochures/".length())) : null;
        reply(exchange, xml == null ? 404 : 200, xml);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (text != null && text.startsWith("<")) exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data lines of one kind whose field at index has the value (null: all of that kind). */
    private List<String[]> rows(String kind, int index, String value) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : data) {
            if (row[0].equals(kind) && (value == null || row[index].equals(value))) rows.add(row);
        }
        return rows;
    }

    private String categories() {
        StringBuilder xml = new StringBuilder("<categories>");
        for (String[] category : rows("category", 1, null)) {
            xml.append("<category id=\"").append(category[1]).append("\"><title>").append(escape(category[2])).append("</title></category>");
        }
        return xml.append("</categories>").toString();
    }

    /**
     * The brochures of a category_id or of the brochure_id values, in the data's order, each with
     * its first page (its image is the thumbnail), from the first to the last of "limit=offset,count".
     */
    private String offers(String query, String host) {
        String categoryId = null;
        List<String> brochureIds = new ArrayList<>();
        int offset = 0, count = Integer.MAX_VALUE;
        for (String parameter : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
            if (pair[0].equals("category_id")) categoryId = value;
            if (pair[0].equals("brochure_id")) brochureIds.add(value);
            if (pair[0].equals("limit")) {
                String[] limit = value.split(",");
                offset = limit.length > 1 ? Integer.parseInt(limit[0]) : 0;
                count = Integer.parseInt(limit[limit.length - 1]);
            }
        }
        StringBuilder xml = new StringBuilder("<offers>");
        int index = 0;
        for (String[] brochure : rows("brochure", 1, null)) {
            List<String[]> pages = rows("page", 1, brochure[1]);
            if ((categoryId != null && !brochure[2].equals(categoryId)) || (!brochureIds.isEmpty() && !brochureIds.contains(brochure[1])) || pages.isEmpty()) continue;
            if (index++ < offset || index > offset + count) continue;
            String[] page = pages.get(0);
            xml.append("<brochure id=\"").append(brochure[1]).append("\" type=\"brochure\"><company id=\"").append(brochure[3]).append("\" type=\"company\"/>")
                    .append("<tracking_bugs><tracking_bug>http://").append(host).append("/pixel/").append(brochure[1]).append("?cb=%%CACHEBUSTER%%</tracking_bug></tracking_bugs>")
                    .append("<title>").append(escape(brochure[6])).append("</title>")
                    .append("<valid_from>").append(LocalDate.now().plusDays(Integer.parseInt(brochure[4]))).append("T00:00:00Z</valid_from>")
                    .append("<valid_to>").append(LocalDate.now().plusDays(Integer.parseInt(brochure[5]))).append("T23:59:59Z</valid_to>")
                    .append("<page number=\"").append(page[2]).append("\"/>")
                    .append(image("image", "host", page, 3)).append("</brochure>");
        }
        return xml.append("</offers>").toString();
    }

    private String company(String id) {
        List<String[]> companies = rows("company", 1, id);
        if (companies.isEmpty()) return null;
        String[] company = companies.get(0);
        return "<company id=\"" + id + "\"><title>" + escape(company[2]) + "</title>"
                + (company.length > 3 ? image("logo", "url", company, 3) : "") + "</company>";
    }

    /** The pages of a brochure, each with its links and then its image. */
    private String brochure(String id) {
        if (rows("brochure", 1, id).isEmpty()) return null;
        StringBuilder xml = new StringBuilder("<brochure id=\"" + id + "\">");
        for (String[] page : rows("page", 1, id)) {
            xml.append("<page number=\"").append(page[2]).append("\">");
            for (String[] link : rows("link", 1, id)) {
                if (!link[2].equals(page[2])) continue;
                xml.append("<link><url>").append(escape(link[3])).append("</url><x>").append(link[4]).append("</x><y>").append(link[5])
                        .append("</y><w>").append(link[6]).append("</w><h>").append(link[7]).append("</h></link>");
            }
            xml.append(image("image", "url", page, 3)).append("</page>");
        }
        return xml.append("</brochure>").toString();
    }

    /** An image or logo from host, id, width, height and file type at from..from+4, with no space between the tags. */
    private static String image(String tag, String hostTag, String[] row, int from) {
        return "<" + tag + "><" + hostTag + ">" + row[from] + "</" + hostTag + "><id>" + row[from + 1] + "</id><width>" + row[from + 2]
                + "</width><height>" + row[from + 3] + "</height><fileType>" + row[from + 4] + "</fileType></" + tag + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
