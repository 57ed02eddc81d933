/*
 * Holds a string m and an int r, read only through getters.
 */
package com.app.codev.mymodel;

public class BaseResponse {

    private String m;
    private int r;

    public int getr() {
        return r;
    }

    public String getm() {
        return m;
    }
}
