/*
 * Adapts an InputStream to Reader, mapping end of stream and known socket error messages to
 * NetworkException subtypes.
 */
package de.valtelix.java.pnet.stream;

import de.valtelix.java.pnet.exceptions.NetworkException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class StreamReader implements Reader
{
	private final InputStream is;
	
	public StreamReader(InputStream is)
	{
		this.is = is;
	}
	
	@Override
	public byte readByte() throws NetworkException
	{
		try
		{
			int i = is.read();
			// read returns -1 at end of stream, so a negative value is never a data byte.
			if(i < 0)
			{
				throw new NetworkException.EndOfStreamException();
			}
			
			// The cast keeps the low 8 bits, so a read value of 255 is returned as -1.
			return (byte) i;
		}
		catch(IOException e)
		{
			// Here a reset is reported as DisconnectedException, while readBytes reports it as
			// ConnectionResetException.
			if(e instanceof SocketException && "Connection reset".equals(e.getMessage()))
			{
				throw new NetworkException.DisconnectedException();
			}
			
			throw new NetworkException.UnknownNetworkException(e);
		}
	}
	
	@Override
	public byte[] readBytes(int amount) throws NetworkException
	{
		try
		{
			byte[] bytes = new byte[amount];
			int pointer = 0;
			int remaining = amount;
			// One read may return fewer bytes than asked: for amount 10, reads of 6 then 4 move
			// pointer from 0 to 6 to 10. An amount of 0 returns an empty array without reading.
			while(remaining > 0)
			{
				int read = is.read(bytes, pointer, remaining);
				if(read < 0)
				{
					throw new NetworkException.EndOfStreamException();
				}
				
				remaining -= read;
				pointer += read;
			}
			
			return bytes;
		}
		catch(IOException e)
		{
			// Messages are matched exactly, so both capitalizations of a closed socket are listed;
			// any unmatched message falls through to UnknownNetworkException.
			if(e instanceof SocketException)
			{
				if("Socket closed".equals(e.getMessage()))
				{
					throw new NetworkException.ClosingNetworkException();
				}
				
				if("socket closed".equals(e.getMessage()))
				{
					throw new NetworkException.ClosingNetworkException();
				}
				
				if("Connection reset".equals(e.getMessage()))
				{
					throw new NetworkException.ConnectionResetException();
				}
				
				if("Connection timed out (Read failed)".equals(e.getMessage()))
				{
					throw new NetworkException.ConnectionTimeoutException();
				}
			}
			
			throw new NetworkException.UnknownNetworkException(e);
		}
	}
}
