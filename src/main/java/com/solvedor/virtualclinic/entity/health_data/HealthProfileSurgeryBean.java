/*
 * Describes one surgery by name and date. The date is a string with no format enforced, and
 * HealthProfileSurgeryHistoryBean keeps a list of these.
 */
package com.solvedor.virtualclinic.entity.health_data;

import com.solvedor.virtualclinic.entity.Model;

public class HealthProfileSurgeryBean extends Model {
    private String name;
    private String date;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }
}
