package co.velsaro.DASHBOARD;

import androidx.appcompat.app.AppCompatActivity;

public class Dashboard_New extends AppCompatActivity {
}
