/*
 * Holds one entry of a user's point history as strings and formats its extra-information text for
 * display according to the action code. The one-argument constructor sets only the user id and
 * leaves every other field null.
 */
package co.velsaro.AKUN.VOUCHER;

import android.text.TextUtils;

import co.velsaro.GueUtils;

public class list_all_point {

    String id_user;
    String tipe_jumlah;
    String tipe_aksi;
    String jumlah_poin;
    String tanggal_poin;
    String informasi_tambahan;
    String total_poin_terakhir;

    public list_all_point(String id_user){
        this.id_user = id_user;
    }

    public list_all_point(String id_user, String tipe_jumlah, String tipe_aksi, String jumlah_poin, String tanggal_poin, String informasi_tambahan, String total_poin_terakhir) {
        this.id_user = id_user;
        this.tipe_jumlah = tipe_jumlah;
        this.tipe_aksi = tipe_aksi;
        this.jumlah_poin = jumlah_poin;
        this.tanggal_poin = tanggal_poin;
        this.informasi_tambahan = informasi_tambahan;
        this.total_poin_terakhir = total_poin_terakhir;
    }

    public String getTotal_poin_terakhir() {
        return total_poin_terakhir;
    }

    public String getTanggal_poin() {
        return tanggal_poin;
    }

    public String getId_user() {
        return id_user;
    }

    public String getTipe_jumlah() {
        return tipe_jumlah;
    }

    public String getTipe_aksi() {
        return tipe_aksi;
    }

    public String getJumlah_poin() {
        return jumlah_poin;
    }

    /**
     * Returns the stored text without the formatting that getInformasi_tambahan applies.
     */
    public String getInformasiTambahanReal() {
        return informasi_tambahan;
    }

    /**
     * Needs tipe_aksi to be set, so it suits objects built with the full constructor. Codes 1 and
     * 3 get a leading # before the stored text. Code 6 goes through GueUtils.getAngkaHarga when
     * the text is all digits and is otherwise returned as stored. Every other code returns the
     * text unchanged.
     */
    public String getInformasi_tambahan() {
        if(tipe_aksi.equals("1") || tipe_aksi.equals("3")){
            return "#"+informasi_tambahan;
        }else if(tipe_aksi.equals("6")){



            if(TextUtils.isDigitsOnly(informasi_tambahan)){
                return GueUtils.getAngkaHarga(informasi_tambahan);
            }else{
                return informasi_tambahan;
            }

        }else{
            return informasi_tambahan;
        }



    }
}
