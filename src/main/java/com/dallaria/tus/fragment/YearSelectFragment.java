/*
 * Shows a full-screen dialog that lists years in a RecyclerView, backed by a list the caller
 * supplies through setYearList before showing it. The same list object is given to
 * RecyclerYearAdapter, is checked by the green button and is then handed to
 * QuizActivity.setYearEvent. The green button requires at least one checked entry and otherwise
 * shows a toast. The red button just dismisses the dialog.
 */
package com.dallaria.tus.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dallaria.tus.R;
import com.dallaria.tus.activity.QuizActivity;
import com.dallaria.tus.adapter.RecyclerYearAdapter;
import com.dallaria.tus.model.Year;
import com.dallaria.tus.util.Colors;

import info.hoang8f.widget.FButton;

import java.util.List;

public class YearSelectFragment extends DialogFragment {

    /**
     * Must be set before onCreateView; the adapter and the green button's check both use this same
     * instance.
     */
    List<Year> yearList;

    public List<Year> getYearList() {
        return yearList;
    }

    public void setYearList(List<Year> yearList) {
        this.yearList = yearList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_year, container);
        // Touching outside does not cancel the dialog, so the two buttons are the intended way
        // out.
        getDialog().setCanceledOnTouchOutside(false);
        TextView subjectActionBar = view.findViewById(R.id.txt_ActivityTitle);
        subjectActionBar.setText("YIL SEÇ");
        RecyclerView mRecyclerView = view.findViewById(R.id.yearRecyclerView);
        FButton yesButton = view.findViewById(R.id.btn_YesButton);
        yesButton.setButtonColor(Colors.green500(getActivity()));
        FButton noButton = view.findViewById(R.id.btn_NoButton);
        noButton.setButtonColor(Colors.red500(getActivity()));
        RecyclerYearAdapter mAdapter = new RecyclerYearAdapter(yearList, getActivity(), getDialog());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean empty = true;
                // The scan starts at index 1, so the first entry's checked state is never
                // considered. For example, with three years where only item 0 is checked, empty
                // stays true and the toast is shown. A list of size 0 or 1 always shows the toast.
                for (int i = 1; i < yearList.size(); i++) {
                    if (yearList.get(i).isChecked()) {
                        empty = false;
                        break;
                    }
                }
                if (empty) {
                    Toast.makeText(getActivity(), R.string.year_empty, Toast.LENGTH_SHORT).show();
                } else {
                    ((QuizActivity) getActivity()).setYearEvent(yearList);
                    dismiss();
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widened in onStart, once the dialog window exists, to fill the screen in both
        // directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
