/*
 * Holds lifestyle answers: career status, code and free input, exercise habit, living arrangement
 * and a pet-keeping flag. The five string fields are stored unchecked and start null.
 * HealthProfileBean creates an instance lazily through getLifeStyle.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

public class HealthProfileLifeStyleBean extends Model {
    /**
     * careerStatus, careerCode and careerInput are independent fields. Setting one neither clears
     * nor checks the others.
     */
    private String careerStatus;
    private String careerCode;
    private String careerInput;
    private String exerciseHabit;
    private String living;
    private boolean petKeeping;

    /**
     * Assigning false only restates the default that a boolean field already has, so removing this
     * line changes nothing.
     */
    public HealthProfileLifeStyleBean() {
        this.petKeeping = false;
    }

    public String getCareerCode() {
        return careerCode;
    }

    public String getCareerInput() {
        return careerInput;
    }

    public String getCareerStatus() {
        return careerStatus;
    }

    public String getExerciseHabit() {
        return exerciseHabit;
    }

    public String getLiving() {
        return living;
    }

    public boolean isPetKeeping() {
        return petKeeping;
    }

    public void setCareerCode(String careerCode) {
        this.careerCode = careerCode;
    }

    public void setCareerInput(String careerInput) {
        this.careerInput = careerInput;
    }

    public void setCareerStatus(String careerStatus) {
        this.careerStatus = careerStatus;
    }

    public void setExerciseHabit(String exerciseHabit) {
        this.exerciseHabit = exerciseHabit;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public void setPetKeeping(boolean petKeeping) {
        this.petKeeping = petKeeping;
    }
}
