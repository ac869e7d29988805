// Stand-in for the agent that loads the extension: it traces one call, given as
// METHOD HOST PORT NAME, through the name formatter and prints the name it gives.
package com.wily.introscope.agent;

import org.jsmpp.session.SMPPSession;

import com.ca.apm.agent.extension.jsmpp.nameformatter.JSMPPBackendNameFormatter;
import com.wily.introscope.agent.trace.INameFormatter;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

public class Agent implements IAgent, IModuleFeedbackChannel {

	public IModuleFeedbackChannel IAgent_getModuleFeedback() {
		return this;
	}

	public void error(String message, Throwable cause) {
		System.err.println("[ERROR] " + message + ": " + cause);
	}

	public void warn(Module module, String message) {
		System.err.println("[WARN] " + module + ": " + message);
	}

	public static void main(String[] args) throws Exception {
		INameFormatter formatter = new JSMPPBackendNameFormatter(new Agent());
		String method = args[0], host = args[1];
		Integer port = Integer.valueOf(args[2]);
		SMPPSession session = new SMPPSession();
		try {
			InvocationData data;
			if ("connectAndBind".equalsIgnoreCase(method)) {
				data = new InvocationData(method, session, host, port);
			} else {
				// a session method reads the connection of a connected session
				session.connect(host, port);
				data = new InvocationData(method, session);
			}
			System.out.println(formatter.INameFormatter_format(args[3], data));
		} finally {
			session.close();
		}
	}
}
