/*
 * Shows each Konu as a button whose label is the topic name. It hands the Konu to the package's
 * ViewHolder, which starts a quiz for it when tapped. insert and remove change the backing list in
 * place and notify only the affected row.
 */
package com.dallaria.tus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallaria.tus.R;
import com.dallaria.tus.model.Konu;

import java.util.Collections;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<ViewHolder> {

    List<Konu> list = Collections.emptyList();
    Context context;
    Activity activity;
    Dialog dialog;

    public SubjectAdapter(List<Konu> list, Context context, Activity activity, Dialog dialog) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_subject, parent, false);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView, activity, dialog);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.subButton.setText(list.get(position).getName());
        // Gives the holder the bound Konu, so a later tap uses this row's id and not that of a row
        // the holder showed before.
        holder.setSubject(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void insert(int position, Konu data) {
        // The list passed to the constructor must support add. position may range from 0 to the
        // current size.
        list.add(position, data);
        notifyItemInserted(position);
    }

    public void remove(Konu data) {
        // data must be present. indexOf returns -1 for a missing item, and list.remove(-1) throws
        // IndexOutOfBoundsException.
        int position = list.indexOf(data);
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
