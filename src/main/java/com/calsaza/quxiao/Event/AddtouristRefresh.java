package com.calsaza.quxiao.Event;

/**
 * 刷新常用旅客列表
 */
public class AddtouristRefresh {
}
