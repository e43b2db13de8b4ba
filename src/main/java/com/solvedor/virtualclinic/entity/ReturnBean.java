/*
 * Base for result beans: a success flag that is false by default and a message that is null by
 * default, on top of Model's id.
 */
package com.solvedor.virtualclinic.entity;

public class ReturnBean extends Model {
	
	private boolean success;
	private String message;
	
	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
