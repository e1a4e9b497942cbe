/*
 * Persists one version-name text value through greenDAO. The id is null until insertion assigns
 * one, and the empty constructor with setters is the alternative to the full constructor.
 */
package com.galbevio.app.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 上次启动时的版本名，表中只保留一行。
 */
@Entity
public class FirstInstall {

    @Id(autoincrement = true)
    private Long id;
    private String firstInstall;

    public FirstInstall(Long id, String firstInstall) {
        this.id = id;
        this.firstInstall = firstInstall;
    }

    public FirstInstall() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstInstall() {
        return firstInstall;
    }

    public void setFirstInstall(String firstInstall) {
        this.firstInstall = firstInstall;
    }
}
