/*
 * Row model for a category filter list: it wraps one DataObject and also keeps that object's uid
 * and name. It records whether the row is a parent, whether it is checked, and how many children
 * are selected.
 */
package com.pritelor.core.row;

import com.pritelor.core.model.DataObject;

public class CategoryFilterRow {


    private String title;
    private String uid;
    private DataObject object;
    private int selectedChildren;
    private boolean isParent;
    private boolean isChecked;

    /**
     * object must not be null; uid and title are read from it once here, so getTitle returns
     * either the name at construction or a setTitle value, never later changes to the object.
     */
    public CategoryFilterRow(DataObject object,int selectedChildren, boolean isParent, boolean isChecked) {
        this.object = object;
        this.selectedChildren = selectedChildren;
        this.uid = object.getUid();
        this.title = object.getName();
        this.isParent = isParent;
        this.isChecked = isChecked;
    }

    public boolean isParent() {
        return isParent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public boolean isChecked() {
       return isChecked;
    }

    public DataObject getObject() {
        return object;
    }

    public int countSelectedChildren() {
        return selectedChildren;
    }
}
