/*
 * Runs a TCP server on one port. start binds a ServerSocket and launches an accept thread that
 * hands each accepted socket to the SocketHandler on its own new thread. stop closes the
 * ServerSocket so that accept fails, then joins that thread and clears the state so start can run
 * again. Failures in these threads go to the optional exception handler instead of the caller.
 */
package de.valtelix.java.pnet.connector;

import de.valtelix.java.pnet.exceptions.CloseException;
import de.valtelix.java.pnet.exceptions.ServerException;
import de.valtelix.java.pnet.exceptions.StartException;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("WeakerAccess")
public class GenericServer
{
	/**
	 * Shared by all instances and only used for thread names; it is incremented on every start, so
	 * the first accept thread is named ServerThread#1.
	 */
	private static int serverID = 0;
	
	private final int port;
	private SocketHandler socketHandler;
	private ServerRuntimeException exceptionHandler;
	private Thread serverThread;
	private ServerSocket server;
	/**
	 * Guards socketHandler, server and serverThread across setSocketHandler, start and stop; every
	 * early exit unlocks before throwing.
	 */
	private ReentrantLock ssLock = new ReentrantLock();
	
	public GenericServer(int port)
	{
		this.port = port;
	}
	
	public void setSocketHandler(SocketHandler socketHandler)
	{
		ssLock.lock();
		// The accept thread reads socketHandler for each connection, so it is fixed while running.
		if(serverThread != null)
		{
			ssLock.unlock();
			throw new IllegalStateException("Cannot change the SocketHandler, while the server is running.");
		}
		
		this.socketHandler = socketHandler;
		
		ssLock.unlock();
	}
	
	public void setServerRuntimeExceptionHandler(ServerRuntimeException exceptionHandler)
	{
		this.exceptionHandler = exceptionHandler;
	}
	
	public void start()
	{
		ssLock.lock();
		if(socketHandler == null)
		{
			ssLock.unlock();
			throw new IllegalStateException("Connection processor has not been set yet.");
		}
		if(serverThread != null)
		{
			ssLock.unlock();
			throw new IllegalStateException("Server is already running.");
		}
		
		try
		{
			server = new ServerSocket(port);
		}
		catch(IOException e)
		{
			// Bind failures are told apart only by exact message text; any other IOException,
			// including a BindException with other text, becomes UnexpectedStartException, and
			// serverThread stays null so start may be retried.
			if(e instanceof BindException)
			{
				if(e.getMessage().equals("Permission denied (Bind failed)"))
				{
					ssLock.unlock();
					throw new StartException("Cannot bind server on this port: No permission.");
				}
				if(e.getMessage().equals("Address already in use (Bind failed)"))
				{
					ssLock.unlock();
					throw new StartException("Cannot bind server on this port: Port in use.");
				}
			}
			ssLock.unlock();
			throw new StartException.UnexpectedStartException(e);
		}
		
		serverThread = new Thread(() ->
		{
			try
			{
				try
				{
					while(true)
					{
						final Socket socket = server.accept();
						// A thread per connection keeps a slow handler from blocking accept; a
						// handler exception is dropped if no exception handler is set.
						new Thread(() ->
						{
							try
							{
								socketHandler.newSocket(socket);
							}
							catch(Exception e)
							{
								if(exceptionHandler != null)
								{
									exceptionHandler.newException(new ServerException.ClientCreationException(e));
								}
							}
						}).start();
					}
				}
				catch(SocketException e)
				{
					// stop() closes the ServerSocket, which makes accept() throw "Socket closed", or
					// "Socket is closed" if it closed between two accepts. That ends the loop quietly.
					// Other SocketExceptions are reported as a crash.
					if(!"Socket closed".equals(e.getMessage()) && !"Socket is closed".equals(e.getMessage()))
					{
						throw e;
					}
				}
			}
			catch(Exception e)
			{
				// serverThread is left set here, so isRunning stays true until stop is called.
				if(exceptionHandler != null)
				{
					exceptionHandler.newException(new ServerException.ServerCrashException(e));
				}
			}
		}, "ServerThread#" + (++serverID));
		serverThread.start();
		
		ssLock.unlock();
	}
	
	public void stop() throws CloseException
	{
		ssLock.lock();
		if(serverThread == null)
		{
			ssLock.unlock();
			throw new IllegalStateException("Server is not running.");
		}
		
		//Close server, if open:
		try
		{
			if(server != null)
			{
				server.close();
			}
		}
		catch(IOException e)
		{
			ssLock.unlock();
			throw new CloseException(e);
		}
		
		//Wait until handling thread closed.
		try
		{
			// Only the accept thread is joined; handler threads keep running. If interrupted, the
			// fields stay set and stop can be called again.
			serverThread.join();
			// Cleared only now, as the accept thread reads server until it ends.
			server = null;
			serverThread = null;
		}
		catch(InterruptedException e)
		{
			ssLock.unlock();
			throw new CloseException.CloseInterruptedException();
		}
		
		ssLock.unlock();
	}
	
	public boolean isRunning()
	{
		return serverThread != null;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public interface SocketHandler
	{
		void newSocket(Socket socket);
	}
	
	public interface ServerRuntimeException
	{
		void newException(ServerException e);
	}
}
