/*
 * A category's option, which holds only a name.
 */
package com.telretix.app.home.response.category;

public class CategoryOption {
    private String name;

    public String getName() {
        return name;
    }
}
