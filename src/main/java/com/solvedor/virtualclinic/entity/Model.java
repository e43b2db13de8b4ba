/*
 * Base for the entity beans: a serializable holder of a string id that is null by default.
 */
package com.solvedor.virtualclinic.entity;

import java.io.Serializable;

public class Model implements Serializable {
	
	private static final long serialVersionUID = 1L;
	protected String id = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
