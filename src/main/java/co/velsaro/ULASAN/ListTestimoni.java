package co.velsaro.ULASAN;

public class ListTestimoni {

    public ListTestimoni(int tipe, String id_user, String tanggal_testimoni, String isi_testimoni, String tingkat_kepuasan,
                         String url_gambar_testimoni, String nama_user, String foto_profil) {
    }
}
