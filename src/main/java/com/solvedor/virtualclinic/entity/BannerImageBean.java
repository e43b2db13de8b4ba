/*
 * Holds an image URL string and a long timestamp; the URL is null and the timestamp zero until
 * set.
 */
package com.solvedor.virtualclinic.entity;

public class BannerImageBean extends Model {
	
	private String url;
	private long timestamp;
	
	public long getTimestamp() {
		return timestamp;
	}
	public String getUrl() {
		return url;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
