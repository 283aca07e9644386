/*
 * Shows a dialog where a member converts points into balance at a fixed rate. The member's point
 * total, the rate pair (points per block and balance per block) and the display names all come
 * from GueUtils when the dialog is built. initializeAndShow must be called to build and display
 * it: initValue loads and checks the numbers, then initView binds the views and wires the
 * listeners. Typing or tapping a suggestion chip validates the amount and previews the balance.
 * Confirming posts the amount to the server, and on success notifies the listener and closes.
 */
package co.velsaro.AKUN.VOUCHER;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;
import co.velsaro.ULASAN.UlasanListener;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONObject;

public class DialogConvertSaldo extends Dialog {

    Button btn_convert_poin;
    TextView txt_convert_title, penjelasan_convert, txt_info_poin_convert, txt_saldo_akhir_poin, txt_poin_convert_jumlahpoin,txt_poin_convert_hasilsaldo;
    EditText edit_convert_poin;
    ChipGroup grup_nominal_convert;
    LinearLayout linier_saran_convert;
    View view;
    /**
     * These stay null until initValue runs, and initView relies on them being positive, which
     * initValue checks before it lets initView run.
     */
    Integer jumlah_poin_member =null,jumlah_saldo_convert =null,jumlah_poin_convert =null;

    /**
     * These defaults are replaced in initValue by the names GueUtils returns.
     */
    String nama_poin="Poin",nama_saldo="Saldo";
    public DialogConvertSaldo(Context context) {
        super(context);
    }
    /**
     * Optional; when set, it is notified only after a successful conversion.
     */
    UlasanListener ulasanListener;

    public void setUlasanListener(UlasanListener ulasanListener) {
        this.ulasanListener = ulasanListener;
    }

