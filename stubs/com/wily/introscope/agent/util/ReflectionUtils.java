// Stand-in for the agent's API, which the real agent supplies: only what the extension calls.
package com.wily.introscope.agent.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.wily.util.feedback.IModuleFeedbackChannel;

public class ReflectionUtils {

	/**
	 * Reads the field, private ones too, that the class declares, from the object.
	 */
	public static Object getFieldValueOfObject(Class<?> clazz, Object object, String fieldName) throws Exception {
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Calls the public method without arguments on the object, through its first public class,
	 * so that a class that is not public, as many of the JDK's, can be called. This stand-in
	 * throws each failure to its caller; the flag and the channel are taken as the agent's are.
	 */
	public static Object invokeMethodOnObject(Object object, String methodName, boolean inherited, IModuleFeedbackChannel feedback) throws Exception {
		Class<?> clazz = object.getClass();
		while (!Modifier.isPublic(clazz.getModifiers())) {
			clazz = clazz.getSuperclass();
		}
		return clazz.getMethod(methodName).invoke(object);
	}
}
