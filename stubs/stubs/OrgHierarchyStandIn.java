/*
 * Loads the org nodes from the JSON file once when start() runs, then serves every request under
 * /api/v1/orghierarchy/ on localhost:9001 through handle. handle takes the endpoint name from the
 * fifth path segment and the subjectKey from a sixth segment if there is one, otherwise from the
 * POST body. answer then dispatches on the name, and most endpoints first narrow the in-memory
 * nodes to one subjectKey through org or node. Display-name updates, factory-config upserts and
 * collection reloads change only the in-memory lists, and those lists are never written back to
 * the file.
 */
package stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stand-in for the org hierarchy service, which cannot be had here. It serves the endpoints that
 * OrgHierarchyRestServiceImpl calls on localhost:9001, computing each answer from the org nodes of
 * stubs/orgNodes.json, kept in memory, and from the factory configs saved through it. An unknown
 * subjectKey or subjectId answers 404 with a plain-text body.
 */
public class OrgHierarchyStandIn {

    private static final File DATA = new File("stubs/orgNodes.json");

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<ObjectNode> nodes = new ArrayList<>();
    private final List<ObjectNode> configs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Org hierarchy stand-in listening on http://localhost:9001");
    }

    public static HttpServer start() throws IOException {
        OrgHierarchyStandIn standIn = new OrgHierarchyStandIn();
        standIn.nodes.addAll(standIn.load());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 9001), 0);
        server.createContext("/api/v1/orghierarchy/", standIn::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // /api/v1/orghierarchy/{name}[/{key}]
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonNode req = "POST".equals(exchange.getRequestMethod())
                ? mapper.readTree(exchange.getRequestBody()) : mapper.createObjectNode();
        String key = path.length > 5 ? path[5] : req.path("subjectKey").asText();
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            body = mapper.writeValueAsBytes(answer(path[4], key, req.path("subjectId").asText(), req));
        } catch (NotFound e) {
            status = 404;
            type = "text/plain";
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String name, String key, String id, JsonNode req) throws IOException {
        return switch (name) {
            case "displayName" -> pick(node(key, id), "subjectId", "displayName");
            case "displayNames" -> pick(below(key, node(key, id)), "subjectId", "displayName");
            case "moduleIdNames" -> pick(where(below(key, node(key, id)), "level", "MODULE"),
                    "subjectId", "parentId", "displayName");
            case "bctxDataBySubjectId" -> pick(node(key, id), "subjectId", "bctxRef");
            case "displayNameComparison" -> {
                ObjectNode node = node(key, id);
                ObjectNode comparison = pick(node, "subjectId", "masterDisplayName");
                comparison.set("displayName", req.get("displayName"));
                comparison.put("matchesMasterData", Objects.equals(req.get("displayName"), node.get("masterDisplayName")));
                yield comparison;
            }
            case "updateDisplayName" -> update(key, id, req, "displayName");
            case "updateBCTXRef" -> update(key, id, req, "bctxRef");
            case "getOrganization" -> org(key).stream()
                    .map(n -> pick(n, "subjectId", "displayName").<ObjectNode>set("childIds", mapper.valueToTree(
                            children(key, n).stream().map(c -> c.get("subjectId")).collect(Collectors.toList()))))
                    .filter(n -> !n.get("childIds").isEmpty())
                    .collect(Collectors.toList());
            case "getOrganizationDetails" ->
                    pick(org(key), "subjectId", "parentId", "displayName", "level", "departmentType", "bctxRef");
            case "getOrgDepartments" -> pick(where(org(key), "level", "DEPARTMENT"),
                    "subjectId", "displayName", "departmentType");
            case "getFactoryLayoutConfig" -> {
                org(key);
                yield pick(where(configs, "subjectKey", key), "subjectId", "x", "y");
            }
            case "insertOrUpdateFactoryConfigList" -> {
                org(key);
                for (JsonNode config : req.path("factoryConfigs")) {
                    configs.removeIf(c -> is(c, "subjectKey", key) && c.get("subjectId").equals(config.get("subjectId")));
                    configs.add(((ObjectNode) config.deepCopy()).put("subjectKey", key));
                }
                yield true;
            }
            case "getOrganisation" -> pick(org(key), "subjectId", "parentId", "displayName", "level");
            case "getSubjectDisplayNames" -> {
                List<JsonNode> asked = new ArrayList<>();
                req.path("subjectIds").forEach(asked::add);
                yield pick(org(key).stream().filter(n -> asked.contains(n.get("subjectId")))
                        .collect(Collectors.toList()), "subjectId", "displayName");
            }
            case "getOrgHierarchyCollections" -> switch (key) {
                case "orgNodes" -> nodes;
                case "factoryConfigs" -> configs;
                default -> throw new NotFound("Unknown collection " + key);
            };
            case "getHSKOrganization" -> pick(below(key, node(key, id)), "subjectId", "parentId", "displayName", "level");
            case "recreateMongoCollectionForOrgNodes" -> {
                List<ObjectNode> stored = where(load(), "subjectKey", key);
                if (stored.isEmpty()) {
                    yield false;
                }
                nodes.removeIf(n -> is(n, "subjectKey", key));
                nodes.addAll(stored);
                yield true;
            }
            case "getStationLevelSubjectKeyToDomRoleMap" -> {
                ObjectNode map = mapper.createObjectNode();
                where(org(key), "level", "STATION").forEach(n -> map.set(n.get("subjectId").asText(), n.get("domRoles")));
                yield map;
            }
            default -> throw new NotFound("Unknown endpoint " + name);
        };
    }

    private List<ObjectNode> load() throws IOException {
        return mapper.readValue(DATA, new TypeReference<List<ObjectNode>>() {});
    }

    private List<ObjectNode> org(String key) {
        List<ObjectNode> org = where(nodes, "subjectKey", key);
        if (org.isEmpty()) {
            throw new NotFound("Unknown subjectKey " + key);
        }
        return org;
    }

    private ObjectNode node(String key, String id) {
        return org(key).stream().filter(n -> is(n, "subjectId", id)).findFirst()
                .orElseThrow(() -> new NotFound("Unknown subjectId " + id));
    }

    private List<ObjectNode> children(String key, ObjectNode parent) {
        return org(key).stream().filter(n -> n.get("parentId").equals(parent.get("subjectId")))
                .collect(Collectors.toList());
    }

    /** The node and every node below it. */
    private List<ObjectNode> below(String key, ObjectNode top) {
        List<ObjectNode> result = new ArrayList<>(List.of(top));
        for (int i = 0; i < result.size(); i++) {
            result.addAll(children(key, result.get(i)));
        }
        return result;
    }

    private boolean update(String key, String id, JsonNode req, String field) {
        try {
            node(key, id).set(field, req.get(field));
            return true;
        } catch (NotFound e) {
            return false;
        }
    }

    private static List<ObjectNode> where(List<ObjectNode> nodes, String field, String value) {
        return nodes.stream().filter(n -> is(n, field, value)).collect(Collectors.toList());
    }

    private static boolean is(JsonNode node, String field, String value) {
        return node.path(field).asText().equals(value);
    }

    private ObjectNode pick(ObjectNode node, String... fields) {
        ObjectNode picked = mapper.createObjectNode();
        for (String field : fields) {
            picked.set(field, node.get(field));
        }
        return picked;
    }

    private List<ObjectNode> pick(List<ObjectNode> nodes, String... fields) {
        return nodes.stream().map(n -> pick(n, fields)).collect(Collectors.toList());
    }

    private static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }
}
