/*
 * Returns the result of a profile update: a success flag, a message, customer and profile ids, and
 * a float completion percentage. It extends Model and declares its own success and message instead
 * of inheriting them from ReturnBean.
 */
package com.solvedor.virtualclinic.entity;

public class UpdateHealthProfileResultBean extends Model {

	private boolean success;
	private String message;
	private String customerId;
	private String profileId;
	/**
	 * A float with no range check; nothing here fixes whether it runs from 0 to 1 or 0 to 100.
	 */
	private float percentComplete;

	public String getCustomerId() {
		return customerId;
	}

	public String getMessage() {
		return message;
	}

	public float getPercentComplete() {
		return percentComplete;
	}
	
	public String getProfileId() {
		return profileId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPercentComplete(float percentComplete) {
		this.percentComplete = percentComplete;
	}
	
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
