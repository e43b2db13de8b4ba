/*
 * Holds one medicine entry as four strings (name, dosage, frequency and an image reference), with
 * plain getters and setters and no parsing of dosage or frequency.
 */
package com.solvedor.virtualclinic.entity.so_use_data;

import com.solvedor.virtualclinic.entity.Model;

public class MedicineBean extends Model {
	private String name;
	private String dosage;
	private String frequency;
	private String image;

	public String getDosage() {
		return dosage;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

}
