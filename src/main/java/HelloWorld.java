/*
 * Runs a Swing window, possibly started through JNLP, that checks which Java runtime loaded it and
 * whether it runs sandboxed, then reports the outcome as pass or fail. main stores the
 * command-line options in static fields, builds and shows the frame, and then calls doTest. doTest
 * writes messages to the text area and clears testFlag when a check fails. The sandbox check runs
 * only if the version check passed. The final flag goes to setResult, which sends it to a result
 * server on the codebase host.
 */
import deploy.sqe.drivers.ResultSender;

import java.awt.Container;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class HelloWorld extends JFrame {
    private JTextArea info = new JTextArea();
    private static String expectedVersion = null;
    private boolean testFlag = true;
    private static boolean isSandbox = false;

    /**
     * return the hostname
     */
    public String getCodeBase() {
        try {
            // Any failure, such as running outside a JNLP launch, is caught below, and the method
            // falls back to "localhost".
            BasicService bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
            return bs.getCodeBase().getHost();
        } catch (Exception ex) {
            return "localhost";
        }
    }

    /**
     * send the result of the test to the result server
     *
     * @param result boolean, if true it means that test is passed
     */
    public void setResult(boolean result) {
        try {
            ResultSender rs = new ResultSender();
            // Errors from connecting or sending are caught and ignored, so the caller never learns
            // whether the status arrived.
            rs.connectToServer(getCodeBase(), 51135);
            if (result)
                rs.sendStatus("TEST PASSED");
            else
                rs.sendStatus("TEST FAILED");
        } catch (Throwable e) {
        }
    }

    protected void out(String message) {
        info.append(message + "\n");
    }

    protected void doTest() {
        String jreVersion = System.getProperty("java.version");
        out("App loaded with " + jreVersion);
        // An expected version must match exactly. Without one, any version containing "1.7.0_06",
        // such as "1.7.0_06-b24", fails.
        if (expectedVersion != null) {
            if (!expectedVersion.equals(jreVersion)) {
                out(">> Expecting jre version:" + expectedVersion + ". But app get loaded with " + jreVersion);
                testFlag = false;
            }
        } else if (jreVersion.indexOf("1.7.0_06") >= 0) {
            out("applet loaded with OLD jre versoin " + jreVersion + ", test failed");
            testFlag = false;
        }

        // do the sandbox test if none-sandbox we expect to get the "user.home" system property. 
        if (testFlag) {
            // The test fails when inSandbox() disagrees with the "sandbox" option.
            if (isSandbox) {
                if (!inSandbox()) {
                    testFlag = false;
                }
            } else {
                if (inSandbox()) {
                    testFlag = false;
                }
            }
        }

        setResult(testFlag);
    }

    public boolean inSandbox() {
        // This stays true only if reading user.home throws, for example a SecurityException under
        // a security manager.
        boolean sandbox = true;

        try {
            System.out.println("user.home is" + System.getProperty("user.home"));
            sandbox = false;
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("do test for sandbox results is " + sandbox);
        return sandbox;
    }

    public HelloWorld() {
        super();
        setTitle("Hello World");
        Container content = getContentPane();
        content.add(info);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        setSize(500, 400);
        setVisible(true);
    }

    public static void main(String... args) {
        for (int i = 0; i < args.length; i++) {
            // The keyword is case-insensitive and takes the following argument as its value.
            if (args[i].equalsIgnoreCase("expectedVersion")) {
                i++;
                expectedVersion = args[i];
            } else if (args[i].equalsIgnoreCase("sandbox")) {
                isSandbox = true;
            }
        }

        new HelloWorld().doTest();
    }
}
