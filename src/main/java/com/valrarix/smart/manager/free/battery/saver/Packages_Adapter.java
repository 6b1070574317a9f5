package com.valrarix.smart.manager.free.battery.saver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

/**
 * One row for each running app process that Packages hands in, showing its package name. The list
 * is Packages' own, so after Packages clears it, notifyDataSetChanged empties the rows.
 */
public class Packages_Adapter extends RecyclerView.Adapter<Packages_Adapter.ViewHolder> {
    private final List<AndroidAppProcess> processes;
    private final Context context;

    public Packages_Adapter(List<AndroidAppProcess> processes, Context context) {
        this.processes = processes;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.package_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(processes.get(position).getPackageName());
    }

    @Override
    public int getItemCount() {
        return processes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
