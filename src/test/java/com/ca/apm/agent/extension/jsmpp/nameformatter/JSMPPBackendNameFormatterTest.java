/*
 * Checks a backend name formatter that fills host and port placeholders in a metric name, taking
 * them from the arguments of connectAndBind or from the connection of a connected session. The
 * formatter's agent is given as a lambda that returns a feedback channel, which records the cause
 * of each error so tests can count the errors reported.
 */
package com.ca.apm.agent.extension.jsmpp.nameformatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.jsmpp.session.SMPPSession;
import org.junit.Test;

import com.wily.introscope.agent.trace.INameFormatter;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

public class JSMPPBackendNameFormatterTest {

	private static final String NAME = "Backends|SMPP on {jsmpp_host}:{jsmpp_port}";

	// the errors sent to the agent's feedback channel
	private final List<Throwable> errors = new ArrayList<Throwable>();

	/**
	 * Warnings are dropped, so only errors are counted.
	 */
	private final INameFormatter formatter = new JSMPPBackendNameFormatter(() -> new IModuleFeedbackChannel() {
		public void error(String message, Throwable cause) {
			errors.add(cause);
		}

		public void warn(Module module, String message) {
		}
	});

	@Test
	public void connectAndBindNamesItsArguments() {
		InvocationData data = new InvocationData("connectAndBind", new SMPPSession(), "smsc.example.com", 2775);
		assertEquals("Backends|SMPP on smsc.example.com:2775", formatter.INameFormatter_format(NAME, data));
	}

	@Test
	public void sessionMethodNamesItsConnection() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 lets the system pick a free port. The connect can complete without accept()
		// because the backlog of 1 holds the pending connection.
		try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
			SMPPSession session = new SMPPSession();
			session.connect(loopback.getHostAddress(), server.getLocalPort());
			try {
				// Resolving the address literal back to a name gives the host as the formatter is
				// expected to report it.
				String host = InetAddress.getByName(loopback.getHostAddress()).getHostName();
				assertEquals("Backends|SMPP on " + host + ":" + server.getLocalPort(),
						formatter.INameFormatter_format(NAME, new InvocationData("submitShortMessage", session)));
			} finally {
				session.close();
			}
		}
		// A successful format followed by close must report nothing.
		assertEquals(0, errors.size());
	}

	@Test(timeout = 5000)
	public void failuresAndMissingValues() {
		// a session that is not connected has no connection to read
		assertNull(formatter.INameFormatter_format(NAME, new InvocationData("submitShortMessage", new SMPPSession())));
		// The unconnected session yields null and exactly one reported error.
		assertEquals(1, errors.size());
		// A null name gives null and reports no error.
		assertNull(formatter.INameFormatter_format(null, new InvocationData("connectAndBind", null, "smsc.example.com", 2775)));
		// a null host leaves its placeholder, and a host that holds the placeholder is not rescanned
		assertEquals("Backends|SMPP on {jsmpp_host}:2775",
				formatter.INameFormatter_format(NAME, new InvocationData("connectAndBind", null, null, 2775)));
		assertEquals("{jsmpp_host}{jsmpp_host}", formatter.INameFormatter_format("{jsmpp_host}{jsmpp_host}",
				new InvocationData("connectAndBind", null, "{jsmpp_host}", 2775)));
		// The null-host and placeholder-host cases add no errors.
		assertEquals(1, errors.size());
	}
}