    /**
     * Metode untuk menjalankan Konfigurasi Awal
     * - inisialisasi nilai
     * - inisialisasi tampilan
     * - menampilkan dialog
     *
     */
    public void initializeAndShow(){
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = getLayoutInflater().inflate(R.layout.dialog_convert_poin, null);
        setContentView(view);
        // A transparent window background lets the inflated layout's own background define the
        // dialog's visible shape.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // If the rate or points are not usable, the dialog is never shown and only the warning
        // toast appears.
        if (initValue()) {
            initView();

            this.show();
        }else{
            Toasty.warning(getContext(),"Belum bisa melakukan convert saldo",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A key missing from the conversion JSON leaves its field null, so the checks below reject it.
     * The method returns true only when the member's points, the balance per block and the points
     * per block are all present and greater than zero.
     */
    private boolean initValue() {
        jumlah_poin_member = GueUtils.getTotalPoin(getContext());
        if (GueUtils.getConvertSaldo(getContext()) != null) {
            JSONObject data=GueUtils.getConvertSaldo(getContext());
            if(data.has("jumlah_saldo"))
                jumlah_saldo_convert = data.optInt("jumlah_saldo",0);

            if(data.has("jumlah_poin"))
                jumlah_poin_convert = data.optInt("jumlah_poin",0);

        }
        nama_poin = GueUtils.getNamaPoin(getContext());
        nama_saldo= GueUtils.getNamaSaldo(getContext());
        if (jumlah_poin_member!=null&&jumlah_poin_member>0) {
            if (jumlah_saldo_convert!=null&&jumlah_saldo_convert>0) {
                if (jumlah_poin_convert!=null&&jumlah_poin_convert>0) {
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    private void initView() {
        txt_convert_title = view.findViewById(R.id.txt_convert_title);
        edit_convert_poin = view.findViewById(R.id.edit_convert_poin);
        txt_saldo_akhir_poin = view.findViewById(R.id.txt_saldo_akhir_poin);
        btn_convert_poin = view.findViewById(R.id.btn_convert_poin);
        txt_info_poin_convert = view.findViewById(R.id.txt_info_poin_convert);
        penjelasan_convert = view.findViewById(R.id.penjelasan_convert);
        grup_nominal_convert = view.findViewById(R.id.grup_nominal_convert);
        linier_saran_convert = view.findViewById(R.id.linier_saran_convert);
        txt_poin_convert_jumlahpoin = view.findViewById(R.id.txt_poin_convert_jumlahpoin);
        txt_poin_convert_hasilsaldo = view.findViewById(R.id.txt_poin_convert_hasilsaldo);

        txt_info_poin_convert.setText(nama_poin+" anda : "+jumlah_poin_member+" "+nama_poin);
        // Example: with 50 points per block and 5000 balance per block, this reads "50 Poin setara
        // " followed by 5000 formatted by getAngkaHarga.
        penjelasan_convert.setText(jumlah_poin_convert+" "+nama_poin+" setara "+ GueUtils.getAngkaHarga(String.valueOf(jumlah_saldo_convert))+", berlaku kelipatan");
        txt_convert_title.setText("Convert "+nama_poin+" ke "+nama_saldo);
        btn_convert_poin.setText("Convert "+nama_poin+" ke "+nama_saldo);
        txt_poin_convert_hasilsaldo.setText(nama_saldo+" yang akan didapatkan:");
        edit_convert_poin.setHint("Input jumlah "+nama_poin+":");
        txt_poin_convert_jumlahpoin.setText("Jumlah "+nama_poin);
        edit_convert_poin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit first resets the preview and disables the button, so only a fully
                // valid amount, passed on to hasilHitung, turns the button back on.
                txt_saldo_akhir_poin.setText("Rp0");
                btn_convert_poin.setEnabled(false);
                if (!TextUtils.isEmpty(edit_convert_poin.getText().toString())) {
                    Integer nominalPoin = Integer.parseInt(edit_convert_poin.getText().toString());
                    // The checks run in order and report only the first failure: too few points
                    // overall, below one block, above the member's points, then not a whole
                    // multiple of the block.
                    if (jumlah_poin_member<jumlah_poin_convert) {
                        edit_convert_poin.setError(nama_poin+" Anda belum cukup untuk di ubah ke "+nama_saldo);
                    } else if (nominalPoin < jumlah_poin_convert) {
                        edit_convert_poin.setError("Jumlah minimal harus " + jumlah_poin_convert+" "+nama_poin);
                    } else if (nominalPoin > jumlah_poin_member) {
                        edit_convert_poin.setError("Nilai melebihi jumlah "+nama_poin+" yang anda miliki");
                    } else {
                        // Example: with 50 points per block, 200 owned and 150 typed, 150 % 50 is
                        // 0, so hasilHitung shows the balance for 3 blocks.
                        if(nominalPoin % jumlah_poin_convert !=0 )
                            edit_convert_poin.setError("Inputkan nilai kelipatan "+jumlah_poin_convert);
                        else
                            hasilHitung();
                    }

                    // Focus is kept on the field so any error set above stays visible to the user.
                    edit_convert_poin.requestFocus();


                }
            }
        });

        btn_convert_poin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer nominalPoin;
                // An empty field shows the multiple hint instead of parsing.
                if(TextUtils.isEmpty(edit_convert_poin.getText().toString())){
                        edit_convert_poin.setError("Inputkan nilai kelipatan "+jumlah_poin_convert);
                        edit_convert_poin.requestFocus();
                    return;
                    }else
                    nominalPoin = Integer.parseInt(edit_convert_poin.getText().toString());

                // These checks repeat the watcher's rules and return without a message, because
                // the watcher has already shown the error.
                if (nominalPoin> jumlah_poin_member) {
                    return;
                }

                if(nominalPoin % jumlah_poin_convert !=0 ) {
                    return;
                }

                // Because the amount is a whole multiple, the division is exact. For example, 150
                // / 50 * 5000 gives 15000.
                Integer totalSaldo = nominalPoin/jumlah_poin_convert*jumlah_saldo_convert;
                new AlertDialog.Builder(getContext())
                        .setMessage("Apa anda yakin ingin menukarkan "+nominalPoin+" "+nama_poin+" menjadi "+nama_saldo+" senilai " + GueUtils.getAngkaHarga(String.valueOf(totalSaldo))+"?")
                        .setPositiveButton("Tukarkan", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is sent only from the positive button; "Kembali"
                                // just closes the confirmation.
                                KonfirmasiPenukaran();

                            }
                        })
                        .setTitle("Konfirmasi Penukaran ke "+nama_saldo)
                        .setIcon(R.drawable.voucher)
                        .setNegativeButton("Kembali",null)
                        .show();
            }
        });

