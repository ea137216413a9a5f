package com.telretix.app.response;

import java.util.List;

/**
 * A page of a list from the server: its items and the count of all items.
 */
public class ListResponse<T> {
    private List<T> data;
    private int total;

    public List<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
