/*
 * Saves or deletes a family member for AddMemberActivity on a worker thread, then reports the
 * outcome by toast and, on success, finishes with a result.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.YBToast;

/**
 * Saves activity.member, or deletes it for "delete", and on success returns result code 1 and announces that members changed.
 */
public class AddMemberTask extends AsyncTask<String, Void, String> {

    final AddMemberActivity activity;

    public AddMemberTask(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return addMemberInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleAddMemberResult(result);
    }

    protected String addMemberInBackground(String... params) {
        activity.showProgressDialog();
        // params[0] chooses the operation: exactly "delete" removes the member by
        // activity.member's id, and any other value saves activity.member. At least one param is
        // required, or this line throws.
        String result = "delete".equals(params[0]) ? activity.memberManager.deleteFamilyMember(activity.member.getId())
                : activity.memberManager.saveFamilyMember(activity.member);
        return result;
    }

    protected void handleAddMemberResult(String result) {
        super.onPostExecute(result);
        // result is dereferenced without a null check, so the member manager must return a
        // non-null string.
        if (result.equals("")) {// validate the returning result
            Intent intent = new Intent();
            activity.memberManager.showToastWithType(
                    activity.getString(R.string.save_family_member_tip), 0,
                    YBToast.CenterToastType.OPTION_SUCCEED);
            // Result code 1 is sent with an empty intent, and the purchased-service cache is
            // cleared before finishing.
            activity.setResult(1, intent);
            activity.serviceManager.clearPurchased();
            activity.finish();

        } else if (result.equals("re-login")) {

            // "re-login" opens the login screen but leaves this activity open beneath it.
            Intent logout_intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(logout_intent);

        } else if (result.equals("Error")) {
            activity.memberManager.showToastWithType(activity
                    .getString(R.string.network_result_failed), 0,
                    YBToast.CenterToastType.ALERT);
        } else {

            activity.memberManager.showToastWithType(result, 0,
                    YBToast.CenterToastType.ALERT);
        }

        activity.dismissShowingDialog();
    }


}
