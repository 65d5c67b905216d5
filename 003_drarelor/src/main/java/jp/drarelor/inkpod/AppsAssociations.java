/*
 * Lets editor instances that share one settings directory cooperate over a loopback socket, with a
 * port file in that directory as the meeting point. The constructor picks the role. Without a
 * readable port number the instance becomes primary: it opens a server socket, starts the accept
 * thread and writes the port. With one it connects as a slave; if that connection fails it deletes
 * the file and becomes primary instead. A slave sends UTF-8 lines of the form "open <name>" or
 * "focus", and each primary connection thread parses them and hands the work to the Swing event
 * thread.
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

public class AppsAssociations
{
    public static final int     PRIMARY         = 0;
    public static final int     SLAVE           = 1;
    public static final int     STANDALONE      = 2;

    private static final String PORT_FILE       = "comm-port";

    private InkpodEditor        inkpodEditor;
    private int                 instanceType;
    private File                portFile;
    private PrimaryServer       primaryServer;
    private SlaveClient         slaveClient;

    public AppsAssociations(InkpodEditor inkpodEditor)
    {
        File    settingDir = inkpodEditor.getSettingsDir();
        int     port;

        this.inkpodEditor = inkpodEditor;
        portFile = new File(settingDir, PORT_FILE);

        // readPipeFile yields -1 for a missing, unreadable or non-numeric file, so any of those
        // makes this the primary.
        port = readPipeFile();
        if (port < 0)
            instanceType = PRIMARY;
        else {
            instanceType = SLAVE;
            // failure check
            try {
                // A successful connect is the only proof here that a primary is still listening on
                // the stored port.
                slaveClient = new SlaveClient(port);    //file is readable
            } catch (IOException ex) {
                // port file exists but information is bogus.
                slaveClient = null;
                instanceType = PRIMARY;
                // The stale file is removed so the primary setup below can write a fresh one,
                // since writePipeFile refuses to overwrite an existing file.
                portFile.delete();
            }
        }

        if (instanceType == PRIMARY) {
            try {
                initPrimaryInstance();
            } catch (UnknownHostException ex) {
            } catch (IOException ex) {
            }
        }
    }

    /**
     *
     * @return  PRIMARY or SLAVE or STANDALONE constants.
     */
    public int  getInstanceType()
    {
        return instanceType;
    }

    public void openRemoteFile(String[] filenames)
    throws IOException
    {
        // Only a slave with a live client forwards filenames; in the primary role the call does
        // nothing.
        if (instanceType != SLAVE)
            return;

        if (slaveClient == null)
            return;

        slaveClient.openFile(filenames);
    }

    public void sendRequestFocus()
    throws IOException
    {
        slaveClient.requestFocus();
    }

    public void removePortFile()
    {
        // Only the primary owns the port file, so a slave never deletes the file that points at
        // the primary.
        if (instanceType == PRIMARY)
            portFile.delete();
    }

    @SuppressWarnings("empty-statement")
    public void dispose()
    {
        // The file is deleted before the server shuts down, so a new instance is less likely to
        // read a port that is about to close.
        if (instanceType == PRIMARY) {
            portFile.delete();
            primaryServer.shutdown();
        }
        else if (instanceType == SLAVE)
            slaveClient.close();
    }

    //---------------------------------------------------------------------------------
    // File

    /**
     *
     * @return  Port number to communicate other instances. -1 means no usable port file.
     */
    private int readPipeFile()
    {
        BufferedReader reader = null;

        if (! portFile.exists())
            return -1;

        // An empty file makes readLine return null, and Integer.parseInt(null) throws
        // NumberFormatException, so that case also gives -1.
        try {
            reader = new BufferedReader(new FileReader(portFile));
            String line = reader.readLine();
            return Integer.parseInt(line);
        } catch(IOException ex) {
            return -1;
        } catch(NumberFormatException ex) {
            return -1;
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException ex) {
                }
        }
    }

    /**
     *
     * @param port
     * @return  true: success; false: file already exists or could not be written.
     */
    private boolean writePipeFile(int port)
    {
        Writer writer = null;

        // Existing files are never overwritten, so a leftover file must be deleted before the
        // primary can publish its port.
        if (portFile.exists())
            return false;

        try {
            writer = new FileWriter(portFile);
            writer.write(Integer.toString(port));
            // The trailing newline ends the single line that readPipeFile reads back with
            // readLine.
            writer.write("\n");
            writer.flush();

            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException ex) {
                }
        }
    }

    private boolean initPrimaryInstance()
    throws UnknownHostException, IOException
    {
        ServerSocket    serverSocket;
        int             port;

        // Port 0 asks the system for any free port, and getByName(null) gives the loopback
        // address, so only local processes can connect. A backlog of 0 leaves the queue length to
        // the implementation default.
        serverSocket = new ServerSocket(0, 0, InetAddress.getByName(null));
        port = serverSocket.getLocalPort();

        primaryServer = new PrimaryServer(serverSocket);
        primaryServer.start();

        // The file is written only after the accept thread has started, so a slave that reads the
        // port finds a listener.
        return writePipeFile(port);
    }

    /**
     * Primary instance should open the port and the thread should run.
     */
    private class PrimaryServer extends Thread
    {
        private ServerSocket    serverSocket;
        private List<ClientConnectionThread>    threadList = new ArrayList<>();

        public PrimaryServer(ServerSocket serverSocket)
        {
            super("inter-procsss communication thread");

            this.serverSocket = serverSocket;
            // As a daemon, the accept thread does not keep the JVM alive when the application
            // exits.
            setDaemon(true);
        }

        @Override
        public void run()
        {
            try {
                // The loop runs until accept throws, which happens when shutdown closes the server
                // socket.
                for (;;) {
                    Socket  socket = serverSocket.accept();
                    try {
                        ClientConnectionThread  thread;

                        // A client whose input stream cannot be opened is dropped while the loop
                        // keeps accepting.
                        thread = new ClientConnectionThread(this, socket);
                        addConnectionThread(thread);
                        thread.start();
                    } catch (IOException ex) {
                    }
                }
            } catch(IOException ex) {
            } finally {
                try {
                    if (! serverSocket.isClosed())
                        serverSocket.close();
                } catch(IOException ex) {
                }
            }
        }

        private void    addConnectionThread(ClientConnectionThread connectionThread)
        {
            // threadList is touched from the accept thread, from each connection thread on exit
            // and from shutdown, hence the lock.
            synchronized(threadList) {
                threadList.add(connectionThread);
            }
        }

        public void removeConnectionThread(ClientConnectionThread connectionThread)
        {
            synchronized(threadList) {
                threadList.remove(connectionThread);
            }
        }

        public void shutdown()
        {
            List<ClientConnectionThread>    remaining;

            // close remaining connections; closing joins threads that remove themselves from the list
            synchronized (threadList) {
                // The copy is taken under the lock but closed outside it. Each close joins a
                // thread whose finally block needs the same lock to remove itself, so holding the
                // lock across the joins would deadlock.
                remaining = new ArrayList<>(threadList);
            }
            for (ClientConnectionThread thread : remaining) {
                thread.close();
            }

            try {
                // Closing the socket makes the blocked accept throw, which ends run so the join
                // below returns.
                serverSocket.close();
            } catch (IOException ex) {
            }

            // Interrupts are ignored and the join is retried until the accept thread has actually
            // ended.
            while (isAlive()) {
                try {
                    join();
                } catch(InterruptedException ex) {
                }
            }
        }
    }

    private class ClientConnectionThread extends Thread
    {
        private PrimaryServer        primaryServer;
        private Socket               socket;
        private BufferedReader       reader;

        public ClientConnectionThread(PrimaryServer primaryServer, Socket socket)
        throws IOException
        {
            this.primaryServer = primaryServer;
            this.socket = socket;

            // Incoming commands are decoded as UTF-8, matching the encoding SlaveClient writes.
            this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));
        }

        public void close()
        {
            try {
                // Closing the socket first makes the blocked readLine() in run() fail and release
                // the reader's lock, so the reader can be closed and the join below completes.
                socket.close();
            } catch (IOException ex) {
            }

            try {
                reader.close();
            } catch (IOException ex) {
            }

            while (isAlive()) {
                try {
                    join();
                } catch(InterruptedException ex) {
                }
            }
        }

        @Override
        public void run()
        {
            try {
                String  line;

                // readLine returns null when the slave closes its end, which ends the loop; lines
                // that match neither command are ignored.
                while ((line = reader.readLine()) != null) {
                    final String    prefix = "open ";

                    if (line.startsWith(prefix)) {
                        // For "open notes.txt" the five-character prefix is cut off, leaving
                        // "notes.txt".
                        String  filename = line.substring(prefix.length());
                        AppsAssociations.this.openFile(filename);
                    }
                    else if (line.equals("focus"))
                        AppsAssociations.this.requestFocus();
                }
            } catch(IOException ex) {
            } finally {
                try {
                    reader.close();
                } catch (IOException ex1) {
                }
                try {
                    socket.close();
                } catch (IOException ex1) {
                }

                // Removing itself here keeps threadList to live connections, whether the loop
                // ended normally, on error or through close.
                primaryServer.removeConnectionThread(this);
            }
        }
    }

    private class SlaveClient
    {
        private Socket      socket;
        private Writer      writer;

        public SlaveClient(int port)
        throws UnknownHostException, IOException
        {
            // Connects to the primary's loopback listener on the port read from the file. A
            // refused connection throws IOException, which the constructor treats as a stale file.
            socket = new Socket(InetAddress.getByName(null), port);
            writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        public void openFile(String[] filenames)
        throws IOException
        {
            for (String name : filenames) {
                // Each filename goes as its own newline-terminated line and is flushed at once, so
                // the primary can act on it without waiting for more input.
                String  line = "open " + name + "\n";

                writer.write(line);
                writer.flush();
            }
        }

        /**
         * Send request signal to take forcus.
         */
        public void requestFocus()
        throws IOException
        {
            writer.write("focus\n");
            writer.flush();
        }

        public void close()
        {
            try {
                // Closing the writer flushes anything pending before the socket goes away.
                writer.close();
            } catch (IOException ex) {
            }
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }
    }

    private void    openFile(String filename)
    {
        final String    fn = filename;

        // Connection threads call this, so the editor is touched only from the Swing event thread,
        // by way of invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                inkpodEditor.openFile(fn);
            }
        });
    }

    private void    requestFocus()
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                List<InkpodFrame>   windowList;

                windowList = inkpodEditor.getWindowList();
                // Only the first window in the list is raised and focused; with no windows,
                // nothing happens.
                if (windowList.size() > 0) {
                    windowList.get(0).getJFrame().toFront();
                    windowList.get(0).getJFrame().requestFocus();
                }
            }
        });
    }
}
