package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tag or category: job types, skills, areas, evaluations. A category holds its tags in childs;
 * an intention keeps the tags chosen under it in selectedTags. Tags are equal only to themselves.
 */
public class Tag implements Serializable {

	public int id;
	public int parentId;
	public int type;
	public String name;
	/**
	 * A drawable resource id in decimal, or an image URL.
	 */
	public String icon;
	public List<Tag> childs = new ArrayList<Tag>();
	public ArrayList<Tag> selectedTags = new ArrayList<Tag>();
	public boolean isSelected;
	/**
	 * Typed by the user; it has no server id and is sent by name.
	 */
	public boolean isCustom;

	public Tag() {
	}

	public Tag(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * A tag from { "id" | "tagId", "name" | "tagName", "parentId", "type", "icon" } with its
	 * children in "tagList" or "tags".
	 */
	public static Tag parseFromJson(JSONObject obj) {
		Tag t = new Tag();
		t.id = obj.containsKey("id") ? obj.getIntValue("id") : obj.getIntValue("tagId");
		t.name = obj.containsKey("name") ? obj.getString("name") : obj.getString("tagName");
		t.parentId = obj.getIntValue("parentId");
		t.type = obj.getIntValue("type");
		t.icon = obj.getString("icon");
		JSONArray children = obj.containsKey("tagList") ? obj.getJSONArray("tagList") : obj.getJSONArray("tags");
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				t.childs.add(parseFromJson(children.getJSONObject(i)));
			}
		}
		return t;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Tag> getChilds() {
		if (childs == null) {
			childs = new ArrayList<Tag>();
		}
		return childs;
	}

	public void setChilds(List<Tag> childs) {
		this.childs = childs;
	}

	public ArrayList<Tag> getSelectedTags() {
		return selectedTags;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
