/*
 * Rebuilds UserBean objects from a Parcel for UserBean.CREATOR. readUser starts from a new
 * UserBean and assigns its package-private fields in exactly the order writeToParcel wrote them.
 * The fields that were not written keep their constructor defaults.
 */
package com.solvedor.virtualclinic.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements the raw Parcelable.Creator type, so createFromParcel and newArray return Object and
 * Object[]; the typed work is done in readUser and newUserArray.
 */
final class UserBeanCreator implements Parcelable.Creator {

	public UserBean readUser(Parcel in) {
		UserBean temp = new UserBean();
		temp.id = in.readString();
		temp.avatar = in.readString();
		temp.name = in.readString();
		temp.username = in.readString();
		temp.gender = in.readString();
		temp.birthday = in.readString();
		temp.idNumber = in.readString();
		temp.mobile = in.readString();
		temp.email = in.readString();
		temp.countryId = in.readString();
		temp.country = in.readString();
		temp.stateId = in.readString();
		temp.state = in.readString();
		temp.cityId = in.readString();
		temp.city = in.readString();
		temp.postcode = in.readString();
		temp.address = in.readString();		
		temp.relation = in.readString();
		temp.memberEffectiveDate = in.readString();
		temp.memberExpireDate = in.readString();
		temp.code = in.readString();
		temp.groupCode = in.readString();
		temp.groupName = in.readString();
		return temp;
	}

	public UserBean[] newUserArray(int size) {
		return new UserBean[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return readUser(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newUserArray(size);
	}

}
