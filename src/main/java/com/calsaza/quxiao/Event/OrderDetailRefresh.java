package com.calsaza.quxiao.Event;

/**
 * 刷新订单详情
 */
public class OrderDetailRefresh {
}
