package co.velsaro.KONFIRMASI.BULK;

import androidx.appcompat.app.AppCompatActivity;

public class BulkTransaksiActivity extends AppCompatActivity {
}
