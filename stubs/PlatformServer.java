/*
 * Stand-in for the remote platform that the gateway connects to: it listens on loopback, prints each
 * line it receives with its connection's number, and sends each line typed on its standard input to
 * every open connection. JDK only; run as: java stubs/PlatformServer.java 9000
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        List<PrintWriter> connections = new CopyOnWriteArrayList<>();
        daemon(() -> {
            for (int number = 1; ; number++) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                int n = number;
                System.out.println("[" + n + "] open " + socket.getRemoteSocketAddress());
                daemon(() -> {
                    try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                        PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                        connections.add(out);
                        for (String line = in.readLine(); line != null; line = in.readLine()) {
                            System.out.println("[" + n + "] " + line);
                        }
                        connections.remove(out);
                    } catch (IOException e) {
                        System.out.println("[" + n + "] " + e);
                    }
                    System.out.println("[" + n + "] closed");
                });
            }
        });
        System.out.println("platform listening on " + server.getLocalSocketAddress());
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line = stdin.readLine(); line != null; line = stdin.readLine()) {
            for (PrintWriter out : connections) {
                out.print(line + "\n");
                out.flush();
            }
        }
        server.close();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }
}
