/*
 * Loads a list of vouchers from the server for one listing type and shows it in a RecyclerView, or
 * shows an empty-state panel when there is nothing to list. onCreateView restores tipe from the
 * arguments, binds the views and starts the request. HttpRequesterNew calls back onTaskCompleted
 * with service code 1, which passes the reply to addData. addData turns each element of the
 * reply's data array into a list_promo, choosing the constructor by tipe, and hands the list to
 * Recycler_Promo. The view fields must be bound before the reply arrives, since addData writes to
 * them.
 */
package co.velsaro.AKUN.VOUCHER;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherFragmentPublik extends Fragment implements AsyncTaskCompleteListener {


    /**
     * Listing type sent with the request and passed to the adapter; the value "myvoucher" switches
     * parsing to the redeemed-voucher fields.
     */
    String tipe;

    /**
     * The framework re-creates this fragment with the no-argument constructor, so tipe is kept in
     * the arguments too and read back from them when the view is created.
     */
    public VoucherFragmentPublik(){

    }

    public VoucherFragmentPublik(String tipe){

        this.tipe = tipe;
        Bundle arguments = new Bundle();
        arguments.putString("tipe", tipe);
        setArguments(arguments);

    }
    RecyclerView rv_voucher;

    /**
     * Empty-state panel; its text and image are set again each time it is shown, on both failure
     * paths of addData.
     */
    LinearLayout no_data;
    ImageView imageView17;

    TextView textView40;

    ProgressBar progress_notif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tipe = requireArguments().getString("tipe");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_belum_dibaca, container, false);
        rv_voucher = view.findViewById(R.id.rv_belum_dibaca);

        progress_notif = view.findViewById(R.id.progress_notif);

        no_data = view.findViewById(R.id.notif_belum_nodata);

        textView40 = view.findViewById(R.id.textView40);
        imageView17 = view.findViewById(R.id.imageView17);

        // Called only after every view field is bound, because the reply handler writes to them.
        getData();

        return view;
    }



    protected void getData(){

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "akun/voucher/get_voucher.php");
        // tipe is read from the field here, so it must already have been restored from the
        // arguments.
        params.put("tipe", tipe);

        // Service code 1 is the value onTaskCompleted matches to send the reply to addData.
        new HttpRequesterNew(getActivity(), params, 1,this);

    }

    public void addData(String response) {

        try {
            // Hidden first, so the spinner goes away whether the reply gives a list, a non-ok
            // status or an exception.
            progress_notif.setVisibility(View.GONE);

            JSONObject respon = new JSONObject(response);

            // optString gives an empty string when status is missing, so such a reply falls to the
            // empty-state branch.
            if (respon.optString("status").equals("ok")) {

                ArrayList<list_promo> listPromos = new ArrayList<>();
                // getJSONArray throws when "data" is missing, and the catch below then shows the
                // empty-state panel, as for a reply that is not JSON.
                JSONArray result = respon.getJSONArray("data");

                for (int z = 0; z < result.length(); z++) {
                    JSONObject innerObject = result.getJSONObject(z);

                    // For myvoucher the nine-argument constructor is used and tanggal_redeem fills
                    // its date slot. Other types use the eleven-argument form, which adds the
                    // usage limit, minimum spend and points.
                    if(tipe.equals("myvoucher")){
                        listPromos.add(new list_promo(innerObject.optString("id_voucher"),
                                innerObject.optString("kode_voucher"),
                                innerObject.optString("tanggal_redeem"),
                                innerObject.optString("jumlah_potongan"),
                                innerObject.optString("tipe"),
                                innerObject.optString("maksimal_potongan"),
                                innerObject.optString("pengaturan_voucher"),
                                innerObject.optString("data_batasan"),
                                innerObject.optString("status_pakai")));
                    }else{
                        listPromos.add(new list_promo(innerObject.optString("id_voucher"),
                                innerObject.optString("kode_voucher"),
                                innerObject.optString("tanggal_berakhir"),
                                innerObject.optString("jumlah_potongan"),
                                innerObject.optString("limit_voucher"),
                                innerObject.optString("tipe"),
                                innerObject.optString("minimal_belanja"),
                                innerObject.optString("maksimal_potongan"),
                                innerObject.optString("pengaturan_voucher"),
                                innerObject.optString("data_batasan"),
                                innerObject.optString("jumlah_poin")));
                    }



                }
                // A new adapter and layout manager are set on each reply, so the list is replaced
                // rather than appended to. An ok reply with an empty data array still hides the
                // empty-state panel and shows an empty list.
                Recycler_Promo adapter = new Recycler_Promo(getActivity(), listPromos, tipe);
                rv_voucher.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv_voucher.setHasFixedSize(true);
                rv_voucher.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                no_data.setVisibility(View.GONE);

            }else{
                textView40.setText("Belum ada data voucher");
                imageView17.setImageResource(R.drawable.online);
                no_data.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            textView40.setText("Belum ada data voucher");
            imageView17.setImageResource(R.drawable.online);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Service codes other than 1 are ignored.
        switch (serviceCode){
            case 1:
                addData(response);
                break;
        }
    }

    @Override
    public void onTimeOut() {

    }
}
