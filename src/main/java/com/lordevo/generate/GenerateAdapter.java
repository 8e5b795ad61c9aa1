/*
 * Binds each GenerateList to a card showing its name, icon and icon background. Tapping a card
 * opens a GenerateDetailsDialog for that category. The holder looks up the card's three views once
 * per inflated item, and binding reuses them.
 */
package com.lordevo.generate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.R;

import java.util.List;

public class GenerateAdapter extends RecyclerView.Adapter<GenerateAdapter.MyViewHolder>{

    private final List<GenerateList> generateLists;
    private final Context context;

    /**
     * The list is stored as given. The Context is the one each dialog is later built with, so it
     * must be able to host a dialog, as the fragment's activity context does.
     */
    public GenerateAdapter(List<GenerateList> generateLists, Context context) {
        this.generateLists = generateLists;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.generate_adapter_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Cards follow the list's order, so position 0 is the first category added.
        GenerateList generateList = generateLists.get(position);
        holder.categoryName.setText(generateList.getName());
        holder.categoryImage.setBackgroundResource(generateList.getIconBackground());
        holder.categoryImage.setImageResource(generateList.getIcon());

        // Each bind sets a new listener that replaces the one from the holder's previous position,
        // so a recycled card always opens the category it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives only the display name and derives its fields and the output
                // type from that string.
                GenerateDetailsDialog generateDetailsDialog =  new GenerateDetailsDialog(context, generateList.getName());
                generateDetailsDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from the list on every call, so the grid follows the list's current
        // length.
        return generateLists.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView categoryImage;
        private final TextView categoryName;
        private final CardView rootView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryImage = itemView.findViewById(R.id.categoryImage);
            categoryName = itemView.findViewById(R.id.categoryName);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }
}
