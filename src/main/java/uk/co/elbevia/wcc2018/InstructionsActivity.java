/*
 * Shows the game's instructions as a fixed screen: onCreate inflates the instructions layout and
 * does nothing else.
 */
package uk.co.elbevia.wcc2018;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How the game is played.
 */
public class InstructionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
    }
}
