package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

import androidx.fragment.app.DialogFragment;

public class DialogPilihMetodeBayar extends DialogFragment {

    private OnOngkirSelected onOngkirSelected;

    public void setOnOngkirSelected(OnOngkirSelected onOngkirSelected) {
        this.onOngkirSelected = onOngkirSelected;
    }
}
