/*
 * Builds the launcher screen: onCreate wires the bar's three buttons and shows History at once,
 * with two of the buttons swapping the fragment container's content and the third starting the
 * scanner activity.
 */
package com.lordevo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordevo.generate.Generate;
import com.lordevo.history.History;

/**
 * The launcher: hosts History (position 0) and Generate (position 1) above a bar that switches
 * between them and opens the scanner.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.historyBtn).setOnClickListener(v -> selectFragment(0));
        findViewById(R.id.scanBtn).setOnClickListener(v -> startActivity(new Intent(this, ScanView.class)));
        findViewById(R.id.generateBtn).setOnClickListener(v -> selectFragment(1));

        selectFragment(0);
    }

    /**
     * Any position other than 0 gives Generate, and each call builds a new fragment instance;
     * replace drops whatever fragment held the container before.
     */
    public void selectFragment(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, position == 0 ? new History(this) : new Generate())
                .commit();
    }
}
