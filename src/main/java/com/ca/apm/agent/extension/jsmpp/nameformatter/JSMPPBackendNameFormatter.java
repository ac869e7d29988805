package com.ca.apm.agent.extension.jsmpp.nameformatter;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.INameFormatter;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.util.ReflectionUtils;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

/**
 * This name formatter resolves the {jsmpp_host} and {jsmpp_port}
 * placeholders into the actual corresponding values and returns the fully formed backend name.
 */
public class JSMPPBackendNameFormatter implements INameFormatter {
	
	// our feedback channel manager/adapter
	private static IModuleFeedbackChannel feedback;
	
	// Use this to represent placeholders in the frontend name for jsmpp values.
	private static final String[] PLACEHOLDERS = new String[] { 
			"{jsmpp_host}", 
			"{jsmpp_port}" 
		};
	
	// placeholder indexes
	private static final int PLACEHOLDER_HOSTNAME = 0;
	/**
	 * These indexes must match the positions in PLACEHOLDERS, because the switch below selects on
	 * them.
	 */
	private static final int PLACEHOLDER_PORT = 1;
	
	// feedback channel module name
	private static final Module ModuleName = new Module("JSMPP");

	/**
	 * constructor for this class
	 *
	 */
	public JSMPPBackendNameFormatter(IAgent agent) {
		// The channel is static, so each new instance replaces it for every instance.
		feedback = agent.IAgent_getModuleFeedback();
	}

	/**
	 * Required method for INameFormatter. Returns the constructed metric.
	 */
	public String INameFormatter_format(String name, InvocationData data) {
		String result = null;
		if (name != null) {
			try {
				// start with frontend name
				StringBuilder metricBldr = new StringBuilder();
				metricBldr.append(name);
				result = replaceMetricBuilder(data, metricBldr);
			} catch (Exception ex) {
				// Any failure, including a cast or reflection error, makes this method return
				// null. A null name also returns null.
				feedback.error("An error occurred formatting JSMPP backend metric name", ex);
			}
		}
		return result;
	}

	/**
	 * Automatically replace each placeholder in the frontend metric name with
	 * the actual value from the instrumented method.
	 */
	private String replaceMetricBuilder(InvocationData data, StringBuilder metricBldr) throws Exception {
		// The presence check runs before resolving, so the reflective lookups run only for
		// placeholders the name actually contains. The host is always replaced before the port.
		for (int placeholder = 0; placeholder < PLACEHOLDERS.length; placeholder++) {
			// does this replacement argument exist in the name?
			int index = metricBldr.indexOf(PLACEHOLDERS[placeholder]);
			if (index < 0) {
				// doesn't exist, check for the next one
				continue;
			}
			// replace the placeholder with the jsmpp value
			switch (placeholder) {
				case PLACEHOLDER_HOSTNAME:
					String hostname = resolveHostname(data);
					metricBldr = replaceAll(metricBldr, PLACEHOLDERS[placeholder], hostname );
					break;
				case PLACEHOLDER_PORT:
					String port = resolvePort(data);
					metricBldr = replaceAll(metricBldr, PLACEHOLDERS[placeholder], port );
					break;
				default:
					feedback.warn(ModuleName, "An unknown name formatter placeholder requested:" + placeholder);
					break;
			}
		}
		
		// finally constructed our metric name
		return metricBldr.toString();
	}
	
	protected StringBuilder replaceAll(StringBuilder builder, String source, String dest) {
		// A null value leaves the placeholder in the name unchanged instead of failing.
		if (builder == null || dest == null) return builder;
		
		int index;
		// Each search resumes after the inserted text, so a value that itself contains the
		// placeholder is not rescanned and cannot loop forever. Replacing "{jsmpp_port}" at index
		// 1 with "2775" resumes the search at index 5.
		for (index = builder.indexOf(source); index != -1; index += dest.length(), index = builder.indexOf(source, index)) {
            builder.replace(index, index + source.length(), dest);
        }
		return builder;
	}

	/**
	 * this method uses reflection to invoke the relevant methods on the JSMPP classes to collect the hostname of the remote peer.
	 */
    protected String resolveHostname(InvocationData data) throws Exception {
    	// the default value (will be overwritten with the actual hostname)
    	String hostName = "Unknown";

		// determine the probe method name
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		
		if ( "connectAndBind".equalsIgnoreCase(methodName)) {
			// connectAndBind(host, port)
			hostName = (String) data.getInvocationParameterAsObject(0);
		} else {
			// the invocation object is the session, which holds the connection
			Object sessionObject = data.getInvocationObject();
			// This relies on the session holding a field named "conn", and on that connection
			// exposing getInetAddress.
			Object connection = ReflectionUtils.getFieldValueOfObject(sessionObject.getClass(), sessionObject, "conn");
			Object address = ReflectionUtils.invokeMethodOnObject(connection, "getInetAddress", true, feedback);
			hostName = (String) ReflectionUtils.invokeMethodOnObject(address, "getHostName", true, feedback);
		}
		return hostName;
    }
    
    /**
     * this method obtains the port that the JSMPP connection connects to.
     */
    protected String resolvePort(InvocationData data) throws Exception {
    	String port = "";

		// determine the probe method name
		String methodName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
		
		// For connectAndBind, the port is argument 1 and must be an Integer, or the cast fails.
		if ( "connectAndBind".equalsIgnoreCase(methodName)) {
			port = ((Integer) data.getInvocationParameterAsObject(1)).toString();
		} else {
			// read the port from the socket of the session's connection
			Object sessionObject = data.getInvocationObject();
			Object connection = ReflectionUtils.getFieldValueOfObject(sessionObject.getClass(), sessionObject, "conn");
			// The connection must hold a field named "socket" whose getPort returns an Integer.
			Object socket = ReflectionUtils.getFieldValueOfObject(connection.getClass(), connection, "socket");
			port = ((Integer) ReflectionUtils.invokeMethodOnObject(socket, "getPort", true, feedback)).toString();
		}
		
		return port;
    }
}
