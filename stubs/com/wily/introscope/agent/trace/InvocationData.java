// Stand-in for the agent's API, which the real agent supplies: only what the extension calls.
package com.wily.introscope.agent.trace;

/**
 * One traced call: the probed method's name, the object it was called on and its arguments.
 * In this stand-in the probe's information and identification are the call itself.
 */
public class InvocationData {
	private final String methodName;
	private final Object invocationObject;
	private final Object[] parameters;

	public InvocationData(String methodName, Object invocationObject, Object... parameters) {
		this.methodName = methodName;
		this.invocationObject = invocationObject;
		this.parameters = parameters;
	}

	public InvocationData getProbeInformation() {
		return this;
	}

	public InvocationData getProbeIdentification() {
		return this;
	}

	public String getProbeMethodName() {
		return methodName;
	}

	public Object getInvocationObject() {
		return invocationObject;
	}

	public Object getInvocationParameterAsObject(int index) {
		return parameters[index];
	}
}
