/*
 * Holds one catalog item and converts it to and from JSON using the same five keys, so output from
 * toJsonObject read back through setFromJson restores the values. Missing keys fall back to "" for
 * strings and 0 for price.
 */
package com.ralnevan.android.bank;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemData{
	String id = "";
	String name = "";
	int price = 0;
	String description = "";
	String imageUrl = "";

	
	final static public ItemData createFromJson(JSONObject json){
		ItemData itemdata = new ItemData();
		itemdata.setFromJson(json);
		return itemdata;
	}
	
	public String getDescription() {
		return description;
	}
	public String getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public int getPrice() {
		return price;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * json must not be null, since every field is read from it with an opt method.
	 */
	public void setFromJson(JSONObject json){
		setId(json.optString("id"));
		setName(json.optString("name"));
		setPrice(json.optInt("price"));
		setDescription(json.optString("description"));
		setImageUrl(json.optString("imageUrl"));
	}

	public JSONObject toJsonObject(){
		JSONObject obj = new JSONObject();
		// A JSONException is printed, and the object is returned with the keys put so far.
		try {
			obj.put("id", getId());
			obj.put("name", getName());
			obj.put("price", getPrice());
			obj.put("description", getDescription());
			obj.put("imageUrl", getImageUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
