/*
 * One choice dialog serves shipping and, through its subclass, payment. The three constructor
 * strings choose the argument that holds the JSON list, the id field of each entry and the server
 * script that records a pick. onCreateDialog builds the labels, a tap posts the chosen id with the
 * item and cart ids, and the outcome goes to the OnOngkirSelected listener. No callback fires
 * unless that listener is set.
 */
package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the shipping choices of one cart row (arguments "json_ongkir", "id_origin", "id_barang");
 * a pick is sent to the server and told as true, closing without a pick as false.
 */
public class DialogPilihOngkir extends DialogFragment {

    private OnOngkirSelected onOngkirSelected;
    /**
     * Fixed per instance. When the system recreates the fragment it uses the public no-arg
     * constructor, so each subclass has to pass its own keys from its own no-arg constructor.
     */
    private final String kunciJson, kunciId, alamat;

    public DialogPilihOngkir() {
        this("json_ongkir", "id_ongkir", "pilih_ongkir.php");
    }

    /**
     * Package-private, so only classes in this package can choose other keys.
     */
    DialogPilihOngkir(String kunciJson, String kunciId, String alamat) {
        this.kunciJson = kunciJson;
        this.kunciId = kunciId;
        this.alamat = alamat;
    }

    /**
     * A plain field that is not saved, so after recreation it is null until set again.
     */
    public void setOnOngkirSelected(OnOngkirSelected onOngkirSelected) {
        this.onOngkirSelected = onOngkirSelected;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final JSONArray pilihan;
        String[] nama;
        try {
            // Each entry needs "nama". An optional "harga" adds the formatted price, e.g.
            // {"nama":"JNE","harga":"9000"} shows "JNE Rp9.000".
            pilihan = new JSONArray(requireArguments().getString(kunciJson));
            nama = new String[pilihan.length()];
            for (int i = 0; i < nama.length; i++) {
                JSONObject obj = pilihan.getJSONObject(i);
                nama[i] = obj.getString("nama") + (obj.has("harga") ? " " + GueUtils.getAngkaHarga(obj.getString("harga")) : "");
            }
        } catch (Exception e) {
            // Missing arguments or bad JSON make the dialog fail to build, instead of showing an
            // empty list.
            throw new IllegalArgumentException(e);
        }
        return new AlertDialog.Builder(requireActivity()).setTitle("Silahkan pilih")
                .setItems(nama, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index matches the entry at the same index in pilihan. An
                        // entry without the id field sends "".
                        pilih(pilihan.optJSONObject(which).optString(kunciId));
                    }
                }).create();
    }

    private void pilih(String id) {
        final FragmentActivity activity = requireActivity();
        HashMap<String, String> params = new HashMap<>();
        // The script name from the constructor chooses between shipping and payment.
        params.put("url", getString(R.string.endpoint) + "transaksi/kostum_transaksi/" + alamat);
        params.put(kunciId, id);
        // Item and cart ids are sent only when present. The cart row comes in as "id_origin" but
        // is sent as "id_keranjang".
        if (requireArguments().getString("id_barang") != null) {
            params.put("id_barang", requireArguments().getString("id_barang"));
        }
        if (requireArguments().getString("id_origin") != null) {
            params.put("id_keranjang", requireArguments().getString("id_origin"));
        }
        // HttpRequesterNew dismisses this dialog on success and on failure alike.
        GueUtils.showSimpleProgressDialog(activity);
        new HttpRequesterNew(activity, params, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {
                Toasty.error(activity, "Gagal menyimpan pilihan", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                // Only an "ok" reply with a listener set reports true. Any other reply shows the
                // same error toast as a failed request and reports nothing.
                if (GueUtils.cekStatusRespon(result) && onOngkirSelected != null) {
                    onOngkirSelected.OnOngkirSelected(true);
                } else {
                    onTimeOut();
                }
            }
        });
    }

    /**
     * Back or a tap outside reports false. Picking an item closes the dialog without a cancel, so
     * a pick reports only through the request's outcome.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onOngkirSelected != null) {
            onOngkirSelected.OnOngkirSelected(false);
        }
    }
}
