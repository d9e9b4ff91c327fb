/*
 * JUnit tests for GenericServer that bind it to a free port, set a socket handler and an exception
 * handler, start it, drive it with real client sockets and stop it. Handlers push what they get
 * onto blocking queues, so the test thread can wait with a timeout for work done on server
 * threads. The tests check that stop is never reported as a failure, that misuse throws
 * IllegalStateException, and that a failing handler is reported without halting the server.
 */
package de.valtelix.java.pnet.connector;

import de.valtelix.java.pnet.exceptions.ServerException;
import de.valtelix.java.pnet.exceptions.StartException;
import de.valtelix.java.pnet.misc.IntTools;
import de.valtelix.java.pnet.stream.StreamReader;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

public class GenericServerTest
{
	/**
	 * Binds an ephemeral port, reads its number and frees it on close; another process could still
	 * take it before the server binds.
	 */
	private static int freePort() throws IOException
	{
		try(ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}
	
	private static void send(int port, String message) throws IOException
	{
		try(Socket socket = new Socket("localhost", port))
		{
			byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			// Frames the payload with a 4-byte length from IntTools; "one" goes out as length 3,
			// then 3 bytes.
			out.write(IntTools.intToBytes(bytes.length));
			out.write(bytes);
		}
	}
	
	@Test
	public void servesEachConnectionUntilStopped() throws Exception
	{
		BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		int port = freePort();
		GenericServer server = new GenericServer(port);
		server.setSocketHandler(socket ->
		{
			// Closing the handed socket after one message means each send is served on its own
			// connection.
			try(Socket s = socket)
			{
				StreamReader reader = new StreamReader(s.getInputStream());
				int length = IntTools.bytesToInt(reader.readBytes(IntTools.BYTES));
				received.add(new String(reader.readBytes(length), StandardCharsets.UTF_8));
			}
			catch(Exception e)
			{
				// Failures share the queue, so a broken read fails the next assertEquals instead
				// of timing out.
				received.add(e);
			}
		});
		server.setServerRuntimeExceptionHandler(received::add);
		server.start();
		assertTrue(server.isRunning());
		
		send(port, "one");
		assertEquals("one", received.poll(5, SECONDS));
		send(port, "two");
		assertEquals("two", received.poll(5, SECONDS));
		
		server.stop();
		assertFalse(server.isRunning());
		// A non-blocking poll: any report made to the exception handler during stop would be
		// waiting here.
		assertNull("stop() is not reported as a crash", received.poll());
		assertThrows(ConnectException.class, () -> new Socket("localhost", port).close());
	}
	
	@Test
	public void stopsQuietlyWhileClientsConnect() throws Exception
	{
		BlockingQueue<ServerException> reported = new LinkedBlockingQueue<>();
		// Twenty rounds of stopping about 2 ms into a stream of connects make it likely that stop
		// meets an accept in progress.
		for(int round = 0; round < 20; round++)
		{
			int port = freePort();
			GenericServer server = new GenericServer(port);
			server.setSocketHandler(socket -> {});
			server.setServerRuntimeExceptionHandler(reported::add);
			server.start();
			AtomicBoolean connecting = new AtomicBoolean(true);
			Thread client = new Thread(() ->
			{
				while(connecting.get())
				{
					try
					{
						new Socket("localhost", port).close();
					}
					catch(IOException ignored)
					{
					}
				}
			});
			client.start();
			Thread.sleep(2);
			server.stop();
			// The client loop ends only after stop, and it ignores refused connects.
			connecting.set(false);
			client.join();
		}
		assertNull("stop() is not reported as a crash", reported.poll());
	}
	
	@Test
	public void refusesMisuse() throws Exception
	{
		GenericServer server = new GenericServer(freePort());
		// Start needs a socket handler, and stop needs a running server.
		assertThrows(IllegalStateException.class, server::start);
		assertThrows(IllegalStateException.class, server::stop);
		server.setSocketHandler(socket -> {});
		server.start();
		try
		{
			assertThrows(IllegalStateException.class, server::start);
			assertThrows(IllegalStateException.class, () -> server.setSocketHandler(socket -> {}));
		}
		finally
		{
			server.stop();
		}
		
		// Holding the port open makes the server's bind fail, which start reports as
		// StartException, leaving it not running.
		try(ServerSocket taken = new ServerSocket(0))
		{
			GenericServer busy = new GenericServer(taken.getLocalPort());
			busy.setSocketHandler(socket -> {});
			assertThrows(StartException.class, busy::start);
			assertFalse(busy.isRunning());
		}
	}
	
	@Test
	public void reportsHandlerFailureAndKeepsServing() throws Exception
	{
		BlockingQueue<ServerException> reported = new LinkedBlockingQueue<>();
		RuntimeException failure = new RuntimeException("handler failed");
		int port = freePort();
		GenericServer server = new GenericServer(port);
		server.setSocketHandler(socket ->
		{
			throw failure;
		});
		server.setServerRuntimeExceptionHandler(reported::add);
		server.start();
		try
		{
			// A second round shows serving goes on after a failure, and each report wraps the very
			// exception that was thrown.
			for(int i = 0; i < 2; i++)
			{
				new Socket("localhost", port).close();
				ServerException e = reported.poll(5, SECONDS);
				assertTrue(e instanceof ServerException.ClientCreationException);
				assertSame(failure, e.getCause());
			}
		}
		finally
		{
			server.stop();
		}
	}
}
