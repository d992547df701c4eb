package com.calsaza.quxiao.Event;

/**
 * 刷新任务列表
 */
public class MissionRefresh {
}
