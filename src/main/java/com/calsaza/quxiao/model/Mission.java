/*
 * Read-only task record with id, title, description and status held twice, as task_status and
 * task_status_str; every field is text and stays null unless set by reflection.
 */
package com.calsaza.quxiao.model;

/**
 * 任务
 */
public class Mission {
    private String id;
    private String task_status;
    private String task_status_str;
    private String title;
    private String description;

    public String getId() {
        return id;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTask_status_str() {
        return task_status_str;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
