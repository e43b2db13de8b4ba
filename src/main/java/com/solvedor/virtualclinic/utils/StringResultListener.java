/*
 * Callback that receives a single string result through onResult.
 */
package com.solvedor.virtualclinic.utils;

public interface StringResultListener {
	void onResult(String result);
}
