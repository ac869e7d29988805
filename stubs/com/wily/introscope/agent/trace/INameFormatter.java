// Stand-in for the agent's API, which the real agent supplies: only what the extension calls.
package com.wily.introscope.agent.trace;

public interface INameFormatter {
	String INameFormatter_format(String name, InvocationData data);
}
