package com.calsaza.quxiao.Event;

/**
 * 刷新支付页面
 */
public class PayRefresh {
}
