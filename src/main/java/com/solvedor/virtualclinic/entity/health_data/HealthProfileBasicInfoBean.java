/*
 * Carries height, weight and blood type as unparsed strings, with no unit or format enforced. All
 * three are null until set, and HealthProfileBean creates an instance lazily through getBasicInfo.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

public class HealthProfileBasicInfoBean extends Model {
    private String height;
    private String weight;
    private String bloodType;

    public String getBloodType() {
        return bloodType;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
