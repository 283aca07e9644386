/*
 * Intercepts link clicks on the transaction confirmation web page and turns them into native
 * dialogs, screens and server calls on the hosting KostumHalamanTransaksi activity, choosing the
 * action by the first path segment of the URL. The voucher, dropship, shipping and payment-method
 * actions finish by calling getDataTransaksi(true) on the activity so the page is rebuilt with the
 * new choice. The start_transaksi action leads to one of four paths: a postpaid bill check, a PIN
 * check that resumes in isPinValid, a bulk transaction, or the normal transaction request. The
 * postpaid path shares dialogPasca, catatan_inqpasca, progress_pasca and the count timer across
 * checkPascabayar, inqueryPasca and startCountPasca, so the dialog must exist and be showing
 * before the polling can run. Every server URL is the activity's endpoint string resource plus a
 * fixed path.
 */
package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.velsaro.AKUN.AlamatSaya;
import co.velsaro.AKUN.OVERRIDE.OverrideTransaksi;
import co.velsaro.AUTH.PIN.DialogPINMaster;
import co.velsaro.AUTH.PIN.OnPinChecked;
import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.KONFIRMASI.BULK.BulkTransaksiActivity;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;
import id.costum.EditTextCurrency;
import id.webview.MyWebClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements OnPinChecked so a PIN dialog opened from start_transaksi can hand its result back to
 * isPinValid on this same object.
 */
public class WebClientTransaksiKostum extends MyWebClient implements OnPinChecked {

    /**
     * The activity this client serves. It is used as the Context for dialogs, requests and toasts,
     * and as the source of transaction state such as getIdBarang and the flags read with
     * getBooleanFromKey.
     */
    KostumHalamanTransaksi kostumHalamanTransaksi;
    /**
     * Created anew by each checkPascabayar call. startCountPasca and inqueryPasca read it to
     * decide whether polling may continue and whether there is a dialog to dismiss.
     */
    Dialog dialogPasca;
    /**
     * Stays null until the first "wait" reply. Once created it is never set back to null, even
     * after cancel, so startCountPasca builds at most one timer for the life of this client.
     */
    CountDownTimer count = null;
    /**
     * Status text inside the postpaid dialog. The timer ticks, the failure reply and the timeout
     * message all write to it.
     */
    TextView catatan_inqpasca;
    /**
     * Countdown bar inside the postpaid dialog. onTick sets it to the share of the 40 seconds
     * still left.
     */
    ProgressBar progress_pasca;
    /**
     * Keeps the activity as its concrete type because the handlers below need its own getters, not
     * just a generic Activity.
     */
    public WebClientTransaksiKostum(KostumHalamanTransaksi activity) {
        super(activity);
        this.kostumHalamanTransaksi = activity;
    }

