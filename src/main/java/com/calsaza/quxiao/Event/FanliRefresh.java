package com.calsaza.quxiao.Event;

/**
 * 刷新返利明细
 */
public class FanliRefresh {
}
