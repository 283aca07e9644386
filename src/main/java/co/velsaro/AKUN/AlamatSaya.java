package co.velsaro.AKUN;

import androidx.appcompat.app.AppCompatActivity;

public class AlamatSaya extends AppCompatActivity {
}
