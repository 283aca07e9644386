package co.velsaro.FRAGMENT_UTAMA;

import androidx.fragment.app.Fragment;

/**
 * A custom page of the store, argument "id_page".
 */
public class KostumFragment extends Fragment {

    boolean requestFileChooser = false;

    public boolean isIRequesetFileChooser() {
        return requestFileChooser;
    }

    public void initializeContentFragment() {
    }
}
