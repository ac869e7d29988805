// Stand-in for the agent's API, which the real agent supplies: only what the extension calls.
package com.wily.util.feedback;

public interface IModuleFeedbackChannel {
	void error(String message, Throwable cause);

	void warn(Module module, String message);
}
