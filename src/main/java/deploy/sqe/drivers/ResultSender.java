package deploy.sqe.drivers;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * sends the status of a test to the result server
 */
public class ResultSender {
    private Socket socket;

    /**
     * open a connection to the result server
     */
    public void connectToServer(String host, int port) throws IOException {
        socket = new Socket(host, port);
    }

    /**
     * write the status as one line of text, then close the connection
     */
    public void sendStatus(String status) throws IOException {
        PrintWriter out = new PrintWriter(socket.getOutputStream());
        out.println(status);
        // Closing flushes the line and also closes the socket, so call connectToServer again
        // before each sendStatus.
        out.close();
    }
}
