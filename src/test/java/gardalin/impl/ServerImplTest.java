/*
 * Points ServerImpl at a plain loopback ServerSocket acting as collector and checks address and
 * setting bounds, the text line each tracked event becomes, close and reopen, a failed connect,
 * and the token file. Tests that bind a listener leave closing it to the @After method.
 */
package gardalin.impl;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gardalin.Event;
import gardalin.Server;

public class ServerImplTest {

	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	private ServerSocket m_Collector;

	/**
	 * Port 0 lets the system pick a free port, which goes into the address; the 5-second timeout
	 * makes accept fail rather than hang when nothing connects.
	 */
	private Server collected() throws Exception {
		m_Collector = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		m_Collector.setSoTimeout(5000);
		return new ServerImpl("127.0.0.1:" + m_Collector.getLocalPort());
	}

	/**
	 * Called after track, relying on the backlog of 5 to hold the client's connection until
	 * accepted; lines are read as UTF-8.
	 */
	private BufferedReader accept() throws Exception {
		Socket s = m_Collector.accept();
		s.setSoTimeout(5000);
		return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
	}

	@After
	public void stop() throws Exception {
		if (m_Collector != null) {
			m_Collector.close();
		}
	}

	@Test
	public void addressNotHostPortRefused() {
		// Null, no port, no host, port 0, port 65536 and a non-numeric port must each be refused.
		String[] bad = { null, "localhost", ":5455", "localhost:0", "localhost:65536", "localhost:x1" };
		for (int i = 0; i < bad.length; i++) {
			final String address = bad[i];
			assertThrows(address, IllegalArgumentException.class, () -> new ServerImpl(address));
		}
	}

	@Test
	public void settingsBounds() throws Exception {
		final Server server = collected();
		// -1 and 4294967296 lie just outside 0 to 4294967295 for all three connect settings.
		long[] bad = { -1, 4294967296L };
		for (int i = 0; i < bad.length; i++) {
			final long value = bad[i];
			assertThrows(IllegalArgumentException.class, () -> server.setConnectTimeout(value));
			assertThrows(IllegalArgumentException.class, () -> server.setConnectRetries(value));
			assertThrows(IllegalArgumentException.class, () -> server.setConnectRetryInterval(value));
		}
		assertThrows(IllegalArgumentException.class, () -> server.setQueueSize(65536));
		// The first track opens the server, after which token file and queue size can no longer
		// change.
		server.track(server.createEvent());
		assertThrows(Exception.class, () -> server.setTokenFile("t"));
		assertThrows(Exception.class, () -> server.setQueueSize(1));
		server.close();
	}

	@Test
	public void trackSendsLinesAndReconnects() throws Exception {
		Server server = collected();
		Event first = server.createEvent();
		first.setTimestamp(1700000000L, 250);
		first.getInstanceID().setID("i-7");
		first.getHorizontalID().setCallerID(8);
		first.getHorizontalID().setLinkID("L-1");
		first.getHorizontalID().getStitchIDs().put("s", "1");
		first.getHorizontalContext().put("user", "ann");
		Event second = server.createEvent();
		second.setType(Event.Type.FINISHED);
		second.setTimestamp(1700000001L);
		second.getVerticalContext().put("step", "2");
		server.track(first);
		server.track(second);
		assertFalse(server.isClosed());
		BufferedReader in = accept();
		// The unchanged created type goes out as 1, 250 microseconds print as .000250, and unset
		// vertical fields show as 0, null and {}.
		assertTrue(in.readLine().matches("token=\\d+ type=1 time=1700000000.000250 instance=i-7 blocked=false"
				+ " h.caller=8 h.link=L-1 h.stitch=\\{s=1\\} v.caller=0 v.link=null v.stitch=\\{\\}"
				+ " h.context=\\{user=ann\\} v.context=\\{\\}"));
		String line = in.readLine();
		assertTrue(line, line.contains(" type=4 time=1700000001.000000 instance=null "));
		assertTrue(line, line.endsWith(" v.context={step=2}"));
		server.close();
		assertTrue(server.isClosed());
		// Close ends the connection, so the reader sees end of stream; the next track opens a new
		// one, taken by a second accept.
		assertNull(in.readLine());
		server.track(second);
		assertFalse(server.isClosed());
		assertTrue(accept().readLine().contains(" type=4 "));
		server.close();
	}

	@Test
	public void unreachableCollectorLeavesServerClosed() throws Exception {
		final Server server = collected();
		m_Collector.close();
		// With no retries a single attempt meets the closed port; a null event is refused first,
		// and the connect failure throws IllegalStateException and leaves the server closed.
		server.setConnectRetries(0);
		assertThrows(IllegalArgumentException.class, () -> server.track(null));
		assertThrows(IllegalStateException.class, () -> server.track(server.createEvent()));
		assertTrue(server.isClosed());
	}

	@Test
	public void tokenFileKeepsToken() throws Exception {
		File file = new File(m_Folder.getRoot(), "token");
		Server server = collected();
		server.setTokenFile(file.getPath());
		int token = server.getToken();
		assertTrue(token > 0);
		assertEquals(String.valueOf(token), new String(Files.readAllBytes(file.toPath()), "UTF-8").trim());
		// A second server given the same file returns the same token without tracking anything.
		Server again = new ServerImpl("localhost:1");
		again.setTokenFile(file.getPath());
		assertEquals(token, again.getToken());
		server.track(server.createEvent());
		assertTrue(accept().readLine().startsWith("token=" + token + " "));
		server.close();
		final Server unwritable = new ServerImpl("localhost:1");
		// This path uses the regular token file as a directory, so no token can be stored and
		// getToken throws.
		unwritable.setTokenFile(new File(file, "token").getPath());
		assertThrows(IllegalStateException.class, () -> unwritable.getToken());
	}

	@Test
	public void configServerStartsOpen() {
		// The long constructor yields a server already open, so the queue size cannot be changed.
		final Server server = new ServerImpl(1234L);
		assertFalse(server.isClosed());
		assertThrows(Exception.class, () -> server.setQueueSize(1));
	}
}
