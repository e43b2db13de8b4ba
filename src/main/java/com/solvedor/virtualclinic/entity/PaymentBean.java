/*
 * Adds one content string to ReturnBean's success flag and message.
 */
package com.solvedor.virtualclinic.entity;

public class PaymentBean extends ReturnBean {
	
	private String content;
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

}
