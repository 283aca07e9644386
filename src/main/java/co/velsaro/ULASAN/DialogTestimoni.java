/*
 * Dialog fragment that sends the member's testimonial. The send button posts the text and the
 * rounded rating to tambah_testimoni.php, with this fragment as listener. An "ok" reply closes the
 * dialog and then notifies the UlasanListener; any other reply shows an error toast and keeps the
 * dialog open for another try.
 */
package co.velsaro.ULASAN;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * Writes the member's testimonial: text and rating go to the server; on success the dialog closes
 * and the listener reloads.
 */
public class DialogTestimoni extends DialogFragment implements AsyncTaskCompleteListener {

    /**
     * Optional; without it the dialog just closes after a successful send.
     */
    private UlasanListener ulasanListener;
    EditText edit_isi_testimoni;
    RatingBar rating_kepuasan;

    public void setUlasanListener(UlasanListener ulasanListener) {
        this.ulasanListener = ulasanListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_testimoni, container, false);
        edit_isi_testimoni = view.findViewById(R.id.edit_isi_testimoni);
        rating_kepuasan = view.findViewById(R.id.rating_kepuasan);
        view.findViewById(R.id.btn_kirim_testimoni).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before each send; HttpRequesterNew dismisses it when the request ends.
                GueUtils.showSimpleProgressDialog(requireActivity());
                HashMap<String, String> data = new HashMap<>();
                data.put("url", getString(R.string.endpoint) + "akun/ulasan/tambah_testimoni.php");
                data.put("isi_testimoni", edit_isi_testimoni.getText().toString());
                // The rating is rounded half up to a whole number, e.g. 3.5 sends "4" and 4.4
                // sends "4".
                data.put("tingkat_kepuasan", String.valueOf(Math.round(rating_kepuasan.getRating())));
                new HttpRequesterNew(requireActivity(), data, 1, DialogTestimoni.this);
            }
        });
        return view;
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        if (GueUtils.cekStatusRespon(response)) {
            // The dialog closes before the listener runs, so the reload happens after the dialog
            // is gone.
            dismiss();
            if (ulasanListener != null)
                ulasanListener.onUlasanCreated();
        } else {
            Toasty.error(requireActivity(), "Testimoni gagal dikirim", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
    }
}
