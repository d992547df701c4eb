/*
 * Immutable event that carries the chosen travellers as one unparsed JSON string, fixed when the
 * event is created.
 */
package com.calsaza.quxiao.Event;

/**
 * 选好的旅客（旅客列表的 JSON）
 */
public class RefreshTouristEvent {
    private String touristsJson;

    public RefreshTouristEvent(String touristsJson) {
        this.touristsJson = touristsJson;
    }

    public String getTouristsJson() {
        return touristsJson;
    }
}
