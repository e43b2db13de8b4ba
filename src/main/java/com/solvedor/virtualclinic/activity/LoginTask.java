/*
 * Logs in on a background thread and then routes the user to the next screen on the UI thread. The
 * constructor snapshots the stored username so a change of account can be detected afterwards.
 * login() takes the pending target, calls userManager.login, may load purchased services, and
 * loads the profile on an empty result. onLoginResult maps the status string to an alert or, when
 * treated as logged in, chooses between the main screen, the saved target, a default-password code
 * request, service activation or a follow-up page.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.entity.LoginBean;
import com.solvedor.virtualclinic.utils.CommonUtils;

public class LoginTask extends AsyncTask<String, Void, String> {
  final LoginActivity activity;  
  /**
   * Username stored before this login runs. An empty value means there is no earlier account, and
   * the account-switch check is skipped.
   */
  String savedUsername;

  public LoginTask(LoginActivity activity)  {  
  
      this.activity = activity;  
      this.savedUsername = activity.userManager.getUsername();
  
}  
  protected String login(String... params)  {  
	  this.activity.showProgressDialog();  
	  // The pending target is taken here once. targetIsOrderPage records whether it is
	  // SOCreateOrderItemActivity.
	  this.activity.targetClass = this.activity.getTargetActivityAndClear();  
	  boolean targetIsOrderPage = (this.activity.targetClass != null) && (this.activity.targetClass.getName().equals(SOCreateOrderItemActivity.class.getName()));  
	  if (this.activity.targetClass != null) {
		  this.activity.setTargetPageName(this.activity.targetClass.getName());
	  }  
	  String result = this.activity.userManager.login(params);  
	  // A result containing "username" is replaced by serviceManager.loadPurchasedServices() if the password
	  // is not default and this is a first login or the target is the order page.
	  if (result.contains("username")){    
		  LoginBean loginBean = this.activity.userManager.getLoginBean(); 
		  if ((!loginBean.isDefaultPwd()) && ((loginBean.isFirstLogin()) || (targetIsOrderPage))) {
			  result = this.activity.serviceManager.loadPurchasedServices();
		  }   
	  }  
	  // The profile is loaded only for an exactly empty result, including one that comes from
	  // loadPurchasedServices. A result still containing "username" skips it.
	  if ("".equals(result)){
		  this.activity.userManager.loadProfile();   
	  }  
	  return result;  
	  
} 

  protected void onLoginResult(String result)  {  
	  super.onPostExecute(result);  
	  // "Error" shows the SSL alert and "401" shows invalid credentials. An empty result or one
	  // containing "username" is treated as logged in; any other result is shown as an alert.
	  if (result.equals("Error")){
	      this.activity.userManager.showToastWithType(this.activity.getString(R.string.alert_ssl_fail), 0, com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT); 
	  }
else if (result.equals(String.valueOf(401))){
	      this.activity.userManager.showToastWithType(this.activity.getString(R.string.login_invalid_account_password), 0, com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT); 
	  
 }else if (!"".equals(result) && !result.contains("username")){
	      this.activity.userManager.showToastWithType(result, 0, com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT); 
 }else{
	
      LoginBean loginBean = activity.userManager.getLoginBean(); 
	      
	        // another account logged in: drop the pending target and close its pages
	        if(!this.savedUsername.equals("")){  
	        	// The typed account is trimmed before comparing, so surrounding spaces do not
	        	// count as a different account.
	        	if(!this.activity.accountInput.getText().toString().trim().equals(this.savedUsername)){ 
	        		this.activity.targetClass = null;   
	        		this.activity.closeAllActivityExceptSelfAndMain();   
	        	}
	        }
	        
   // A regular account has neither a first login nor a default password. If LoginActivity is the
   // only screen it goes to MainActivity. Otherwise it opens the saved target, if any, and then
   // closes login.
   if ((!loginBean.isFirstLogin()) && (!loginBean.isDefaultPwd())){ 
    if(this.activity.onlyLoginActivityExist()) {
    Intent mainIntent = new Intent(this.activity, MainActivity.class);
   this.activity.startActivity(mainIntent);
  this.activity.finish();
   }
   else{
        if (this.activity.targetClass != null) {
          // Any exception while resolving the class or starting the intent is printed, and the
          // login screen still finishes below.
          try{ 
             Intent targetIntent = null;
         // The order page is replaced by ActiveServiceTipActivity when serviceManager.hasInactiveService
         // reports true.
         if ((this.activity.targetClass.getName().equals(SOCreateOrderItemActivity.class.getName())) && 
         (this.activity.serviceManager.hasInactiveService("")))
         {
           // The tip screen's class is resolved by name through CommonUtils.loadClass rather than
           // referenced directly.
           Class<?> tipClass = CommonUtils.loadClass(ActiveServiceTipActivity.class.getName());  
           targetIntent = new Intent(this.activity, tipClass);
         }else{
           targetIntent = new Intent(this.activity, this.activity.targetClass);
         }
         this.activity.startActivity(targetIntent);
       }catch(Exception e){
    	 e.printStackTrace();  
       }
 }
       this.activity.finish();
   } 
 }else if (loginBean.isDefaultPwd()){  
    	String account = this.activity.accountInput.getText().toString(); 
      new SendCodeTask(this.activity).execute(new String[] {account,"CHANGEDEFAULTPWD"});
    }else if(this.activity.serviceManager.hasInactiveService("")) {
      Intent activateIntent = new Intent(this.activity, ActiveMyServiceActivity.class);
      activateIntent.putExtra("isFirstTimeToActive", true);
      this.activity.startActivity(activateIntent);
      this.activity.closeAllActivityRelateLogin(true);  
     
     }else {   
      // The remaining case is a first login with nothing to activate. It shows a follow-up page
      // whose main link leads to MyHealthDataManagementActivity.
      Intent resultIntent = new Intent(this.activity, ResultWithLinkActivity.class);
      resultIntent.putExtra("imageResource", R.drawable.ic_learn);
      resultIntent.putExtra("subTitle", this.activity.getString(R.string.follow_us));
      resultIntent.putExtra("description", this.activity.getString(R.string.follow_us_description));
      resultIntent.putExtra("mainLink", this.activity.getString(R.string.service_usage));
      resultIntent.putExtra("subLink", this.activity.getString(R.string.continue_e));
      resultIntent.putExtra("targetActivityForMainLink", MyHealthDataManagementActivity.class.getName());
      this.activity.startActivity(resultIntent); 
      this.activity.closeAllActivityRelateLogin(true); 
      }  
  }
 // Reached on every branch, so the progress dialog from login() is dismissed whatever the result.
 this.activity.dismissShowingDialog();  
 }

 @Override
 protected String doInBackground(String... params) {
  return login(params);
 }

 @Override
 protected void onPostExecute(String result)
 {
  onLoginResult(result);
 }
}
