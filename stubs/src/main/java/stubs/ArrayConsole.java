package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the console of a T3 / T4 (6120) storage array or partner pair, a device these
 * machines lack. It listens on a loopback address: telnet (port 23) for the console and ftp
 * (port 21) for uploading images, and logs in user root with the password from the first line of
 * <code>&lt;configdir&gt;/.&lt;address&gt;pw</code>, the file the installers read.
 * <p>
 * The array's hardware and its first firmware levels come from the storage XML file's device
 * whose <code>ip</code> is the address. Its state follows the commands: images uploaded by ftp
 * (<code>ls</code>), <code>set bootmode</code>, <code>boot -i</code> and <code>ep download</code>
 * (controller levels 3, 2, 1, run after <code>reset -y</code> or when a disabled unit is enabled),
 * <code>lpc version|download|reboot</code> (a T3 loop card runs a download at once), <code>disk download|version</code>, <code>ver</code>,
 * <code>sys stat</code>, <code>disable|enable u&lt;n&gt;</code> (master and alternate master),
 * <code>port list</code>. An image's first line names what it holds: <code>level3|level2|level1|loop
 * VERSION</code> or <code>disk MODEL VERSION</code>; an image of another kind fails. The prompt
 * counts the commands of a session: <code>t4:/:&lt;1&gt;</code>, <code>&lt;2&gt;</code>, ...
 * <p>
 * Usage: <code>java stubs.ArrayConsole [-c configdir] [-offline port,...] storage.xml address</code>
 * (configdir /etc/patch; a port named by -offline, such as u1p1, never comes online).
 */
public class ArrayConsole {

    static final String[] LEVELS = { "level3", "level2", "level1" };
    static final long BOOT_MILLIS = 3000;

    String address;
    String kind;
    String password;
    Vector offlinePorts = new Vector();
    /** uploaded images: name to bytes */
    TreeMap images = new TreeMap();
    /** fru id to { vendor, model, version, downloaded version } */
    TreeMap frus = new TreeMap();
    /** controller unit number to its running levels, and the levels written to the flash */
    TreeMap running = new TreeMap();
    Hashtable flash = new Hashtable();
    /** unit number to ONLINE or DISABLED */
    Hashtable unitState = new Hashtable();
    String master;
    String bootMode = "auto";
    long downUntil = 0;

    public static void main(String[] args) throws Exception {
        String configDir = "/etc/patch";
        String offline = "";
        int i = 0;
        for (; i < args.length - 2; i += 2) {
            if (args[i].equals("-c"))
                configDir = args[i + 1];
            else if (args[i].equals("-offline"))
                offline = args[i + 1];
        }
        if (args.length - i != 2) {
            System.err.println("usage: stubs.ArrayConsole [-c configdir] [-offline port,...] storage.xml address");
            System.exit(2);
        }
        final ArrayConsole console = new ArrayConsole(new File(args[i]), args[i + 1], new File(configDir));
        StringTokenizer st = new StringTokenizer(offline, ",");
        while (st.hasMoreTokens())
            console.offlinePorts.addElement(st.nextToken());
        console.serve(23, false);
        console.serve(21, true);
        System.out.println(console.kind + " array console on " + console.address + " (telnet 23, ftp 21)");
    }

    ArrayConsole(File storade, String address, File configDir) throws Exception {
        this.address = address;
        BufferedReader pw = new BufferedReader(new FileReader(new File(configDir, "." + address + "pw")));
        password = pw.readLine();
        pw.close();
        if (password == null)
            password = "";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(storade);
        NodeList devices = doc.getElementsByTagName("device");
        for (int d = 0; d < devices.getLength(); d++) {
            Element device = (Element) devices.item(d);
            if (!address.equals(text(device, "ip")))
                continue;
            kind = device.getAttributes().item(0).getNodeValue();
            String level3 = text(device, "attribute");
            NodeList components = device.getElementsByTagName("component");
            for (int c = 0; c < components.getLength(); c++) {
                Element fru = (Element) components.item(c);
                String id = text(fru, "fruId");
                String version = text(fru, "fruRevision");
                if (id.endsWith("ctr")) {
                    String unit = id.substring(1, id.length() - 3);
                    running.put(unit, new String[] { level3, text(fru, "ctlrVersion"), "" });
                    unitState.put(unit, "ONLINE");
                    if (master == null)
                        master = unit;
                    continue;
                }
                if (!text(fru, "loopVersion").equals(""))
                    version = text(fru, "loopVersion");
                frus.put(id, new String[] { text(fru, "fruVendor"), text(fru, "fruModel"), version, version });
            }
        }
        if (kind == null)
            throw new IOException("no device with ip " + address + " in " + storade);
        if (running.size() > 1)
            kind += "PP";
        String[] levels = (String[]) running.get(master);
        for (int l = 0; l < LEVELS.length; l++)
            flash.put(LEVELS[l], levels[l]);
    }

