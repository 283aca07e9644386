/*
 * The account tab. A ListFragment shows the MENU rows, and the click handler maps each position to
 * the row at the same index, so MENU and the switch cases must change together. It also listens
 * for the points-convert dialog. When that dialog reports through onUlasanCreated, it fetches
 * app/pengaturan.php again and stores the reply with GueUtils.simpanPengaturan.
 */
package co.velsaro.FRAGMENT_UTAMA;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import co.velsaro.AKUN.VOUCHER.DialogConvertSaldo;
import co.velsaro.AKUN.VOUCHER.VoucherFragmentPublik;
import co.velsaro.AUTH.PIN.DialogSettingPin;
import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;
import co.velsaro.ULASAN.TestimoniActivity;
import co.velsaro.ULASAN.UlasanListener;

import java.util.HashMap;

/**
 * The account tab: a plain list whose rows open the PIN settings, the points to saldo dialog, the
 * voucher lists and the testimonials. After a convert it fetches the user's figures again.
 */
public class AkunFragment extends ListFragment implements UlasanListener, AsyncTaskCompleteListener {

    /**
     * The indexes are the switch cases in onListItemClick: 0 opens the PIN settings, 1 the convert
     * dialog, 2 and 3 the voucher lists, and 4 the testimonials.
     */
    static final String[] MENU = {"Pengaturan PIN", "Convert Poin ke Saldo", "Voucher", "Voucher Saya", "Testimoni"};

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each string fills the rowTextView inside setting_rows.
        setListAdapter(new ArrayAdapter<>(requireContext(), R.layout.setting_rows, R.id.rowTextView, MENU));
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        switch (position) {
            case 0:
                new DialogSettingPin().show(getParentFragmentManager(), "setting_pin");
                break;
            case 1:
                DialogConvertSaldo dialogConvertSaldo = new DialogConvertSaldo(requireActivity());
                // Registering this fragment is what makes the dialog's report reach
                // onUlasanCreated.
                dialogConvertSaldo.setUlasanListener(this);
                dialogConvertSaldo.initializeAndShow();
                break;
            case 2:
            case 3:
                // Both voucher rows open the same fragment: position 3 passes "myvoucher" and
                // position 2 passes "publik". It is added over the whole content area with a
                // back-stack entry, so back removes it and returns to this tab.
                getParentFragmentManager().beginTransaction()
                        .add(android.R.id.content, new VoucherFragmentPublik(position == 3 ? "myvoucher" : "publik"))
                        .addToBackStack(null).commit();
                break;
            case 4:
                startActivity(new Intent(requireActivity(), TestimoniActivity.class));
                break;
        }
    }

    @Override
    public void onUlasanCreated() {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "app/pengaturan.php");
        // Request code 1 is the only request this fragment makes, so onTaskCompleted does not
        // check the code.
        new HttpRequesterNew(requireActivity(), param, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        GueUtils.simpanPengaturan(requireContext(), response);
    }

    /**
     * A timeout keeps the settings that were stored before.
     */
    @Override
    public void onTimeOut() {
    }
}
