/*
 * Shows a resume's intent tags as a two-level list. Each top-level tag becomes a titled section,
 * each of its children a titled row, and the children of those children appear as chips in a
 * FlowLayout. The tag tree arrives as a serializable extra under TAGS, which onCreate reads before
 * initView builds the rows.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.List;

public class ResumeIntentListActivity extends BaseActivity {

	public static final String TAGS = "tags";
	private List<Tag> tags;

	private void initView() {
		LayoutInflater inflater = getLayoutInflater();
		// Loop bounds come from CommonUtils.getSize. Each section is filled with its rows before
		// it is added to the content layout.
		int size = CommonUtils.getSize(tags);
		LinearLayout content = (LinearLayout) getView(R.id.content);
		for (int i = 0; i < size; i++) {
			Tag tag = tags.get(i);
			View v = inflater.inflate(R.layout.view_resume_intent_1, null);
			((TextView) v.findViewById(R.id.title1)).setText(tag.name);
			LinearLayout layout = ((LinearLayout) v.findViewById(R.id.content1));
			int size_2 = CommonUtils.getSize(tag.childs);
			for (int j = 0; j < size_2; j++) {
				Tag tag2 = tag.childs.get(j);
				View v2 = inflater.inflate(R.layout.view_resume_intent_2, null);
				((TextView) v2.findViewById(R.id.title2)).setText(tag2.name);
				((FlowLayout) v2.findViewById(R.id.flowlayout)).addDisplayAll(tag2.childs);
				layout.addView(v2);
			}
			content.addView(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_intent_list);
		setTitle(R.string.intent_detail);
		tags = (List<Tag>) getIntent().getSerializableExtra(TAGS);
		initView();
	}
}
