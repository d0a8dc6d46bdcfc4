package com.gardeza.commons.objects;

import java.io.Serializable;

/**
 * A named group of counters. It travels in bundles and parcels as a Serializable and is written by
 * Gson inside backups, where the field names are the JSON keys. Two categories are equal when their
 * ids are, so a renamed or reordered copy still matches the cached one.
 */
public class Category implements Serializable {
    private String name;
    private int id;

    /**
     * Position in the side menu and the pickers; lower comes first.
     */
    private int order;

    public Category(String name, int id, int order) {
        this.name = name;
        this.id = id;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        return id == ((Category) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
