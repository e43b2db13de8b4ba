/*
 * BaseApi subclass that adds nothing beyond the inherited context and helpers.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;

public class SimpleApi extends BaseApi {

	public SimpleApi(Context c) {
		super(c);
	}

}
