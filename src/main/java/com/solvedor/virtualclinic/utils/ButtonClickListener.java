package com.solvedor.virtualclinic.utils;

import com.solvedor.virtualclinic.entity.Model;

/**
 * clickListListener also passes the row index and its Model data.
 */
public interface ButtonClickListener {
	public void clickButtonListener(String paramString);
	public void clickButtonListener(String paramString1, String paramString2);
	public void clickListListener(String functionName, int index, Model data);
}
