package co.velsaro.DASHBOARD;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.FRAGMENT_UTAMA.HomeFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.KostumFragment;

import java.util.ArrayList;

/**
 * Pager adapter over NavigasiClass entries. Position in the list is the page position, and each
 * entry's tujuan identifies its screen type.
 */
public class AdapterDashboard extends FragmentStatePagerAdapter {

    private final ArrayList<NavigasiClass> navigasiClassArrayList;

    AdapterDashboard(FragmentManager fm) {
        super(fm);
        navigasiClassArrayList = new ArrayList<>();
    }

    void addFragment(NavigasiClass nc) {
        navigasiClassArrayList.add(nc);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment held by the entry rather than creating a new one. An entry with
        // tujuan 0 and no fragment gives null.
        return navigasiClassArrayList.get(position).getmFragments();
    }

    @Override
    public int getCount() {
        return navigasiClassArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navigasiClassArrayList.get(position).getJudul();
    }

    public void clear() {
        navigasiClassArrayList.clear();
    }

    public ArrayList<NavigasiClass> getNavigasiClassArrayList() {
        return navigasiClassArrayList;
    }

    /**
     * Returns the position of the first entry whose tujuan equals id, or null if there is none.
     * Callers must null-check before unboxing.
     */
    public Integer getFragmentById(int id) {
        for (int i = 0; i < navigasiClassArrayList.size(); i++) {
            if (navigasiClassArrayList.get(i).getTujuan() == id) {
                return i;
            }
        }
        return null;
    }

    public HomeFragmentNew getHomeFragment() {
        if (getFragmentById(1) != null) {
            // Throws ClassCastException if an entry with tujuan 1 was given a fragment of another
            // type.
            return (HomeFragmentNew) navigasiClassArrayList.get(getFragmentById(1)).getmFragments();
        }
        return null;
    }

    public KostumFragment getKostumFragmentByPosisi(int posisi) {
        // The instanceof check guards against custom entries built with a different fragment. An
        // out-of-range posisi still throws.
        if (navigasiClassArrayList.get(posisi).getmFragments() instanceof KostumFragment) {
            return (KostumFragment) navigasiClassArrayList.get(posisi).getmFragments();
        }
        return null;
    }

    public AkunFragment getAkunFragment() {
        if (getFragmentById(4) != null) {
            return (AkunFragment) navigasiClassArrayList.get(getFragmentById(4)).getmFragments();
        }
        return null;
    }

    public boolean isHomeisOnFirst() {
        // getItem(0) throws on an empty list.
        if (getItem(0) instanceof HomeFragmentNew) {
            return true;
        } else {
            return false;
        }
    }

    public JelajahFragmentNew getJelajahFragment() {
        if (getFragmentById(2) != null) {
            return (JelajahFragmentNew) navigasiClassArrayList.get(getFragmentById(2)).getmFragments();
        }
        return null;
    }

    /**
     * Type 5 can appear many times. This returns the first custom page whose flag says it
     * requested the file chooser, or null. Type 5 entries holding other fragment types are skipped.
     */
    public KostumFragment getKostumFragmentWhoRequestFileChooser() {
        for (int i = 0; i < navigasiClassArrayList.size(); i++) {
            if (navigasiClassArrayList.get(i).getTujuan() == 5 && navigasiClassArrayList.get(i).getmFragments() instanceof KostumFragment) {
                KostumFragment kf = (KostumFragment) navigasiClassArrayList.get(i).getmFragments();
                if (kf.isIRequesetFileChooser()) {
                    return kf;
                }
            }
        }
        return null;
    }

    public void refreshAllKostum(){
        for (int i = 0; i < navigasiClassArrayList.size(); i++) {
            // Type 5 entries holding other fragment types are skipped.
            if (navigasiClassArrayList.get(i).getTujuan() == 5 && navigasiClassArrayList.get(i).getmFragments() instanceof KostumFragment) {
                KostumFragment kf = (KostumFragment) navigasiClassArrayList.get(i).getmFragments();
                kf.initializeContentFragment();
            }
        }
    }

}
