package com.calsaza.quxiao.Event;

/**
 * 刷新我的页面
 */
public class MineRefresh {
}
