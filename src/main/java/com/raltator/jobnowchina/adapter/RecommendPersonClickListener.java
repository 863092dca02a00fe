/*
 * Opens PersonDetailActivity for the recommended person bound to the clicked row, starting it from
 * the adapter's context. Only the system uid is copied into a new Person, which is passed as the
 * "person" extra, so the detail screen gets no other field of the recommendation.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.RecomendPerson;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;

class RecommendPersonClickListener implements View.OnClickListener {
    final RecommendListAdapter adapter;
    final RecomendPerson person;

    RecommendPersonClickListener(RecommendListAdapter adapter, RecomendPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        Person mPerson = new Person();
        mPerson.uid = (person.getSystemUid());
        Intent intent = new Intent((Context) adapter.mContext.get(),
                PersonDetailActivity.class);
        intent.putExtra("person", mPerson);
        ((Context) adapter.mContext.get()).startActivity(intent);

    }
}
