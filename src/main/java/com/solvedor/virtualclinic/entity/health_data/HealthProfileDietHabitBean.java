/*
 * Holds four diet and habit answers as free strings, with a getter and a setter each. No value is
 * checked, so any text, an empty string or null is kept as given. HealthProfileBean creates an
 * instance lazily through getDietHabit.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

public class HealthProfileDietHabitBean extends Model {
    /**
     * Every field starts null, unlike the empty-string defaults in
     * HealthProfileBasicExistChooseBean.
     */
    private String alcohol;
    private String diningOutFreq;
    private String smoking;
    private String waterIntake;

    public String getAlcohol() {
        return alcohol;
    }

    public String getDiningOutFreq() {
        return diningOutFreq;
    }

    public String getSmoking() {
        return smoking;
    }

    public String getWaterIntake() {
        return waterIntake;
    }

    public void setAlcohol(String alcohol) {
        this.alcohol = alcohol;
    }

    public void setDiningOutFreq(String diningOutFreq) {
        this.diningOutFreq = diningOutFreq;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public void setWaterIntake(String waterIntake) {
        this.waterIntake = waterIntake;
    }
}
