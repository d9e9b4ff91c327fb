import de.valtelix.java.pnet.connector.GenericServer;
import de.valtelix.java.pnet.exceptions.NetworkException;
import de.valtelix.java.pnet.exceptions.StartException;
import de.valtelix.java.pnet.misc.IntTools;
import de.valtelix.java.pnet.stream.StreamReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Example: prints each message that clients send as a 4-byte length, lowest byte first, followed
 * by that many UTF-8 bytes. Run after the build:
 * java -cp 002_pnet/target/classes examples/MessageServer.java PORT
 */
public class MessageServer
{
	public static void main(String[] args) throws Exception
	{
		GenericServer server = new GenericServer(Integer.parseInt(args[0]));
		server.setSocketHandler(MessageServer::serve);
		server.setServerRuntimeExceptionHandler(e -> System.out.println("Server reported: " + e));
		try
		{
			server.start();
		}
		catch(StartException e)
		{
			System.out.println(e);
			System.exit(1);
		}
		System.out.println("Listening on port " + server.getPort() + "; Enter or end of input stops.");
		System.in.read();
		server.stop();
		System.out.println("Stopped.");
		// Connections still open would keep their threads, and so the JVM, alive.
		System.exit(0);
	}
	
	private static void serve(Socket socket)
	{
		String client = String.valueOf(socket.getRemoteSocketAddress());
		try(Socket s = socket)
		{
			StreamReader reader = new StreamReader(s.getInputStream());
			while(true)
			{
				int length = IntTools.bytesToInt(reader.readBytes(IntTools.BYTES));
				System.out.println(client + ": " + new String(reader.readBytes(length), StandardCharsets.UTF_8));
			}
		}
		catch(NetworkException e)
		{
			System.out.println(client + " ended: " + e.getClass().getSimpleName());
		}
		catch(IOException e)
		{
			// GenericServer hands what a handler throws to the ServerRuntimeException handler.
			throw new UncheckedIOException(e);
		}
	}
}
