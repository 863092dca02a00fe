/*
 * Receives the time picked in the activity's TimeWheelDialog and stores it three ways: as the row
 * text, as timeStr, and parsed with the yyyy-MM pattern into the millisecond value that add and
 * modify send as workTime.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.TimeWheelDialog;
import com.raltator.jobnowchina.util.CommonUtils;

class TimeSelectedListener implements TimeWheelDialog.TimeSelectedEndCallBack
{
    private final AddPartTimeJobActivity activity;
    TimeSelectedListener(AddPartTimeJobActivity addPartTimeJobActivity)
    {
        activity = addPartTimeJobActivity;
    }

    @Override
    public void timeSelectedEnd(String time, int flag)
    {
        if (!this.activity.isAdd)
        {
            this.activity.getTitleBar().setRightButtonText(R.string.modify);
        }
        this.activity.mTime.setText(time);
        this.activity.mPartTimeJobInfo.time = CommonUtils.parseDate(time,"yyyy-MM").getTime();     
        this.activity.mPartTimeJobInfo.timeStr = time;
    }
}
