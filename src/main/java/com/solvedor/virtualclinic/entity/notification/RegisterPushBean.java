/*
 * Carries the device identifier and device type for push registration.
 */
package com.solvedor.virtualclinic.entity.notification;

import com.solvedor.virtualclinic.entity.Model;

/**
 * 注册推送服务的数据
 */
public class RegisterPushBean extends Model {
    private String deviceId;
    /**
     * Fixed at ANDROID: it is initialised here and has no setter, so every instance reports the
     * same type.
     */
    private String deviceType = "ANDROID";

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
