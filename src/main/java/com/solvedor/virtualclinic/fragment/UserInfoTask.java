/*
 * Checks the session's current user in the background for MeFragment, then refreshes the
 * fragment's user display. A progress dialog is shown when loadUser starts and is dismissed in
 * handleResult. handleResult calls refreshUserInfo whatever string came back, including "" when no
 * request was made.
 */
package com.solvedor.virtualclinic.fragment;

import android.os.AsyncTask;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.entity.UserBean;

public class UserInfoTask extends AsyncTask<String, Void, String> {
	
	final MeFragment owner;
	
	public UserInfoTask( final MeFragment fragment )
	{
		super();
		owner = fragment;
	}

	protected String loadUser(String... params) {
		((BaseActivity)owner.getActivity()).showProgressDialog();
		UserBean user = owner.sessionManager.getCurrentUser();
		// Returns "" without a request when a current user exists and StringUtils.isEmpty is false for its id.
		// Otherwise returns the result of requestUserInfo.
		if (user != null && !StringUtils.isEmpty(user.getId())) {
			return "";
		} else {
			// This call runs inside doInBackground, on the AsyncTask worker thread.
			return owner.sessionManager.requestUserInfo();
		}
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		((BaseActivity)owner.getActivity()).dismissShowingDialog();
		owner.refreshUserInfo();
	}

	@Override
	protected String doInBackground(String... params) {
		return loadUser(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
