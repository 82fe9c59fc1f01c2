/*
 * Stand-in for the company's web server, which can't be had here: it answers login.php,
 * register.php and report.php as the app posts to them (form fields in, JSON out), computing every
 * answer from its data file (format: stubs/eapp-data.txt) and the request.
 *
 * Start: java stubs/eappstub/EappServer.java PORT DATA_FILE, then run the app with
 * -Deapp.server.url=http://127.0.0.1:PORT/
 *
 * Who sees what in report.php: an admin sees every person, or only selected_company when one is
 * posted; a supplier (supp) sees its own rows; a customer (cus) sees its own bills and ledger, and
 * its share of the generation and banking of each generator that allots it one. Rows with a date
 * are kept when it lies within date_from..date_to (a month, when it overlaps them); an empty date
 * leaves that side open. The generation report lists every month on record.
 * Company lists: 6, the other parties of the user's supplier bills; 7, every generator (role supp);
 * 8, every person but admins.
 */
package eappstub;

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
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constructor splits each non-blank, non-# line of the data file on "|" and groups the records
 * by their first field. start binds an HttpServer on the loopback address, and handle serves every
 * path. For each request, handle decodes the form body and picks login, register or report by the
 * end of the path. A matched path gets a 200 JSON reply, and any other path gets a 404 plain "not
 * found". Report rows are insertion-ordered maps, so the JSON keys keep the order given to row.
 * The only state changed after construction is registrations, which register.php fills.
 */
