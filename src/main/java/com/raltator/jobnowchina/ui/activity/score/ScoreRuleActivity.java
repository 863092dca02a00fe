/*
 * Builds a fixed table of score rules, with one inflated row per action and its point value, and
 * gives the rows alternating backgrounds. Which rows appear depends on User.getUser().isPerson():
 * two of the rows are added only when it returns true. onCreate must set mContent before fillViews
 * runs, because addItemView appends every row to it.
 */
package com.raltator.jobnowchina.ui.activity.score;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class ScoreRuleActivity extends BaseActivity {

    private LinearLayout mContent;
    /**
     * Counts the rows added so far and drives the alternating colour. It is never reset, so the
     * pattern continues if fillViews runs again.
     */
    int count;

    private void addItemView(String action, int score) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_score_rule_item, null);
        TextView action_view = (TextView) view.findViewById(R.id.rule_name);
        TextView score_view = (TextView) view.findViewById(R.id.rule_score);
        action_view.setText(action);
        score_view.setText("+" + score);
        // Even counts get white and odd counts light grey. For example, row 0 is white, row 1 is
        // grey and row 2 is white.
        if (count % 2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }
        mContent.addView(view);
        count++;
    }

    private void fillViews() {
        // Read once, so both conditional rows follow the same answer.
        boolean isPerson = User.getUser().isPerson();
        addItemView("新用户注册", 20);
        addItemView("完善个人信息", 10);
        if (isPerson) {
            addItemView("完善个人简历", 10);
        }
        addItemView("实名认证", 10);
        addItemView("设置交易密码", 10);
        addItemView("添加银行卡", 10);
        addItemView("发布工作", 2);
        if (isPerson) {
            addItemView("参与工作", 1);
        }
        addItemView("评论", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        setTitle(R.string.score_rule);
        mContent = (LinearLayout) getView(R.id.content);
        fillViews();
    }
}
