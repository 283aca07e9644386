package co.velsaro.KONFIRMASI;

import androidx.appcompat.app.AppCompatActivity;

public class TransaksiBaruActivity extends AppCompatActivity {
}