    /**
     * Returning true stops the WebView from loading the URL, because the click was handled
     * natively. Any first segment that is not matched below, and any exception thrown by a
     * handler, falls through to the superclass's handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        Uri uri = Uri.parse(url);
        try {
            // A URL with no path, such as a bare host, is swallowed and nothing happens.
            if (uri.getPathSegments().isEmpty()) {
                return true;
            }else if(uri.getPathSegments().get(0).equals("input_voucher")){
                // Bulk orders refuse vouchers before the dialog is built, so no request is sent.
                if (kostumHalamanTransaksi.getIsBulk()){
                    Toasty.info(kostumHalamanTransaksi, "Voucher tidak bisa digunakan di transaksi massal", Toast.LENGTH_LONG).show();
                    return true;
                }
                final Dialog dialogVoucher = new Dialog(kostumHalamanTransaksi);
                // Android requires requestFeature to be called before setContentView, which is why
                // it comes first here.
                dialogVoucher.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = kostumHalamanTransaksi.getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.dialog_voucher, null);
                dialogVoucher.setContentView(dialoglayout);
                dialogVoucher.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button cek_voucher = dialoglayout.findViewById(R.id.cek_voucher);
                final EditText isi_voucher = dialoglayout.findViewById(R.id.isi_voucher);
                cek_voucher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code typed by the user is sent unchecked, so an empty field is still
                        // sent to the server. id_barang is added only when the activity has one.
                        HashMap<String, String > params = new HashMap<>();
                        params.put("url", kostumHalamanTransaksi.getString(R.string.endpoint)+
                                "transaksi/kostum_transaksi/cek_voucher.php");
                        params.put("kode_voucher", isi_voucher.getText().toString());
                        if (kostumHalamanTransaksi.getIdBarang() != null){
                            params.put("id_barang", kostumHalamanTransaksi.getIdBarang());
                        }
                        new HttpRequesterNew(kostumHalamanTransaksi, params, 1, new AsyncTaskCompleteListener() {
                            @Override
                            public void onTimeOut() {

                            }

                            @Override
                            public void onTaskCompleted(String result, int request) {
                                try{
                                    // On success the transaction data is reloaded so the page
                                    // shows the voucher applied. On failure only a warning is
                                    // shown. The dialog is dismissed in both cases, unless parsing
                                    // throws first.
                                    if (GueUtils.cekStatusRespon(result)){
                                        kostumHalamanTransaksi.getDataTransaksi(true);
                                    }else {
                                        Toasty.warning(kostumHalamanTransaksi, "Kode Voucher tidak ditemukan", Toast.LENGTH_LONG).show();
                                    }
                                    dialogVoucher.dismiss();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // The progress dialog is shown after the request object is constructed. It
                        // relies on the request completing asynchronously, after this line has
                        // run.
                        GueUtils.showSimpleProgressDialog(kostumHalamanTransaksi, "",
                                "Memeriksa ketersedian voucher...", false);
                    }
                });
                dialogVoucher.show();
                return true;
            }else if (uri.getPathSegments().get(0).equals("ganti_alamat")){
                Intent intent = new Intent(kostumHalamanTransaksi, AlamatSaya.class);
                // The "dari" extra tells the address screen it was opened from confirmation. The
                // result comes back to the activity under request code 400.
                intent.putExtra("dari", "konfirmasi");
                kostumHalamanTransaksi.startActivityForResult(intent, 400);
                return true;
            }else if (uri.getPathSegments().get(0).equals("ganti_ongkir") && uri.getQueryParameter("id_keranjang") != null){
                String id_keranjang_weight = uri.getQueryParameter("id_keranjang");
                if (id_keranjang_weight != null){
                    // Only a numeric id opens the dialog. For example,
                    // "ganti_ongkir?id_keranjang=12" shows the shipping options for cart 12, while
                    // "id_keranjang=x1" still returns true but shows nothing.
                    if (TextUtils.isDigitsOnly(id_keranjang_weight)){
                        DialogPilihOngkir dialogPilihOngkir = new DialogPilihOngkir();
                        Bundle bundle = new Bundle();
                        // The dialog receives the shipping options for that one cart as a JSON
                        // string taken from the activity. The same id is passed on as id_origin.
                        bundle.putString("json_ongkir", kostumHalamanTransaksi.getListOngkirKeranjang(
                                id_keranjang_weight
                        ));
                        if (kostumHalamanTransaksi.getIdBarang() != null){
                            bundle.putString("id_barang", kostumHalamanTransaksi.getIdBarang());
                        }
                        bundle.putString("id_origin", id_keranjang_weight);
                        dialogPilihOngkir.setArguments(bundle);
                        dialogPilihOngkir.show(kostumHalamanTransaksi.getSupportFragmentManager(), "pilih_ongkir");
                        // The listener is attached after show(). Picking a courier reloads the
                        // transaction. Closing the dialog without a choice finishes the whole
                        // confirmation activity.
                        dialogPilihOngkir.setOnOngkirSelected(new OnOngkirSelected() {
                            @Override
                            public void OnOngkirSelected(boolean isSelected) {
                                if (isSelected){
                                    kostumHalamanTransaksi.getDataTransaksi(true);
                                }else {
                                    kostumHalamanTransaksi.finish();
                                }
                            }
                        });
                    }
                }
                return true;
            }else if (uri.getPathSegments().get(0).equals("ganti_metode_bayar")){
                DialogPilihMetodeBayar dialogPilihMetodeBayar = new DialogPilihMetodeBayar();
                Bundle bundle = new Bundle();
                // The dialog opens only when the activity already holds a method list. Otherwise
                // the user sees a warning and nothing else happens.
                if (kostumHalamanTransaksi.getListDaftarMetode() != null){
                    bundle.putString("json_metode_bayar", kostumHalamanTransaksi.getListDaftarMetode());
                    if (kostumHalamanTransaksi.getIdBarang() != null){
                        bundle.putString("id_barang", kostumHalamanTransaksi.getIdBarang());
                    }
                    dialogPilihMetodeBayar.setArguments(bundle);
                    dialogPilihMetodeBayar.show(kostumHalamanTransaksi.getSupportFragmentManager(), "pilih_ongkir");
                    // Here a dismissal without a choice leaves the page as it is, unlike the
                    // shipping dialog, which finishes the activity.
                    dialogPilihMetodeBayar.setOnOngkirSelected(new OnOngkirSelected() {
                        @Override
                        public void OnOngkirSelected(boolean isSelected) {
                            if (isSelected){
                                kostumHalamanTransaksi.getDataTransaksi(true);
                            }
                        }
                    });
                }else {
                    Toasty.warning(kostumHalamanTransaksi, "Tidak ada metode yang terpilih", Toast.LENGTH_LONG).show();
                }
                return true;
            }else if (uri.getPathSegments().get(0).equals("isi_dropship")){
                final Dialog dialogDropship = new Dialog(kostumHalamanTransaksi);
                dialogDropship.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = kostumHalamanTransaksi.getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.dialog_dropship_kostum, null);
                dialogDropship.setContentView(dialoglayout);
                dialogDropship.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText txt_dropship_kostum_nama = dialoglayout.findViewById(R.id.txt_dropship_kostum_nama);
                final EditText txt_dropship_kostum_nomor = dialoglayout.findViewById(R.id.txt_dropship_kostum_nomor);
                final EditTextCurrency txt_dropship_kostum_margin = dialoglayout.findViewById(R.id.txt_dropship_kostum_margin);
                Button btn_dropship_kostum_konfirmasi = dialoglayout.findViewById(R.id.btn_dropship_kostum_konfirmasi);
                Button btn_dropship_kostum_hapus = dialoglayout.findViewById(R.id.btn_dropship_kostum_hapus);
                final LinearLayout linier_dropship_kostum = dialoglayout.findViewById(R.id.linier_dropship_kostum);
                Button btn_dropship_kostum_tutup = dialoglayout.findViewById(R.id.btn_dropship_kostum_tutup);
                // The margin section is hidden by default and shown only to resellers.
                if (GueUtils.getIsReseller(kostumHalamanTransaksi)){
                    linier_dropship_kostum.setVisibility(View.VISIBLE);
                }
                btn_dropship_kostum_tutup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDropship.dismiss();
                    }
                });
                btn_dropship_kostum_hapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "hapus" flag asks the same endpoint to clear the saved dropship
                        // sender, instead of saving one.
                        HashMap<String, String > params = new HashMap<>();
                        params.put("url", kostumHalamanTransaksi.getString(R.string.endpoint)+
                                "transaksi/kostum_transaksi/isi_dropship.php");
                        params.put("hapus", "hapus");
                        GueUtils.showSimpleProgressDialog(kostumHalamanTransaksi, "",
                                "Menghapus data...", false);
                        new HttpRequesterNew(kostumHalamanTransaksi, params, 1, new AsyncTaskCompleteListener() {
                            @Override
                            public void onTimeOut() {

                            }

                            @Override
                            public void onTaskCompleted(String result, int request) {
                                // The request code 1 passed to HttpRequesterNew comes back here.
                                // Any other code is ignored and leaves the dialog open.
                                switch (request){
                                    case 1:
                                        if (GueUtils.cekStatusRespon(result)){
                                            kostumHalamanTransaksi.getDataTransaksi(true);
                                        }else {
                                            Toasty.warning(kostumHalamanTransaksi, "Gagal menyimpan data", Toast.LENGTH_LONG).show();
                                        }
                                        dialogDropship.dismiss();
                                        break;
                                }
                            }
                        });
                    }
                });
                btn_dropship_kostum_konfirmasi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name is checked before phone, so only the first empty field gets an
                        // error and focus, and nothing is sent.
                        if (txt_dropship_kostum_nama.getText().toString().isEmpty()){
                            txt_dropship_kostum_nama.setError("Silahkan isi nama pengirim");
                            txt_dropship_kostum_nama.requestFocus();
                            return;
                        }else if (txt_dropship_kostum_nomor.getText().toString().isEmpty()){
                            txt_dropship_kostum_nomor.setError("Silahkan isi nomor telepon/whatsapp anda");
                            txt_dropship_kostum_nomor.requestFocus();
                            return;
                        }
                        HashMap<String, String > params = new HashMap<>();
                        params.put("url", kostumHalamanTransaksi.getString(R.string.endpoint)+
                                "transaksi/kostum_transaksi/isi_dropship.php");
                        params.put("nama_pengirim", txt_dropship_kostum_nama.getText().toString());
                        params.put("nomor_pengirim", txt_dropship_kostum_nomor.getText().toString());
                        // The margin is sent only for resellers and only when positive. For
                        // example, a typed 0 is left out and the request carries only name, number
                        // and id_barang.
                        if (GueUtils.getIsReseller(kostumHalamanTransaksi)){
                            if (txt_dropship_kostum_margin.getCleanIntValue() > 0){
                                linier_dropship_kostum.setVisibility(View.VISIBLE);
                                params.put("reseller",
                                        txt_dropship_kostum_margin.getCleanIntValueString());
                            }
                        }
                        if (kostumHalamanTransaksi.getIdBarang() != null){
                            params.put("id_barang", kostumHalamanTransaksi.getIdBarang());
                        }
                        GueUtils.showSimpleProgressDialog(kostumHalamanTransaksi, "",
                                "Menyimpan data...", false);
                        new HttpRequesterNew(kostumHalamanTransaksi, params, 1, new AsyncTaskCompleteListener() {
                            @Override
                            public void onTimeOut() {

                            }

                            @Override
                            public void onTaskCompleted(String result, int request) {
                                switch (request){
                                    case 1:
                                        if (GueUtils.cekStatusRespon(result)){
                                            kostumHalamanTransaksi.getDataTransaksi(true);
                                        }else {
                                            Toasty.warning(kostumHalamanTransaksi, "Gagal menyimpan data", Toast.LENGTH_LONG).show();
                                        }
                                        dialogDropship.dismiss();
                                        break;
                                }
                            }
                        });
                    }
                });
                dialogDropship.show();
                return true;
            }else if (uri.getPathSegments().get(0).equals("start_transaksi")){
                // Postpaid items go to the bill check first. The PIN and the order request are not
                // reached from this branch.
                if (kostumHalamanTransaksi.getBooleanFromKey("is_pascabayar")) {
                    checkPascabayar();
                }else {

                    // A PIN is asked for only when it is required and a transaction token is
                    // present. If it is required but the token is missing, the code falls through
                    // and starts the transaction directly.
                    if (kostumHalamanTransaksi.getBooleanFromKey("butuh_pin")){
                        if (kostumHalamanTransaksi.getStringFromKey("token_trans") != null){
                            DialogPINMaster dialogpin = new DialogPINMaster(kostumHalamanTransaksi,
                                    kostumHalamanTransaksi.getSupportFragmentManager());
                            dialogpin.setPinType(PinType.CONFIRM_PAYMENT,
                                    kostumHalamanTransaksi.getStringFromKey("token_trans"));
                            // Returning right after showing the dialog defers the start. The flow
                            // continues in isPinValid once the PIN is checked.
                            dialogpin.setOnPinChecked(this);
                            dialogpin.showPinDialog();
                            return true;
                        }
                    }

                    // The same bulk-or-single choice is repeated in isPinValid for the path that
                    // goes through the PIN.
                    if (kostumHalamanTransaksi.getBooleanFromKey("is_bulk_transaction")){
                        startBulkTransaction();
                    }else {
                        startTransaksi();
                    }
                }
                return true;
            }
        } catch (Exception e) {

        }
        // Reached for unmatched paths and after any exception from the branches above.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Does nothing without an id_barang. On an "ok" reply with a uuid it opens the bulk screen and
     * finishes this one; any other status, or a reply that cannot be parsed, shows an error and
     * leaves the page open. HttpRequesterNew closes the progress dialog on every reply.
     */
    private void startBulkTransaction() {
        if (kostumHalamanTransaksi.getIdBarang() != null){
            HashMap<String, String > params = new HashMap<>();
            // Bulk orders use their own endpoint and send only id_barang.
            params.put("url", kostumHalamanTransaksi.getString(R.string.endpoint)+"transaksi/bulk/kostum_html.php");
            params.put("id_barang", kostumHalamanTransaksi.getIdBarang());
            GueUtils.showSimpleProgressDialog(kostumHalamanTransaksi, "Silahkan Tunggu", "Membuat Transaksi...", false);
            new HttpRequesterNew(kostumHalamanTransaksi, params, 1, new AsyncTaskCompleteListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onTaskCompleted(String result, int request) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("status").equals("ok")){
                            // An "ok" reply without a uuid falls through silently. No screen opens
                            // and no message is shown.
                            if (obj.has("uuid")){
                                Intent intent = new Intent(kostumHalamanTransaksi, BulkTransaksiActivity.class);
                                intent.putExtra("uuid", obj.optString("uuid"));
                                intent.putExtra("new", "new");
                                kostumHalamanTransaksi.startActivity(intent);
                                // Finishing this activity means back navigation from the bulk
                                // screen does not return to the confirmation page.
                                kostumHalamanTransaksi.finish();
                            }
                        }else {
                            Toasty.error(kostumHalamanTransaksi, "Transaksi gagal dibuat, silahkan coba lagi", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toasty.error(kostumHalamanTransaksi, "Transaksi gagal dibuat, silahkan coba lagi", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Builds the postpaid waiting dialog and starts the first bill inquiry from onShow. Starting
     * it there means the fields hold the new views and isShowing() is already true when the reply
     * reaches startCountPasca.
     */
    protected void checkPascabayar() {

        dialogPasca = new Dialog(kostumHalamanTransaksi);
        // The dialog cannot be cancelled with back or an outside tap. The close button is the only
        // way out, and it also stops the timer and finishes the activity.
        dialogPasca.setCancelable(false);
        // requestFeature has to come before setContentView, which is called further below.
        dialogPasca.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = kostumHalamanTransaksi.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_pascabayar_kostum, null);
        progress_pasca = dialoglayout.findViewById(R.id.progress_pasca);
        catatan_inqpasca = dialoglayout.findViewById(R.id.catatan_inqpasca);
        Button btn_dropship_kostum_tutup = dialoglayout.findViewById(R.id.btn_dropship_kostum_tutup);
        btn_dropship_kostum_tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count is null if no "wait" reply has arrived yet, hence the check before
                // cancelling.
                if (count != null){
                    count.cancel();
                }
                dialogPasca.dismiss();
                kostumHalamanTransaksi.finish();
            }
        });
        dialogPasca.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                inqueryPasca();
            }
        });
        dialogPasca.setContentView(dialoglayout);
        dialogPasca.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPasca.show();

    }

    /**
     * cek_ulang asks the server to re-verify the order. "wrong_value" means the total changed and
     * the user must order again. Unknown statuses do nothing; a reply that cannot be parsed shows
     * an error.
     */
    protected void startTransaksi() {
        // The request sends the chosen balance name and, when present, id_barang. The server then
        // works from the transaction state it already holds.
        HashMap<String, String > params = new HashMap<>();
        params.put("url", kostumHalamanTransaksi.getString(R.string.endpoint)+"transaksi/kostum_transaksi/start_transaksi.php");
        if (kostumHalamanTransaksi.getIdBarang() != null){
            params.put("id_barang", kostumHalamanTransaksi.getIdBarang());
        }
        params.put("nama_saldo", GueUtils.getNamaSaldo(kostumHalamanTransaksi));
        params.put("cek_ulang", "cek_ulang");
        new HttpRequesterNew(kostumHalamanTransaksi, params, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onTaskCompleted(String result, int request) {
                try {
                    JSONObject obj = new JSONObject(result);
                    Intent intentNewTransaksi;
                    // On "ok", tipe_halaman chooses the result screen. For example, "rekening"
                    // builds a bank-transfer page titled with nama_rekening, and an unknown value
                    // also gets the bank-transfer page with "-" as the method.
                    if (obj.optString("status").equals("ok")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nomor_pembayaran", obj.optString("nomor_pembayaran"));
                        bundle.putString("dari", "konfirmasi");
                        // The transaction date is the device's local clock at the moment of the
                        // reply, not a value from the server.
                        bundle.putString("tanggal_transaksi", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        bundle.putString("catatan", obj.optString("catatan"));
                        bundle.putString("total_bayar", obj.optString("total_bayar"));
                        // COD uses the balance-style HTML page type, but the intent is built as
                        // "cod" and marked with tipe_cod "manual".
                        if (obj.optString("tipe_halaman").equals("cod_manual")){
                            bundle.putString("tipe_halaman", "data_html_saldo");
                            bundle.putString("metode", "Cash On Delivery (COD)");
                            intentNewTransaksi = GueUtils.getIntentNewTransaksi(kostumHalamanTransaksi,
                                    "cod", bundle);
                            intentNewTransaksi.putExtra("tipe_cod", "manual");
                        }else if (obj.optString("tipe_halaman").equals("saldo")){
                            bundle.putString("tipe_halaman", "data_html_saldo");
                            bundle.putString("metode", GueUtils.getNamaSaldo(kostumHalamanTransaksi));
                            intentNewTransaksi = GueUtils.getIntentNewTransaksi(kostumHalamanTransaksi,
                                    "saldo", bundle);
                        }else if (obj.optString("tipe_halaman").equals("rekening")){
                            bundle.putString("tipe_halaman", "data_html_rek");
                            bundle.putString("metode", obj.optString("nama_rekening"));
                            intentNewTransaksi = GueUtils.getIntentNewTransaksi(kostumHalamanTransaksi,
                                    "rekening", bundle);
                        }else if (obj.optString("tipe_halaman").equals("override")){
                            // The override screen gets a plain intent, so the bundle built above
                            // is not attached. It still receives the two extras added below.
                            intentNewTransaksi = new Intent(kostumHalamanTransaksi, OverrideTransaksi.class);
                        }else {
                            bundle.putString("tipe_halaman", "data_html_rek");
                            bundle.putString("metode", "-");
                            intentNewTransaksi = GueUtils.getIntentNewTransaksi(kostumHalamanTransaksi,
                                    "rekening", bundle);
                        }
                        // These two extras are put on every intent, including the override one, so
                        // each target screen can find the payment number.
                        intentNewTransaksi.putExtra("nomor_pembayaran", obj.optString("nomor_pembayaran"));
                        intentNewTransaksi.putExtra("dari", "konfirmasi");
                        kostumHalamanTransaksi.startActivity(intentNewTransaksi);
                        kostumHalamanTransaksi.finish();
                    }else if (obj.optString("status").equals("error_process")){
                        Toasty.error(kostumHalamanTransaksi, "Terdapat kendala dalam memproses pesanan anda, silahkan kontak admin untuk pengecekan lebih lanjut.", Toast.LENGTH_LONG).show();
                        kostumHalamanTransaksi.finish();
                    }else if (obj.optString("status").equals("wrong_value")) {
                        Toasty.warning(kostumHalamanTransaksi, "Total pesanan anda mengalami perubahan, silahkan lakukan pemesanan ulang", Toast.LENGTH_LONG).show();
                        kostumHalamanTransaksi.finish();
                    }
                }catch (Exception e){
                    Toasty.error(kostumHalamanTransaksi, "Transaksi gagal dibuat, silahkan coba lagi", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The progress dialog is shown after the request is constructed, the same pattern used by
        // the voucher check.
        GueUtils.showSimpleProgressDialog(kostumHalamanTransaksi, "Silahkan Tunggu", "Membuat Transaksi...", false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The action bar takes the HTML page's own title once loading ends, so each server page
        // names its screen.
        kostumHalamanTransaksi.getSupportActionBar().setTitle(view.getTitle());
    }

    private void startCountPasca(){
        // Polling only starts while the postpaid dialog is on screen, its views are bound and the
        // activity is not finishing. A late reply after the dialog closed is ignored.
        if (dialogPasca != null && dialogPasca.isShowing() && catatan_inqpasca != null && progress_pasca != null && !kostumHalamanTransaksi.isFinishing()) {
            // Later "wait" replies arrive while the timer already exists and do nothing, so only
            // one 40-second countdown runs.
            if (count == null) {
                // Counts down for 40 seconds and ticks once per second.
                count = new CountDownTimer(40000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (dialogPasca != null && catatan_inqpasca != null && progress_pasca != null) {
                            // The remaining milliseconds are truncated to whole seconds. For
                            // example, 36,400 ms becomes 36, and 36 % 5 == 1 sends a new inquiry.
                            // That gives re-inquiries at about 36, 31, 26, 21, 16, 11, 6 and 1
                            // seconds left.
                            int time = (int) (millisUntilFinished / 1000);
                            if (time % 5 == 1) {
                                inqueryPasca();
                            }
                            catatan_inqpasca.setText("Mendapatkan informasi tagihan, silahkan tunggu... " + time + "s");
                            // The bar shows the share of time left. For example, 20 seconds left
                            // gives (20 / 40.0) * 100 = 50, so the bar empties as time runs out.
                            progress_pasca.setProgress((int) ((time / 40.0) * 100.0));
                        }
                    }

                    @Override
                    public void onFinish() {
                        catatan_inqpasca.setTypeface(null, Typeface.NORMAL);
                        catatan_inqpasca.setText("Waktu tunggu habis, tutup halaman ini lalu coba kembali."
                        );
                    }
                }.start();
            }
        }
    }

    /**
     * Sends one bill inquiry for the current item and top-up amount. Request code 7 marks these
     * replies. The reply status decides whether to keep waiting, finish or give up.
     */
    private void inqueryPasca(){
        HashMap<String, String > params = new HashMap<>();
        params.put("url", kostumHalamanTransaksi.getString(R.string.endpoint)+"transaksi/kostum_transaksi/inquery_pasca_kostum.php");
        if (kostumHalamanTransaksi.getIdBarang() != null){
            params.put("id_barang", kostumHalamanTransaksi.getIdBarang());
        }
        if (kostumHalamanTransaksi.getAmount_topup() != null){
            params.put("amount_topup", kostumHalamanTransaksi.getAmount_topup());
        }
        new HttpRequesterNew(kostumHalamanTransaksi, params, 7, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {
                // A request timeout stops the countdown, so no further inquiries are fired by
                // ticks.
                if (count != null) {
                    count.cancel();
                }
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                try {
                    JSONObject object = new JSONObject(result);
                    // "wait" means the bill is not ready yet. It starts the countdown on the first
                    // such reply, and the timer's ticks send the next inquiries.
                    if (object.optString("status").equals("wait")) {
                        startCountPasca();
                    } else if (object.optString("status").equals("ok")){
                        if (count != null) {
                            count.cancel();
                        }
                        kostumHalamanTransaksi.getDataTransaksi(true);
                        if (dialogPasca != null && dialogPasca.isShowing()){
                            dialogPasca.dismiss();
                        }
                    }else if (object.optString("status").equals("gagal")) {
                        if (catatan_inqpasca != null){
                            catatan_inqpasca.setText("Pengecekan gagal dilakukan, Data tidak ditemukan"
                            );
                        }
                        if (count != null) {
                            count.cancel();
                        }
                    }
                } catch (Exception e){
                    // A reply that is not valid JSON also stops the countdown, so a broken
                    // response does not keep triggering inquiries.
                    if (count != null) {
                        count.cancel();
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void isPinValid(boolean isValid) {
        if (isValid){
            if (kostumHalamanTransaksi.getBooleanFromKey("is_bulk_transaction")){
                startBulkTransaction();
            }else {
                startTransaksi();
            }
        }
    }
}
