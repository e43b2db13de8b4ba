/*
 * Describes a service held by a user: type, code and name, a use count, the order id and source,
 * pay and enrolment flags, a group, a status, and effective and expire dates kept as strings. The
 * STATUS_ constants name six status strings, but setStatus stores any string without checking it
 * against them.
 */
package com.solvedor.virtualclinic.entity;

public class ServiceBean extends Model {
	
	/**
	 * Status values are strings, so compare them with equals; a status read from elsewhere is
	 * usually a separate String object, and == would fail on it.
	 */
	public static String STATUS_ACTIVE = "ACTIVE";
	public static String STATUS_EXPIRED = "EXPIRED";
	public static String STATUS_IN_USING = "INUSING";
	public static String STATUS_INACTIVE = "INACTIVE";
	public static String STATUS_PENDING = "PENDING";
	public static String STATUS_SUPERSEDED = "SUPERSEDED";

	private String serviceType;
	private String serviceCode;
	private String serviceName;
	/**
	 * An int that stays 0 until setCounts; nothing here changes it when the service is used.
	 */
	private int counts;
	private String orderId;
	private String source;
	private boolean needToPay;
	private boolean needEnroll;
	private String group;
	private String status;
	/**
	 * Both dates are unparsed strings, so no format is enforced, and string order matches date
	 * order only for fixed-width, year-first text.
	 */
	private String effectiveDate;
	private String expireDate;
	
	
	public int getCounts() {
		return counts;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getGroup() {
		return group;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getSource() {
		return source;
	}

	public String getStatus() {
		return status;
	}

	public boolean isNeedEnroll() {
		return needEnroll;
	}

	public boolean isNeedToPay() {
		return needToPay;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * The pay setter is named setIsNeedToPay, while the enrolment setter is setNeedEnroll; callers
	 * must use each name as it stands.
	 */
	public void setIsNeedToPay(boolean needToPay) {
		this.needToPay = needToPay;
	}

	public void setNeedEnroll(boolean needEnroll) {
		this.needEnroll = needEnroll;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
