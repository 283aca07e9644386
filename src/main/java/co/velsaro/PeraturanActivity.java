package co.velsaro;

import androidx.appcompat.app.AppCompatActivity;

public class PeraturanActivity extends AppCompatActivity {
}
