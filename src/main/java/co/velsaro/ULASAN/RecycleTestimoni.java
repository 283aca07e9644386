/*
 * Turns a list that it shares with its caller into RecyclerView rows, where a null entry at the
 * end is drawn as a loading row. Before the next page is fetched, the caller appends that null
 * with addNullData, then calls removeNull and addData once the page arrives. addData sends no
 * change notice of its own. Each bound testimonial row gets one button that calls back into
 * TestimoniActivity, to delete the row if it belongs to the logged-in account or to report its
 * author otherwise.
 */
package co.velsaro.ULASAN;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.velsaro.GueUtils;
import co.velsaro.R;

import java.util.ArrayList;

/**
 * Testimonial rows, and a loading row for the null placeholder while the next page loads. A row
 * of another member can be reported; the member's own row can be deleted.
 */
public class RecycleTestimoni extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns LOADING for a null entry and ROW for anything else, and
     * onCreateViewHolder picks the layout from that value.
     */
    private static final int ROW = 0, LOADING = 1;
    private final Activity activity;
    /**
     * Kept by reference, so the entries the adapter shows are the same ones its creator holds and
     * changes.
     */
    private final ArrayList<ListTestimoni> list;
    private final TestimoniActivity testimoniActivity;

    public RecycleTestimoni(Activity activity, ArrayList<ListTestimoni> list, TestimoniActivity testimoniActivity) {
        this.activity = activity;
        this.list = list;
        this.testimoniActivity = testimoniActivity;
    }

    public void addNullData() {
        list.add(null);
        // After the add, the null sits at index size - 1, which is the position reported as
        // inserted.
        notifyItemInserted(list.size() - 1);
    }

    public void removeNull() {
        // Only a trailing null is removed; an empty list or a real last row leaves everything as
        // it was. After the removal, size equals the old index, e.g. 11 entries with the null at
        // 10 leave size 10, so notifyItemRemoved(list.size()) reports position 10.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            notifyItemRemoved(list.size());
        }
    }

    /**
     * Appends to the shared list but does not notify the adapter, so the rows on screen change
     * only after a later notify call.
     */
    public void addData(ArrayList<ListTestimoni> data) {
        list.addAll(data);
    }

    /**
     * A plain holder with no cached views; binding looks each view up by id on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? LOADING : ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(viewType == LOADING ? R.layout.row_loading : R.layout.row_testimoni, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ListTestimoni testimoni = list.get(position);
        // A loading row has nothing to fill in.
        if (testimoni == null) {
            return;
        }
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.txt_nama_testimoni)).setText(testimoni.nama_user);
        ((TextView) view.findViewById(R.id.txt_tanggal_testimoni)).setText(testimoni.tanggal_testimoni);
        ((TextView) view.findViewById(R.id.txt_isi_testimoni)).setText(testimoni.isi_testimoni);
        // The score arrives as text; a value that does not parse as a float, e.g. "abc", shows
        // zero stars instead of throwing.
        try {
            ((RatingBar) view.findViewById(R.id.rating_testimoni)).setRating(Float.parseFloat(testimoni.tingkat_kepuasan));
        } catch (NumberFormatException e) {
            ((RatingBar) view.findViewById(R.id.rating_testimoni)).setRating(0);
        }
        // equals is called on the row's author id and compared with the id_user of the stored
        // account; the result sets both the button label and which callback a click makes.
        final boolean milikSendiri = testimoni.id_user.equals(GueUtils.getAkun(activity).get("id_user"));
        Button btn_aksi_testimoni = view.findViewById(R.id.btn_aksi_testimoni);
        btn_aksi_testimoni.setText(milikSendiri ? "Hapus" : "Laporkan");
        // The listener is set again on every bind because holders are reused, and it captures this
        // binding's row and ownership flag.
        btn_aksi_testimoni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (milikSendiri) {
                    testimoniActivity.deleteTestimoni();
                } else {
                    testimoniActivity.reportTestimoni(testimoni.id_user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
