/*
 * Callbacks for a button tag, a button tag with a value, or a list item's index and Model.
 */
package com.solvedor.virtualclinic.utils;

import com.solvedor.virtualclinic.entity.Model;

public interface ButtonClickListener {
	public void clickButtonListener(String tag);
	public void clickButtonListener(String tag, String value);
	public void clickListListener(String functionName, int index, Model data);
}
