/*
 * Holds one category's fields and its links to a parent and children. It is Serializable, so a
 * category can be passed whole in a Bundle or Intent.
 */
package com.draberen.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A store category. Top categories have parent_id "0"; their children are linked both ways by
 * ResponseParser.parseCategories. The child list is never null.
 */
public class Category implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String parent_id;
    private String level;
    /**
     * Stays null unless set. Together with the child lists it forms a two-way graph, which Java
     * serialization writes whole: serializing one category also writes its parent, its siblings
     * and their children.
     */
    private Category parentCategory;
    /**
     * Starts empty; setChildCategories stores the given list itself rather than a copy, so later
     * changes to that list show here.
     */
    private List<Category> childCategories = new ArrayList<Category>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Category getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    public List<Category> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<Category> childCategories) {
        this.childCategories = childCategories;
    }
}
