/*
 * Lets the user create, edit or delete one part-time job entry of a résumé. Three tappable rows
 * are built into the content layout. Company and job content are typed on InputForResultActivity
 * and come back through onActivityResult, while the time comes from a TimeWheelDialog whose
 * TimeSelectedListener writes both the row and the record. The title bar's right button text acts
 * as the mode switch: delete for an untouched existing entry, modify once it has changed,
 * otherwise add. Each POST is answered by a response listener in this package that returns the
 * result to the caller and finishes the screen.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.model.PartTimeJobInfo;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.ui.widget.TimeWheelDialog;

import java.util.Calendar;

public class AddPartTimeJobActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The entry being edited, taken from the mode extra or created empty in onCreate; the response
     * and time listeners read its id and write its time fields.
     */
    PartTimeJobInfo mPartTimeJobInfo;
    private LinearLayout mContent;
    /**
     * False when an existing entry was passed in; only then do edits switch the right button to
     * modify.
     */
    boolean isAdd = true;
    /**
     * Set only when an input screen returns RESULT_OK, and checked when leaving; picking a time
     * does not set it.
     */
    boolean mEditted = false;
    private TextView mCompany;
    private TextView mJobContent;
    TextView mTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_info_common);
        
        setTitle(R.string.part_time);
        
        mContent = (LinearLayout) findViewById(R.id.content);
        
        // Rows must be added before the extras are read, since addItemView is what assigns
        // mCompany, mTime and mJobContent.
        addItemView(R.string.department_company, R.string.department_company_hint, true);
        addItemView(R.string.job_time, R.string.job_time_hint, true);
        addItemView(R.string.job_content, R.string.job_content_hint, false);
        
        mPartTimeJobInfo = (PartTimeJobInfo) getIntent().getSerializableExtra("mode");
        if (mPartTimeJobInfo != null)
        {
            isAdd = false;
            getTitleBar().setRightButtonText(R.string.delete);
            mCompany.setText(mPartTimeJobInfo.company);
            mTime.setText(mPartTimeJobInfo.timeStr);
            mJobContent.setText(mPartTimeJobInfo.jobContent);
        }
        else
        {
            isAdd = true;
            mPartTimeJobInfo = new PartTimeJobInfo();
        }
        
    }
    
    private void addItemView(int typeName, int typeHint, boolean shouldShowLine)
    {
        InputItemView view = new InputItemView(this);
        view.setNameHint(typeHint);
        view.setTitle(typeName);
        view.setNameColorAndGraviry(3);
        view.setLineShowOrDidden(shouldShowLine);
        view.setOnClickListener(this);
        // The title resource id doubles as the view id, which is how onClick tells the rows apart.
        view.setId(typeName);
        if (typeName == R.string.department_company)
        {
            mCompany = view.getNameTextView();
        }
        else if (typeName == R.string.job_time)
        {
            mTime = view.getNameTextView();
        }
        else
        {
            mJobContent = view.getNameTextView();
        }
        mContent.addView(view);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.string.department_company:
                // Sends the current company text under hastxt with a limit of 20; the edited text
                // returns as ed_txt under INPUT_COMPANY.
                Intent comPany = new Intent(this, InputForResultActivity.class);
                comPany.putExtra("title", getString(R.string.department_company));
                comPany.putExtra("wordsType", 0);
                comPany.putExtra("limitNum", 20);
                comPany.putExtra("hastxt", mCompany.getText().toString());
                startActivityForResult(comPany, INPUT_COMPANY);
                break;
            case R.string.job_time:
                TimeWheelDialog timeWheelDialog = showTimeDialog();
                String timeBuff = ((InputItemView) v).getmName();
                // An empty row preselects the current month; Calendar.MONTH counts from 0, so
                // January gives 0 + 1 = 1 with no zero padding.
                if (TextUtils.isEmpty(timeBuff))
                {
                    // 給出初始值
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    timeBuff = year + "-" + month;
                }
                if (!TextUtils.isEmpty(timeBuff))
                {
                    timeBuff = timeBuff.replace(" ", "");
                    timeWheelDialog.selectDate(timeBuff);
                }
                break;
            case R.string.job_content:
                Intent jobContent = new Intent(this, InputForResultActivity.class);
                jobContent.putExtra("title", getString(R.string.job_content));
                jobContent.putExtra("wordsType", 2);
                jobContent.putExtra("limitNum", 120);
                jobContent.putExtra("hastxt", mJobContent.getText().toString());
                startActivityForResult(jobContent, INPUT_JOB_CONTENT);
                break;
        }
        
    }
    
    private TimeWheelDialog showTimeDialog()
    {
        TimeWheelDialog timeWheelDialog = new TimeWheelDialog(this, R.style.DialogAnimation,
                2, "1990-01-01");
        
        timeWheelDialog.setTimeSelectedEndCallBack(new TimeSelectedListener(this));
        timeWheelDialog.show();
        timeWheelDialog.setTitle(R.string.job_time);
        return timeWheelDialog;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            mEditted = true;
            switch (requestCode)
            {
                case INPUT_COMPANY:
                    // Any change in edit mode turns delete into modify, so deletion is offered
                    // only before the first edit.
                    if (!isAdd)
                    {
                        getTitleBar().setRightButtonText(R.string.modify);
                    }
                    mCompany.setText(data.getStringExtra("ed_txt"));
                    break;
                case INPUT_JOB_CONTENT:
                    if (!isAdd)
                    {
                        getTitleBar().setRightButtonText(R.string.modify);
                    }
                    mJobContent.setText(data.getStringExtra("ed_txt"));
                    break;
            }
        }
    }
    
    /**
     * Request codes matched in onActivityResult.
     */
    private static final int INPUT_COMPANY = 1;
    private static final int INPUT_JOB_CONTENT = 2;
    
    @Override
    public void onLeftButtonPressed()
    {
        // Leaves at once when nothing was typed; otherwise the dialog's left button stays and its
        // right button leaves without saving.
        if (!mEditted)
        {
            onBackPressed();
        }
        else
        {
            final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
            dialog.show();
            dialog.setMessage(R.string.if_exit_without_save);
            dialog.setLeft_Ocl(new DismissExitListener(this, dialog));
            dialog.setRight_Ocl(new ExitConfirmListener(this, dialog));
        }
    }
    
    @Override
    public void onRightButtonPressed()
    {
        super.onRightButtonPressed();
        // The button's current text, not isAdd, picks the action, so it must match what
        // onActivityResult and TimeSelectedListener set.
        String txt = getTitleBar().getRightTextButton().getText().toString();
        if (txt.equals(getString(R.string.delete)))
        {
            final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
            dialog.show();
            dialog.setMessage(R.string.if_sure_delete);
            dialog.setLeft_Ocl(new CancelDeleteListener(this, dialog));
            dialog.setRight_Ocl(new ConfirmDeleteListener(this, dialog));
        }
        else if (txt.equals(getString(R.string.modify)))
        {
            modify();
        }
        else
        {
            add();
        }
    }
    
    private void add()
    {
        // Each row is checked with its hint passed along; the chain stops at the first failing row
        // and nothing is sent.
        if (checkTextView(mCompany, mCompany.getHint().toString()) && checkTextView(mJobContent, mJobContent.getHint().toString()) && checkTextView(mTime, mTime.getHint().toString()))
        {
            showLoading(getString(R.string.loading));
            mPartTimeJobInfo.company = mCompany.getText().toString();
            mPartTimeJobInfo.jobContent = mJobContent.getText().toString();
            
            JSHttp http = new JSHttp();
            http.putToBody("companyName", mPartTimeJobInfo.company);
            // workTime is the numeric time stored by TimeSelectedListener, not the row's text.
            http.putToBody("workTime", Long.valueOf(mPartTimeJobInfo.time));
            http.putToBody("workContent", mPartTimeJobInfo.jobContent);
            
            http.post("/personalResume/createPartTimeExperience", Resp.PartJobResp.class, new AddResponseListener(this));
        }
    }
    
    /**
     * Package-visible so ConfirmDeleteListener can call it after confirmation.
     */
    final void delete()
    {
        showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp();
        http.putToBody("id", Integer.valueOf(mPartTimeJobInfo.id));
        http.putToBody("systemUid", Long.valueOf(User.getUser().getCurUid()));
        
        http.post("/personalResume/deletePartTimeExperience", Resp.SimpleResp.class, new DeleteResponseListener(this));
    }
    
    private void modify()
    {
        if (checkTextView(mCompany, mCompany.getHint().toString()) && checkTextView(mJobContent, mJobContent.getHint().toString()) && checkTextView(mTime, mTime.getHint().toString()))
        {
            showLoading(getString(R.string.loading));
            mPartTimeJobInfo.company = mCompany.getText().toString();
            mPartTimeJobInfo.jobContent = mJobContent.getText().toString();
            
            // Unlike add, the update also sends the entry id and the user's uid.
            JSHttp http = new JSHttp();
            http.putToBody("id", Integer.valueOf(mPartTimeJobInfo.id));
            http.putToBody("systemUid", Long.valueOf(User.getUser().getCurUid()));
            http.putToBody("companyName", mPartTimeJobInfo.company);
            http.putToBody("workTime", Long.valueOf(mPartTimeJobInfo.time));
            http.putToBody("workContent", mPartTimeJobInfo.jobContent);
            
            http.post("/personalResume/updatePartTimeExperience", Resp.SimpleResp.class, new ModifyResponseListener(this));
        }
    }
}