        // With one point per block any amount is valid, so the suggestion row stays hidden.
        // Otherwise it is shown and filled with chips.
        if (jumlah_poin_convert==1){
            //do nothing
        }else{
            linier_saran_convert.setVisibility(View.VISIBLE);
            setChipSaran();
        }

    }

    private void KonfirmasiPenukaran() {
        // The keyboard is hidden before the progress dialog and request start.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_convert_poin.getWindowToken(), 0);

        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("url", getContext().getString(R.string.endpoint) + "akun/voucher/convert_poin.php");
        // The raw field text is sent as the point amount. It was validated in the click handler
        // before the confirmation opened.
        postDataParams.put("n_poin", edit_convert_poin.getText().toString());

        // The progress dialog and request need an Activity. If none is found behind the context,
        // nothing is sent.
        if (scanForActivity(getContext())!=null){
            GueUtils.showSimpleProgressDialog(scanForActivity(getContext()));
            new HttpRequesterNew(scanForActivity(getContext()), postDataParams, 555, new AsyncTaskCompleteListener() {
                @Override
                public void onTaskCompleted(String jsonObject, int type) {
                    switch (type) {
                        case 555:
                            // 555 is the request code passed to HttpRequesterNew just above, and
                            // the callback matches on it.
                            if (GueUtils.cekStatusRespon(jsonObject)) {
                                // On success the toast uses the Activity context, and then the
                                // dialog closes itself. On failure it stays open so the user can
                                // retry.
                                Toasty.success(scanForActivity(getContext()), nama_poin+" berhasil diubah ke "+nama_saldo, Toast.LENGTH_LONG).show();
                                if (ulasanListener!=null)
                                    ulasanListener.onUlasanCreated();
                                dismiss();
                            } else {
                                Toasty.error(scanForActivity(getContext()), nama_poin+" gagal diconvert, silahkan coba kembali nanti, atau hubungi admin.", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }

                @Override
                public void onTimeOut() {

                }
            });
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it reaches an Activity. It
     * returns null for a null context or when the chain ends without one.
     */
    public static Activity scanForActivity(Context cont) {

        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }

    /**
     * Menampilkan saran jumlah poin dalam bentuk chip, berdasarkan berapa kali
     * kelipatan poin convert yang mampu ditukarkan oleh member
     *
     */
    private void setChipSaran() {
        // The loop adds one block per pass and counts the totals that still fit. This gives the
        // number of whole blocks the member can afford: for example, 250 points at 50 per block
        // gives 5.
        int hasil = 0, jumlahKelipatan = 0;
        //hasil di buat berjalan dari 0 s/d poin member, karena mustahil mampu melebihinya
        for (int i = 0; i < jumlah_poin_member ; i++) {
            hasil = hasil +jumlah_poin_convert;
            //jika hasil tidak melebihi poin member, artinya dia mampu, maka akan masuk saran
            if (hasil<=jumlah_poin_member)
                jumlahKelipatan++;

        }

        // The suggestion offsets are chosen per range so they never go below 1 block. For example,
        // above 200 the smallest is jumlahKelipatan-190, which is at least 11. In the range 16 to 200
        // the smallest is jumlahKelipatan-14, which is at least 2.
        if (jumlahKelipatan>200) {
            addGroup(jumlahKelipatan);
            addGroup(jumlahKelipatan - 10);
            addGroup(jumlahKelipatan - 20);
            addGroup(jumlahKelipatan - 50);
            addGroup(jumlahKelipatan - 100);
            addGroup(jumlahKelipatan - 150);
            addGroup(jumlahKelipatan - 190);
        } else if (jumlahKelipatan>15) {
            addGroup(jumlahKelipatan);
            addGroup(jumlahKelipatan - 3);
            addGroup(jumlahKelipatan - 6);
            addGroup(jumlahKelipatan - 9);
            addGroup(jumlahKelipatan - 12);
            addGroup(jumlahKelipatan - 14);
        } else if (jumlahKelipatan>5) {
            addGroup(jumlahKelipatan);
            addGroup(jumlahKelipatan - 2);
            addGroup(jumlahKelipatan - 4);
        } else if (jumlahKelipatan>2) {
            addGroup(jumlahKelipatan);
            addGroup(jumlahKelipatan - 1);
        } else {
            addGroup(jumlahKelipatan);
        }


    }

    /**
     * The argument is a count of blocks, and the chip shows that count times the points per block.
     */
    private void addGroup(Integer jumlah) {
        final Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip_layout, grup_nominal_convert, false);
        chip.setText(String.valueOf(jumlah * jumlah_poin_convert));
        // Chips are plain buttons here, not selectable, so the click handler alone drives the
        // input.
        chip.setCheckable(false);

        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the digits of the chip label are copied. Setting the text triggers the
                // watcher, which validates the amount and updates the preview just as typing
                // would.
                edit_convert_poin.setText(chip.getText().toString().replaceAll("\\D+", ""));
            }
        });
        grup_nominal_convert.addView(chip);
    }

    /**
     * This runs only after the watcher has confirmed the amount is a valid multiple within the
     * member's points. It recomputes the balance from the field and enables the convert button.
     */
    private void hasilHitung() {
        Integer nominalPoin = Integer.parseInt(edit_convert_poin.getText().toString());
        Integer nominalSaldo = (nominalPoin/jumlah_poin_convert)*jumlah_saldo_convert;
        txt_saldo_akhir_poin.setText(GueUtils.getAngkaHarga(String.valueOf(nominalSaldo)));
        btn_convert_poin.setEnabled(true);
    }
}
