/*
 * Immutable event carrying one date string, set once by the constructor and only read afterwards.
 */
package com.calsaza.quxiao.Event;

/**
 * 选好的出发日期（yyyy-MM-dd）
 */
public class TimeEvent {
    private String time;

    public TimeEvent(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
