/*
 * Pairs an exist answer with a list of selected codes and a free-text input. HealthProfileBean
 * uses one instance each for family medical, allergy and disease history.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

import java.util.ArrayList;
import java.util.List;

public class HealthProfileBasicExistChooseBean extends Model {
    private String exist;
    private List<String> code;
    private String input;

    /**
     * Sets empty values rather than null, so a fresh instance can be read and appended to without
     * null checks. setCode can still replace the list with null.
     */
    public HealthProfileBasicExistChooseBean() {
        this.exist = "";
        this.code = new ArrayList<>();
        this.input = "";
    }

    public List<String> getCode() {
        return code;
    }

    public String getExist() {
        return exist;
    }

    public String getInput() {
        return input;
    }

    public void setCode(List<String> code) {
        this.code = code;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
