package co.velsaro.AUTH.PIN;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import id.CircleIndicator.PinType;

public class DialogPINMaster {

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private PinType pinType;
    private String token;
    private OnPinChecked onPinChecked;

    public DialogPINMaster(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void setPinType(PinType pinType) {
        setPinType(pinType, null);
    }

    public void setPinType(PinType pinType, String token) {
        this.pinType = pinType;
        this.token = token;
    }

    public void setOnPinChecked(OnPinChecked onPinChecked) {
        this.onPinChecked = onPinChecked;
    }

    public void showPinDialog() {
    }
}
