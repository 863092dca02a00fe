/*
 * A search history entry stored through LitePal, holding a title and a description; extending
 * DataSupport lets each instance be saved and queried as a table row. The title-only constructor
 * leaves the description null until setDescrip is called.
 */
package com.raltator.jobnowchina.model;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport {

	private String title;
	private String descrip;
	
	
	public SearchHistory() {
		super();
	}

	public SearchHistory(String title) {
		super();
		this.title = title;
	}

	public String getDescrip() {
		return descrip;
	}

	public String getTitle() {
		return title;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
