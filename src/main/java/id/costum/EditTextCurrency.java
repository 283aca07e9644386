package id.costum;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextCurrency extends AppCompatEditText {

    public EditTextCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCleanIntValue() {
        String angka = getCleanIntValueString();
        return angka.isEmpty() ? 0 : Integer.parseInt(angka);
    }

    public String getCleanIntValueString() {
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }
}
