/*
 * A stand-in for the restaurant's back-office web service (MobileAppService.svc), not the service
 * itself. It answers every call that shared/SERVICE.md lists, on 127.0.0.1, from state it keeps in
 * memory: seeded at start from stubs/seed.txt and changed by the orders that the app sends.
 *
 * Start it from the project's root:  java stubs/MobileAppService.java [port] [seed file]
 * (port 8089 and stubs/seed.txt when left out), then type http://127.0.0.1:8089 in the app.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

public class MobileAppService {

    static final String BASE = "/MobileAppService.svc/";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class User { int id, organization; String name, password; }
    static class Hall { int id, organization; String ar, en, description; boolean active; }
    static class Table { int id, hall; String ar, en; Order order; }
    static class Category { int id, organization; String ar, en, picture; }
    static class Item { int id, category; String ar, en, picture; BigDecimal price; }
    static class Line { int id, qty; Item item; }
    static class Order {
        int id, user; Table table; String state = "open"; LocalDateTime time = LocalDateTime.now();
        List<Line> lines = new ArrayList<>();
    }

    private final Map<Integer, String> organizations = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Hall> halls = new LinkedHashMap<>();
    private final Map<Integer, Table> tables = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int lastLineId;
    private final byte[] picture;
    private final HttpServer server;

    public MobileAppService(int port, Path seed) throws IOException {
        for (String record : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (!record.isEmpty() && !record.startsWith("#")) load(record.split("\\|"));
        }
        picture = placeholderPicture();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/seed.txt");
        new MobileAppService(port, seed);
        System.out.println("Back-office stand-in on http://127.0.0.1:" + port + BASE);
    }

    private void load(String[] f) {
        int id = Integer.parseInt(f[1]);
        switch (f[0]) {
            case "organization":
                organizations.put(id, f[2]);
                break;
            case "user":
                User user = new User();
                user.id = id; user.organization = Integer.parseInt(f[2]); user.name = f[3]; user.password = f[4];
                users.put(id, user);
                break;
            case "hall":
                Hall hall = new Hall();
                hall.id = id; hall.organization = Integer.parseInt(f[2]); hall.ar = f[3]; hall.en = f[4];
                hall.description = f[5]; hall.active = Boolean.parseBoolean(f[6]);
                halls.put(id, hall);
                break;
            case "table":
                Table table = new Table();
                table.id = id; table.hall = Integer.parseInt(f[2]); table.ar = f[3]; table.en = f[4];
                tables.put(id, table);
                break;
            case "category":
                Category category = new Category();
                category.id = id; category.organization = Integer.parseInt(f[2]); category.ar = f[3];
                category.en = f[4]; category.picture = f[5];
                categories.put(id, category);
                break;
            case "item":
                Item item = new Item();
                item.id = id; item.category = Integer.parseInt(f[2]); item.ar = f[3]; item.en = f[4];
                item.price = new BigDecimal(f[5]); item.picture = f[6];
                items.put(id, item);
                break;
            default:
                throw new IllegalArgumentException("unknown record: " + f[0]);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int status = 200;
        byte[] body;
        if (path.startsWith(BASE)) {
            String answer;
            try {
                String[] segments = path.substring(BASE.length()).split("/");
                for (int i = 0; i < segments.length; i++) segments[i] = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
                answer = answer(segments);
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                answer = null;
            }
            if (answer == null) {
                status = 404;
                answer = "";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            body = picture;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one call, or null for a 404. */
    private String answer(String[] p) {
        switch (p[0]) {
            case "Login":
                for (User user : users.values()) {
                    if (user.name.equals(p[1]) && user.password.equals(p[2])) {
                        return object("ID", user.id, "UserName", user.name, "Password", user.password,
                                "OrganizationID", user.organization);
                    }
                }
                return "";
            case "GetHalls": {
                StringJoiner array = new StringJoiner(",", "[", "]");
                for (Hall hall : halls.values()) {
                    if (hall.organization != Integer.parseInt(p[1])) continue;
                    int count = 0;
                    for (Table table : tables.values()) if (table.hall == hall.id) count++;
                    array.add(object("ID", hall.id, "NameAR", hall.ar, "NameEN", hall.en, "Description", hall.description,
                            "IsActive", hall.active, "NoOfTables", count, "OrganizationID", hall.organization));
                }
                return array.toString();
            }
            case "GetTablesByHallId": {
                StringJoiner array = new StringJoiner(",", "[", "]");
                for (Table table : tables.values()) {
                    if (table.hall != Integer.parseInt(p[1])) continue;
                    array.add(object("ID", table.id, "NameAR", table.ar, "NameEN", table.en,
                            "IsAvailable", table.order == null, "OrderID", table.order == null ? "" : String.valueOf(table.order.id)));
                }
                return array.toString();
            }
            case "GetCategories": {
                StringJoiner array = new StringJoiner(",", "[", "]");
                for (Category category : categories.values()) {
                    if (category.organization != Integer.parseInt(p[1])) continue;
                    array.add(object("ID", category.id, "NameAR", category.ar, "NameEN", category.en, "ImageUrl", category.picture));
                }
                return array.toString();
            }
            case "GetItemsByCategoryId": {
                StringJoiner array = new StringJoiner(",", "[", "]");
                for (Item item : items.values()) {
                    if (item.category != Integer.parseInt(p[1])) continue;
                    array.add(object("ID", item.id, "NameAR", item.ar, "NameEN", item.en,
                            "ServiceCost", money(item.price), "ImageUrl", item.picture));
                }
                return array.toString();
            }
            case "GetOrderDetails": {
                Order order = orders.get(Integer.parseInt(p[1]));
                if (order == null) return null;
                StringJoiner array = new StringJoiner(",", "[", "]");
                for (Line line : order.lines) {
                    array.add(object("ID", line.id, "OrderId", order.id, "ItemID", line.item.id,
                            "ItemNameAr", line.item.ar, "ItemNameEn", line.item.en, "Price", money(line.item.price),
                            "Total", money(lineTotal(line)), "Qty", line.qty, "ImageUrl", line.item.picture));
                }
                return array.toString();
            }
            case "AddOrder": {
                Table table = tables.get(Integer.parseInt(p[2]));
                User user = users.get(Integer.parseInt(p[3]));
                List<Line> lines = lines(p[1]);
                if (table == null || table.order != null || user == null || lines == null || lines.isEmpty()) {
                    return object("Status", "false");
                }
                Order order = new Order();
                order.id = orders.size() + 1;
                order.user = user.id;
                order.table = table;
                order.lines = lines;
                orders.put(order.id, order);
                table.order = order;
                return object("Status", "true", "OrderID", String.valueOf(order.id));
            }
            case "EditOrder": {
                Order order = orders.get(Integer.parseInt(p[2]));
                List<Line> lines = lines(p[1]);
                if (order == null || !order.state.equals("open") || lines == null) return object("Status", "false");
                order.lines = lines;
                if (lines.isEmpty()) {
                    order.state = "cancelled";
                    order.table.order = null;
                }
                return object("Status", "true");
            }
            case "ResetOrderTables": {
                Order order = orders.get(Integer.parseInt(p[1]));
                if (order == null) return null;
                if (!order.state.equals("open")) return "false";
                order.state = "closed";
                order.table.order = null;
                return "true";
            }
            case "OrderPrint": {
                Order order = orders.get(Integer.parseInt(p[1]));
                return order == null ? null : object("Body", invoice(order, p[2].equalsIgnoreCase("AR")));
            }
            case "GetOrders": {
                StringJoiner array = new StringJoiner(",", "[", "]");
                List<Order> newestFirst = new ArrayList<>(orders.values());
                java.util.Collections.reverse(newestFirst);
                for (Order order : newestFirst) {
                    if (order.user != Integer.parseInt(p[1]) || order.state.equals("cancelled")) continue;
                    array.add(object("ID", order.id, "Total", money(total(order)), "Date", DATE.format(order.time)));
                }
                return array.toString();
            }
            default:
                return null;
        }
    }

    /**
     * The lines of "itemID-qty" pairs joined by "_", keeping those whose item and quantity are
     * above 0 (a part of another shape, such as "0,0;", means nothing); null when a kept pair
     * names an item that does not exist.
     */
    private List<Line> lines(String pairs) {
        Map<Integer, Line> lines = new LinkedHashMap<>();
        for (String pair : pairs.split("_")) {
            String[] itemAndQty = pair.split("-");
            if (itemAndQty.length != 2 || !itemAndQty[0].matches("\\d+") || !itemAndQty[1].matches("\\d+")) continue;
            int itemId = Integer.parseInt(itemAndQty[0]);
            int qty = Integer.parseInt(itemAndQty[1]);
            if (itemId <= 0 || qty <= 0) continue;
            if (!items.containsKey(itemId)) return null;
            Line line = lines.get(itemId);
            if (line == null) {
                line = new Line();
                line.id = ++lastLineId;
                line.item = items.get(itemId);
                lines.put(itemId, line);
            }
            line.qty += qty;
        }
        return new ArrayList<>(lines.values());
    }

    private static BigDecimal lineTotal(Line line) {
        return line.item.price.multiply(BigDecimal.valueOf(line.qty));
    }

    private static BigDecimal total(Order order) {
        BigDecimal total = BigDecimal.ZERO;
        for (Line line : order.lines) total = total.add(lineTotal(line));
        return total;
    }

    private String invoice(Order order, boolean arabic) {
        StringBuilder html = new StringBuilder("<html dir=\"" + (arabic ? "rtl" : "ltr") + "\"><head><meta charset=\"utf-8\"></head><body>");
        html.append("<h2>").append(escape(organizations.getOrDefault(
                halls.get(order.table.hall).organization, ""))).append("</h2>");
        html.append("<p>").append(arabic ? "فاتورة رقم " : "Invoice No. ").append(order.id).append(" - ")
                .append(escape(arabic ? order.table.ar : order.table.en)).append(" - ").append(DATE.format(order.time)).append("</p>");
        html.append("<table><tr><th>").append(arabic ? "الصنف</th><th>الكمية</th><th>السعر</th><th>الإجمالي"
                : "Item</th><th>Qty</th><th>Price</th><th>Total").append("</th></tr>");
        for (Line line : order.lines) {
            html.append("<tr><td>").append(escape(arabic ? line.item.ar : line.item.en)).append("</td><td>").append(line.qty)
                    .append("</td><td>").append(money(line.item.price)).append("</td><td>").append(money(lineTotal(line)))
                    .append("</td></tr>");
        }
        html.append("<tr><th colspan=\"3\">").append(arabic ? "المجموع" : "Total").append("</th><th>")
                .append(money(total(order))).append("</th></tr></table></body></html>");
        return html.toString();
    }

    private static String money(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A JSON object of the given names and values; strings are quoted, numbers and booleans not. */
    private static String object(Object... namesAndValues) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            json.add(quote((String) namesAndValues[i]) + ":" + (value instanceof String ? quote((String) value) : value));
        }
        return json.toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < 0x20) quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    /** The one picture served for every picture path: a plain grey square. */
    private static byte[] placeholderPicture() throws IOException {
        BufferedImage image = new BufferedImage(70, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x90A4AE));
        graphics.fillRect(0, 0, 70, 70);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
