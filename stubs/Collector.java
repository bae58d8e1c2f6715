/*
 * A stand-in for the collector that the tracking library sends to: it listens on loopback at the
 * port given and prints every line that it receives, one client after another, until stopped.
 *
 *   java stubs/Collector.java PORT
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Collector {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on " + server.getLocalSocketAddress());
		while (true) {
			try (Socket client = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					System.out.println(line);
				}
			} catch (IOException e) {
				System.err.println(e);
			}
		}
	}
}
