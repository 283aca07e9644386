/*
 * Holds one dashboard navigation entry: its judul, icon URL, tujuan code, nilai and the fragment
 * that shows it, plus action colours set through setAction. When the constructor gets no fragment
 * it builds one from tujuan: codes 1 to 4 give a fixed fragment class, and code 5 gives a
 * KostumFragment whose id_page argument is nilai. Code 0 and unknown codes leave the fragment
 * null. getTujuanText maps the same codes to display labels.
 */
package co.velsaro.DASHBOARD;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.FRAGMENT_UTAMA.HomeFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.KostumFragment;
import co.velsaro.FRAGMENT_UTAMA.TransaksiFragment;

public class NavigasiClass {

    private Fragment fragment;
    private String judul, url_icon, nilai;
    private int tujuan;
    /**
     * Stays false, with both colours null, until setAction is called.
     */
    private boolean isAction = false;
    private String warna_aktif;
    private String warna_nonaktif;

    public NavigasiClass(String judul, String url_icon, int tujuan, String nilai, Fragment fragment) {
        this.judul = judul;
        this.url_icon = url_icon;
        this.nilai = nilai;
        this.tujuan = tujuan;
        // A supplied fragment wins over tujuan, so a tujuan 5 entry given its own fragment gets no
        // id_page argument from here.
        if (fragment != null) {
            this.fragment = fragment;
        } else {
            switch (tujuan) {
                case 0:
                    // tujuan kosong
                    break;
                case 1:
                    this.fragment = new HomeFragmentNew();
                    break;
                case 2:
                    this.fragment = new JelajahFragmentNew();
                    break;
                case 3:
                    this.fragment = new TransaksiFragment();
                    break;
                case 4:
                    this.fragment = new AkunFragment();
                    break;
                case 5:
                    KostumFragment kostumFragment;
                    this.fragment = kostumFragment = new KostumFragment();
                    Bundle arguments = new Bundle();
                    // For example, tujuan 5 with nilai "12" yields a KostumFragment whose
                    // arguments hold id_page "12".
                    arguments.putString("id_page", nilai);
                    kostumFragment.setArguments(arguments);
                    break;
            }
        }
    }

    public boolean isAction() {
        return isAction;
    }

    public String getWarna_aktif() {
        return warna_aktif;
    }

    public String getWarna_nonaktif() {
        return warna_nonaktif;
    }

    public void setAction(boolean action, String warna_aktif, String warna_nonaktif) {
        this.isAction = action;
        this.warna_aktif = warna_aktif;
        this.warna_nonaktif = warna_nonaktif;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getNilai() {
        return nilai;
    }

    /**
     * Only the field changes; a KostumFragment built earlier keeps the id_page it was given.
     */
    public void setNilai(String nilai) {
        this.nilai = nilai;
    }

    public int getTujuan() {
        return tujuan;
    }

    public String getTujuanText() {
        // Codes outside 0 to 5 match no case and return this initial value.
        String nilai = "";
        switch (this.tujuan) {
            case 0:
                nilai = "Tidak ada tujuan";
                break;
            case 1:
                nilai = "Home";
                break;
            case 2:
                nilai = "Jelajah";
                break;
            case 3:
                nilai = "Transaksi";
                break;
            case 4:
                nilai = "Akun";
                break;
            case 5:
                nilai = "Kostum Halaman";
                break;
        }
        return nilai;
    }

    /**
     * The fragment is not rebuilt, so after this call getFragment and getTujuan can disagree,
     * which affects the adapter's lookups by tujuan.
     */
    public void setTujuan(int tujuan) {
        this.tujuan = tujuan;
    }
}
