/*
 * Records one request: its requestId, a soServiceId string, a long submit time and a status
 * string, all unset until the setters run.
 */
package com.solvedor.virtualclinic.entity;

public class SORequestBean extends Model {

	private String soServiceId;
	private String requestId;
	/**
	 * A long that stays 0 until setSubmitTime.
	 */
	private long submitTime;
	/**
	 * Plain string; nothing here checks it against ServiceBean's STATUS_ constants.
	 */
	private String status;

	public String getRequestId() {
		return requestId;
	}

	public String getSoServiceId() {
		return soServiceId;
	}

	public String getStatus() {
		return status;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setSoServiceId(String soServiceId) {
		this.soServiceId = soServiceId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}

}
