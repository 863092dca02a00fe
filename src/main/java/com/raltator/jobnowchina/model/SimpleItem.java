/*
 * A tree of checkable items: each node holds display texts, an id, a checked flag and a list of
 * children. allChecked walks the tree from this node to collect every checked node, while commit
 * and rollback snapshot and restore one node's flag for undoing a selection.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleItem implements Serializable {

	private static final long serialVersionUID = 1384199189471689757L;
	protected boolean mChecked = false;
	/**
	 * -1 means commit has not been called yet; 0 or 1 records the flag as it stood at the last
	 * commit.
	 */
	private int mPriorChecked = -1;

	public String title;
	public String subtitle;
	public String detail;
	public int itemId;

	protected List<SimpleItem> mChildren = new ArrayList<SimpleItem>();

	/**
	 * Pre-order walk: a checked parent is added before its checked descendants, and recursion goes
	 * as deep as the tree.
	 */
	private void iterateItem(SimpleItem item, List<SimpleItem> items) {
		if (item.getChecked()) {
			items.add(item);
		}
		for (int i = 0; i < item.getChildren().size(); i++) {
			iterateItem(item.getChildren().get(i), items);
		}
	}

	public void add(SimpleItem item) {
		mChildren.add(item);
	}

	public void add(List<SimpleItem> items) {
		for (int i = 0; i < items.size(); i++) {
			add(items.get(i));
		}
	}

	/**
	 * The result includes this node itself when it is checked, not only its descendants.
	 */
	public List<SimpleItem> allChecked() {
		List<SimpleItem> checked = new ArrayList<SimpleItem>();
		iterateItem(this, checked);
		return checked;
	}

	public void commit() {
		mPriorChecked = mChecked ? 1 : 0;
	}

	public boolean getChecked() {
		return mChecked;
	}

	public List<SimpleItem> getChildren() {
		return mChildren;
	}

	public void removeChildren() {
		mChildren.clear();
	}

	/**
	 * Without an earlier commit nothing is restored and the current flag stays; only this node is
	 * affected, never its children.
	 */
	public void rollback() {
		if (mPriorChecked <= -1)
			return;
		mChecked = mPriorChecked == 1 ? true : false;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

}
