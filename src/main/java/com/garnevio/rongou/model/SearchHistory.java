/*
 * LitePal entity holding one word; the empty constructor is the one LitePal uses to build the rows
 * it reads back.
 */
package com.garnevio.rongou.model;

import org.litepal.crud.LitePalSupport;

/**
 * One search word of the search history (table SearchHistory).
 */
public class SearchHistory extends LitePalSupport {
    private String name;

    public SearchHistory() {
    }

    public SearchHistory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
