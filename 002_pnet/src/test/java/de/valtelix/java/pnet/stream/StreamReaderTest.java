/*
 * Tests StreamReader against in-memory streams. One stream yields a single byte per call, so the
 * full count only arrives over repeated reads. Others throw on every read, to show which
 * NetworkException subclass each IOException becomes.
 */
package de.valtelix.java.pnet.stream;

import de.valtelix.java.pnet.exceptions.NetworkException;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import static org.junit.Assert.*;

public class StreamReaderTest
{
	/**
	 * Hands out at most one byte per read call.
	 */
	private static InputStream trickle(byte... bytes)
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		return new InputStream()
		{
			@Override
			public int read()
			{
				return in.read();
			}
			
			@Override
			public int read(byte[] b, int off, int len)
			{
				// Capping len at 1 means a request for several bytes is met only through repeated
				// calls.
				return in.read(b, off, Math.min(len, 1));
			}
		};
	}
	
	private static StreamReader failing(IOException e)
	{
		return new StreamReader(new InputStream()
		{
			@Override
			public int read() throws IOException
			{
				// InputStream's default array read calls this method, so readByte and readBytes
				// both meet the exception.
				throw e;
			}
		});
	}
	
	@Test
	public void readsUntilEndOfStream() throws Exception
	{
		StreamReader reader = new StreamReader(trickle((byte) 7, (byte) 1, (byte) 2, (byte) 3));
		assertEquals(7, reader.readByte());
		assertArrayEquals(new byte[]{1, 2, 3}, reader.readBytes(3));
		// A zero-length read succeeds even on an exhausted stream.
		assertArrayEquals(new byte[0], reader.readBytes(0));
		assertThrows(NetworkException.EndOfStreamException.class, reader::readByte);
		assertThrows(NetworkException.EndOfStreamException.class, () -> reader.readBytes(1));
	}
	
	@Test
	public void mapsReadFailures()
	{
		SocketException reset = new SocketException("Connection reset");
		// The same "Connection reset" message becomes DisconnectedException from readByte but
		// ConnectionResetException from readBytes.
		assertThrows(NetworkException.DisconnectedException.class, failing(reset)::readByte);
		assertThrows(NetworkException.ConnectionResetException.class, () -> failing(reset).readBytes(1));
		assertThrows(NetworkException.ClosingNetworkException.class,
				() -> failing(new SocketException("Socket closed")).readBytes(1));
		
		IOException other = new IOException("other");
		NetworkException e = assertThrows(NetworkException.UnknownNetworkException.class,
				() -> failing(other).readBytes(1));
		// An unrecognized IOException is wrapped as the cause, not replaced.
		assertSame(other, e.getCause());
	}
}
