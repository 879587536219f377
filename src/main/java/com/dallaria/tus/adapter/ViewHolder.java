/*
 * Row holder for topic buttons. It styles the button from Colors and starts QuizStartActivity when
 * tapped. The chosen topic travels through the shared StaticData.SUB_ID field rather than an
 * Intent extra. setSubject must be called before a tap, which SubjectAdapter does in
 * onBindViewHolder.
 */
package com.dallaria.tus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallaria.tus.R;
import com.dallaria.tus.activity.QuizStartActivity;
import com.dallaria.tus.model.Konu;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.util.Colors;

import info.hoang8f.widget.FButton;

public class ViewHolder extends RecyclerView.ViewHolder {

    FButton subButton;
    Konu subject;

    ViewHolder(View itemLayoutView, Context context, Dialog dialog) {
        super(itemLayoutView);
        subButton = itemLayoutView.findViewById(R.id.subjectButton);
        // context must be an Activity, or this cast throws ClassCastException.
        subButton.setButtonColor(Colors.playButton((Activity) context));
        subButton.setBackgroundColor(Colors.playButton((Activity) context));
        subButton.setBackground(ContextCompat.getDrawable(context, R.drawable.round));
        subButton.setAlpha(0.9F);

        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuizStartActivity.class);
                // The id is written to the shared static just before the launch, so
                // QuizStartActivity reads it from StaticData rather than from the Intent.
                StaticData.SUB_ID = subject.getId();
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
    }

    public void setSubject(Konu konu) {
        this.subject = konu;
    }
}
