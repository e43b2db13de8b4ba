/*
 * Base for the home, me and message fragments; it asks Android to retain each instance across
 * activity recreation.
 */
package com.solvedor.virtualclinic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because of this, fields keep their values when the view is rebuilt, which subclasses
		// such as MeFragment rely on.
		setRetainInstance(true);
	}
}
