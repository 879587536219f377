/*
 * Lists Year items as checkboxes for choosing which years to include. The first row acts as a
 * select-all switch. Check state lives on the Year objects in the list passed to the constructor.
 * Clicks change those objects, and binding reads them back, so the views and the list agree.
 */
package com.dallaria.tus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dallaria.tus.R;
import com.dallaria.tus.model.Year;

import java.util.Collections;
import java.util.List;

public class RecyclerYearAdapter extends RecyclerView.Adapter<RecyclerYearAdapter.ViewHolder> {

    List<Year> list = Collections.emptyList();
    Context context;
    Dialog dialog;

    public RecyclerYearAdapter(List<Year> list, Context context, Dialog dialog) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_year_select, parent, false);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView, context, dialog);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding sets the check state from the model every time, so a recycled row never keeps
        // the previous row's tick.
        holder.checkBox.setText(list.get(position).getText());
        holder.checkBox.setChecked(list.get(position).isChecked());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static inner class, so its click handler can reach the adapter's list and call
     * notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        ViewHolder(View itemLayoutView, Context context, Dialog dialog) {
            super(itemLayoutView);
            checkBox = itemLayoutView.findViewById(R.id.checkBox);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read at click time rather than captured in the constructor, because a holder
                    // is reused for different rows.
                    int position = getAdapterPosition();

                    // the first row toggles all years at once
                    if(position == 0){
                        // Example: if row 0 is checked, a tap unchecks every Year including row 0;
                        // if unchecked, it checks them all. The full refresh then redraws every
                        // row from the model.
                        if(list.get(position).isChecked()){
                            for(Year item : list){
                                item.setChecked(false);
                            }
                            notifyDataSetChanged();
                        }else{
                            for(Year item : list){
                                item.setChecked(true);
                            }
                            notifyDataSetChanged();
                        }
                    }else{
                        // Other rows flip only their own Year. The checkbox is set explicitly from
                        // the new state so the view matches the model, and row 0 is left as it
                        // was.
                        if(list.get(position).isChecked()){
                            checkBox.setChecked(false);
                            list.get(position).setChecked(false);
                        }else {
                            checkBox.setChecked(true);
                            list.get(position).setChecked(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
