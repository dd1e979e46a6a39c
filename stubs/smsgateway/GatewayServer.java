// A stand-in for the SMS / online-booking gateway server the program talks to; not the real service.
// It answers the endpoints the program calls on 127.0.0.1 and keeps
// all of its state in files in a data folder, so that the state survives a restart:
//   sms.jsonl             one line per accepted SMS: {"to":..,"content":..,"time":<ms>}
//   errors/               one file per error report
//   booking-settings.json {"allowed":1,"enabled":0,"contact_phone":..,"contact_email":..,"settings":{..}}
//   bookings.json         a JSON array of booking objects, written by hand or by tests (read only)
// Its licence endpoint always refuses; no key is ever accepted.
package smsgateway;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GatewayServer {
    private final Path dataDir;

    private GatewayServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1:port (0 = a free port), creates the data folder and starts the server. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        Files.createDirectories(dataDir);
        GatewayServer gateway = new GatewayServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No executor is set: requests are handled one at a time, so the files need no locking.
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: smsgateway.GatewayServer <port> <data folder>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Gateway stand-in listening on http://127.0.0.1:" + server.getAddress().getPort()
                + " (data: " + Paths.get(args[1]).toAbsolutePath() + ")");
    }

    /** An answer with a status other than 200, always with a JSON object {"error": message}. */
    private static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex);
        } catch (Failure f) {
            status = f.status;
            answer = Map.of("error", f.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = Map.of("error", String.valueOf(e));
        }
        byte[] bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String path, HttpExchange ex) throws Exception {
        switch (method + " " + path) {
            case "GET /api/getstatus/": return Map.of("status", "ok");
            case "POST /api/sms/": return sendSms(readBody(ex));
            case "POST /api/reporterror/": return reportError(readBody(ex));
            case "POST /booking/api/getsettings.php": return Map.of("data", settingsAnswer());
            case "POST /booking/api/updatesettings.php": return updateSettings(readBody(ex));
            case "POST /booking/api/updatedeactivations.php": return updateDeactivations(readBody(ex));
            case "POST /booking/api/getbookings.php": return Map.of("data", Map.of("bookings", bookings()));
            case "POST /ezlicense/api/checklicense.php": throw new Failure(403, "Der Lizenzschlüssel ist ungültig.");
            default: throw new Failure(404, "not found");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange ex) throws IOException, Failure {
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object body;
        try {
            body = Json.parse(text);
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "invalid JSON: " + e.getMessage());
        }
        if (!(body instanceof Map)) {
            throw new Failure(400, "the body must be a JSON object");
        }
        return (Map<String, Object>) body;
    }

    // ---- /api/sms/ and /api/reporterror/ ----

    /** Answers {number: true|false}, keyed by each "to" exactly as it was sent. */
    private Object sendSms(Map<String, Object> body) throws IOException, Failure {
        if (!"send".equals(body.get("action"))) {
            throw new Failure(400, "unknown action: " + body.get("action"));
        }
        if (!(body.get("messages") instanceof List)) {
            throw new Failure(400, "messages must be a list");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        StringBuilder lines = new StringBuilder();
        long now = System.currentTimeMillis();
        for (Object item : (List<?>) body.get("messages")) {
            if (!(item instanceof Map) || !(((Map<?, ?>) item).get("to") instanceof String)
                    || !(((Map<?, ?>) item).get("content") instanceof String)) {
                throw new Failure(400, "each message needs the strings to and content");
            }
            String to = (String) ((Map<?, ?>) item).get("to");
            boolean accepted = isMobileNumber(to);
            result.put(to, accepted);
            if (accepted) {
                lines.append(Json.write(map("to", to, "content", ((Map<?, ?>) item).get("content"), "time", now)));
                lines.append('\n');
            }
        }
        if (lines.length() > 0) {
            Files.writeString(dataDir.resolve("sms.jsonl"), lines, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return result;
    }

    /** An SMS can only go to a valid mobile number; landlines and unparsable text are refused. */
    static boolean isMobileNumber(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber parsed = util.parse(number, "DE");
            PhoneNumberType type = util.getNumberType(parsed);
            return util.isValidNumber(parsed)
                    && (type == PhoneNumberType.MOBILE || type == PhoneNumberType.FIXED_LINE_OR_MOBILE);
        } catch (NumberParseException e) {
            return false;
        }
    }

    private Object reportError(Map<String, Object> body) throws IOException {
        Path errors = Files.createDirectories(dataDir.resolve("errors"));
        long now = System.currentTimeMillis();
        Path file;
        int n = 0;
        do {
            file = errors.resolve("report-" + now + "-" + n++ + ".json");
        } while (Files.exists(file));
        writeJson(file, map("deviceID", text(body, "deviceID"), "error", text(body, "error"), "time", now));
        return Map.of();
    }

    // ---- booking settings, deactivations and bookings ----

    private Map<String, Object> loadSettingsFile() throws IOException {
        Object stored = readJson(dataDir.resolve("booking-settings.json"));
        return stored instanceof Map ? castMap(stored) : new LinkedHashMap<>();
    }

    /** The "data" object of getsettings: the stored values laid over the defaults. */
    private Map<String, Object> settingsAnswer() throws IOException {
        Map<String, Object> stored = loadSettingsFile();
        Map<String, Object> closed = new LinkedHashMap<>();
        for (String day : new String[] {"mo", "tu", "we", "th", "fr", "sa", "su"}) {
            closed.put(day, List.of(0L, 0L)); // 0/0 = no booking hours that day
        }
        Map<String, Object> settings = map(
                "minHoursBetween", 0L,
                "needsPeopleAmount", false,
                "appointmentIntervall", 30L,
                "availableHours", closed,
                "deactivatedDateTimes", List.of(),
                "customFields", map(
                        "selectAfterDate", map("enabled", false, "title", "", "items", List.of()),
                        "messageBeforeSend", map("enabled", false, "title", "", "text", "")));
        if (stored.get("settings") instanceof Map) {
            settings.putAll(castMap(stored.get("settings")));
        }
        return map("allowed", toOneOrZero(stored.getOrDefault("allowed", 1)),
                "enabled", toOneOrZero(stored.getOrDefault("enabled", 0)),
                "contact_phone", stored.getOrDefault("contact_phone", ""),
                "contact_email", stored.getOrDefault("contact_email", ""),
                "settings", settings);
    }

    private Object updateSettings(Map<String, Object> body) throws IOException, Failure {
        if (!(body.get("settings") instanceof Map)) {
            throw new Failure(400, "settings must be an object");
        }
        Map<String, Object> stored = loadSettingsFile();
        Map<String, Object> settings = castMap(body.get("settings"));
        Object kept = stored.get("settings") instanceof Map ? castMap(stored.get("settings")).get("deactivatedDateTimes") : null;
        if (kept != null) { // a save without deactivations keeps the stored ones
            settings.putIfAbsent("deactivatedDateTimes", kept);
        }
        stored.putIfAbsent("allowed", 1L);
        stored.put("enabled", toOneOrZero(body.get("enabled")));
        stored.put("contact_phone", text(body, "contact_phone"));
        stored.put("contact_email", text(body, "contact_email"));
        stored.put("settings", settings);
        writeJson(dataDir.resolve("booking-settings.json"), stored);
        return Map.of();
    }

    private Object updateDeactivations(Map<String, Object> body) throws IOException, Failure {
        if (!(body.get("deactivations") instanceof List)) {
            throw new Failure(400, "deactivations must be a list");
        }
        Map<String, Object> stored = loadSettingsFile();
        Map<String, Object> settings = stored.get("settings") instanceof Map
                ? castMap(stored.get("settings")) : new LinkedHashMap<>();
        settings.put("deactivatedDateTimes", body.get("deactivations"));
        stored.putIfAbsent("allowed", 1L);
        stored.put("settings", settings);
        writeJson(dataDir.resolve("booking-settings.json"), stored);
        return Map.of();
    }

    private Object bookings() throws IOException, Failure {
        Object stored = readJson(dataDir.resolve("bookings.json"));
        if (stored == null) {
            return List.of();
        }
        if (!(stored instanceof List)) {
            throw new Failure(500, "bookings.json must hold a JSON array");
        }
        return stored;
    }

    // ---- small helpers ----

    /** The program reads allowed/enabled as numbers and only 1 counts as yes. */
    private static long toOneOrZero(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value instanceof Number && ((Number) value).longValue() == 1 ? 1 : 0;
    }

    /** The value as text; "" when it is missing or null. */
    private static String text(Map<String, Object> body, String key) {
        Object value = body.get(key);
        return value == null ? "" : value.toString();
    }

    /** A map keeping the order of the given keys and values. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** The parsed file, or null when it does not exist. */
    private static Object readJson(Path file) throws IOException {
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new IOException(file.getFileName() + ": " + e.getMessage(), e);
        }
    }

    /** Writes through a temporary file, so a reader never sees half a file. */
    private static void writeJson(Path file, Object value) throws IOException {
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, Json.write(value) + "\n", StandardCharsets.UTF_8);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Just enough JSON: objects (LinkedHashMap), arrays, strings, numbers (Long or Double), true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        /** Parses one JSON value; throws IllegalArgumentException for anything that is not JSON. */
        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            if (p.peek() != 0) {
                throw p.error("unexpected text after the value");
            }
            return value;
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at position " + i);
        }

        /** The next character after white space, or 0 at the end. */
        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error(i < s.length() ? "expected '" + c + "'" : "unexpected end");
            }
            i++;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                if (peek() == '}') {
                    i++;
                    return map;
                }
                do {
                    if (peek() != '"') {
                        throw error("expected a key");
                    }
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (comma());
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                if (peek() == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                } while (comma());
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word.equals("true"));
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            try {
                return Long.parseLong(number);
            } catch (NumberFormatException notWhole) {
                try {
                    return Double.parseDouble(number);
                } catch (NumberFormatException e) {
                    i = start;
                    throw error(c == 0 ? "unexpected end" : "unexpected character '" + c + "'");
                }
            }
        }

        /** Steps over a comma between elements and tells whether there was one. */
        private boolean comma() {
            if (peek() != ',') {
                return false;
            }
            i++;
            return true;
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            i++; // the opening quote
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\' || i >= s.length()) {
                    out.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                int at = "nrtbf\"\\/".indexOf(e);
                if (at >= 0) {
                    out.append("\n\r\t\b\f\"\\/".charAt(at));
                } else if (e == 'u' && i + 4 <= s.length()) {
                    out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    throw error("bad escape \\" + e);
                }
            }
            throw error("unexpected end");
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null || value instanceof Boolean || value instanceof Number) {
                out.append(value);
            } else if (value instanceof Map) {
                String sep = "{";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    sep = ",";
                }
                out.append(sep.equals("{") ? "{}" : "}");
            } else if (value instanceof List) {
                String sep = "[";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(sep.equals("[") ? "[]" : "]");
            } else {
                out.append('"');
                for (char c : value.toString().toCharArray()) {
                    int at = "\n\r\t\"\\".indexOf(c);
                    if (at >= 0) {
                        out.append('\\').append("nrt\"\\".charAt(at));
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            }
        }
    }
}
