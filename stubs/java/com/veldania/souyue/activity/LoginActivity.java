/*
 * Stand-in for the app's sign-in screen (the sign-in service is not rebuilt): signs in the user whose id
 * is typed, with fresh session keys, keeps it in UserManager and returns RESULT_OK to the caller
 * (started with the extra "Only_Login").
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.UserManager;

import java.util.UUID;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText userId = new EditText(this);
        userId.setHint("用户ID");
        userId.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long id;
                try {
                    id = Long.parseLong(userId.getText().toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                UserManager.getInstance().setUser(new User(id, String.valueOf(id), "用户" + id, "",
                        key(), key(), key(), key()));
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(userId);
        layout.addView(signIn);
        setContentView(layout);
    }

    private static String key() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
