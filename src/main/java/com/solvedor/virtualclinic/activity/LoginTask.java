package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.entity.LoginBean;
import com.solvedor.virtualclinic.utils.CommonUtils;

/**
 * Logs in in the background, then routes on the result string and the LoginBean flags.
 */
public class LoginTask extends AsyncTask<String, Void, String> {
  final LoginActivity activity;  
  String savedUsername;

  public LoginTask(LoginActivity paramLoginActivity)  {  
  
      this.activity = paramLoginActivity;  
      // Read at construction, before login runs, so it holds the account stored before this login.
      this.savedUsername = paramLoginActivity.userManager.getUsername();
  
}  
  protected String login(String... paramArrayOfString)  {  
	  this.activity.showProgressDialog();  
	  // The pending target is taken here once. bool records whether it is
	  // SOCreateOrderItemActivity.
	  this.activity.targetClass = this.activity.getTargetActivityAndClear();  
	  boolean bool = (this.activity.targetClass != null) && (this.activity.targetClass.getName().equals(SOCreateOrderItemActivity.class.getName()));  
	  if (this.activity.targetClass != null) {
		  this.activity.setTargetPageName(this.activity.targetClass.getName());
	  }  
	  String str = this.activity.userManager.login(paramArrayOfString);  
	  // A result containing "username" is replaced by serviceManager.loadPurchasedServices() if the password
	  // is not default and this is a first login or the target is the order page.
	  if (str.contains("username")){    
		  LoginBean loginBean = this.activity.userManager.getLoginBean(); 
		  if ((!loginBean.isDefaultPwd()) && ((loginBean.isFirstLogin()) || (bool))) {
			  str = this.activity.serviceManager.loadPurchasedServices();
		  }   
	  }  
	  // The profile is loaded only after an empty, successful result.
	  if ("".equals(str)){
		  this.activity.userManager.loadProfile();   
	  }  
	  return str;  
	  
} 

  protected void onLoginResult(String paramString)  {  
	  super.onPostExecute(paramString);  
	  // "Error" shows the SSL alert and "401" shows invalid credentials. An empty result or one
	  // containing "username" is treated as logged in; any other result is shown as an alert.
	  if (paramString.equals("Error")){
	      this.activity.userManager.showToastWithType(this.activity.getString(R.string.alert_ssl_fail), 0, com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT); 
	  }
else if (paramString.equals(String.valueOf(401))){
	      this.activity.userManager.showToastWithType(this.activity.getString(R.string.login_invalid_account_password), 0, com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT); 
	  
 }else if (!"".equals(paramString) && !paramString.contains("username")){
	      this.activity.userManager.showToastWithType(paramString, 0, com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT); 
 }else{
	
      LoginBean loginBean = activity.userManager.getLoginBean(); 
	      
	        // another account logged in: drop the pending target and close its pages
	        if(!this.savedUsername.equals("")){  
	        	// Compares the trimmed input with the name stored before this login.
	        	if(!this.activity.accountInput.getText().toString().trim().equals(this.savedUsername)){ 
	        		this.activity.targetClass = null;   
	        		this.activity.closeAllActivityExceptSelfAndMain();   
	        	}
	        }
	        
   // Branches: regular account goes to main or the target; default password requests a change
   // code; otherwise one of the two first-login screens opens.
   if ((!loginBean.isFirstLogin()) && (!loginBean.isDefaultPwd())){ 
    // When login is the only activity, MainActivity is opened so finishing leaves a screen behind.
    if(this.activity.onlyLoginActivityExist()) {
    Intent localIntent = new Intent(this.activity, MainActivity.class);
   this.activity.startActivity(localIntent);
  this.activity.finish();
   }
   else{
        if (this.activity.targetClass != null) {
          try{ 
             Intent localIntent1 = null;
         // The order page is replaced by ActiveServiceTipActivity when serviceManager.hasInactiveService
         // reports true.
         if ((this.activity.targetClass.getName().equals(SOCreateOrderItemActivity.class.getName())) && 
         (this.activity.serviceManager.hasInactiveService("")))
         {
           Class<?> LoadCls = CommonUtils.loadClass(ActiveServiceTipActivity.class.getName());  
           localIntent1 = new Intent(this.activity, LoadCls);
         }else{
           localIntent1 = new Intent(this.activity, this.activity.targetClass);
         }
         this.activity.startActivity(localIntent1);
       }catch(Exception e){
    	 e.printStackTrace();  
       }
 }
       this.activity.finish();
   } 
 }else if (loginBean.isDefaultPwd()){  
    	String str3 = this.activity.accountInput.getText().toString(); 
      // Login stays open. On success, SendCodeTask opens CodeVerificationActivity for the password
      // change.
      new SendCodeTask(this.activity).execute(new String[] {str3,"CHANGEDEFAULTPWD"});
    }else if(this.activity.serviceManager.hasInactiveService("")) {
      Intent localIntent2 = new Intent(this.activity, ActiveMyServiceActivity.class);
      localIntent2.putExtra("isFirstTimeToActive", true);
      this.activity.startActivity(localIntent2);
      this.activity.closeAllActivityRelateLogin(true);  
     
     }else {   
      Intent localIntent3 = new Intent(this.activity, ResultWithLinkActivity.class);
      localIntent3.putExtra("imageResource", R.drawable.ic_learn);
      localIntent3.putExtra("subTitle", this.activity.getString(R.string.follow_us));
      localIntent3.putExtra("description", this.activity.getString(R.string.follow_us_description));
      localIntent3.putExtra("mainLink", this.activity.getString(R.string.service_usage));
      localIntent3.putExtra("subLink", this.activity.getString(R.string.continue_e));
      localIntent3.putExtra("targetActivityForMainLink", MyHealthDataManagementActivity.class.getName());
      this.activity.startActivity(localIntent3); 
      this.activity.closeAllActivityRelateLogin(true); 
      }  
  }
 // Runs on every branch, including the error toasts.
 this.activity.dismissShowingDialog();  
 }

 @Override
 protected String doInBackground(String... paramArrayOfString) {
  return login(paramArrayOfString);
 }

 @Override
 protected void onPostExecute(String paramString)
 {
  onLoginResult(paramString);
 }
}
