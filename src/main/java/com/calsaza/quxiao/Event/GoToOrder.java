package com.calsaza.quxiao.Event;

/**
 * 切换到订单页
 */
public class GoToOrder {
}
