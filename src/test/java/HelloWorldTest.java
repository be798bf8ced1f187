/*
 * runs HelloWorld in a child JVM with the given arguments and checks the single status line it
 * sends back over a local socket, except the last test, which stubs the JNLP service manager so a
 * proxied BasicService supplies the URL whose host should come back.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;

import org.junit.Test;

public class HelloWorldTest {
    /**
     * start HelloWorld in a process of its own and return the status it reports to port 51135
     */
    private String report(String... args) throws Exception {
        // the child reuses this JVM's executable and class path so HelloWorld resolves as it does
        // here.
        ArrayList<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "HelloWorld"));
        command.addAll(Arrays.asList(args));
        // the port is bound before the child starts so its connection is not refused; closing it
        // frees the port for the next test.
        try (ServerSocket server = new ServerSocket(51135)) {
            // accept gives up after a minute instead of hanging if the child never connects.
            server.setSoTimeout(60000);
            Process app = new ProcessBuilder(command).inheritIO().start();
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(60000);
                return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            } finally {
                // the child is killed even when accept or the read times out.
                app.destroy();
            }
        }
    }

    @Test
    public void passesOnTheExpectedVersion() throws Exception {
        assertEquals("TEST PASSED", report("expectedVersion", System.getProperty("java.version")));
    }

    @Test
    public void failsOnAnotherVersion() throws Exception {
        assertEquals("TEST FAILED", report("expectedVersion", "1.7.0_06"));
    }

    @Test
    public void failsWhenSandboxIsExpectedOutsideIt() throws Exception {
        assertEquals("TEST FAILED", report("sandbox"));
    }

    @Test
    public void codeBaseHostComesFromBasicService() throws Exception {
        // every method of this proxy returns the same URL.
        final Object basic = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BasicService.class },
                (proxy, method, arguments) -> new URL("http://results.test:8080/app/"));
        ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
            public Object lookup(String name) {
                return basic;
            }

            public String[] getServiceNames() {
                return null;
            }
        });
        assertEquals("results.test", new HelloWorld().getCodeBase());
    }
}
