/*
 * Holds the values of one testimonial that the list shows as strings: author id and name, date,
 * text and satisfaction score, read as a number when the row is bound.
 */
package co.velsaro.ULASAN;

/**
 * One testimonial row as the server sends it.
 */
public class ListTestimoni {

    String id_user, tanggal_testimoni, isi_testimoni, tingkat_kepuasan, nama_user;

    public ListTestimoni(int tipe, String id_user, String tanggal_testimoni, String isi_testimoni, String tingkat_kepuasan,
                         String url_gambar_testimoni, String nama_user, String foto_profil) {
        this.id_user = id_user;
        this.tanggal_testimoni = tanggal_testimoni;
        this.isi_testimoni = isi_testimoni;
        this.tingkat_kepuasan = tingkat_kepuasan;
        this.nama_user = nama_user;
    }
}