public class EappServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM-yyyy");

    /** Records of the data file by kind (person, bill, entry, share, gen, bank), fields after the kind. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    /** Registration ids that register.php was given, by person id. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    private HttpServer server;

    public EappServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(f, 1, f.length));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new EappServer(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("eApp web server stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        String reply;
        if (path.endsWith("/login.php"))
            reply = login(form);
        else if (path.endsWith("/register.php"))
            reply = register(form);
        else if (path.endsWith("/report.php"))
            reply = json(report(form));
        else
            reply = null;
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String login(Map<String, String> form) {
        for (String[] p : records("person"))
            if (p[1].equals(form.get("username")) && p[2].equals(form.get("password")))
                return json(row("person_id", Integer.parseInt(p[0]), "person_name", p[3], "role", p[4]));
        return json(row("error", "Invalid user name or password"));
    }

    private String register(Map<String, String> form) {
        String person = form.get("person_id"), regId = form.get("reg_id");
        if (person == null || regId == null || person(person) == null)
            return json(row("success", 0));
        registrations.put(person, regId);
        System.out.println("register.php: person " + person + " has registration id " + regId);
        return json(row("success", 1));
    }

    private List<Map<String, Object>> report(Map<String, String> f) {
        String me = f.getOrDefault("person_id", ""), company = f.getOrDefault("selected_company", "");
        String role = f.getOrDefault("role", "");
        LocalDate from = day(f.get("date_from")), to = day(f.get("date_to"));
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (f.getOrDefault("rep_type", "")) {
            case "6":
                Set<String> parties = new LinkedHashSet<>();
                for (String[] b : records("bill"))
                    if (b[0].equals(me) || b[1].equals(me))
                        parties.add(b[0].equals(me) ? b[1] : b[0]);
                for (String id : parties)
                    rows.add(row("person_name", person(id)[3], "person_id", id));
                break;
            case "7":
            case "8":
                for (String[] p : records("person"))
                    if (f.get("rep_type").equals("7") ? p[4].equals("supp") : !p[4].equals("admin"))
                        rows.add(row("person_name", p[3], "person_id", p[0]));
                break;
            case "3":
                supplier_bill(rows, me, role, company, from, to);
                break;
            case "1":
                eclouds_ledger(rows, me, role, company, from, to);
                break;
            case "5":
            case "9":
                generation_or_banking(rows, f.get("rep_type").equals("5"), me, role, company, from, to);
                break;
        }
        return rows;
    }

    /** One account for each supplier and customer pair: a name heading, rows, a total row. */
    private void supplier_bill(List<Map<String, Object>> rows, String me, String role, String company,
            LocalDate from, LocalDate to) {
        Map<String, List<String[]>> accounts = new LinkedHashMap<>();
        for (String[] b : records("bill"))
            if (("admin".equals(role) || b[role.equals("cus") ? 1 : 0].equals(me))
                    && (company.isEmpty() || b[0].equals(company) || b[1].equals(company)))
                accounts.computeIfAbsent(b[0] + "|" + b[1], k -> new ArrayList<>()).add(b);
        for (List<String[]> bills : accounts.values()) {
            String[] first = bills.get(0);
            String name = role.equals("supp") ? person(first[1])[3] : role.equals("cus") ? person(first[0])[3]
                    : person(first[0])[3] + " / " + person(first[1])[3];
            List<Map<String, Object>> lines = new ArrayList<>();
            double balance = 0, charges = 0, credits = 0;
            for (String[] b : bills) {
                double dr = Double.parseDouble(b[6]), cr = Double.parseDouble(b[7]);
                LocalDate date = day(b[4]);
                if (to != null && date.isAfter(to))
                    continue;
                balance += dr - cr;
                if (from != null && date.isBefore(from))
                    continue;
                charges += dr;
                credits += cr;
                lines.add(row("sno", String.valueOf(lines.size() + 1), "person_name", b[3], "trans_no", Integer.parseInt(b[2]),
                        "charges", dr, "date_from", b[4], "date_to", b[5], "credits", cr, "balance", round(balance), "style", ""));
            }
            if (lines.isEmpty())
                continue;
            rows.add(row("sno", "", "person_name", name, "trans_no", 0, "charges", 0, "date_from", "", "date_to", "",
                    "credits", 0, "balance", 0, "style", "pn"));
            rows.addAll(lines);
            rows.add(row("sno", "", "person_name", "Total", "trans_no", 0, "charges", round(charges), "date_from", "",
                    "date_to", "", "credits", round(credits), "balance", round(balance), "style", ""));
        }
    }

    /** For each person: an opening row under the person's name, the entries, a total row. */
    private void eclouds_ledger(List<Map<String, Object>> rows, String me, String role, String company,
            LocalDate from, LocalDate to) {
        for (String[] p : records("person")) {
            if (!(role.equals("admin") ? company.isEmpty() || p[0].equals(company) : p[0].equals(me)))
                continue;
            List<Map<String, Object>> lines = new ArrayList<>();
            double opening = 0, balance = 0, charges = 0, credits = 0;
            for (String[] e : records("entry")) {
                LocalDate date = day(e[3]);
                if (!e[0].equals(p[0]) || (to != null && date.isAfter(to)))
                    continue;
                double dr = Double.parseDouble(e[4]), cr = Double.parseDouble(e[5]);
                balance += dr - cr;
                if (from != null && date.isBefore(from)) {
                    opening = balance;
                    continue;
                }
                charges += dr;
                credits += cr;
                lines.add(row("person_name", p[3], "trans_type", e[2], "trans_no", Integer.parseInt(e[1]), "due_date", e[3],
                        "charges", dr, "credits", cr, "balance", round(balance)));
            }
            if (lines.isEmpty())
                continue;
            rows.add(row("person_name", p[3], "trans_type", p[3], "trans_no", 0, "due_date", "", "charges", 0,
                    "credits", 0, "balance", round(opening)));
            rows.addAll(lines);
            rows.add(row("person_name", p[3], "trans_type", "Total", "trans_no", 0, "due_date", "",
                    "charges", round(charges), "credits", round(credits), "balance", round(balance)));
        }
    }

    /**
     * Generation: for each generator a name heading, its months, a bold total, and (but for a
     * customer) each customer's share of the total. Banking: each generator's banked months.
     */
    private void generation_or_banking(List<Map<String, Object>> rows, boolean generation, String me, String role,
            String company, LocalDate from, LocalDate to) {
        for (String[] g : records("person")) {
            if (!g[4].equals("supp"))
                continue;
            double percent = 100;
            if (role.equals("cus")) {
                String[] share = find("share", g[0], me);
                if (share == null)
                    continue;
                percent = Double.parseDouble(share[2]);
            } else if (role.equals("admin") ? !(company.isEmpty() || g[0].equals(company)) : !g[0].equals(me)) {
                continue;
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            double total = 0;
            for (String[] m : records(generation ? "gen" : "bank")) {
                if (!m[0].equals(g[0]))
                    continue;
                double kwh = round(Double.parseDouble(m[2]) * percent / 100);
                YearMonth month = YearMonth.parse(m[1], MONTH);
                if (generation) {
                    total += kwh;
                    lines.add(row("person_id", m[1], "share", role.equals("cus") ? percent : 0, "total_gen", kwh, "style", ""));
                } else if ((from == null || !month.atEndOfMonth().isBefore(from)) && (to == null || !month.atDay(1).isAfter(to))) {
                    rows.add(row("person_name", g[3], "due_date", m[1].replace('-', '/'), "charges", kwh));
                }
            }
            if (lines.isEmpty())
                continue;
            rows.add(row("person_id", g[3], "share", 0, "total_gen", 0, "style", "pn"));
            rows.addAll(lines);
            rows.add(row("person_id", "Total", "share", role.equals("cus") ? percent : 0, "total_gen", round(total), "style", "b"));
            if (!role.equals("cus"))
                for (String[] s : records("share"))
                    if (s[0].equals(g[0]))
                        rows.add(row("person_id", person(s[1])[3], "share", Double.parseDouble(s[2]),
                                "total_gen", round(total * Double.parseDouble(s[2]) / 100), "style", ""));
        }
    }

    private List<String[]> records(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    private String[] find(String kind, String first, String second) {
        for (String[] r : records(kind))
            if (r[0].equals(first) && r[1].equals(second))
                return r;
        return null;
    }

    private String[] person(String id) {
        for (String[] p : records("person"))
            if (p[0].equals(id))
                return p;
        return null;
    }

    private static LocalDate day(String text) {
        return text == null || text.isBlank() ? null : LocalDate.parse(text.trim(), DAY);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) value)
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            return sb.append(']').toString();
        }
        if (value instanceof Number)
            return value.toString();
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }
}
