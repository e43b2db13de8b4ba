/*
 * Registers a device id for push by wrapping it in a RegisterPushBean and passing it to the
 * receiver's messageManager, on whichever thread runs it.
 */
package com.solvedor.virtualclinic.utils;

import com.solvedor.virtualclinic.entity.notification.RegisterPushBean;

class RegisterPushRunnable implements Runnable {
	final PushMessageReceiver receiver;
	final String deviceId;

	RegisterPushRunnable(final PushMessageReceiver receiver, String deviceId) {
		this.receiver = receiver;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		RegisterPushBean bean = new RegisterPushBean();
		bean.setDeviceId(this.deviceId);
    	this.receiver.messageManager.registerPush(bean);
	}
}
