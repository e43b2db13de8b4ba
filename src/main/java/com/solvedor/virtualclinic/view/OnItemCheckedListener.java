/*
 * Reports that the item at a position was checked or unchecked.
 */
package com.solvedor.virtualclinic.view;

public interface OnItemCheckedListener {
    public void onItemChecked(int position, boolean checked);
}
