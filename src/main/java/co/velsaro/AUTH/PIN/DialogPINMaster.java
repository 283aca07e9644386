package co.velsaro.AUTH.PIN;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import id.CircleIndicator.PinType;

import java.util.HashMap;
import java.util.Map;

/**
 * The PIN dialog: takes the PIN digits and asks the server for its PinType. SET_NEW asks the new
 * PIN twice and stores it, RESET_PIN checks the current PIN and then stores the new one,
 * CONFIRM_PAYMENT and UNLOCK check the PIN (with the given token). A wrong PIN shows its error and
 * leaves the dialog open; a right one closes it and calls isPinValid(true).
 */
public class DialogPINMaster {

    private final FragmentActivity activity;
    private PinType pinType;
    private String token;
    private OnPinChecked onPinChecked;
    private Dialog dialog;
    private TextView textPin;
    private EditText inputPin;
    private String pinPertama;

    public DialogPINMaster(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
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
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_pin);
        textPin = dialog.findViewById(R.id.text_pin);
        inputPin = dialog.findViewById(R.id.input_pin);
        // SET_NEW asks for a new PIN. Every other type asks for the current one.
        textPin.setText(pinType == PinType.SET_NEW ? "Masukkan PIN baru" : "Masukkan PIN anda");
        dialog.findViewById(R.id.button_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kirimPin(inputPin.getText().toString());
            }
        });
        dialog.show();
    }

    private void kirimPin(final String pin) {
        // The field is cleared before each send, so every entry starts empty.
        inputPin.setText("");
        Map<String, String> param = new HashMap<>();
        param.put("pin", pin);
        String url = "akun/pin/cek_pin.php";
        if (pinType == PinType.SET_NEW) {
            // For SET_NEW the first entry is only kept locally and nothing is sent. The second
            // entry must match it.
            if (pinPertama == null) {
                pinPertama = pin;
                textPin.setText("Ulangi PIN baru");
                return;
            }
            // A mismatch keeps the first entry, so the next attempt is compared with it again.
            if (!pinPertama.equals(pin)) {
                inputPin.setError("PIN tidak sama");
                return;
            }
            url = "akun/pin/set_pin.php";
        } else if (pinType == PinType.RESET_PIN && pinPertama != null) {
            param.put("pin_lama", pinPertama);
            url = "akun/pin/ubah_pin.php";
        } else if (token != null) {
            param.put("token_pin", token);
        }
        // The url is added last, after the branches above have chosen the path.
        param.put("url", activity.getString(R.string.endpoint) + url);
        new HttpRequesterNew(activity, param, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int code) {
                if (!GueUtils.cekStatusRespon(response)) {
                    // A failed check or save shows its error and leaves the dialog open for
                    // another entry.
                    inputPin.setError(pinType == PinType.SET_NEW ? "PIN gagal disimpan" : "PIN salah");
                } else if (pinType == PinType.RESET_PIN && pinPertama == null) {
                    // The current PIN is right: the next entry is the new PIN.
                    pinPertama = pin;
                    textPin.setText("Masukkan PIN baru");
                } else {
                    dialog.dismiss();
                    if (onPinChecked != null) {
                        onPinChecked.isPinValid(true);
                    }
                }
            }

            @Override
            public void onTimeOut() {
                // A timeout also leaves the dialog open, with the entry already cleared.
                inputPin.setError("Gagal terhubung, silahkan coba lagi");
            }
        });
    }
}
