/*
 * Shows a full-screen list of PIN settings whose rows depend on whether a PIN is stored, and sends
 * each tapped row to a PIN dialog, a confirmation alert or a network request. onCreateView
 * inflates the layout and keeps the list view. onStart sizes the window and calls initialize,
 * which reads the PIN and fingerprint flags through GueUtils, builds the rows and attaches one
 * click listener that branches on row position. The ispinset field holds the snapshot taken by the
 * last initialize and decides what row 0 does. Fingerprint toggles call initialize again so the
 * labels follow the new flag, while creating or deleting a PIN closes the dialog instead.
 */
package co.velsaro.AUTH.PIN;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.DialogFragment;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogSettingPin extends DialogFragment {
    /**
     * Snapshot of the stored PIN status from the last initialize; the click listener reads it to
     * decide whether row 0 creates a PIN or opens the RESET_PIN flow.
     */
    boolean ispinset = false;
    ListView list_setting_pin;

    public DialogSettingPin() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_setting_pin, container, false);
        ImageButton imageButton = rootView.findViewById(R.id.button_close);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Kept in a field because initialize, which runs later from onStart, fills this view;
        // onCreateView runs before onStart, so the field is set by then.
        list_setting_pin = rootView.findViewById(R.id.list_setting_pin);
        return rootView;
    }

    /**
     * Rebuilds the rows and the listener from the current flags. With a PIN set there are four
     * rows at positions 0 to 3: 'Ubah PIN', the fingerprint toggle, 'Lupa PIN / Reset PIN' and
     * 'Hapus PIN'. Without one there is a single row at position 0, so positions 1 to 3 can only
     * be tapped while a PIN exists. Each call replaces both the adapter and the listener.
     */
    private void initialize() {
        List<String> rows = new ArrayList<>();
        ispinset = GueUtils.getPinStatus(getActivity());
        if (ispinset) {
            rows.add("Ubah PIN");
            // The label names the action opposite to the current fingerprint flag, so it flips
            // after each toggle once initialize runs again.
            if (GueUtils.getFingerprintLock(getActivity())) {
                rows.add("Matikan Fingerprint lock");
            } else {
                rows.add("Aktifkan Fingerprint lock");
            }
            rows.add("Lupa PIN / Reset PIN");
            rows.add("Hapus PIN");
        } else {
            rows.add("Buat PIN");
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.setting_rows, R.id.rowTextView, rows);
        list_setting_pin.setAdapter(arrayAdapter);
        list_setting_pin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 creates a PIN only when none was set at the last rebuild; with
                // ispinset true the same position falls to the next branch.
                if (i == 0 && !ispinset) {
                    DialogPINMaster dialogPINMaster = new DialogPINMaster(getActivity(), getActivity().getSupportFragmentManager());
                    dialogPINMaster.setPinType(PinType.SET_NEW);
                    dialogPINMaster.setOnPinChecked(new OnPinChecked() {
                        @Override
                        public void isPinValid(boolean isPinValid) {
                            // The callback can arrive after the fragment has left its activity;
                            // the null check skips storing the flag and dismissing in that case.
                            if (getActivity() != null) {
                                GueUtils.setPinStatus(getActivity(), true);
                                dismiss();
                            }
                        }
                    });
                    dialogPINMaster.showPinDialog();
                } else if (i == 0) {
                    DialogPINMaster dialogPINMaster = new DialogPINMaster(getActivity(), getActivity().getSupportFragmentManager());
                    dialogPINMaster.setPinType(PinType.RESET_PIN);
                    dialogPINMaster.showPinDialog();
                } else if (i == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.drawable.fingerprint_dialog_fp_icon);
                    // Only a weak-biometric success offers the toggle; any other result takes the
                    // else branch.
                    if (isBiometricAvailable()) {
                        if (GueUtils.getFingerprintLock(getActivity())) {
                            builder.setTitle("Matikan Fingerprint");
                            builder.setMessage("Apa anda yakin ingin mematikan fingerprint lock?");
                            builder.setPositiveButton("Matikan Fingerprint", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GueUtils.setFingerprintLock(getActivity(), false);
                                    Toasty.success(getActivity(), "Fingerprint telah dimatikan", Toasty.LENGTH_LONG).show();
                                    // Rebuilds the rows so that row 1's label matches the flag
                                    // just stored.
                                    initialize();
                                }
                            });
                        } else {
                            builder.setTitle("Aktifkan Fingerprint");
                            builder.setMessage("Aktifkan fingerprint lock pada saat membuka aplikasi " + getString(R.string.app_name) + "?");
                            builder.setPositiveButton("Aktifkan Fingerprint", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GueUtils.setFingerprintLock(getActivity(), true);
                                    Toasty.success(getActivity(), "Fingerprint telah diaktifkan", Toasty.LENGTH_LONG).show();
                                    initialize();
                                }
                            });
                        }
                    } else {
                        // Without usable biometrics the stored fingerprint lock is forced off, so
                        // a flag set earlier cannot stay on; this alert only informs the user.
                        GueUtils.setFingerprintLock(getActivity(), false);
                        builder.setMessage("Perangkat anda tidak memiliki fingerprint, fitur ini tidak dapat diaktifkan.");
                        builder.setPositiveButton("tutup", null);
                    }

                    // Added in every branch, so the unavailable case shows two buttons that both
                    // just close the alert.
                    builder.setNegativeButton("Batal", null);
                    builder.show();
                } else if (i == 2) {
                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Reset PIN")
                                .setMessage("Kami akan mengirim link reset PIN ke alamat email " + GueUtils.getEmail(getActivity()))
                                .setNegativeButton("Batal", null)
                                .setPositiveButton("Kirim link reset", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The progress dialog appears before the request is sent;
                                        // HttpRequesterNew receives the full address under the
                                        // 'url' key and request code 1.
                                        GueUtils.showSimpleProgressDialog(getActivity());
                                        HashMap<String, String> params = new HashMap<>();
                                        // The address is the endpoint string resource with the
                                        // reset path appended.
                                        params.put("url", getString(R.string.endpoint) + "akun/pin/reset_pin.php");
                                        new HttpRequesterNew(getActivity(), params, 1, new AsyncTaskCompleteListener() {
                                            @Override
                                            public void onTaskCompleted(String result, int code) {
                                                // Nothing is shown once the user has left the
                                                // screen. The success message needs an "ok" reply.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                if (!GueUtils.cekStatusRespon(result)) {
                                                    Toasty.error(getActivity(), "Link reset gagal dikirim, silahkan coba lagi", Toasty.LENGTH_LONG).show();
                                                    return;
                                                }
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Reset PIN")
                                                        .setMessage("Link reset berhasil dikirim ke Email Anda.\nPastikan anda memeriksa folder Primary, social dan promotion pada kotak masuk email anda.\nJika tidak ditemukan, periksa folder spam anda.")
                                                        .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                // Closes the settings dialog only while still
                                                                // attached, since this alert can outlive the
                                                                // fragment.
                                                                if (getActivity() != null) {
                                                                    dismiss();
                                                                }
                                                            }
                                                        })
                                                        .setIcon(R.drawable.ic_check_circle_48px)
                                                        .setCancelable(false)
                                                        .show();
                                            }

                                            @Override
                                            public void onTimeOut() {

                                            }
                                        });

                                    }
                                }).setCancelable(false).show();
                    }
                } else if (i == 3) {
                    DialogPINMaster dialogPINMaster = new DialogPINMaster(getActivity(), getActivity().getSupportFragmentManager());
                    // Deletion is gated by the CONFIRM_PAYMENT PIN type with the extra value
                    // 'delete'; the stored flags change only in the callback below.
                    dialogPINMaster.setPinType(PinType.CONFIRM_PAYMENT, "delete");
                    dialogPINMaster.setOnPinChecked(new OnPinChecked() {
                        @Override
                        public void isPinValid(boolean isPinValid) {
                            // Only a valid PIN with an attached activity clears state. PIN status
                            // and fingerprint lock are cleared together so the fingerprint lock is
                            // not left on with no PIN.
                            if (isPinValid && getActivity() != null) {
                                GueUtils.setPinStatus(getActivity(), false);
                                GueUtils.setFingerprintLock(getActivity(), false);
                                Toasty.success(getActivity(), "PIN berhasil dihapus", Toasty.LENGTH_LONG).show();
                                dismiss();
                            }
                        }
                    });
                    dialogPINMaster.showPinDialog();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setStyle(STYLE_NORMAL, R.style.AppTheme); //full screen
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog; then the window is not
        // resized and initialize is skipped, leaving the list empty. Because onStart runs each
        // time the fragment becomes visible again, the rows are rebuilt then and pick up flags
        // changed meanwhile.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
            initialize();
        }
    }

    /**
     * True only when canAuthenticate returns BIOMETRIC_SUCCESS for weak biometrics; missing
     * hardware or nothing enrolled yields false.
     */
    private boolean isBiometricAvailable() {
        return BiometricManager.from(getActivity()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
