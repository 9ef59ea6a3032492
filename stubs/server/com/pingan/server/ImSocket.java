package com.pingan.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Server replacement (not part of the app): the IM stanza socket (127.0.0.1:8091) as the SDK's
 * IMRemoteServiceRequest speaks it: one XML stanza a line, UTF-8. The first stanza is the
 * paic:iq:login iq (username + the access token the login handed out), answered with an iq result
 * whose query holds {"code":200,"body":{ls, pull, mapOfv}} or an iq error (then the socket closes).
 * A second login of the same user kicks the first: its connection gets a paic:iq:logout iq, then closes.
 * After that: a chat / groupchat message is answered with &lt;message type="result"&gt; of the same id
 * (type="error" when the recipient or group is unknown) and delivered with the sender's from, live to
 * a connected recipient or into its offline queue (offline="true"), a group message to every other
 * member, a chat to a public account the user follows into that account's queue; a read receipt
 * (body xmlns paic:msg:state) is passed on to a connected recipient; a ping iq is answered. The
 * same handling serves the HTTP fallback channel (/im/packet).
 */
class ImSocket {

    private static final String NS_LOGIN = "paic:iq:login";
    private static final String NS_STATE = "paic:msg:state";

    private final ImServer im;
    private final Map<String, Connection> online = new HashMap<>();
    private ServerSocket server;

