// Stand-in for the Aviary SDK's FeatherActivity (the Aviary "Feather" photo editor screen, which no
// registry serves). There is no editor here: the screen hands the picture back unedited, copying it
// to the "output" uri when one is given, and finishes with RESULT_OK.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getData();
        Uri output = intent.getParcelableExtra("output");
        Uri result = input;
        if (input != null && output != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = getContentResolver().openInputStream(input);
                out = getContentResolver().openOutputStream(output);
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                result = output;
            } catch (IOException | RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // Amazon's Aviary editor waits for the user to edit and save. This stub finishes inside
        // onCreate, handing back the output uri if the copy ran and otherwise the input uri.
        setResult(RESULT_OK, new Intent().setData(result));
        finish();
    }
}
