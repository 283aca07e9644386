/*
 * Binds voucher entries to row_promo rows, where tipe chooses between two forms of the same row.
 * With "myvoucher" the date is labelled as the exchange date, the minimum-spend line is hidden and
 * the last field shows whether the voucher was used. Any other tipe shows the validity date, the
 * minimum spend and the point cost with the store's point name.
 */
package co.velsaro.AKUN.VOUCHER;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.velsaro.GueUtils;
import co.velsaro.R;

import java.util.ArrayList;

/**
 * Voucher rows: code, discount, date, minimum, the voucher's settings text, and the points
 * (public list) or the use status ("myvoucher").
 */
public class Recycler_Promo extends RecyclerView.Adapter<Recycler_Promo.Holder> {

    private final Activity activity;
    private final ArrayList<list_promo> list;
    /**
     * Compared with "myvoucher" on every bind, so it must not be null.
     */
    private final String tipe;

    public Recycler_Promo(Activity activity, ArrayList<list_promo> list, String tipe) {
        this.activity = activity;
        this.list = list;
        this.tipe = tipe;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView txt_kode_voucher, txt_potongan_voucher, txt_tanggal_voucher, txt_minimal_voucher, txt_pengaturan_voucher, txt_poin_voucher;

        Holder(View view) {
            super(view);
            txt_kode_voucher = view.findViewById(R.id.txt_kode_voucher);
            txt_potongan_voucher = view.findViewById(R.id.txt_potongan_voucher);
            txt_tanggal_voucher = view.findViewById(R.id.txt_tanggal_voucher);
            txt_minimal_voucher = view.findViewById(R.id.txt_minimal_voucher);
            txt_pengaturan_voucher = view.findViewById(R.id.txt_pengaturan_voucher);
            txt_poin_voucher = view.findViewById(R.id.txt_poin_voucher);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.row_promo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        list_promo promo = list.get(position);
        boolean myvoucher = tipe.equals("myvoucher");
        holder.txt_kode_voucher.setText(promo.getKode_voucher());
        holder.txt_potongan_voucher.setText("Potongan " + GueUtils.getAngkaHarga(promo.getJumlah_potongan()));
        holder.txt_tanggal_voucher.setText((myvoucher ? "Ditukar " : "Berlaku s/d ") + promo.getTanggal_berakhir());
        // Visibility is set both ways on every bind because a recycled row keeps whatever state
        // the previous entry left on it.
        holder.txt_minimal_voucher.setVisibility(myvoucher ? View.GONE : View.VISIBLE);
        // The text is set even when the line is hidden, so switching tipe later needs no rebind
        // logic.
        holder.txt_minimal_voucher.setText("Minimal belanja " + GueUtils.getAngkaHarga(promo.getMinimal_belanja()));
        String pengaturan = promo.getTextPengaturanVoucher();
        // A null settings text hides the line; setText(null) also clears text left by the row's
        // previous entry.
        holder.txt_pengaturan_voucher.setVisibility(pengaturan == null ? View.GONE : View.VISIBLE);
        holder.txt_pengaturan_voucher.setText(pengaturan);
        if (myvoucher) {
            // Only status "1" reads as used, and any other value, including an empty one, reads as
            // unused. equals is called on the status, so it must not be null in a myvoucher list.
            holder.txt_poin_voucher.setText(promo.getStatus_pakai().equals("1") ? "Sudah dipakai" : "Belum dipakai");
        } else {
            holder.txt_poin_voucher.setText(promo.getJumlah_poin() + " " + GueUtils.getNamaPoin(activity));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
