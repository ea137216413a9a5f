package com.telretix.app.home.response.category;

import java.util.List;

/**
 * A top-level category with its options (sub-categories).
 */
public class CategoryResponse {
    private String name;
    private List<CategoryOption> options;

    public String getName() {
        return name;
    }

    public List<CategoryOption> getOptions() {
        return options;
    }
}