    private static class Connection {
        final Socket socket;
        final Writer writer;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        synchronized void send(String stanza) {
            try {
                writer.write(stanza);
                writer.write('\n');
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    ImSocket(ImServer im) {
        this.im = im;
    }

    /** Listens on 127.0.0.1:port, one thread a connection. */
    void listen(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(LocalServer.HOST, port));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "im-socket-" + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    boolean isOnline(String username) {
        synchronized (im) {
            return online.containsKey(username);
        }
    }

    void close(String username) {
        synchronized (im) {
            Connection c = online.remove(username);
            if (c != null) {
                c.close();
            }
        }
    }

    void closeAll() {
        synchronized (im) {
            for (Connection c : online.values()) {
                c.close();
            }
            online.clear();
        }
    }

    private void serve(Socket s) {
        Connection conn;
        BufferedReader in;
        try {
            conn = new Connection(s);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        } catch (IOException e) {
            return;
        }
        ImServer.User user = null;
        try {
            String line = in.readLine();
            Element login = line == null ? null : parse(line);
            Element query = login == null ? null : child(login, "query");
            if (query == null || !"iq".equals(login.getTagName()) || !NS_LOGIN.equals(query.getNamespaceURI())) {
                conn.close();
                return;
            }
            synchronized (im) {
                user = im.authorize(text(child(query, "username")), text(child(query, "accesstoken")));
                if (user == null) {
                    conn.send("<iq type=\"error\" id=\"" + esc(login.getAttribute("id")) + "\"><query xmlns=\"" + NS_LOGIN
                            + "\">" + esc(ImServer.answer(401, "accesstoken无效", null).toString()) + "</query></iq>");
                    conn.close();
                    return;
                }
                JSONObject body = new JSONObject().put("ls", im.session(user)).put("pull", !im.queue(user.username).isEmpty())
                        .put("mapOfv", im.versions(user));
                Connection old = online.put(user.username, conn);
                if (old != null) {
                    old.send("<iq type=\"set\" id=\"kick_" + im.token() + "\"><query xmlns=\"paic:iq:logout\"/></iq>");
                    old.close();
                }
                conn.send("<iq type=\"result\" id=\"" + esc(login.getAttribute("id")) + "\"><query xmlns=\"" + NS_LOGIN
                        + "\">" + esc(ImServer.answer(200, null, body).toString()) + "</query></iq>");
            }
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String reply = handle(user, line, true);
                if (reply != null) {
                    conn.send(reply);
                }
            }
        } catch (Exception e) {
            // the connection ends
        } finally {
            if (user != null) {
                synchronized (im) {
                    if (online.get(user.username) == conn) {
                        online.remove(user.username);
                    }
                }
            }
            conn.close();
        }
    }

    /** Handles one stanza from the user; returns the reply stanza, or null when none is due. */
    String handle(ImServer.User user, String line, boolean live) {
        Element el;
        try {
            el = parse(line);
        } catch (Exception e) {
            return null;
        }
        String id = el.getAttribute("id");
        String from = user.username + "@" + ImServer.SERVER_NAME;
        if ("iq".equals(el.getTagName())) {
            Element ping = child(el, "ping");
            return "<iq type=\"" + (ping != null ? "result" : "error") + "\" id=\"" + esc(id) + "\" to=\"" + esc(from) + "\"/>";
        }
        if (!"message".equals(el.getTagName())) {
            return null;
        }
        String to = el.getAttribute("to");
        String bare = to.split("/")[0];
        int at = bare.indexOf('@');
        String local = at < 0 ? bare : bare.substring(0, at);
        String domain = at < 0 ? "" : bare.substring(at + 1);
        Element body = child(el, "body");
        synchronized (im) {
            if (body != null && NS_STATE.equals(body.getNamespaceURI())) {
                el.setAttribute("from", from);
                Connection c = online.get(local);
                if (c != null) {
                    c.send(xml(el));
                }
                return null;
            }
            boolean delivered = false;
            el.removeAttribute("channel");
            if ("chat".equals(el.getAttribute("type")) && ImServer.SERVER_NAME.equals(domain) && im.users.containsKey(local)) {
                el.setAttribute("from", from);
                deliver(local, el);
                delivered = true;
            } else if ("chat".equals(el.getAttribute("type")) && ImServer.PUBLIC_SPACE.equals(domain)
                    && im.follows(user.username, local)) {
                el.setAttribute("from", from);
                deliver(local, el); // a public account never connects: kept in its queue
                delivered = true;
            } else if ("groupchat".equals(el.getAttribute("type")) && ImServer.CONFERENCE_HOST.equals(domain)
                    && im.groups.containsKey(local) && im.groups.get(local).members.contains(user.username)) {
                el.setAttribute("from", bare + "/" + user.username);
                for (String member : im.groups.get(local).members) {
                    if (!member.equals(user.username)) {
                        deliver(member, el);
                    }
                }
                delivered = true;
            }
            return "<message id=\"" + esc(id) + "\" type=\"" + (delivered ? "result" : "error") + "\" to=\"" + esc(from)
                    + "\"" + (live ? "" : " channel=\"http\"") + "/>";
        }
    }

    /** Live to a connected user, else into the offline queue. */
    private void deliver(String username, Element el) {
        Connection c = online.get(username);
        if (c != null) {
            el.removeAttribute("offline");
            c.send(xml(el));
        } else {
            el.setAttribute("offline", "true");
            im.queue(username).add(new ImServer.Queued(xml(el)));
            el.removeAttribute("offline");
        }
    }

    /** A stanza (as text) to the user: live or queued. */
    void deliver(String username, String stanza) throws Exception {
        synchronized (im) {
            deliver(username, parse(stanza));
        }
    }

    // ---------------------------------------------------------------- XML

    private static Element parse(String line) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(line.getBytes("UTF-8"))).getDocumentElement();
    }

    private static Element child(Element el, String name) {
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element el) {
        return el == null ? "" : el.getTextContent();
    }

    /** The element on one line, as it came (attributes and xmlns as given). */
    private static String xml(Element el) {
        StringBuilder sb = new StringBuilder();
        write(sb, el);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Element el) {
        sb.append('<').append(el.getTagName());
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            sb.append(' ').append(a.getName()).append("=\"").append(esc(a.getValue())).append('"');
        }
        if (!el.hasChildNodes()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                write(sb, (Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(esc(n.getNodeValue()));
            }
        }
        sb.append("</").append(el.getTagName()).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;");
    }
}
