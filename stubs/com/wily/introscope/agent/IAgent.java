// Stand-in for the agent's API, which the real agent supplies: only what the extension calls.
package com.wily.introscope.agent;

import com.wily.util.feedback.IModuleFeedbackChannel;

public interface IAgent {
	IModuleFeedbackChannel IAgent_getModuleFeedback();
}
