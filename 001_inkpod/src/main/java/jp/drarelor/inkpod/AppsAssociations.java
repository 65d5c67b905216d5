/*
 * Lets only one running copy of the editor own a loopback server, so later launches pass their
 * files to it instead of opening their own windows. The constructor reads a port file in the
 * working directory. If a port is there and a connection succeeds, this instance becomes a SLAVE
 * that writes "open <name>" and "focus" lines through SlaveClient. Otherwise it becomes PRIMARY:
 * it starts PrimaryServer, which gives each connection a ClientConnectionThread, and then
 * publishes its port in the file. Those threads hand commands to the Swing event thread, and
 * dispose ends whichever role is active.
 */
package jp.drarelor.inkpod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class AppsAssociations {
	public static final int PRIMARY = 0;
	public static final int SLAVE = 1;
	public static final int STANDALONE = 2;
	
	/**
	 * Relative name, so it resolves against the process's working directory; the file holds the
	 * primary's port as decimal text on one line.
	 */
	private static final String PORT_FILE = "inkpod-comm-port";
	
	private InkpodEditor inkpodEditor;
	private PrimaryServer primaryServer;
	private SlaveClient slaveClient;
	/**
	 * The constructor sets only PRIMARY or SLAVE here.
	 */
	private int instanceType;
	private File portFile;
	
	public AppsAssociations(InkpodEditor inkpodEditor) {
		this.inkpodEditor = inkpodEditor;
		
		this.portFile = new File(PORT_FILE);
		
		// -1 means there is no usable port file; any number that is read is treated as a live
		// primary's port.
		int port = readPipeFile();
		if (port < 0) {
			this.instanceType = PRIMARY;
		} else {
			this.instanceType = SLAVE;
			try {
				this.slaveClient = new SlaveClient(port);
			} catch (IOException e) {
				this.slaveClient = null;
				this.instanceType = PRIMARY;
				this.portFile.delete();
			}
		}
		
		if (this.instanceType == PRIMARY) {
			// Setup failures are swallowed: the instance stays PRIMARY but has no listening server
			// and no port file.
			try {
				initPrimaryInstance();
			} catch (UnknownHostException e) {
			} catch (IOException e) {}
		}
	}
	
	public int getInstanceType() {
		return this.instanceType;
	}
	
	
	
	
	/**
	 * Each name becomes its own "open" line, so an array of three names sends three commands.
	 */
	public void openRemoteFile(String[] filenames) throws IOException {
		if (this.instanceType != SLAVE) return;
		if (this.slaveClient == null) return;
		this.slaveClient.openFile(filenames);
	}
	
	public void sendRequestFocus() throws IOException {
		this.slaveClient.requestFocus();
	}
	
	public void dispose() {
		if (this.instanceType == PRIMARY) {
			// The port file goes first, so a launch that starts while the server is closing finds
			// no port and becomes primary itself.
			File file = new File(PORT_FILE);
			file.delete();
			
			this.primaryServer.shutdown();
		} else if(this.instanceType == SLAVE) {
			this.slaveClient.close();
		}
	}
	
	/**
	 * Only the first line is parsed; a missing file, a read error, an empty file (readLine gives
	 * null) or non-numeric text all yield -1.
	 */
	private int readPipeFile() {
		File file = new File(PORT_FILE);
		if (!file.exists()) return -1;
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			return Integer.parseInt(line);
		} catch (IOException e) {
			return -1;
		} catch (NumberFormatException e) {
			return -1;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {}
			}
		}
	}
	
	private boolean writePipeFile(int port) {
		// Refusing to overwrite keeps a running primary's published port from being replaced.
		if (this.portFile.exists()) {
			return false;
		}
		
		Writer writer = null;
		try {
			writer = new FileWriter(this.portFile);
			writer.write(Integer.toString(port));
			// The trailing newline ends the line that readLine in readPipeFile expects.
			writer.write("\n");
			writer.flush();
			
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	private boolean initPrimaryInstance() throws UnknownHostException, IOException {
		// Port 0 lets the OS choose a free port, and a backlog of 0 asks for the default;
		// getByName(null) is the loopback address, so only local processes can connect.
		ServerSocket serverSocket = new ServerSocket(0, 0, InetAddress.getByName(null));
		int port = serverSocket.getLocalPort();
		
		this.primaryServer = new PrimaryServer(serverSocket);
		// The server is accepting before the port is written, so a client that reads the file
		// finds a listener.
		this.primaryServer.start();
		
		return writePipeFile(port);
	}
	
	
	
	
	
	
	/* primary */
	
	private class PrimaryServer extends Thread {
		private ServerSocket serverSocket;
		private List<ClientConnectionThread> threadList = new ArrayList<ClientConnectionThread>();
		
		public PrimaryServer(ServerSocket serverSocket) {
			this.serverSocket = serverSocket;
		}
		
		/**
		 * The loop ends only when accept throws, which is what closing the socket in shutdown
		 * causes.
		 */
		public void run() {
			try {
				while (true) {
					Socket socket = this.serverSocket.accept();
					try {
						// If a connection's input stream can't be opened, that connection is
						// skipped and accepting continues.
						ClientConnectionThread thread = new ClientConnectionThread(this, socket);
						this.addConnectionThread(thread);
						thread.start();
					} catch (IOException e) {}
				}
			} catch(IOException e) {
				return;
			} finally {
				try {
					if (!this.serverSocket.isClosed()) this.serverSocket.close();
				} catch (IOException e) {}
			}
		}
		
		private void addConnectionThread(ClientConnectionThread connectionThread) {
			synchronized(threadList) {
				threadList.add(connectionThread);
			}
		}
		
		public void removeConnectionThread(ClientConnectionThread connectionThread) {
			synchronized(threadList) {
				threadList.remove(connectionThread);
			}
		}
		
		public void shutdown() {
			// close all client and wait its resource disposing
			List<ClientConnectionThread> threads;
			synchronized(threadList) {
				// Works on a snapshot, because each client thread removes itself from threadList
				// as it finishes.
				threads = new ArrayList<ClientConnectionThread>(threadList);
			}
			// close() joins each client thread, whose finally block calls
			// removeConnectionThread and needs the lock, so the lock is not held here.
			for (ClientConnectionThread thread : threads) {
				thread.close();
			}
			
			// server
			try {
				serverSocket.close();
			} catch (IOException e) {}
			
			// Waits until the accept loop has exited; interrupts are ignored and the join is
			// retried.
			while (this.isAlive()) {
				try {
					this.join();
				} catch (InterruptedException e) {}
			}
		}
	}
	
	private class ClientConnectionThread extends Thread {
		private PrimaryServer primaryServer;
		private Socket socket;
		private BufferedReader reader;
		
		public ClientConnectionThread(PrimaryServer primaryServer, Socket socket) throws IOException {
			this.primaryServer = primaryServer;
			this.socket = socket;
			// UTF-8 matches SlaveClient's writer, so non-ASCII filenames arrive intact.
			this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));
		}
		
		public void close() {
			// The socket goes first: that ends a readLine blocked in run(), which holds the
			// reader's lock that closing the reader waits for.
			try {
				this.socket.close();
			} catch (IOException e) {}
			
			try {
				this.reader.close();
			} catch (IOException e) {}
			
			while (this.isAlive()) {
				try {
					this.join();
				} catch (InterruptedException e) {}
			}
		}
		
		public void run() {
			try {
				String line;
				final String prefix = "open ";
				
				// One command per line. "open a b.txt" opens "a b.txt", since everything after the
				// five-character prefix is the name. "focus" raises a window, any other line is
				// ignored, and end of stream ends the loop.
				while ( (line = this.reader.readLine())!= null) {
					if (line.startsWith(prefix)) {
						final String filename = line.substring(prefix.length());
						openFile(filename);
					} else if (line.equals("focus")) {
						requestFocus();
					}
				}
			} catch (IOException e) {
				return;
			} finally {
				try {
					this.reader.close();
				} catch (IOException e) {}
				
				try {
					socket.close();
				} catch (IOException e) {}
				
				// Runs on end of stream and on error alike, so finished connections don't stay in
				// the server's list.
				this.primaryServer.removeConnectionThread(this);
			}
		}
	}
	
	
	/**
	 * Called from connection threads; invokeLater moves the editor call onto the Swing event
	 * thread.
	 */
	private void openFile(final String filename) {
		SwingUtilities.invokeLater(new Runnable() {public void run() {
			inkpodEditor.openFile(filename);
		}});
	}
	
	private void requestFocus() {
		SwingUtilities.invokeLater(new Runnable() {public void run() {
			List<InkpodFrame> windowList = inkpodEditor.getWindowList();
			// Only the first window is raised; with no windows open, nothing happens.
			if (windowList.size() > 0) {
				windowList.get(0).getJFrame().toFront();
				windowList.get(0).getJFrame().requestFocus();
			}
		}});
	}
	
	
	
	
	
	
	private class SlaveClient {
		private Socket socket;
		private Writer writer;
		
		public SlaveClient(int port) throws UnknownHostException, IOException {
			// Throws if no one listens on the port, which is how the constructor detects a stale
			// port file.
			this.socket = new Socket(InetAddress.getByName(null), port);
			this.writer = new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8");
		}
		
		public void openFile(String[] filenames) throws IOException {
			for (String filename : filenames) {
				this.writer.write("open ");
				this.writer.write(filename);
				this.writer.write("\n");
				// Flushing after each line lets the primary act on each file without waiting for
				// the rest.
				this.writer.flush();
			}
		}
		
		public void requestFocus() throws IOException {
			this.writer.write("focus\n");
			this.writer.flush();
		}
		
		public void close() {
			try {
				this.writer.close();
			} catch (IOException e) {}
			
			try {
				this.socket.close();
			} catch (IOException e) {}
		}
	}
}
