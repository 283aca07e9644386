package co.velsaro.AUTH;

import androidx.appcompat.app.AppCompatActivity;

public class VerifyNomorActivity extends AppCompatActivity {
}
