// Stand-in for the agent's API, which the real agent supplies: only what the extension calls.
package com.wily.util.feedback;

public class Module {
	private final String name;

	public Module(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
