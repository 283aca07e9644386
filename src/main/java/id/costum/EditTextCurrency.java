/*
 * An amount input that regroups its digits after every edit and gives back the bare digits as a
 * string or an int. The watcher removes every non-digit and formats the rest with
 * GueUtils.getAngkaHarga. It drops the first two characters of that result and writes the text
 * back only when it differs from what is shown.
 */
package id.costum;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import co.velsaro.GueUtils;

/**
 * An amount field: the digits are grouped as they are typed ("50.000"); the clean value is the
 * digits alone.
 */
public class EditTextCurrency extends AppCompatEditText {

    public EditTextCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String angka = getCleanIntValueString();
                // Empty digits give an empty field; otherwise the first two characters of the
                // formatted price are cut off.
                String rapi = angka.isEmpty() ? "" : GueUtils.getAngkaHarga(angka).substring(2);
                // Without this check, replace would fire afterTextChanged again and loop forever;
                // on the second pass the text already matches, so nothing happens.
                if (!rapi.equals(s.toString())) {
                    // The number key listener filters the dots out; it is set aside meanwhile.
                    InputFilter[] filters = s.getFilters();
                    s.setFilters(new InputFilter[0]);
                    s.replace(0, s.length(), rapi);
                    s.setFilters(filters);
                }
            }
        });
    }

    public int getCleanIntValue() {
        String angka = getCleanIntValueString();
        // Empty text gives 0. More digits than an int can hold, e.g. "3000000000", make
        // Integer.parseInt throw NumberFormatException.
        return angka.isEmpty() ? 0 : Integer.parseInt(angka);
    }

    public String getCleanIntValueString() {
        // Keeps ASCII digits only, so "50.000" becomes "50000".
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }
}
