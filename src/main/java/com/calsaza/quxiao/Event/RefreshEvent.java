/*
 * Immutable event object: the sender fixes one type string at construction and receivers only read
 * it back.
 */
package com.calsaza.quxiao.Event;

/**
 * 刷新列表，type 说明刷新哪个（"order" = 订单列表）
 */
public class RefreshEvent {
    private String type;

    public RefreshEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
