/*
 * Holds one quick-search hit as a code and a name.
 */
package com.solvedor.virtualclinic.entity.quick_search_data;

import com.solvedor.virtualclinic.entity.Model;

public class QuickSearchDocsBean extends Model {
    private String code;
    private String name;

    /**
     * Both fields start as empty strings, so the getters of a new instance return null only if a
     * setter has stored null.
     */
    public QuickSearchDocsBean() {
        this.code = "";
        this.name = "";
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
