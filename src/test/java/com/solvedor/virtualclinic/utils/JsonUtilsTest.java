/*
 * Checks JsonUtils.getErrorMessage: a success object gives an empty string even when it has a
 * message, a failed object inside an array gives its message, and non-JSON text gives "Error",
 * except "re-login", which passes through.
 */
package com.solvedor.virtualclinic.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonUtilsTest {
	@Test
	public void errorMessageFollowsTheReturnConvention() {
		assertEquals("", JsonUtils.getErrorMessage("{\"success\":true,\"message\":\"ignored\"}"));
		assertEquals("Mobile already registered",
				JsonUtils.getErrorMessage("[{\"success\":false,\"message\":\"Mobile already registered\"}]"));
		assertEquals("Error", JsonUtils.getErrorMessage("Error"));
		assertEquals("re-login", JsonUtils.getErrorMessage("re-login"));
		assertEquals("Error", JsonUtils.getErrorMessage("<html>not json</html>"));
	}
}
