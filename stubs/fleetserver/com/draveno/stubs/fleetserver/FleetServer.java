/*
 * Stand-in for the fleet web services that the app reaches through Constants.WEBSERVICES_URL
 * (persons, units, positions, activities and their summary, alarms, activity comments, private/pro
 * switching, the user's roles). It serves the data of stubs/fleetserver/fleet-data.json on localhost,
 * checks Basic auth on every request and computes each answer from that data and the request.
 */
package com.draveno.stubs.fleetserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FleetServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String[] KINDS = {"persons", "units"};

    private final ObjectNode data;
    private HttpServer server;

    public FleetServer() throws IOException {
        data = (ObjectNode) MAPPER.readTree(Paths.get("stubs", "fleetserver", "fleet-data.json").toFile());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new FleetServer().start(port);
        System.out.println("Fleet server on http://localhost:" + port + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        ObjectNode response;
        int code = 200;
        ObjectNode user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            code = 401;
            response = status(401, "Wrong login or password");
        } else {
            try {
                response = route(new Request(exchange, user));
            } catch (HttpError e) {
                code = e.code;
                response = status(e.code, e.getMessage());
            } catch (RuntimeException e) {
                code = 400;
                response = status(400, String.valueOf(e.getMessage()));
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.set("response", response);
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private ObjectNode authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        for (JsonNode user : data.path("users")) {
            if (credentials.length == 2 && user.path("login").asText().equals(credentials[0]) && user.path("password").asText().equals(credentials[1])) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    private ObjectNode route(Request r) throws IOException {
        String[] p = r.path;
        if (p.length <= 2 && (p[0].equals("persons") || p[0].equals("units")) && r.is("GET")) {
            return p.length == 1 ? search(p[0], r) : info(p[0], Long.parseLong(p[1]), r);
        }
        if (p[0].equals("positions") && r.is("GET")) {
            return p.length == 2 && p[1].equals("last") ? lastPosition(r) : positions(r);
        }
        if (p.length == 1 && p[0].equals("alarms") && r.is("GET")) {
            return alarms(r);
        }
        if (p[0].equals("activities") && p.length == 3 && r.is("PUT")) {
            return switchActivities(entity(Long.parseLong(p[1])), p[2].equals("private"), r);
        }
        if (p[0].equals("activities") && p.length >= 4 && p[3].equals("comments")) {
            return comments(Long.parseLong(p[1]), Long.parseLong(p[2]), p.length == 5 ? Long.valueOf(p[4]) : null, r);
        }
        if (p[0].equals("privatepro") && p.length == 2) {
            return masterSwitch(entity(Long.parseLong(p[1])), r);
        }
        if (p[0].equals("users") && p.length == 2 && p[1].equals("me")) {
            ObjectNode user = r.user.deepCopy();
            user.remove("password");
            return ok().set("user", user);
        }
        throw new HttpError(404, "No such resource");
    }

    private ObjectNode search(String kind, Request r) {
        String search = r.param("searchField");
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode entity : data.path(kind)) {
            if (search == null || entity.path("id").asText().contains(search) || entity.path("name").asText().toLowerCase().contains(search.toLowerCase())) {
                found.add(entity);
            }
        }
        found.sort(Comparator.comparing((JsonNode e) -> !e.path("id").asText().equals(search)).thenComparing(e -> e.path("name").asText()));
        String limit = r.param("limit");
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode entity : found.subList(0, limit == null ? found.size() : Math.min(found.size(), Integer.parseInt(limit)))) {
            list.add(entityDto(entity, null, false));
        }
        return ok().set(kind, list);
    }

    private ObjectNode info(String kind, long id, Request r) {
        JsonNode entity = entity(id);
        if (!kind.equals(kindOf(entity))) {
            throw new HttpError(404, "No such entity: " + id);
        }
        return ok().set(kind.equals("persons") ? "person" : "unit", entityDto(entity, r.date("dateFrom"), Boolean.parseBoolean(r.param("withSummary"))));
    }

    private ObjectNode entityDto(JsonNode entity, DateTime day, boolean withSummary) {
        long id = entity.path("id").asLong();
        ObjectNode dto = MAPPER.createObjectNode();
        dto.put("id", id);
        dto.put("name", entity.path("name").asText());
        JsonNode last = lastPosition(id, day == null ? null : startOfDay(day).plusDays(1));
        ObjectNode details = dto.putObject("details");
        details.put("gpsDate", last == null ? null : last.path("gpsDate").asText());
        details.put("status", status(entity, last));
        details.put("smartTracking", entity.path("smartTracking").asBoolean(false));
        dto.set("pos", last == null ? null : place(last.path("place").asText()));
        ArrayNode associations = dto.putArray("associations");
        for (JsonNode association : data.path("associations")) {
            boolean person = kindOf(entity).equals("persons");
            if (association.path(person ? "personId" : "unitId").asLong() == id) {
                JsonNode other = entity(association.path(person ? "unitId" : "personId").asLong());
                associations.addObject()
                        .put("id", other.path("id").asLong())
                        .put("name", other.path("name").asText())
                        .put("status", status(other, lastPosition(other.path("id").asLong(), null)))
                        .put("drivingStatus", association.path("drivingStatus").asText())
                        .put("masterSwitchActivated", other.path("privateState").asBoolean(false));
            }
        }
        dto.set("actions", entity.path("actions").isMissingNode() ? MAPPER.createArrayNode() : entity.path("actions"));
        if (day != null) {
            DateTime from = startOfDay(day);
            List<JsonNode> activities = activitiesOf(id, from, from.plusDays(1));
            ArrayNode list = dto.putArray("activities");
            for (JsonNode activity : activities) {
                list.add(activityDto(activity));
            }
            if (withSummary) {
                dto.set("summary", summary(activities));
            }
        }
        return dto;
    }

    private String status(JsonNode entity, JsonNode lastPosition) {
        if (entity.path("privateState").asBoolean(false)) {
            return "PRIVATE";
        }
        long id = entity.path("id").asLong();
        for (JsonNode association : data.path("associations")) {
            if (association.path("personId").asLong() == id || association.path("unitId").asLong() == id) {
                return lastPosition == null ? "STOPPED" : lastPosition.path("status").asText();
            }
        }
        return "NOT_ASSOCIATED";
    }

    private ObjectNode activityDto(JsonNode activity) {
        ObjectNode dto = MAPPER.createObjectNode();
        long id = activity.path("id").asLong();
        DateTime from = DateTime.parse(activity.path("dateFrom").asText());
        DateTime to = DateTime.parse(activity.path("dateTo").asText());
        long seconds = (to.getMillis() - from.getMillis()) / 1000;
        dto.put("id", id);
        dto.put("status", activity.path("status").asText());
        dto.put("dateFrom", activity.path("dateFrom").asText());
        dto.put("dateTo", activity.path("dateTo").asText());
        dto.put("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (activity.has("distance")) {
            dto.put("distance", String.valueOf(activity.path("distance").asDouble() / 1000));
            dto.put("consumption", activity.path("consumption").asDouble());
        }
        dto.set("pos", place(activity.path("from").asText()));
        dto.set("arrival", place(activity.path("to").asText()));
        int comments = 0;
        for (JsonNode comment : data.path("comments")) {
            comments += comment.path("activityId").asLong() == id ? 1 : 0;
        }
        dto.put("commentCount", comments);
        List<JsonNode> all = activitiesOf(activity.path("entityId").asLong(), null, null);
        dto.put("lastActivity", all.get(all.size() - 1) == activity);
        return dto;
    }

    private ObjectNode summary(List<JsonNode> activities) {
        Map<String, Long> durations = new HashMap<>();
        double distance = 0;
        double consumption = 0;
        for (JsonNode activity : activities) {
            long millis = DateTime.parse(activity.path("dateTo").asText()).getMillis() - DateTime.parse(activity.path("dateFrom").asText()).getMillis();
            durations.merge(activity.path("status").asText(), millis, Long::sum);
            distance += activity.path("distance").asDouble(0);
            consumption += activity.path("consumption").asDouble(0);
        }
        ObjectNode summary = MAPPER.createObjectNode();
        summary.put("distance", distance);
        summary.put("drivingDuration", durations.getOrDefault("DRIVING", 0L));
        summary.put("standbyDuration", durations.getOrDefault("STAND_BY", 0L));
        summary.put("stopDuration", durations.getOrDefault("STOPPED", 0L));
        summary.put("realConsumption", consumption);
        summary.put("theoreticalConsumption", distance / 1000 * data.path("theoreticalConsumptionPer100Km").asDouble() / 100);
        return summary;
    }

    private ObjectNode lastPosition(Request r) {
        long id = Long.parseLong(r.param("entityId"));
        entity(id);
        DateTime date = r.date("date");
        JsonNode last = lastPosition(id, date == null ? null : startOfDay(date).plusDays(1));
        return ok().set("position", last == null ? null : positionDto(last));
    }

    private ObjectNode positions(Request r) {
        long id = Long.parseLong(r.param("entityId"));
        String kind = kindOf(entity(id));
        if (!kind.equals("PERSON".equals(r.param("entityType")) ? "persons" : "UNIT".equals(r.param("entityType")) ? "units" : null)) {
            throw new HttpError(400, "Entity " + id + " is not of type " + r.param("entityType"));
        }
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode position : positionsOf(id)) {
            DateTime gpsDate = DateTime.parse(position.path("gpsDate").asText());
            if (!gpsDate.isBefore(r.date("dateFrom")) && !gpsDate.isAfter(r.date("dateTo"))) {
                list.add(positionDto(position));
            }
        }
        return ok().set("positions", list);
    }

    private ObjectNode positionDto(JsonNode position) {
        ObjectNode dto = place(position.path("place").asText());
        dto.put("gpsDate", position.path("gpsDate").asText());
        dto.put("status", position.path("status").asText());
        dto.put("heading", position.path("heading").asDouble());
        dto.put("speed", position.path("speed").asDouble());
        dto.set("inputs", position.path("inputs").isMissingNode() ? null : position.path("inputs"));
        return dto;
    }

    private ObjectNode alarms(Request r) {
        DateTime from = startOfDay(r.date("date"));
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode alarm : data.path("alarms")) {
            DateTime gpsDate = DateTime.parse(alarm.path("gpsDate").asText());
            if (!gpsDate.isBefore(from) && gpsDate.isBefore(from.plusDays(1))) {
                list.addObject()
                        .put("id", alarm.path("id").asLong())
                        .put("type", alarm.path("type").asText())
                        .put("entityName", entity(alarm.path("entityId").asLong()).path("name").asText())
                        .put("gpsDate", alarm.path("gpsDate").asText())
                        .set("pos", alarm.has("place") ? place(alarm.path("place").asText()) : null);
            }
        }
        return ok().set("alarms", list);
    }

    private ObjectNode comments(long entityId, long activityId, Long commentId, Request r) throws IOException {
        boolean found = false;
        for (JsonNode activity : activitiesOf(entityId, null, null)) {
            found |= activity.path("id").asLong() == activityId;
        }
        if (!found) {
            throw new HttpError(404, "No activity " + activityId + " for entity " + entityId);
        }
        ArrayNode all = (ArrayNode) data.path("comments");
        if (r.is("GET")) {
            ArrayNode list = MAPPER.createArrayNode();
            for (JsonNode comment : all) {
                if (comment.path("activityId").asLong() == activityId) {
                    list.add(comment);
                }
            }
            return ok().set("comments", list);
        }
        String content = MAPPER.readTree(r.exchange.getRequestBody()).path("content").asText();
        if (r.is("POST")) {
            long id = 0;
            for (JsonNode comment : all) {
                id = Math.max(id, comment.path("id").asLong());
            }
            ObjectNode comment = all.addObject()
                    .put("id", id + 1)
                    .put("activityId", activityId)
                    .put("author", r.user.path("login").asText())
                    .put("content", content)
                    .put("date", DateTime.now(DateTimeZone.UTC).toString());
            return ok().set("comment", comment);
        }
        for (JsonNode comment : all) {
            if (comment.path("id").asLong() == commentId && comment.path("activityId").asLong() == activityId) {
                ((ObjectNode) comment).put("content", content);
                return ok().set("comment", comment);
            }
        }
        throw new HttpError(404, "No comment " + commentId);
    }

    private ObjectNode switchActivities(JsonNode entity, boolean toPrivate, Request r) {
        if (!entity.path("privateProAllowed").asBoolean(false)) {
            return status(1, "Private/pro switching is not allowed for " + entity.path("name").asText());
        }
        int switched = 0;
        for (JsonNode activity : activitiesOf(entity.path("id").asLong(), r.date("dateFrom"), r.date("dateTo"))) {
            ObjectNode stored = (ObjectNode) activity;
            String status = stored.path("status").asText();
            if (toPrivate && (status.equals("DRIVING") || status.equals("STAND_BY"))) {
                stored.put("proStatus", status).put("status", "PRIVATE");
                switched++;
            } else if (!toPrivate && status.equals("PRIVATE")) {
                stored.put("status", stored.path("proStatus").asText("DRIVING"));
                switched++;
            }
        }
        return switched == 0 ? status(2, "No activity to switch in this interval") : ok();
    }

    private ObjectNode masterSwitch(JsonNode entity, Request r) {
        if (r.is("PUT")) {
            if (!entity.path("privateProAllowed").asBoolean(false)) {
                return status(1, "Private/pro switching is not allowed for " + entity.path("name").asText());
            }
            ((ObjectNode) entity).put("privateState", Boolean.parseBoolean(r.param("private")));
        }
        return ok().put("masterMobilePrivateState", entity.path("privateState").asBoolean(false));
    }

    private List<JsonNode> activitiesOf(long entityId, DateTime from, DateTime to) {
        List<JsonNode> activities = new ArrayList<>();
        for (JsonNode activity : data.path("activities")) {
            if (activity.path("entityId").asLong() == entityId
                    && (from == null || DateTime.parse(activity.path("dateTo").asText()).isAfter(from))
                    && (to == null || DateTime.parse(activity.path("dateFrom").asText()).isBefore(to))) {
                activities.add(activity);
            }
        }
        activities.sort(Comparator.comparing(a -> DateTime.parse(a.path("dateFrom").asText())));
        return activities;
    }

    private List<JsonNode> positionsOf(long entityId) {
        List<JsonNode> positions = new ArrayList<>();
        for (JsonNode position : data.path("positions")) {
            if (position.path("entityId").asLong() == entityId) {
                positions.add(position);
            }
        }
        positions.sort(Comparator.comparing(p -> DateTime.parse(p.path("gpsDate").asText())));
        return positions;
    }

    private JsonNode lastPosition(long entityId, DateTime before) {
        JsonNode last = null;
        for (JsonNode position : positionsOf(entityId)) {
            if (before == null || DateTime.parse(position.path("gpsDate").asText()).isBefore(before)) {
                last = position;
            }
        }
        return last;
    }

    private ObjectNode place(String name) {
        return ((ObjectNode) data.path("places").path(name)).deepCopy();
    }

    private JsonNode entity(long id) {
        for (String kind : KINDS) {
            for (JsonNode entity : data.path(kind)) {
                if (entity.path("id").asLong() == id) {
                    return entity;
                }
            }
        }
        throw new HttpError(404, "No such entity: " + id);
    }

    private String kindOf(JsonNode entity) {
        for (JsonNode person : data.path("persons")) {
            if (person == entity) {
                return "persons";
            }
        }
        return "units";
    }

    private static DateTime startOfDay(DateTime date) {
        return date.withTimeAtStartOfDay();
    }

    private static ObjectNode ok() {
        return status(0, "OK");
    }

    private static ObjectNode status(int code, String message) {
        ObjectNode response = MAPPER.createObjectNode();
        response.putObject("status").put("code", code).put("message", message);
        return response;
    }

    private static class Request {
        final HttpExchange exchange;
        final ObjectNode user;
        final String[] path;
        final Map<String, String> params = new HashMap<>();

        Request(HttpExchange exchange, ObjectNode user) {
            this.exchange = exchange;
            this.user = user;
            this.path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }

        boolean is(String method) {
            return exchange.getRequestMethod().equals(method);
        }

        String param(String name) {
            return params.get(name);
        }

        DateTime date(String name) {
            String value = params.get(name);
            return value == null ? null : DateTime.parse(value);
        }
    }

    private static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
