/*
 * Serializable category with an id, name and selection flag, and a selected-tag list that starts
 * empty, so it is non-null until reassigned.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;
import java.util.ArrayList;

public class JobCategory implements Serializable {
    public int id;
    public String name;
    public ArrayList<Tag> selectedTags = new ArrayList<Tag>();
    public boolean isSelected;
}
