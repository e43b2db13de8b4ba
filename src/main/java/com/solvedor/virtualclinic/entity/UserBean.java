/*
 * Holds a user profile and passes it between Android components as a Parcelable. Every String
 * field starts as an empty string, and the constructor also sets the inherited id to empty.
 * writeToParcel writes id and every String field in a fixed order, and UserBeanCreator.readUser
 * reads them back in that same order. removable, member, pricing and the two lists are not
 * written, so a copy read from a parcel holds their defaults.
 */
package com.solvedor.virtualclinic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户
 * 
 */
public class UserBean extends Model implements Parcelable {

	/**
	 * Android finds this static CREATOR field to rebuild a UserBean from a Parcel, and it
	 * delegates to UserBeanCreator.readUser.
	 */
	public static final Parcelable.Creator<UserBean> CREATOR = new UserBeanCreator();

	/**
	 * These fields have no access modifier, so UserBeanCreator, in the same package, can assign
	 * them directly while reading a parcel.
	 */
	String avatar = "";
	String name = "";
	String username = "";
	String gender = "";
	String birthday = "";
	String idNumber = "";
	String mobile = "";
	String email = "";
	String countryId = "";
	String country = "";
	String stateId = "";
	String state = "";
	String cityId = "";
	String city = "";
	String postcode = "";
	String address = "";
	/**
	 * Public, so it can be set directly as well as through setRemovable; it is not parcelled and
	 * reads back false.
	 */
	public boolean removable = false;
	String relation = "";
	/**
	 * Neither member nor pricing is parcelled, so a parcelled copy reports isMember false and
	 * getPricing null.
	 */
	private boolean member = false;
	private YBMemberPriceBean pricing;
	String memberEffectiveDate = "";
	String memberExpireDate = "";
	String code = "";
	String groupCode = "";
	String groupName = "";
	
	/**
	 * Both lists start empty rather than null, but their setters accept null; neither list is
	 * parcelled, so a copy read from a parcel has them empty.
	 */
	private List<ServiceBean> secondOpinionServices = new ArrayList<ServiceBean>();
	private List<SORequestBean> secondOpinionRequests = new ArrayList<SORequestBean>();

	public String getAddress() {
		return address;
	}

	/**
	 * 获取人像
	 */
	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCity() {
		return city;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCode() {
		return code;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryId() {
		return countryId;
	}

	/**
	 * 获取电邮地址
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 获取性别
	 */
	public String getGender() {
		return gender;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * 获取IC
	 */
	public String getIDNumber() {
		return idNumber;
	}

	public String getMemberEffectiveDate() {
		return memberEffectiveDate;
	}

	public String getMemberExpireDate() {
		return memberExpireDate;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		// The only getter that turns null into an empty string and stores it, so setName(null), or
		// a null name read back from a parcel, still yields an empty string.
		if (name == null)
			name = "";
		return name;
	}

	//邮编
	public String getPostcode() {
		return postcode;
	}

	/**
	 * Null until setPricing, and never restored from a parcel.
	 */
	public YBMemberPriceBean getPricing() {
		return pricing;
	}

	//关系
	public String getRelation() {
		return relation;
	}

	public List<SORequestBean> getSecondOpinionRequests() {
		return secondOpinionRequests;
	}

	public List<ServiceBean> getSecondOpinionServices() {
		return secondOpinionServices;
	}

	//州
	public String getState() {
		return state;
	}

	public String getStateId() {
		return stateId;
	}

	public String getUsername() {
		return username;
	}

	public boolean isMember() {
		return member;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The setter and getter are spelled IDNumber, while the field is idNumber.
	 */
	public void setIDNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	
	/**
	 * Pairs with isMember; there is no setMember.
	 */
	public void setIsMember(boolean member) {
		this.member = member;
	}

	public void setMemberEffectiveDate(String memberEffectiveDate) {
		this.memberEffectiveDate = memberEffectiveDate;
	}

	public void setMemberExpireDate(String memberExpireDate) {
		this.memberExpireDate = memberExpireDate;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setPricing(YBMemberPriceBean pricing) {
		this.pricing = pricing;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public void setSecondOpinionRequests(List<SORequestBean> secondOpinionRequests) {
		this.secondOpinionRequests = secondOpinionRequests;
	}

	public void setSecondOpinionServices(List<ServiceBean> secondOpinionServices) {
		this.secondOpinionServices = secondOpinionServices;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns 0 because only strings are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match UserBeanCreator.readUser field for field; adding, dropping or
		// moving one write without the same change there shifts every later value into the wrong
		// field.
		dest.writeString(id);
		dest.writeString(avatar);
		// A null name is written as null and comes back null, which getName then turns into an
		// empty string.
		dest.writeString(name);
		dest.writeString(username);
		dest.writeString(gender);
		dest.writeString(birthday);
		dest.writeString(idNumber);
		dest.writeString(mobile);
		dest.writeString(email);
		dest.writeString(countryId);
		dest.writeString(country);
		dest.writeString(stateId);
		dest.writeString(state);
		dest.writeString(cityId);
		dest.writeString(city);
		dest.writeString(postcode);
		dest.writeString(address);
		dest.writeString(relation);
		dest.writeString(memberEffectiveDate);
		dest.writeString(memberExpireDate);
		dest.writeString(code);
		dest.writeString(groupCode);
		dest.writeString(groupName);
	}

	// 用于Parcelable支撑
	public UserBean() {
		// Replaces Model's null id with an empty string; readUser calls this constructor and then
		// overwrites id from the parcel.
		id = "";
	}

}
