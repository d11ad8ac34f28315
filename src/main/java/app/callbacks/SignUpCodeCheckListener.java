/*
 * Handles the server's verdict on a six-box sign-up code. A success flag of "true" moves on to
 * password creation with the fragment's user name, email and code. Anything else empties all six
 * boxes, puts focus back on the first box and toasts the server's description.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONObject;

public final class SignUpCodeCheckListener extends CoreResponseListener {
    public final SignUpUserCodeFragment fragment;

    public SignUpCodeCheckListener(SignUpUserCodeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject json = (JSONObject) response;

        Log.d("SignUp_Check", json.toString());

        String result = json.optString("success");
        String description = json.optString("description");
        // optString yields an empty string for a missing flag, so a response without success is
        // treated as a rejection.
        if(result.equalsIgnoreCase("true")){
            fragment.listener.createPassword(fragment.userName,fragment.email,fragment.userCode);
        } else {
            AppCompatEditText[] boxes = {fragment.codeBox1,fragment.codeBox2,fragment.codeBox3,fragment.codeBox4,fragment.codeBox5,fragment.codeBox6};
            for(int i = 0; i < boxes.length; i++){
                boxes[i].setText("");
                boxes[i].clearFocus();
            }
            if(boxes[0] != null){
                boxes[0].requestFocus();
            }

            // The description comes from optString, so a response without one shows an empty
            // toast.
            Toast.makeText(fragment.getContext(), description,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // A network error without a message falls back to the generic server error string.
        Toast toast = error.getMessage() != null ? Toast.makeText(fragment.getContext(), error.getMessage(), Toast.LENGTH_LONG) :
                Toast.makeText(fragment.getContext(), R.string.server_error, Toast.LENGTH_LONG);
        toast.show();
    }
}
