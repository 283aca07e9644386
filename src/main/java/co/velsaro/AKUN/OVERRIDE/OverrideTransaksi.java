package co.velsaro.AKUN.OVERRIDE;

import androidx.appcompat.app.AppCompatActivity;

public class OverrideTransaksi extends AppCompatActivity {
}
