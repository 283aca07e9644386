package co.velsaro.ULASAN;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecycleTestimoni extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ListTestimoni> list;

    public RecycleTestimoni(Activity activity, ArrayList<ListTestimoni> list, TestimoniActivity testimoniActivity) {
        this.list = list;
    }

    public void addNullData() {
    }

    public void removeNull() {
    }

    public void addData(ArrayList<ListTestimoni> data) {
        list.addAll(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
