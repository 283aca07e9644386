/*
 * Holds one voucher parsed from the server reply, in one of two shapes. The eleven-argument
 * constructor fills the listing fields, including usage limit, minimum spend and points. The
 * nine-argument constructor fills the redeemed fields, including usage status, and leaves the
 * others null. Both constructors turn the pengaturan_voucher text into a JSONObject, and
 * getTextPengaturanVoucher reads its min_trans and max_trans keys to build a display line.
 */
package co.velsaro.AKUN.VOUCHER;

import org.json.JSONException;
import org.json.JSONObject;

public class list_promo {

    private String kode_voucher;
    /**
     * Holds the expiry date, or, with the nine-argument constructor, whatever date the caller
     * passes in that slot.
     */
    private String tanggal_berakhir;
    private String jumlah_potongan;
    private String limit_voucher;
    private String tipe;
    private String minimal_belanja;
    private String id_voucher;
    private String maksimal_potongan;
    private String status_pakai;
    private String jumlah_poin;

    /**
     * Null unless the constructor received text that starts with { and parses as a JSON object.
     */
    private JSONObject pengaturan_voucher;
    private String data_batasan;

    public String getKode_voucher() {
        return kode_voucher;
    }

    public void setKode_voucher(String kode_voucher) {
        this.kode_voucher = kode_voucher;
    }

    public String getTanggal_berakhir() {
        return tanggal_berakhir;
    }

    public void setTanggal_berakhir(String tanggal_berakhir) {
        this.tanggal_berakhir = tanggal_berakhir;
    }

    public String getJumlah_potongan() {
        return jumlah_potongan;
    }

    public void setJumlah_potongan(String jumlah_potongan) {
        this.jumlah_potongan = jumlah_potongan;
    }


    public String getLimit_voucher() {
        return limit_voucher;
    }

    public void setLimit_voucher(String limit_voucher) {
        this.limit_voucher = limit_voucher;
    }

    public String getTipe() {
        return tipe;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public String getMinimal_belanja() {
        return minimal_belanja;
    }

    public void setMinimal_belanja(String minimal_belanja) {
        this.minimal_belanja = minimal_belanja;
    }


    public String getId_voucher() {
        return id_voucher;
    }

    public list_promo(String id_voucher, String kode_voucher, String tanggal_berakhir, String jumlah_potongan, String limit_voucher, String tipe, String minimal_belanja, String maksimal_potongan, String pengaturan_voucher, String data_batasan, String jumlah_poin) {
        this.id_voucher = id_voucher;
        this.kode_voucher = kode_voucher;
        this.tanggal_berakhir = tanggal_berakhir;
        this.jumlah_potongan = jumlah_potongan;
        this.limit_voucher = limit_voucher;
        this.tipe = tipe;
        this.minimal_belanja = minimal_belanja;
        this.maksimal_potongan = maksimal_potongan;

        // Both the empty string and the literal text "null" mean no settings. A value such as
        // "[1]" fails the brace test and leaves the field null, as does text that does not parse,
        // without raising an error.
        if(!pengaturan_voucher.equals("") && !pengaturan_voucher.equals("null")){

            if(pengaturan_voucher.startsWith("{")){
                try {
                    this.pengaturan_voucher = new JSONObject(pengaturan_voucher);
                } catch (JSONException e) {
                }
            }

        }

        this.data_batasan = data_batasan;

        this.jumlah_poin = jumlah_poin;


    }

    /**
     * Used for redeemed vouchers: limit_voucher, minimal_belanja and jumlah_poin stay null, and
     * only this constructor sets status_pakai.
     */
    public list_promo(String id_voucher, String kode_voucher, String tanggal_berakhir, String jumlah_potongan, String tipe, String maksimal_potongan, String pengaturan_voucher,  String data_batasan, String status_pakai) {
        this.id_voucher = id_voucher;
        this.kode_voucher = kode_voucher;
        this.tanggal_berakhir = tanggal_berakhir;
        this.jumlah_potongan = jumlah_potongan;
        this.tipe = tipe;
        this.maksimal_potongan = maksimal_potongan;

        // Same parsing rule as the other constructor. pengaturan_voucher must not be null, since
        // equals is called on it.
        if(!pengaturan_voucher.equals("") && !pengaturan_voucher.equals("null")){

            if(pengaturan_voucher.startsWith("{")){
                try {
                    this.pengaturan_voucher = new JSONObject(pengaturan_voucher);
                } catch (JSONException e) {
                }
            }

        }
        this.data_batasan = data_batasan;
        this.status_pakai = status_pakai;
    }

    public String getJumlah_poin() {
        return jumlah_poin;
    }

    public String getStatus_pakai() {
        return status_pakai;
    }

    public String getMaksimal_potongan() {
        return maksimal_potongan;
    }

    public JSONObject getPengaturan_voucher() {
        return pengaturan_voucher;
    }

    /**
     * Returns null when there are no settings or no min_trans key, so callers must check for null.
     * max_trans is added only when min_trans is present. For
     * {"min_trans":"50000","max_trans":"200000"} the result is "Minimal Transaksi : 50000.
     * Maksimal Transaksi : 200000", while {"max_trans":"200000"} alone gives null.
     */
    public String getTextPengaturanVoucher(){

        if(getPengaturan_voucher() != null){
            if(getPengaturan_voucher().has("min_trans")){
                String output = "Minimal Transaksi : "+getPengaturan_voucher().optString("min_trans");
                if(getPengaturan_voucher().has("max_trans")){
                    output += ". Maksimal Transaksi : "+getPengaturan_voucher().optString("max_trans");
                }

                return output;
            }else{
                return null;
            }
        }else{
            return null;
        }


    }



}
