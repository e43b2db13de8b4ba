/*
 * Outer wrapper for a quick-search result. getResponse().getDocs() reaches the hits, and each step
 * returns null until set because neither level has a default.
 */
package com.solvedor.virtualclinic.entity.quick_search_data;

import com.solvedor.virtualclinic.entity.Model;

public class QuickSearchResultBean extends Model {
    private QuickSearchResponseBean response;

    public QuickSearchResponseBean getResponse() {
        return response;
    }

    public void setResponse(QuickSearchResponseBean response) {
        this.response = response;
    }
}
