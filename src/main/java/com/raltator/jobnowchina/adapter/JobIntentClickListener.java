/*
 * Hands a tapped row's JobIntent, read from the view's tag, and its bind-time position to the
 * adapter's item click listener, if one is set.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

import com.raltator.jobnowchina.model.JobIntent;

class JobIntentClickListener implements View.OnClickListener
{
    final JobIntentAdapter2 adapter;
    final int position;

    JobIntentClickListener(JobIntentAdapter2 adapter2, int pos)
    {
        adapter = adapter2;
        position = pos;
    }

    public void onClick(View view)
    {
        if(adapter.itemClickListener != null)
        	adapter.itemClickListener.onItemClick((JobIntent)view.getTag(), position);
    }
}
