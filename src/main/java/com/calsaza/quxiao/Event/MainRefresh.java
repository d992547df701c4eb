package com.calsaza.quxiao.Event;

/**
 * 主页面重新加载用户信息和版本
 */
public class MainRefresh {
}
