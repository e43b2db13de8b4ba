/*
 * Carries a login result: ReturnBean's success flag and message plus a username and two flags for
 * first login and default password.
 */
package com.solvedor.virtualclinic.entity;

public class LoginBean extends ReturnBean {
	
	private String username;
	/**
	 * Both flags stay false until setIsFirstLogin or setIsDefaultPwd is called.
	 */
	private boolean firstLogin;
	private boolean defaultPwd;
	
	public String getUsername() {
		return username;
	}
	
	public boolean isDefaultPwd() {
		return defaultPwd;
	}
	
	public boolean isFirstLogin() {
		return firstLogin;
	}
	
	public void setIsDefaultPwd(boolean defaultPwd) {
		this.defaultPwd = defaultPwd;
	}
	
	public void setIsFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

}
