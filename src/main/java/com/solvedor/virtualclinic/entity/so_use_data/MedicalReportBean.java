/*
 * Holds one medical report as a type string, a free-text input and two lists of image strings, one
 * full-size and one thumbnail, with plain accessors.
 */
package com.solvedor.virtualclinic.entity.so_use_data;

import com.solvedor.virtualclinic.entity.Model;

import java.util.ArrayList;

public class MedicalReportBean extends Model {
	private String type;
	private String input;
	/**
	 * The setters store the list the caller passes in, so later changes the caller makes to it
	 * show through the getter. Both lists stay null until set.
	 */
	private ArrayList<String> images;
	private ArrayList<String> thumbnailImages;

	public ArrayList<String> getImages() {
		return images;
	}

	public String getInput() {
		return input;
	}

	public ArrayList<String> getThumbnailImages() {
		return thumbnailImages;
	}

	public String getType() {
		return type;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void setInput(String input) {
		this.input = input;
	}
	public void setThumbnailImages(ArrayList<String> thumbnailImages) {
		this.thumbnailImages = thumbnailImages;
	}
	public void setType(String type) {
		this.type = type;
	}
}
