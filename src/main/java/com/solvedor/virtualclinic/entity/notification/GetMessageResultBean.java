/*
 * Wraps the result of a message fetch: a success flag, a message string and the list of
 * NotifyMessageBean items.
 */
package com.solvedor.virtualclinic.entity.notification;

import com.solvedor.virtualclinic.entity.Model;

import java.util.List;

/**
 * 获取消息 请求返回的数据结构
 */
public class GetMessageResultBean extends Model {
    /**
     * Starts null, not empty, so callers must check it before iterating.
     */
    private List<NotifyMessageBean> contents;
    private String message;
    /**
     * Reads false until it is set.
     */
    private boolean success;

    public List<NotifyMessageBean> getContents() {
        return contents;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setContents(List<NotifyMessageBean> contents) {
        this.contents = contents;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
