package app.activities;

import android.os.Bundle;

import app.R;

/**
 * The launcher screen.
 */
public class MainActivity extends BaseAdsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseAdsActivity looks up the ads container in the content.
        setContentView(R.layout.activity__main);
        super.onCreate(savedInstanceState);
    }
}
