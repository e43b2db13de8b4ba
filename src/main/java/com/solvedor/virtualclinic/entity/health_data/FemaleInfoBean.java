/*
 * Holds a patient's reproductive-health answers as plain mutable fields, with a getter and a
 * setter for each. Nothing is validated or defaulted, so the string fields start null and
 * everPregnant starts false until set.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

public class FemaleInfoBean extends Model {
    private String cycle;
    private String cycleSummary;
    private boolean everPregnant;
    /**
     * The counts are kept as strings, so a caller must parse them before doing arithmetic, and
     * they are not checked against everPregnant.
     */
    private String pregnancyTimes;
    private String birthTimes;

    public String getBirthTimes() {
        return birthTimes;
    }

    public String getCycle() {
        return cycle;
    }

    public String getCycleSummary() {
        return cycleSummary;
    }

    public String getPregnancyTimes() {
        return pregnancyTimes;
    }

    public boolean isEverPregnant() {
        return everPregnant;
    }

    public void setBirthTimes(String birthTimes) {
        this.birthTimes = birthTimes;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setCycleSummary(String cycleSummary) {
        this.cycleSummary = cycleSummary;
    }

    public void setEverPregnant(boolean everPregnant) {
        this.everPregnant = everPregnant;
    }

    public void setPregnancyTimes(String pregnancyTimes) {
        this.pregnancyTimes = pregnancyTimes;
    }
}
