/*
 * Row holding a title and an int id; getId hands the id back boxed as an Object.
 */
package com.pritelor.core.row;

public class HeaderRow {
    private String title;
    private int id;

    public HeaderRow(int id, String title) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public Object getId() {
        return id;
    }
}
