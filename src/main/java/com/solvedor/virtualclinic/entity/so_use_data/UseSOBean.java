/*
 * Aggregates the data for one use of the SO service: the customer, a service code, the health
 * profile sections, symptoms, medicines, diagnoses, mailings, medical reports and several status
 * strings. It has no logic of its own. Each of its 21 fields has one plain getter and one setter,
 * and lists and nested beans are stored and returned by reference. Only customer has an initial
 * value, so every other field is null until its setter is called.
 */
package com.solvedor.virtualclinic.entity.so_use_data;

import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.entity.health_data.FemaleInfoBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBasicExistChooseBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBasicInfoBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileDietHabitBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileLifeStyleBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileSurgeryHistoryBean;

import java.util.List;

public class UseSOBean extends Model {
	/**
	 * Starts as an empty UserBean, so getCustomer is non-null on a new instance; setCustomer can
	 * still replace it with null.
	 */
	private UserBean customer = new UserBean();
	private String serviceCode;

	private HealthProfileBasicInfoBean basicInfo;
	private HealthProfileLifeStyleBean lifeStyle;
	private HealthProfileDietHabitBean dietHabit;
	/**
	 * Family medical history, allergy history, disease history and purpose all share
	 * HealthProfileBasicExistChooseBean. They have the same shape and are told apart only by the
	 * field that holds them.
	 */
	private HealthProfileBasicExistChooseBean familyMedicalHistory;
	private HealthProfileBasicExistChooseBean allergyHistory;
	private HealthProfileBasicExistChooseBean diseaseHistory;
	private HealthProfileSurgeryHistoryBean surgeryHistory;
	private FemaleInfoBean female;

	/**
	 * Symptoms are carried three ways: this list of codes plus the two free strings below. Nothing
	 * here ties the codes to the text.
	 */
	private List<String> symptomCode;
	private String symptomInput;
	private String symptomAppendix;
	/**
	 * Each MedicineBean in the list carries its own name, dosage, frequency and image strings.
	 */
	private List<MedicineBean> medicines;

	/**
	 * Each DiagnoseBean in the list carries hospital, disease and date strings.
	 */
	private List<DiagnoseBean> diagnosis;

	/**
	 * Each MailInfoBean here has its own isFilledFullData check; this class never calls it, so
	 * incomplete mailings can be stored.
	 */
	private List<MailInfoBean> mailings;
	private List<MedicalReportBean> medicalReports;
	private String status;
	private String callbackTiming;
	private HealthProfileBasicExistChooseBean purpose;
	/**
	 * Stored as a String rather than a boolean, so any value is accepted and getIsCTReportExist
	 * returns it unchanged.
	 */
	private String isCTReportExist;

	public HealthProfileBasicExistChooseBean getAllergyHistory() {
		return allergyHistory;
	}

	public HealthProfileBasicInfoBean getBasicInfo() {
		return basicInfo;
	}

	public String getCallbackTiming() {
		return callbackTiming;
	}

	/**
	 * Returns the held instance itself, so changes made through the result alter this bean's
	 * customer.
	 */
	public UserBean getCustomer() {
		return customer;
	}

	public List<DiagnoseBean> getDiagnosis() {
		return diagnosis;
	}

	public HealthProfileDietHabitBean getDietHabit() {
		return dietHabit;
	}

	public HealthProfileBasicExistChooseBean getDiseaseHistory() {
		return diseaseHistory;
	}

	public HealthProfileBasicExistChooseBean getFamilyMedicalHistory() {
		return familyMedicalHistory;
	}

	public FemaleInfoBean getFemale() {
		return female;
	}

	public String getIsCTReportExist() {
		return isCTReportExist;
	}

	public HealthProfileLifeStyleBean getLifeStyle() {
		return lifeStyle;
	}

	public List<MailInfoBean> getMailings() {
		return mailings;
	}

	public List<MedicalReportBean> getMedicalReports() {
		return medicalReports;
	}

	public List<MedicineBean> getMedicines() {
		return medicines;
	}

	public HealthProfileBasicExistChooseBean getPurpose() {
		return purpose;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getStatus() {
		return status;
	}

	public HealthProfileSurgeryHistoryBean getSurgeryHistory() {
		return surgeryHistory;
	}

	public String getSymptomAppendix() {
		return symptomAppendix;
	}

	public List<String> getSymptomCode() {
		return symptomCode;
	}

	public String getSymptomInput() {
		return symptomInput;
	}

	public void setAllergyHistory(
			HealthProfileBasicExistChooseBean allergyHistory) {
		this.allergyHistory = allergyHistory;
	}

	public void setBasicInfo(HealthProfileBasicInfoBean basicInfo) {
		this.basicInfo = basicInfo;
	}

	public void setCallbackTiming(String callbackTiming) {
		this.callbackTiming = callbackTiming;
	}

	public void setCustomer(UserBean customer) {
		this.customer = customer;
	}

	public void setDiagnosis(List<DiagnoseBean> diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setDietHabit(HealthProfileDietHabitBean dietHabit) {
		this.dietHabit = dietHabit;
	}

	public void setDiseaseHistory(
			HealthProfileBasicExistChooseBean diseaseHistory) {
		this.diseaseHistory = diseaseHistory;
	}

	public void setFamilyMedicalHistory(
			HealthProfileBasicExistChooseBean familyMedicalHistory) {
		this.familyMedicalHistory = familyMedicalHistory;
	}

	public void setFemale(FemaleInfoBean female) {
		this.female = female;
	}

	public void setIsCTReportExist(String isCTReportExist) {
		this.isCTReportExist = isCTReportExist;
	}

	public void setLifeStyle(HealthProfileLifeStyleBean lifeStyle) {
		this.lifeStyle = lifeStyle;
	}

	public void setMailings(List<MailInfoBean> mailings) {
		this.mailings = mailings;
	}

	public void setMedicalReports(List<MedicalReportBean> medicalReports) {
		this.medicalReports = medicalReports;
	}

	public void setMedicines(List<MedicineBean> medicines) {
		this.medicines = medicines;
	}

	public void setPurpose(HealthProfileBasicExistChooseBean purpose) {
		this.purpose = purpose;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSurgeryHistory(
			HealthProfileSurgeryHistoryBean surgeryHistory) {
		this.surgeryHistory = surgeryHistory;
	}

	public void setSymptomAppendix(String symptomAppendix) {
		this.symptomAppendix = symptomAppendix;
	}

	public void setSymptomCode(List<String> symptomCode) {
		this.symptomCode = symptomCode;
	}

	public void setSymptomInput(String symptomInput) {
		this.symptomInput = symptomInput;
	}

}
