/*
 * Feeds the dashboard pager from an ordered list of NavigasiClass entries, one page per entry, and
 * offers typed lookups of those pages by their tujuan code. Entries are added through addFragment
 * and must be in place before the pager asks for pages; page order follows insertion order.
 * Lookups for codes 1, 2 and 4 find the first matching entry through getPositionByTujuan and cast
 * its fragment, while code 5 entries are scanned as a group.
 */
package co.velsaro.DASHBOARD;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.FRAGMENT_UTAMA.HomeFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.KostumFragment;

import java.util.ArrayList;

public class AdapterDashboard extends FragmentStatePagerAdapter {

    /**
     * getNavigasiClassArrayList returns this same instance, so changes made by callers alter what
     * the pager reports.
     */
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
        // Returns the fragment the entry already holds, so each call hands back the same instance;
        // a tujuan 0 entry built without a fragment gives null.
        return navigasiClassArrayList.get(position).getFragment();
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
     * Returns the position of the first entry with the given tujuan, or null if there is none.
     * Callers must null-check before unboxing.
     */
    public Integer getPositionByTujuan(int tujuan) {
        for (int i = 0; i < navigasiClassArrayList.size(); i++) {
            if (navigasiClassArrayList.get(i).getTujuan() == tujuan) {
                return i;
            }
        }
        return null;
    }

    public HomeFragmentNew getHomeFragment() {
        // The lookup runs twice, once to test for null and once for the index. The cast relies on
        // the tujuan 1 entry holding a HomeFragmentNew, which NavigasiClass builds when no
        // fragment is passed.
        if (getPositionByTujuan(1) != null) {
            return (HomeFragmentNew) navigasiClassArrayList.get(getPositionByTujuan(1)).getFragment();
        }
        return null;
    }

    public KostumFragment getKostumFragmentByPosisi(int posisi) {
        // instanceof is false for null, so an entry with no fragment returns null; a posisi out of
        // range throws from the list.
        if (navigasiClassArrayList.get(posisi).getFragment() instanceof KostumFragment) {
            return (KostumFragment) navigasiClassArrayList.get(posisi).getFragment();
        }
        return null;
    }

    public AkunFragment getAkunFragment() {
        if (getPositionByTujuan(4) != null) {
            return (AkunFragment) navigasiClassArrayList.get(getPositionByTujuan(4)).getFragment();
        }
        return null;
    }

    public boolean isHomeOnFirst() {
        // Calls getItem(0), so an empty list throws IndexOutOfBoundsException instead of returning
        // false.
        if (getItem(0) instanceof HomeFragmentNew) {
            return true;
        } else {
            return false;
        }
    }

    public JelajahFragmentNew getJelajahFragment() {
        if (getPositionByTujuan(2) != null) {
            return (JelajahFragmentNew) navigasiClassArrayList.get(getPositionByTujuan(2)).getFragment();
        }
        return null;
    }

    /**
     * Type 5 can appear many times. This returns the first custom page whose flag says it
     * requested the file chooser, or null. Type 5 entries holding other fragment types are skipped.
     */
    public KostumFragment getKostumFragmentWhoRequestFileChooser() {
        for (int i = 0; i < navigasiClassArrayList.size(); i++) {
            if (navigasiClassArrayList.get(i).getTujuan() == 5) {
                KostumFragment kf = getKostumFragmentByPosisi(i);
                if (kf != null && kf.isRequestFileChooser()) {
                    return kf;
                }
            }
        }
        return null;
    }

    public void refreshAllKostum(){
        for (int i = 0; i < navigasiClassArrayList.size(); i++) {
            // Both the code and the fragment type are checked, so code 5 entries built with
            // another fragment are skipped; each match reruns initializeContentFragment.
            if (navigasiClassArrayList.get(i).getTujuan() == 5 && navigasiClassArrayList.get(i).getFragment() instanceof KostumFragment) {
                KostumFragment kf = (KostumFragment) navigasiClassArrayList.get(i).getFragment();
                kf.initializeContentFragment();
            }
        }
    }

}
