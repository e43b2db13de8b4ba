/*
 * BaseApi subclass whose fetchItems makes no request and always returns an empty string.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;

public class PlaceholderApi extends BaseApi {

	public PlaceholderApi(Context c) {
		super(c);
		ownContext = c;
	}

	public String fetchItems(String[] abbrs) {
		return "";
	}

	private Context ownContext = null;

}
