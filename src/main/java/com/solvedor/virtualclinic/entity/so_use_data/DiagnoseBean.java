/*
 * Holds one diagnosis record as three strings (hospital name, disease name and diagnosis date),
 * read and written through plain getters and setters with no validation.
 */
package com.solvedor.virtualclinic.entity.so_use_data;

import com.solvedor.virtualclinic.entity.Model;

public class DiagnoseBean extends Model {
	private String hospitalName;
	private String diseaseName;
	/**
	 * Kept as a String, so no date format is parsed or checked anywhere in this class.
	 */
	private String diagnosisDate;

	public String getDiagnosisDate() {
		return diagnosisDate;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setDiagnosisDate(String diagnosisDate) {
		this.diagnosisDate = diagnosisDate;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
}