    static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    void serve(int port, final boolean ftp) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(address));
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        new Thread() {
                            public void run() {
                                try {
                                    if (ftp)
                                        ftpSession(socket);
                                    else
                                        consoleSession(socket);
                                } catch (IOException e) {
                                    // the client went away
                                }
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                }
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    // ---------------------------------------------------------------- telnet console

    void consoleSession(Socket socket) throws IOException {
        PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        synchronized (this) {
            if (System.currentTimeMillis() < downUntil)
                return;
        }
        int tries = 0;
        while (true) {
            write(out, "\r\nLogin: ");
            String user = readLine(in);
            write(out, "Password: ");
            String pw = readLine(in);
            if (user == null || pw == null)
                return;
            if (user.equals("root") && pw.equals(password))
                break;
            write(out, "\r\nLogin incorrect\r\n");
            if (++tries == 3)
                return;
        }
        String name = kind.startsWith("T3") ? "t3" : "t4";
        write(out, "\r\n" + product() + " Release " + ((String[]) running.get(master))[0] + "\r\n");
        for (int k = 1; ; k++) {
            write(out, "\r\n" + name + ":/:<" + k + ">");
            String line = readLine(in);
            if (line == null || line.trim().equals("exit"))
                return;
            String answer;
            synchronized (this) {
                answer = command(line.trim());
            }
            if (answer == null) {
                // the array reboots: the connection stays, silent, until the client gives up
                write(out, "\r\nResetting...\r\n");
                while (in.read() != -1)
                    ;
                return;
            }
            write(out, answer.replaceAll("\n", "\r\n"));
        }
    }

    String product() {
        return kind.startsWith("T3") ? "T300" : "6120";
    }

    /** Runs one console command and returns what it prints, or null after reset -y. */
    String command(String line) {
        StringTokenizer st = new StringTokenizer(line);
        if (!st.hasMoreTokens())
            return "";
        String cmd = st.nextToken();
        String arg1 = st.hasMoreTokens() ? st.nextToken() : "";
        String arg2 = st.hasMoreTokens() ? st.nextToken() : "";
        String arg3 = st.hasMoreTokens() ? st.nextToken() : "";
        StringBuffer out = new StringBuffer("\n");
        if (cmd.equals("cd")) {
            return "";
        } else if (cmd.equals("ls")) {
            for (Enumeration e = new Vector(images.keySet()).elements(); e.hasMoreElements(); )
                out.append(e.nextElement()).append("\n");
        } else if (cmd.equals("set") && arg1.equals("bootmode")) {
            bootMode = arg2;
        } else if (cmd.equals("boot") && arg1.equals("-i")) {
            String[] image = image(arg2);
            if (image == null || !image[0].equals("level3"))
                return "\nboot: " + arg2 + " failed\n";
            flash.put("level3", image[1]);
            out.append("Installing ").append(arg2).append(" as the boot image\n");
        } else if (cmd.equals("ep") && arg1.equals("download")) {
            String[] image = image(arg2);
            if (image == null || !flash.containsKey(image[0]))
                return "\nep download: " + arg2 + " failed\n";
            flash.put(image[0], image[1]);
            for (Enumeration e = new Vector(running.keySet()).elements(); e.hasMoreElements(); )
                out.append("u").append(e.nextElement()).append("ctr: ").append(image[0]).append(" ")
                        .append(image[1]).append(" written\n");
        } else if (cmd.equals("reset") && arg1.equals("-y")) {
            for (Enumeration e = new Vector(running.keySet()).elements(); e.hasMoreElements(); ) {
                String unit = (String) e.nextElement();
                boot(unit);
                unitState.put(unit, "ONLINE");
            }
            master = (String) running.firstKey();
            for (Enumeration e = new Vector(frus.values()).elements(); e.hasMoreElements(); ) {
                String[] fru = (String[]) e.nextElement();
                fru[2] = fru[3];
            }
            downUntil = System.currentTimeMillis() + BOOT_MILLIS;
            return null;
        } else if (cmd.equals("ver")) {
            out.append(product()).append(" Release ").append(((String[]) running.get(master))[0]).append("\n");
            for (Enumeration e = new Vector(running.keySet()).elements(); e.hasMoreElements(); ) {
                String unit = (String) e.nextElement();
                String[] levels = (String[]) running.get(unit);
                out.append("u").append(unit).append("ctr");
                for (int l = 0; l < LEVELS.length; l++)
                    if (!levels[l].equals(""))
                        out.append("  level ").append(3 - l).append(": ").append(levels[l]);
                out.append("\n");
            }
        } else if (cmd.equals("lpc")) {
            String[] card = (String[]) frus.get(arg2);
            if (arg1.equals("version")) {
                for (Enumeration e = new Vector(frus.keySet()).elements(); e.hasMoreElements(); ) {
                    String id = (String) e.nextElement();
                    if (id.matches("u\\dl\\d"))
                        out.append(id).append("    ").append(((String[]) frus.get(id))[2]).append(" Flash\n");
                }
            } else if (card == null || !arg2.matches("u\\dl\\d")) {
                return "\nlpc: " + arg2 + ": no such loop card\n";
            } else if (arg1.equals("download")) {
                String[] image = image(arg3);
                if (image == null || !image[0].equals("loop"))
                    return "\n" + arg2 + " failed\n";
                card[3] = image[1];
                if (kind.startsWith("T3"))
                    card[2] = card[3];
                out.append(arg2).append(" download complete\n");
            } else if (arg1.equals("reboot")) {
                card[2] = card[3];
                out.append(arg2).append(" rebooted\n");
            }
        } else if (cmd.equals("disk")) {
            String[] disk = (String[]) frus.get(arg2);
            if (disk == null || !arg2.matches("u\\dd\\d+"))
                return "\ndisk: " + arg2 + ": no such drive\n";
            if (arg1.equals("download")) {
                String[] image = image(arg3);
                if (image == null || !image[0].equals("disk") || !image[1].equals(disk[1]))
                    return "\n" + arg2 + ": fail\n";
                disk[2] = disk[3] = image[2];
                out.append(arg2).append(": pass\n");
            } else if (arg1.equals("version")) {
                out.append(arg2).append("  ").append(disk[0]).append(" ").append(disk[1]).append(" ")
                        .append(disk[2]).append("\n");
            }
        } else if (cmd.equals("sys") && arg1.equals("stat")) {
            out.append("Unit   State      Role    Partner\n-----  ---------  ------  -------\n");
            for (Enumeration e = new Vector(running.keySet()).elements(); e.hasMoreElements(); ) {
                String unit = (String) e.nextElement();
                String role = unit.equals(master) ? "Master" : "AlterM";
                if (unitState.get(unit).equals("DISABLED"))
                    role = "--";
                out.append(" ").append(unit).append("    ").append(pad((String) unitState.get(unit), 11))
                        .append(pad(role, 10)).append(partner(unit)).append("\n");
            }
        } else if ((cmd.equals("disable") || cmd.equals("enable")) && arg1.startsWith("u")
                && running.containsKey(arg1.substring(1))) {
            String unit = arg1.substring(1);
            if (cmd.equals("disable")) {
                unitState.put(unit, "DISABLED");
                if (unit.equals(master) && !partner(unit).equals(""))
                    master = partner(unit);
            } else if (unitState.get(unit).equals("DISABLED")) {
                boot(unit);
                unitState.put(unit, "ONLINE");
            }
        } else if (cmd.equals("port") && arg1.equals("list")) {
            out.append("port   targetid   addr_type   status   host   wwn\n");
            for (Enumeration e = new Vector(running.keySet()).elements(); e.hasMoreElements(); ) {
                String unit = (String) e.nextElement();
                String port = "u" + unit + "p1";
                boolean online = unitState.get(unit).equals("ONLINE") && !offlinePorts.contains(port);
                out.append(port).append("   ").append(unit).append("          hard        ")
                        .append(online ? "online" : "offline").append("   sun    ").append("\n");
            }
        } else {
            return "\n" + cmd + ": not found\n";
        }
        return out.toString();
    }

    /** A unit starts: it runs the levels written to the flash. */
    void boot(String unit) {
        String[] levels = (String[]) running.get(unit);
        for (int l = 0; l < LEVELS.length; l++)
            levels[l] = (String) flash.get(LEVELS[l]);
    }

    String partner(String unit) {
        for (Enumeration e = new Vector(running.keySet()).elements(); e.hasMoreElements(); ) {
            String other = (String) e.nextElement();
            if (!other.equals(unit))
                return other;
        }
        return "";
    }

    static String pad(String s, int width) {
        StringBuffer b = new StringBuffer(s);
        while (b.length() < width)
            b.append(' ');
        return b.toString();
    }

    /** The words of an uploaded image's first line, or null when there is no such image. */
    String[] image(String name) {
        byte[] bytes = (byte[]) images.get(name);
        if (bytes == null)
            return null;
        String first = new String(bytes).split("\n")[0];
        StringTokenizer st = new StringTokenizer(first);
        String[] words = new String[st.countTokens()];
        for (int i = 0; i < words.length; i++)
            words[i] = st.nextToken();
        return words.length < 2 || (words[0].equals("disk") && words.length < 3) ? null : words;
    }

    // ---------------------------------------------------------------- ftp

    void ftpSession(Socket socket) throws IOException {
        PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        ServerSocket passive = null;
        String user = null;
        boolean loggedIn = false;
        write(out, "220 " + product() + " FTP server ready.\r\n");
        String line;
        while ((line = readLine(in)) != null) {
            String cmd = line.indexOf(' ') < 0 ? line : line.substring(0, line.indexOf(' '));
            String arg = line.substring(cmd.length()).trim();
            cmd = cmd.toUpperCase();
            if (cmd.equals("USER")) {
                user = arg;
                write(out, "331 Password required for " + arg + ".\r\n");
            } else if (cmd.equals("PASS")) {
                loggedIn = "root".equals(user) && arg.equals(password);
                write(out, loggedIn ? "230 User " + user + " logged in.\r\n" : "530 Login incorrect.\r\n");
            } else if (cmd.equals("QUIT")) {
                write(out, "221 Goodbye.\r\n");
                return;
            } else if (!loggedIn) {
                write(out, "530 Please login with USER and PASS.\r\n");
            } else if (cmd.equals("TYPE") || cmd.equals("CWD")) {
                // TYPE and CWD answer 200 but change nothing: every upload is kept as raw bytes
                // under the base name of its path, whatever directory or transfer type the client
                // set, which a standard FTP server would act on.
                write(out, "200 " + cmd + " command successful.\r\n");
            } else if (cmd.equals("PASV")) {
                if (passive != null)
                    passive.close();
                passive = new ServerSocket(0, 1, InetAddress.getByName(address));
                int port = passive.getLocalPort();
                write(out, "227 Entering Passive Mode (" + address.replace('.', ',') + "," + (port / 256) + ","
                        + (port % 256) + ")\r\n");
            } else if (cmd.equals("STOR") && passive != null) {
                write(out, "150 Opening BINARY mode data connection for " + arg + ".\r\n");
                Socket data = passive.accept();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream din = data.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = din.read(buffer)) > 0; )
                    bytes.write(buffer, 0, n);
                data.close();
                passive.close();
                passive = null;
                synchronized (this) {
                    images.put(new File(arg).getName(), bytes.toByteArray());
                }
                write(out, "226 Transfer complete.\r\n");
            } else {
                // Only USER, PASS, QUIT, TYPE, CWD, PASV and STOR are served. A standard FTP
                // server also accepts PORT for active transfers, and RETR, LIST and NOOP, which
                // here all get 502, so a client can only upload, and only in passive mode.
                write(out, "502 " + cmd + " not implemented.\r\n");
            }
        }
    }

    // ---------------------------------------------------------------- lines

    static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes());
        out.flush();
    }

    /**
     * Reads a line that ends at CR or LF; telnet commands (IAC ...) are skipped, as is the NUL
     * or LF after a CR.
     */
    static String readLine(PushbackInputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            // Option negotiations (WILL, WONT, DO, DONT and subnegotiations) are swallowed without
            // any reply. A telnet server following the protocol answers a DO or WILL it has not
            // yet agreed to with its own WILL/WONT or DO/DONT, so a client that negotiates gets no
            // answer here.
            if (c == 255) {
                int op = in.read();
                if (op >= 251 && op <= 254) {
                    in.read();
                } else if (op == 250) {
                    while ((c = in.read()) != -1 && c != 240)
                        ;
                } else if (op == 255) {
                    line.append((char) 255);
                }
                continue;
            }
            if (c == '\r' || c == '\n') {
                if (c == '\r' && (c = in.read()) != '\n' && c != 0 && c != -1)
                    in.unread(c);
                return line.toString();
            }
            if (c != 0)
                line.append((char) c);
        }
        return line.length() > 0 ? line.toString() : null;
    }
}
