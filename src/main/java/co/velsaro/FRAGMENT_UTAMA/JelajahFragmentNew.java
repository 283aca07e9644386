package co.velsaro.FRAGMENT_UTAMA;

import androidx.fragment.app.Fragment;

/**
 * The dashboard page of its navigation entry.
 */
public class JelajahFragmentNew extends Fragment {
}
