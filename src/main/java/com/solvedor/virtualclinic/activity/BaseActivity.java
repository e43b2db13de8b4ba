/*
 * Base class for the app's screens. A static list, filled in onCreate and emptied in onDestroy,
 * lets the close* helpers finish groups of activities by class name. A static target page name
 * lets goTargetActivity or subclasses continue to a chosen screen later. Dialog show and dismiss
 * calls are wrapped in runnables posted to the UI thread. Subclasses react to text changes,
 * permission results and button taps by overriding the protected callbacks and
 * clickButtonListener; the base itself only handles "Exit_app".
 */
package com.solvedor.virtualclinic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.Window;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.dialog.DialogController;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.ImageCache;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements ButtonClickListener {
    /**
     * Static, so it is shared by every activity. Empty or null means no target is set.
     */
    private static String mTargetPageName = "";
    DialogController mDialogController = null;
    Dialog mProgressDialog = null;
    /**
     * Live activities in creation order. The static list outlives any single activity, so each one
     * must be removed in onDestroy.
     */
    public static LinkedList<Activity> mAllActivities = new LinkedList<>();

    /**
     * Posting to the UI thread lets background tasks call this and the other dialog helpers.
     */
    public void dismissShowingDialog() {
        runOnUiThread(new DismissProgressRunnable(this));
    }

    public void showNormalDialog(int type) {
        runOnUiThread(new ShowDialogRunnable(this, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAllActivities.add(this);
        // requestWindowFeature must run before setContentView, so subclasses call super.onCreate
        // before setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogController = new DialogController();
        mDialogController.setClickListener(this, this);
        mProgressDialog = mDialogController.createLoadingDialog(this);
    }

    /**
     * @param tabIndex
     *            when back to mainActivity, if tabIndex >= 0, switch to specific Tab and then finish
     *            otherwise, just finish other Activity.
     */
    public void closeAllActivityBackToMain(int tabIndex) {
        // Also drops any pending target page, since the stack is being reset.
        mTargetPageName = "";
        for (Activity activity : mAllActivities) {
            if (activity != null) {
                // Matching is by class name, so every MainActivity instance survives. A negative
                // tabIndex only finishes the other activities.
                if (!activity.getClass().getName().equals(MainActivity.class.getName())) {
                    activity.finish();
                } else if (tabIndex >= 0) {
                    ((MainActivity) activity).switchTab(tabIndex);
                }
            }
        }
    }

    /**
     * Refreshes the "me" fragment on every live MainActivity and finishes nothing.
     */
    public void clearMainPersonalCenterNoteNextStep() {
        for (Activity activity : mAllActivities) {
            if (activity != null) {
                if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                    ((MainActivity)activity).refreshMeFragment();
                }
            }
        }
    }

    public void closeAllActivityExceptSelfAndMain() {
        mTargetPageName = "";
        for (Activity activity : mAllActivities) {
            if (activity != null) {
                // Keeps every instance of the caller's own class as well as MainActivity, and
                // switches MainActivity back to tab 0.
                if (!activity.getClass().getName().equals(this.getClass().getName())
                        && !activity.getClass().getName().equals(MainActivity.class.getName())) {
                    activity.finish();
                } else if (activity.getClass().getName().equals(MainActivity.class.getName())){
                    ((MainActivity) activity).switchTab(0);
                }
            }
        }
    }


    /**
     * Finishes every live instance whose class name matches exactly, including the caller itself.
     */
    public void closeActivityByName(String activityClassName) {
        for (Activity activity : mAllActivities) {
            if (activity != null) {
                if (activity.getClass().getName().equals(activityClassName)) {
                    activity.finish();
                }
            }
        }
    }

    public void closeAllActivityRelateLogin(boolean terminateLogin) {
        // These registration-related screens are always finished; LoginActivity is finished only
        // when terminateLogin is true.
        List<String> regPageList = Arrays.asList(ForgetPasswordActivity.class.getName(), RegisterActivity.class.getName(),
                CodeVerificationActivity.class.getName(), FastLoginActivity.class.getName(),
                ResetPasswordActivity.class.getName());
        for (Activity activity : mAllActivities) {
            if (activity != null) {
                if (regPageList.contains(activity.getClass().getName())) {
                    activity.finish();
                } else if (terminateLogin && activity.getClass().getName().equals(LoginActivity.class.getName())) {
                    activity.finish();
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public void setTargetPageName(String firstPageName) {
        mTargetPageName = firstPageName;
    }

    public void clearTargetPageName() {
        mTargetPageName = "";
    }

    @SuppressWarnings("rawtypes")
    public Class getTargetActivityAndClear() {
        Class c = null;
        if (!StringUtils.isEmpty(mTargetPageName)) {
            c = CommonUtils.loadClass(mTargetPageName);
            mTargetPageName = null;
        }
        return c;
    }

    /**
     * Returns true when already granted or below API 23. False means a request was started, and
     * its outcome arrives in onRequestPermissionsResult with request code 0.
     */
    @SuppressLint("NewApi")
    public boolean requestPermissions(String permission) {
        boolean result = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(BaseActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                result = false;
                ActivityCompat.requestPermissions(BaseActivity.this, new String[] { permission }, 0);
            }
        }
        return result;
    }

    public void showProgressDialog() {
        runOnUiThread(new ShowProgressRunnable(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes the shared image cache each time a screen leaves the foreground.
        ImageCache.getInstance(this).flush();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void goTargetActivity(Bundle args) {
        Class c = getTargetActivityAndClear();
        Intent intent = null;
        if (c != null) {
            intent = new Intent(this, c);
            if (args != null) {
                intent.putExtras(args);
            }
        }
        if (intent != null) {
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void clickListListener(String tag, int index, Model model) {

    }

    @Override
    public void clickButtonListener(String tag, String tagValue) {

    }

    @Override
    public void clickButtonListener(String tag) {
        // "Exit_app" clears the data cache, finishes and forgets every tracked activity, then ends
        // the process.
        if (tag.equals("Exit_app")) {
            DataCache.getInstance().clearAll();
            for (Activity activity : mAllActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            mAllActivities.clear();
            System.exit(0);
        }
    }

    /**
     * Sends the user to the launcher without finishing any activity.
     */
    protected void makeAppHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any showing dialog is dismissed before this activity leaves the tracked list.
        dismissShowingDialog();
        mAllActivities.remove(this);
    }

    /**
     * Built with this activity, which it keeps as a reference. Subclasses attach it to EditTexts
     * and override the two no-op hooks below to react to edits.
     */
    TextWatcher mTextWatcher = new BaseTextWatcher(this);

    protected void callbackForOnTextChanged(CharSequence s) {
    }

    protected void callbackForAfterTextChanged() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the one requestPermissions uses, is handled, and only the first
        // permission is reported to subclasses.
        if (requestCode == 0 && permissions.length > 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotRequestPermissionsResult(true, permissions[0]);
            } else {
                gotRequestPermissionsResult(false, permissions[0]);
            }
        }
    }

    protected void gotRequestPermissionsResult(boolean granted, String permission) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True only when exactly one tracked activity is alive and it is a LoginActivity.
     */
    public boolean onlyLoginActivityExist() {
        return mAllActivities.size() == 1
                && mAllActivities.get(0).getClass().getName().equals(LoginActivity.class.getName());
    }

    public boolean onlyRegisterActivityExist() {
        return mAllActivities.size() == 1
                && mAllActivities.get(0).getClass().getName().equals(RegisterActivity.class.getName());
    }
}
