/*
 * Holds the sender, phone, address, region and courier details of one mailing, with plain
 * accessors and one completeness check, isFilledFullData. Country, city and state each pair an id
 * with a display name. These six region fields start as empty strings, while sender, mobile,
 * address, courier and waybill start null.
 */
package com.solvedor.virtualclinic.entity.so_use_data;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.entity.Model;

public class MailInfoBean extends Model {
	private String sender;
	private String mobile;
	private String address;
	/**
	 * Because of these defaults, getCountryId, getCity and the other region getters return an
	 * empty string rather than null until a setter runs, unless a setter stores null.
	 */
	private String countryId = "";
	private String country = "";
	private String cityId = "";
	private String city = "";
	private String stateId = "";
	private String state = "";
	/**
	 * Along with waybillNumber, this must be non-empty for isFilledFullData to return true.
	 */
	private String expressCompany;
	private String waybillNumber;

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSender() {
		return sender;
	}

	public String getState() {
		return state;
	}

	public String getStateId() {
		return stateId;
	}

	public String getWaybillNumber() {
		return waybillNumber;
	}

	/**
	 * True only when StringUtils.isEmpty reports none of courier, waybill number, mobile,
	 * address, sender or city id as empty. Country, state and the city name are not checked.
	 */
	public boolean isFilledFullData() {
		// StringUtils.isEmpty counts null and the empty string as empty, but not whitespace. A new
		// instance with only courier and waybill set returns false because mobile is still null,
		// while a sender of a single space passes.
		if (StringUtils.isEmpty(expressCompany)
				|| StringUtils.isEmpty(waybillNumber)
				|| StringUtils.isEmpty(mobile) || StringUtils.isEmpty(address)
				|| StringUtils.isEmpty(sender) || StringUtils.isEmpty(cityId)) {
			return false;
		} else {
			return true;
		}
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setWaybillNumber(String waybillNumber) {
		this.waybillNumber = waybillNumber;
	}

}
