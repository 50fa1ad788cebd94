package com.syvavia.porcusreq.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's HTTP API, which can't be had here. It listens on 127.0.0.1 at the port of
 * the porcus.server setting, starts from stub-data.json, stores what the app sends and answers
 * every URL of Utils from its data, filtered by the fields each call posts. Every answer is the
 * envelope {"status", "message", "data"}; a call naming a user, company or ticket it does not hold
 * answers status false.
 */
public class StubServer {
    private static final String[] SESSION_KEYS = {"user_id", "id_company", "name", "email", "role", "user_status", "project_id", "userrole"};
    private static final String[] QTY_KEYS = {"qty_black", "qty_cyan", "qty_magenta", "qty_yellow"};

    private final HttpServer server;
    private final JSONObject data;
    /** The endpoint of each call received, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private StubServer() throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        int port = URI.create(System.getProperty("porcus.server", "http://127.0.0.1:18080")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ApiMobile/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException, JSONException {
        return new StubServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of one table of the data: users, companies, projects, devices, tickets or requests. */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = data.optJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String endpoint = exchange.getRequestURI().getPath().substring("/ApiMobile/".length());
        JSONObject answer;
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, JSONObject> files = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(body, type, params, files);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                calls.add(endpoint);
                answer = answer(endpoint, params, files);
            }
        } catch (JSONException e) {
            answer = envelope(false, "Bad request: " + e.getMessage(), new JSONArray());
        }
        int code = answer == null ? 404 : 200;
        if (answer == null) {
            answer = unknown("call");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> p, Map<String, JSONObject> files) throws JSONException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (endpoint.equals("login")) {
            JSONObject user = find("users", "email", p.get("email"));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                return envelope(false, "Wrong email or password", new JSONArray());
            }
            user.put("ip_address", p.get("ip_address"));
            return envelope(true, "Login success", new JSONArray().put(copy(user, SESSION_KEYS)));
        }
        if (endpoint.equals("getDataCompany")) {
            JSONObject company = find("companies", "id_company", p.get("id_company"));
            return company == null ? unknown("company")
                    : envelope(true, "Success", new JSONArray().put(copy(company, "company_name", "no_telp_1", "no_telp_2", "adress", "pic")));
        }
        if (endpoint.equals("getDataSn")) {
            JSONArray rows = new JSONArray();
            for (JSONObject device : rows("devices")) {
                if (device.getString("sn").equals(p.get("sn"))) {
                    rows.put(copy(device, "sn", "itemname", "category"));
                }
            }
            return envelope(true, "Success", rows);
        }
        if (endpoint.equals("getDataDetailTicket")) {
            JSONObject ticket = find("tickets", "id_tiket", p.get("id"));
            if (ticket == null) {
                return unknown("ticket");
            }
            JSONObject detail = copy(ticket, "subject", "company_address", "company_phone", "description", "kode_unik",
                    "sla_level", "ticket_submitted", "ticket_closed", "status");
            detail.put("PIC", ticket.get("pic"));
            detail.put("company_name", find("companies", "id_company", ticket.getString("id_company")).get("company_name"));
            return envelope(true, "Success", new JSONObject()
                    .put("customer_name", find("users", "user_id", ticket.getString("user_id")).get("name"))
                    .put("ticket", detail)
                    .put("history", ticket.getJSONArray("history")));
        }

        // Every other call names the user and the project.
        JSONObject user = find("users", "user_id", p.get("id_user"));
        if (user == null) {
            return unknown("user");
        }
        String project = p.get("id_project");
        switch (endpoint) {
            case "getDeviceInfoAll": {
                JSONArray rows = new JSONArray();
                for (JSONObject device : mine("devices", user, project)) {
                    rows.put(copy(user, "name", "division_name", "department_name", "location_name", "position_name")
                            .put("sn", device.get("sn")).put("itemname", device.get("itemname")).put("category", device.get("category")));
                }
                return envelope(true, "Success", rows);
            }
            case "insertRequestTonner": {
                JSONObject request = copy(p, "sn", "role", "email", "id_project", QTY_KEYS[0], QTY_KEYS[1], QTY_KEYS[2], QTY_KEYS[3])
                        .put("user_id", user.get("user_id")).put("status", "Waiting").put("request_date", now);
                for (String key : QTY_KEYS) {
                    if (request.optString(key).isEmpty()) {
                        request.put(key, "0"); // an unticked colour's quantity is sent empty; the column holds numbers
                    }
                }
                data.getJSONArray("requests").put(request);
                return envelope(true, "Request saved", new JSONArray().put(request));
            }
            case "insertRequestTicket": {
                JSONObject company = find("companies", "id_company", p.get("id_company"));
                if (company == null) {
                    return unknown("company");
                }
                int id = data.getJSONArray("tickets").length() + 1;
                JSONObject ticket = copy(p, "id_project", "id_company", "sn", "subject", "description", "sla_level", "category",
                        "pic", "company_phone", "company_address", "due_date")
                        .put("id_tiket", String.valueOf(id)).put("kode_unik", String.format("TCK-%04d", id))
                        .put("user_id", user.get("user_id")).put("status", "Open")
                        .put("ticket_submitted", now).put("ticket_closed", JSONObject.NULL)
                        .put("attachment", files.containsKey("pic") ? files.get("pic") : JSONObject.NULL)
                        .put("history", new JSONArray().put(new JSONObject().put("created_by", p.get("user_name"))
                                .put("datetime_history", now).put("status_history", "Open").put("remarks", "Ticket submitted")));
                data.getJSONArray("tickets").put(ticket);
                return envelope(true, "Ticket saved", new JSONArray().put(copy(ticket, "id_tiket", "kode_unik")));
            }
            case "getDataOpenTicket":
            case "getDataCloseTicket": {
                String status = endpoint.equals("getDataOpenTicket") ? "Open" : "Close";
                JSONArray rows = new JSONArray();
                for (JSONObject ticket : mine("tickets", user, project)) {
                    if (ticket.getString("status").equals(status)) {
                        JSONObject row = copy(ticket, "kode_unik", "id_tiket", "subject", "ticket_submitted", "sla_level");
                        if (status.equals("Close")) {
                            row.put("ticket_closed", ticket.get("ticket_closed"));
                        }
                        rows.put(row);
                    }
                }
                return envelope(true, "Success", rows);
            }
            case "getDataWaitingTonner":
            case "getDataApproveTonner":
            case "getDataRejectTonner": {
                String status = endpoint.substring("getData".length(), endpoint.length() - "Tonner".length());
                JSONArray rows = new JSONArray();
                for (JSONObject request : mine("requests", user, project)) {
                    if (request.getString("status").equals(status)) {
                        JSONObject row = copy(request, "sn", "request_date", QTY_KEYS[0], QTY_KEYS[1], QTY_KEYS[2], QTY_KEYS[3])
                                .put("name", user.get("name"))
                                .put("nama_project", find("projects", "id_project", request.getString("id_project")).get("nama_project"));
                        if (status.equals("Approve")) {
                            row.put("process_date", request.get("process_date"));
                            for (String key : QTY_KEYS) {
                                row.put(key + "_approve", request.get(key + "_approve"));
                            }
                        }
                        rows.put(row);
                    }
                }
                return envelope(true, "Success", rows);
            }
            default:
                return null;
        }
    }

    /** The rows of a table that belong to the user and the posted project. */
    private List<JSONObject> mine(String table, JSONObject user, String project) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (row.getString("user_id").equals(user.getString("user_id")) && row.getString("id_project").equals(project)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject find(String table, String key, String value) {
        for (JSONObject row : rows(table)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.opt(key));
        }
        return to;
    }

    private static JSONObject copy(Map<String, String> from, String... keys) throws JSONException {
        return copy(new JSONObject(from), keys);
    }

    private static JSONObject unknown(String what) {
        return envelope(false, "Unknown " + what, new JSONArray());
    }

    private static JSONObject envelope(boolean status, String message, Object data) {
        try {
            return new JSONObject().put("status", status).put("message", message).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to params; a file part is kept as its file name and size. */
    private static void readMultipart(byte[] body, String type, Map<String, String> params, Map<String, JSONObject> files)
            throws JSONException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0 && !text.startsWith("--", at + boundary.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = text.substring(at, headersEnd);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                params.put(attribute(headers, "name"), new String(content, StandardCharsets.UTF_8));
            } else {
                files.put(attribute(headers, "name"), new JSONObject().put("file_name", fileName).put("size", content.length));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
