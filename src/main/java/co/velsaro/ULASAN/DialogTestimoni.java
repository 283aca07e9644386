package co.velsaro.ULASAN;

import androidx.fragment.app.DialogFragment;

public class DialogTestimoni extends DialogFragment {

    private UlasanListener ulasanListener;

    public void setUlasanListener(UlasanListener ulasanListener) {
        this.ulasanListener = ulasanListener;
    }
}
