/*
 * Pairs an exist answer with a list of individual surgeries, each a HealthProfileSurgeryBean.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

import java.util.ArrayList;
import java.util.List;

public class HealthProfileSurgeryHistoryBean extends Model {
    private String exist;
    private List<HealthProfileSurgeryBean> surgery;

    /**
     * Only the list gets a default. exist stays null until set, whereas
     * HealthProfileBasicExistChooseBean defaults its exist to an empty string.
     */
    public HealthProfileSurgeryHistoryBean() {
        this.surgery = new ArrayList<>();
    }

    public String getExist() {
        return exist;
    }

    /**
     * Returns the live list, so adding to it changes this object directly.
     */
    public List<HealthProfileSurgeryBean> getSurgery() {
        return surgery;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public void setSurgery(List<HealthProfileSurgeryBean> surgery) {
        this.surgery = surgery;
    }
}
