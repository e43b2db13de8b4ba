/*
 * Holds two int prices, a list price and a purchase price, reached from a UserBean through its
 * pricing field; both default to 0 until set.
 */
package com.solvedor.virtualclinic.entity;

public class YBMemberPriceBean extends Model {
	
	private int listPrice;
	private int purchasePrice;
	
	public int getListPrice() {
		return listPrice;
	}

	public int getPurchasePrice() {
		return purchasePrice;
	}

	public void setListPrice(int listPrice) {
		this.listPrice = listPrice;
	}

	public void setPurchasePrice(int purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

}
