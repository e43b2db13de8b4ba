/*
 * Reports notification counts, total and unread, together with a success flag and a message.
 */
package com.solvedor.virtualclinic.entity.notification;

import com.solvedor.virtualclinic.entity.Model;

/**
 * 获取通知统计信息 返回的数据
 */
public class NotifyStatisticBean extends Model {
    private String message;
    /**
     * The two counts are set independently, so nothing keeps unread at or below total. Both read 0
     * until set.
     */
    private int total;
    private int unread;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
