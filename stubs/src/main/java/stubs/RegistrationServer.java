/*
 * Runs an HTTP server on the loopback address that answers XML wizard documents posted under
 * /registration/, keeping user passwords, e-mails, sign-in tokens and asset ids in in-memory maps.
 * handle parses the request body, then passes the path segment after /registration/, the raw query
 * and the parsed document to answer. It replies with status 200 and an XML Result, and any
 * exception while reading the request becomes error 105. answer and getAssetCount are synchronized
 * on the server object, so the maps and the asset counter change one call at a time. A token
 * returned by authenticate or user must be sent as token= in the query of the asset call.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the registration service (a sign-in service, which these machines cannot reach):
 * a small HTTP server on 127.0.0.1 that keeps accounts and registered systems in memory. The
 * registration wizard's adapters post their wizard document to
 * http://127.0.0.1:PORT/registration/{authenticate, user, asset?token=T}; every reply is computed
 * from the request: a Response (a sign-in token or a new asset id), or an Error with its code
 * (102 sign-in refused, 105 account data missing, 106 e-mail already has an account, 210 user
 * name taken, 300 unknown token, 301 no system information).
 *
 * Start: java -cp stubs/target/classes stubs.RegistrationServer PORT
 */
public class RegistrationServer implements HttpHandler {

    private final HttpServer server;
    private final Map passwords = new HashMap();   // user name -> password
    private final Map emails = new HashMap();      // e-mail -> user name
    private final Map tokens = new HashMap();      // token -> user name
    private final Map assets = new HashMap();      // asset id -> user name
    private int assetCount = 0;

    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/registration/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The number of systems registered for user. */
    public synchronized int getAssetCount(String user) {
        int count = 0;
        for (java.util.Iterator i = assets.values().iterator(); i.hasNext(); ) {
            if (i.next().equals(user)) count++;
        }
        return count;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String call = exchange.getRequestURI().getPath().substring("/registration/".length());
            String query = exchange.getRequestURI().getRawQuery();
            Document wizard = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(exchange.getRequestBody());
            reply = answer(call, query, wizard);
        } catch (Exception e) {
            reply = error("105", "The request is not a wizard document: " + e);
        }
        System.out.println(exchange.getRequestURI() + " -> " + reply);
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String answer(String call, String query, Document wizard) throws IOException {
        String user = value(wizard, "username");
        String password = value(wizard, "password");
        if (call.equals("authenticate")) {
            if ((user == null) || (password == null) || !password.equals(passwords.get(user))) {
                return error("102", "The user name or the password is not correct.");
            }
            return signIn(user);
        } else if (call.equals("user")) {
            String email = value(wizard, "email");
            if (empty(user) || empty(password) || empty(email)) {
                return error("105", "User name, password and e-mail are required.");
            }
            if (passwords.containsKey(user)) {
                return error("210", "The user name " + user + " is taken.");
            }
            if (emails.containsKey(email.toLowerCase())) {
                return error("106", "The e-mail " + email + " already has an account.");
            }
            passwords.put(user, password);
            emails.put(email.toLowerCase(), user);
            return signIn(user);
        } else if (call.equals("asset")) {
            String token = ((query != null) && query.startsWith("token="))
                ? URLDecoder.decode(query.substring(6), "UTF-8") : null;
            String owner = (String) tokens.get(token);
            if (owner == null) {
                return error("300", "The sign-in token is not valid.");
            }
            if (empty(text(wizard, "assetData"))) {
                return error("301", "The wizard sent no system information.");
            }
            String id = "asset-" + (++assetCount) + "-" + Integer.toHexString(
                (owner + text(wizard, "assetData")).hashCode());
            assets.put(id, owner);
            return "<Result><Response type=\"asset\">" + id + "</Response></Result>";
        }
        return error("105", "Unknown call " + call + ".");
    }

    private String signIn(String user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return "<Result><Response type=\"token\">" + token + "</Response></Result>";
    }

    private static String error(String code, String text) {
        return "<Result><Response type=\"error\"/><Error code=\"" + code
            + "\" type=\"user\" severity=\"F\">" + text.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
            + "</Error></Result>";
    }

    private static boolean empty(String s) {
        return (s == null) || (s.trim().length() == 0);
    }

    /** The response of the first widget with this id, or null. */
    private static String value(Document wizard, String id) {
        Element widget = widget(wizard, id);
        return (widget == null) ? null : child(widget, "response");
    }

    /** The text of the first widget with this id, or null. */
    private static String text(Document wizard, String id) {
        Element widget = widget(wizard, id);
        return (widget == null) ? null : child(widget, "text");
    }

    private static Element widget(Document wizard, String id) {
        NodeList widgets = wizard.getElementsByTagName("widget");
        for (int i = 0; i < widgets.getLength(); i++) {
            Element widget = (Element) widgets.item(i);
            if (id.equals(widget.getAttribute("id"))) return widget;
        }
        return null;
    }

    private static String child(Element widget, String name) {
        NodeList children = widget.getElementsByTagName(name);
        return (children.getLength() == 0) ? null : children.item(0).getTextContent();
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer server = new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("Registration server stand-in on http://127.0.0.1:" + server.getPort()
            + "/registration (set -Dregistration.url to this address)");
    }
}
