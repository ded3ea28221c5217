// Stand-in for the merchant's loyalty API and for the directions API, for local runs and tests.
// It listens on 127.0.0.1 only and keeps its state in memory, seeded from a JSON data file
// (cards, stores, products with their point rates, prizes); every answer is computed from that
// state and the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)*\\.[A-Za-z]{2,}");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String NO_CARD = "La tarjeta no está registrada en el programa";
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final double pointValue;
    private final Set<String> usedHashes = new HashSet<>();
    private final Set<String> codes = new HashSet<>();
    private final Map<String, List<JsonObject>> redeemed = new HashMap<>();
    private int redemptionSeq;
    private final HttpServer server;

    /** A request body that is not the JSON object expected. */
    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) { super(message); }
    }

    private record Reply(int code, JsonElement body) {}

    private StubServer(int port, Path dataFile) throws IOException {
        data = gson.fromJson(Files.readString(dataFile, UTF_8), JsonObject.class);
        pointValue = data.get("point_value").getAsDouble();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded from dataFile. */
    public static StubServer start(int port, Path dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer stub = start(port, file);
        System.out.println("Stub server listening on http://127.0.0.1:" + stub.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (BadRequest e) {
            reply = new Reply(400, detail(e.getMessage()));
        } catch (RuntimeException e) {
            reply = new Reply(500, detail("Error interno: " + e));
        }
        byte[] bytes = gson.toJson(reply.body()).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.equals("/maps/directions/json")) {
            return method.equals("GET") ? new Reply(200, directions(ex.getRequestURI().getRawQuery()))
                : new Reply(405, detail("Método no permitido"));
        }
        if (!Set.of("/account/register", "/account/points", "/stores", "/products", "/redeems", "/redeemed",
                "/points/add", "/redeem").contains(path)) {
            return new Reply(404, detail("Ruta desconocida: " + path));
        }
        if (!method.equals("POST")) return new Reply(405, detail("Método no permitido"));
        JsonObject req = parseBody(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        switch (path) {
            case "/account/register": return register(req);
            case "/account/points": return points(req);
            case "/stores": return new Reply(200, ofMerchant("stores", req));
            case "/products": return new Reply(200, ofMerchant("products", req, "merchant_id", "rate"));
            case "/redeems": return new Reply(200, ofMerchant("prizes", req));
            case "/redeemed": return new Reply(200, gson.toJsonTree(redeemed.getOrDefault(str(req, "bec"), List.of())));
            case "/points/add": return new Reply(200, addPoints(req));
            default: return new Reply(200, redeem(req));
        }
    }

    private JsonObject parseBody(String text) throws IOException {
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(false);
        try {
            JsonElement body = gson.getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) throw new BadRequest("JSON mal formado: datos sobrantes");
            if (body == null || !body.isJsonObject()) throw new BadRequest("El cuerpo debe ser un objeto JSON");
            return body.getAsJsonObject();
        } catch (IOException | IllegalStateException | com.google.gson.JsonParseException e) {
            throw new BadRequest("JSON mal formado: " + e.getMessage());
        }
    }

    // ---- loyalty API ----

    private Reply register(JsonObject req) {
        JsonObject card = card(str(req, "bec"));
        if (card == null) return new Reply(422, invalid(NO_CARD));
        String email = str(req, "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return new Reply(422, invalid("El correo electrónico no es válido",
                "El correo electrónico debe tener un formato como nombre@dominio.com"));
        }
        card.addProperty("names", str(req, "names"));
        card.addProperty("email", email.trim());
        card.addProperty("celular", str(req, "celular"));
        JsonObject merchant = find("merchants", m -> same(m, "merchant", card.get("merchant")));
        return new Reply(200, obj("type", "register", "bec", str(card, "bec"), "title", "Registro exitoso",
            "status", "success", "detail", "La tarjeta quedó registrada a nombre de " + str(card, "names"),
            "merchant", card.get("merchant"), "company_web", merchant == null ? null : merchant.get("company_web"),
            "points", card.get("balance")));
    }

    private Reply points(JsonObject req) {
        JsonObject card = card(str(req, "bec"));
        if (card == null) return new Reply(404, invalid(NO_CARD));
        double balance = card.get("balance").getAsDouble();
        return new Reply(200, obj("type", "balance", "bec", str(card, "bec"), "status", "success",
            "title", "Saldo de la tarjeta", "detail", "Tienes " + fmt(balance) + " puntos",
            "merchant", card.get("merchant"), "points", balance, "currency", "MXN", "amount", money(balance)));
    }

    /** The merchant's entries of a list, less the fields that only the stand-in uses. */
    private JsonArray ofMerchant(String list, JsonObject req, String... dropped) {
        Integer merchant = integer(req, "merchant");
        JsonArray out = new JsonArray();
        all(list).filter(o -> is(o, "merchant_id", merchant)).forEach(o -> {
            JsonObject copy = o.deepCopy();
            for (String f : dropped) copy.remove(f);
            out.add(copy);
        });
        return out;
    }

    private JsonObject addPoints(JsonObject req) {
        String bec = str(req, "bec"), identifier = str(req, "store_identifier"), hash = str(req, "hash");
        Integer storeId = integer(req, "store"), productIdentifier = integer(req, "product_identifier");
        Integer merchantParam = integer(req, "merchant");
        Double amount = num(req, "amount");
        JsonObject card = card(bec);
        if (card == null) return failure("points", bec, 404, NO_CARD);
        JsonObject store = find("stores", s -> is(s, "store_id", storeId));
        if (store == null || identifier == null || !identifier.equals(str(store, "store_identifier"))) {
            return failure("points", bec, 409, "El ticket no corresponde a la estación");
        }
        if (hash == null || hash.isEmpty() || usedHashes.contains(hash)) {
            return failure("points", bec, 409, "El ticket ya fue registrado");
        }
        int merchant = merchantParam != null ? merchantParam : card.get("merchant").getAsInt();
        JsonObject product = find("products",
            p -> is(p, "product_identifier", productIdentifier) && is(p, "merchant_id", merchant));
        if (product == null) return failure("points", bec, 404, "El producto no existe");
        if (amount == null || !(amount > 0) || amount.isInfinite()) {
            return failure("points", bec, 422, "El importe del ticket no es válido");
        }
        double points = Math.floor(amount * product.get("rate").getAsDouble() + 1e-9);
        card.addProperty("balance", card.get("balance").getAsDouble() + points);
        usedHashes.add(hash);
        String date = str(req, "date");
        return obj("type", "points", "bec", bec, "reference", newCode("PT-"), "status", 200,
            "detail", "Se acumularon " + fmt(points) + " puntos", "points", points, "points_import", amount,
            "currency", "MXN", "date", date != null ? date : LocalDateTime.now().format(MINUTES),
            "merchant", merchant, "store", storeId, "terminal", req.get("terminal"));
    }

    private JsonObject redeem(JsonObject req) {
        String bec = str(req, "bec");
        Integer prizeId = integer(req, "redencion_producto_id"), storeId = integer(req, "store");
        JsonObject card = card(bec);
        if (card == null) return failure("redeem", bec, 404, NO_CARD);
        JsonObject prize = find("prizes",
            p -> is(p, "redention_id", prizeId) && same(p, "merchant_id", card.get("merchant")));
        if (prize == null) return failure("redeem", bec, 404, "El premio no existe");
        JsonObject store = find("stores", s -> is(s, "store_id", storeId));
        if (store == null) return failure("redeem", bec, 404, "La estación no existe");
        double cost = prize.get("redention_pts_req").getAsDouble();
        double balance = card.get("balance").getAsDouble();
        if (balance < cost) return failure("redeem", bec, 402, "No cuentas con los puntos suficientes");
        balance -= cost;
        card.addProperty("balance", balance);
        String code = newCode("RD-"), date = LocalDateTime.now().format(MINUTES);
        JsonElement productId = prize.get("product_id");
        JsonObject product = find("products", p -> same(p, "product_id", productId));
        redeemed.computeIfAbsent(bec, k -> new ArrayList<>()).add(obj("aredention_id", ++redemptionSeq,
            "redention_id", prize.get("redention_id"), "aredention_pts", cost, "aredention_import", money(cost),
            "aredention_ticket_folio", str(req, "folio"), "aredention_folio", code, "aredention_status", 1,
            "aredention_date_created", date, "store", storeId, "redention_name", prize.get("redention_name"),
            "redention_pts_req", cost, "product_id", productId, "product_name", prize.get("redention_name"),
            "product_identifier", product == null ? null : product.get("product_identifier")));
        return obj("type", "redeem", "bec", bec, "reference", code, "balance_points", balance,
            "balance_amount", money(balance), "balance_currency", 484, "status", 200, "date", date,
            "merchant", card.get("merchant"), "store", storeId, "terminal", req.get("terminal"),
            "detail", "Canjeaste " + str(prize, "redention_name") + " por " + fmt(cost) + " puntos");
    }

    // ---- directions API ----

    private JsonObject directions(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        if (!data.get("directions_key").getAsString().equals(q.get("key"))) {
            return obj("status", "REQUEST_DENIED", "routes", new JsonArray());
        }
        // Only "lat,lng" text is read; an address, which the Directions API would geocode, gives
        // INVALID_REQUEST here.
        double[] from = latLng(q.get("origin")), to = latLng(q.get("destination"));
        if (from == null || to == null) return obj("status", "INVALID_REQUEST", "routes", new JsonArray());
        // Always one route of two straight segments, not along roads: first along the origin's
        // latitude, then along the destination's longitude, with none of the legs, bounds or steps
        // that Directions routes carry. For example, from (19.4,-99.1) to (19.5,-99.2) it turns at
        // (19.4,-99.2).
        String points = encodePolyline(List.of(from, new double[] {from[0], to[1]}, to));
        JsonArray routes = new JsonArray();
        routes.add(obj("overview_polyline", obj("points", points)));
        return obj("status", "OK", "routes", routes);
    }

    private static double[] latLng(String text) {
        if (text == null) return null;
        String[] parts = text.split(",", -1);
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The standard encoded-polyline algorithm, 5-decimal precision. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long delta, StringBuilder sb) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // ---- helpers ----

    private JsonObject card(String bec) {
        return bec == null ? null : find("cards", c -> bec.equals(str(c, "bec")));
    }

    private Stream<JsonObject> all(String list) {
        return StreamSupport.stream(data.getAsJsonArray(list).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private JsonObject find(String list, Predicate<JsonObject> test) {
        return all(list).filter(test).findFirst().orElse(null);
    }

    private static boolean is(JsonObject o, String field, Integer value) {
        JsonElement e = o.get(field);
        return value != null && e != null && !e.isJsonNull() && e.getAsDouble() == value;
    }

    private static boolean same(JsonObject o, String field, JsonElement value) {
        return value != null && !value.isJsonNull() && is(o, field, value.getAsInt());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new BadRequest("El campo " + name + " debe ser un valor simple");
        return e.getAsString();
    }

    private static Double num(JsonObject o, String name) {
        String s = str(o, name);
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw new BadRequest("El campo " + name + " debe ser un número");
        }
    }

    private static Integer integer(JsonObject o, String name) {
        Double d = num(o, name);
        if (d != null && (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE)) {
            throw new BadRequest("El campo " + name + " debe ser un entero");
        }
        return d == null ? null : d.intValue();
    }

    private double money(double points) { return Math.round(points * pointValue * 100) / 100.0; }

    private static String fmt(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }

    private String newCode(String prefix) {
        String code;
        do {
            code = prefix + random.ints(6, 0, CODE_CHARS.length())
                .mapToObj(i -> String.valueOf(CODE_CHARS.charAt(i))).collect(Collectors.joining());
        } while (!codes.add(code));
        return code;
    }

    /** A JSON object from name/value pairs; a value may be a String, a Number, a JsonElement or null. */
    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        return o;
    }

    private JsonObject failure(String type, String bec, int status, String detail) {
        return obj("type", type, "bec", bec, "status", status, "detail", detail);
    }

    private JsonObject detail(String text) { return obj("detail", text); }

    private JsonObject invalid(String text, String... emailMessages) {
        return obj("detail", text, "validation_messages", obj("email", gson.toJsonTree(emailMessages)));
    }
}
