/*
 * Callback that a testimonial dialog uses to tell its host that an entry was created.
 */
package co.velsaro.ULASAN;

public interface UlasanListener {
    void onUlasanCreated();
}
