/*
 * Holds the list of quick-search hits. docs starts null, not empty, so an unset response must be
 * checked before iterating.
 */
package com.solvedor.virtualclinic.entity.quick_search_data;

import com.solvedor.virtualclinic.entity.Model;

import java.util.List;

public class QuickSearchResponseBean extends Model {
    private List<QuickSearchDocsBean> docs;

    public List<QuickSearchDocsBean> getDocs() {
        return docs;
    }

    public void setDocs(List<QuickSearchDocsBean> docs) {
        this.docs = docs;
    }
}
