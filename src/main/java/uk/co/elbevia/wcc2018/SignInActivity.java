package uk.co.elbevia.wcc2018;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs the user in with a name and e-mail, or, once signed in, shows their details and lets them
 * sign out.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        final EditText etName = (EditText) findViewById(R.id.etSignInName);
        final EditText etEmail = (EditText) findViewById(R.id.etSignInEmail);
        Button btnSignIn = (Button) findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Enter your e-mail", Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = etName.getText().toString().trim();
                // With no name given, the launch screen greets the user by e-mail.
                FirebaseAuth.getInstance().signIn(name.isEmpty() ? null : name, email);
                showUser();
            }
        });

        Button btnSignOut = (Button) findViewById(R.id.btnSignOut);
        btnSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                showUser();
            }
        });
        showUser();
    }

    /** Shows the sign-in form to a signed-out user, and the details and sign-out to a signed-in one. */
    private void showUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean signedIn = user != null;
        setTitle(signedIn ? "User Details" : "Sign In");
        findViewById(R.id.llSignInForm).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.llUserDetails).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (signedIn) {
            ((TextView) findViewById(R.id.tvUserDetails)).setText(
                    "Name: " + (user.getDisplayName() == null ? "" : user.getDisplayName())
                            + "\nE-mail: " + user.getEmail());
        }
    }
}
