package com.obroro.standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Converte IP or Chipway IP device (the hardware the record service finds and sets up).
 * Listens on TCP 65000 at its own 127.0.0.x address and keeps a settings table: a read code answers
 * the stored value, a write code stores its body and answers OK, save (0xFB) and reboot (0xFC)
 * answer OK. Frames are a command byte, a 255-byte ASCII body and a 16-bit sum (command + body
 * bytes + 0xBA, low byte first). It announces itself with "#TOIQUI#ip|mac|identification|site" to
 * 127.0.0.1:51748 at start and every two seconds: the service holds UDP 51748 on every address, so
 * a second socket on this machine can't hear its "#ONCETA#". For a test, {@link #refuse} makes one
 * write code answer FAIL, as a device does when it refuses a value.
 */
public class JDeviceStandIn {

    public static final String CONVERTE = "ConverteIP";
    public static final String CHIPWAY  = "ChipwayIP";

    private static final int PORT       = 65000;
    private static final int BODY_SIZE  = 255;
    private static final int FRAME_SIZE = BODY_SIZE + 3;
    private static final int SEED       = 0xBA;

    /** Read codes and, at the same index, the write code of the same setting (0 = read only). */
    private static final int[] READ  = {0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x26, 0x27, 0x28, 0x29, 0x2A};
    private static final int[] WRITE = {0, 0, 0, 0, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0x5C, 0x5D, 0x5E, 0x5F, 0x60};

    private static final Map<String, JDeviceStandIn> DEVICES = new ConcurrentHashMap<>();

    private final String kind;
    private final String address;
    private final Map<Integer, String> settings = new ConcurrentHashMap<>();
    private final List<Integer> received = new CopyOnWriteArrayList<>();
    private volatile int refused;

    private JDeviceStandIn(String kind, String address) {
        this.kind = kind;
        this.address = address;
        int n = Integer.parseInt(address.substring(address.lastIndexOf('.') + 1));
        String[] values = {"1.0", "1", String.format("SN%04d", n), String.format("02:00:7f:00:00:%02x", n), "0", "1", "0", address,
                "255.0.0.0", "127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.1", "admin", "admin", "100" + n, "secret", "127.0.0.1",
                "5060", "3600", "500", "4000", "5000", "32000", "10000", "20000", "0", "100", "0", "site" + n, "", "Desabilitado",
                "0", "0", "0", ""};
        for (int i = 0; i < READ.length; i++) {
            settings.put(READ[i], values[i]);
        }
    }

    /**
     * Starts a device of the given kind (CONVERTE or CHIPWAY) on a 127.0.0.x address; a second call
     * for the same address does nothing.
     */
    public static synchronized void start(String kind, String address) throws IOException {
        if (DEVICES.containsKey(address)) {
            return;
        }
        JDeviceStandIn device = new JDeviceStandIn(kind, address);
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(address));
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, 0));
        DEVICES.put(address, device);
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> device.serve(socket));
                } catch (IOException ex) {
                    System.out.println("Device stand-in " + address + ": " + ex);
                }
            }
        });
        daemon(() -> {
            while (true) {
                try {
                    byte[] toiqui = device.toiqui().getBytes(StandardCharsets.US_ASCII);
                    udp.send(new DatagramPacket(toiqui, toiqui.length, InetAddress.getByName("127.0.0.1"), 51748));
                    Thread.sleep(2000);
                } catch (IOException | InterruptedException ex) {
                    System.out.println("Device stand-in " + address + ": " + ex);
                }
            }
        });
    }

    /** The command codes the device at this address has received, oldest first. */
    public static List<Integer> received(String address) {
        return DEVICES.get(address).received;
    }

    /** Makes the device at this address answer FAIL to the given write code; 0 ends it. */
    public static void refuse(String address, int writeCode) {
        DEVICES.get(address).refused = writeCode;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private String toiqui() {
        String identification = kind.equals(CONVERTE)
                ? CONVERTE + "::" + settings.get(0x02) + "::" + settings.get(0x04)
                : CHIPWAY + ":" + settings.get(0x02) + ":" + settings.get(0x04);
        return "#TOIQUI#" + address + "|" + settings.get(0x05) + "|" + identification + "|" + settings.get(0x22);
    }

    /** Answers frames on one connection until the service closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] frame;
            while ((frame = in.readNBytes(FRAME_SIZE)).length == FRAME_SIZE) {
                int command = frame[0] & 0xff;
                received.add(command);
                int end = 1;
                while (end <= BODY_SIZE && frame[end] != 0) {
                    end++;
                }
                String body = new String(frame, 1, end - 1, StandardCharsets.US_ASCII);
                int sum = (frame[FRAME_SIZE - 2] & 0xff) + ((frame[FRAME_SIZE - 1] & 0xff) << 8);
                out.write(sum == sum(command, frame) ? answer(command, body) : frame(0xFA, "FAIL"));
            }
        } catch (IOException ex) {
            System.out.println("Device stand-in " + address + ": " + ex);
        }
    }

    private byte[] answer(int command, String body) {
        if (command == refused) {
            return frame(command, "FAIL");
        }
        if (settings.containsKey(command)) {
            return frame(command, settings.get(command));
        }
        for (int i = 0; i < WRITE.length; i++) {
            if (WRITE[i] == command && command != 0) {
                settings.put(READ[i], body);
                return frame(command, "OK");
            }
        }
        return frame(command, command == 0xFB || command == 0xFC ? "OK" : "FAIL");
    }

    private static byte[] frame(int command, String body) {
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) command;
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, frame, 1, Math.min(bytes.length, BODY_SIZE));
        int sum = sum(command, frame);
        frame[FRAME_SIZE - 2] = (byte) sum;
        frame[FRAME_SIZE - 1] = (byte) (sum >> 8);
        return frame;
    }

    /** Command plus the body bytes (as signed bytes) plus the seed, kept to 16 bits. */
    private static int sum(int command, byte[] frame) {
        int sum = command + SEED;
        for (int i = 1; i <= BODY_SIZE; i++) {
            sum += frame[i];
        }
        return sum & 0xffff;
    }
}
