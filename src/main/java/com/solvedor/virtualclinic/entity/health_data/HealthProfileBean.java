/*
 * Gathers one customer's full health profile from the section objects in this package: basic info,
 * lifestyle, diet, three exist-and-code histories, surgery history and female-specific data. Each
 * section getter creates an empty section the first time it finds the field null and stores it, so
 * callers can chain calls such as getBasicInfo().setHeight(...) without null checks. Setters store
 * whatever they are given, including null, and the next getter call replaces a null with a fresh
 * empty section. percentComplete and profileId are plain values with no lazy default.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.UserBean;

public class HealthProfileBean extends Model{
    private UserBean customer;
    private HealthProfileBasicInfoBean basicInfo;
    /**
     * Stored as given and never computed from the sections here, so it stays 0.0 until set.
     */
    private float percentComplete;
    private String profileId;
    private HealthProfileLifeStyleBean lifeStyle;
    private HealthProfileDietHabitBean dietHabit;
    private HealthProfileBasicExistChooseBean familyMedicalHistory;
    private HealthProfileBasicExistChooseBean allergyHistory;
    private HealthProfileBasicExistChooseBean diseaseHistory;
    private HealthProfileSurgeryHistoryBean surgeryHistory;
    private FemaleInfoBean female;

    /**
     * Only customer is created eagerly; every other section is deferred to its getter.
     */
    public HealthProfileBean() {
        this.customer = new UserBean();
    }

    /**
     * Lazy creation changes the object on read: after one call the field is no longer null, so
     * repeated reads return the same instance and edits made through it are kept.
     */
    public HealthProfileBasicExistChooseBean getAllergyHistory() {
        if(allergyHistory == null){
            allergyHistory = new HealthProfileBasicExistChooseBean();
        }
        return allergyHistory;
    }

    public HealthProfileBasicInfoBean getBasicInfo() {
        if(basicInfo == null){
            basicInfo = new HealthProfileBasicInfoBean();
        }
        return basicInfo;
    }

    /**
     * Repeats the constructor's default because setCustomer(null) can clear the field.
     */
    public UserBean getCustomer() {
        if(customer == null){
            customer = new UserBean();
        }
        return customer;
    }

    public HealthProfileDietHabitBean getDietHabit() {
        if(dietHabit == null){
            dietHabit = new HealthProfileDietHabitBean();
        }
        return dietHabit;
    }

    public HealthProfileBasicExistChooseBean getDiseaseHistory() {
        if(diseaseHistory == null){
            diseaseHistory = new HealthProfileBasicExistChooseBean();
        }
        return diseaseHistory;
    }

    public HealthProfileBasicExistChooseBean getFamilyMedicalHistory() {
        if(familyMedicalHistory == null){
            familyMedicalHistory = new HealthProfileBasicExistChooseBean();
        }
        return familyMedicalHistory;
    }

    public FemaleInfoBean getFemale() {
        if(female == null){
            female = new FemaleInfoBean();
        }
        return female;
    }

    public HealthProfileLifeStyleBean getLifeStyle() {
        if(lifeStyle == null){
            lifeStyle = new HealthProfileLifeStyleBean();
        }
        return lifeStyle;
    }

    /**
     * There is no fallback here: a profile whose value was never set returns 0.0, and getProfileId
     * returns null.
     */
    public float getPercentComplete() {
        return percentComplete;
    }

    public String getProfileId() {
        return profileId;
    }

    public HealthProfileSurgeryHistoryBean getSurgeryHistory() {
        if(surgeryHistory == null){
            surgeryHistory = new HealthProfileSurgeryHistoryBean();
        }
        return surgeryHistory;
    }

    /**
     * Passing null empties the field only until the next getAllergyHistory call, which creates a
     * new, empty section, so earlier contents are lost rather than reported as missing.
     */
    public void setAllergyHistory(HealthProfileBasicExistChooseBean allergyHistory) {
        this.allergyHistory = allergyHistory;
    }

    public void setBasicInfo(HealthProfileBasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setCustomer(UserBean customer) {
        this.customer = customer;
    }

    public void setDietHabit(HealthProfileDietHabitBean dietHabit) {
        this.dietHabit = dietHabit;
    }

    public void setDiseaseHistory(HealthProfileBasicExistChooseBean diseaseHistory) {
        this.diseaseHistory = diseaseHistory;
    }

    public void setFamilyMedicalHistory(HealthProfileBasicExistChooseBean familyMedicalHistory) {
        this.familyMedicalHistory = familyMedicalHistory;
    }

    public void setFemale(FemaleInfoBean female) {
        this.female = female;
    }

    public void setLifeStyle(HealthProfileLifeStyleBean lifeStyle) {
        this.lifeStyle = lifeStyle;
    }

    public void setPercentComplete(float percentComplete) {
        this.percentComplete = percentComplete;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setSurgeryHistory(HealthProfileSurgeryHistoryBean surgeryHistory) {
        this.surgeryHistory = surgeryHistory;
    }
}
