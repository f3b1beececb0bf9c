/*
 * Shows one switch whose on/off state is kept in the private "switch" preferences file under the
 * key "sonuc", stored as the text "true" or "false". On creation the stored text is read and
 * applied to the switch, then a listener writes every later change back. The state is restored
 * before the listener is attached, so restoring it does not trigger a write. A back button closes
 * the screen.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import org.calmerix.edergi.R;

public class ChoiceActivity extends Activity {
    SwitchCompat switchCompat;
    ImageButton back_tercih;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        switchCompat=(SwitchCompat)findViewById(R.id.switcCompat);
        SharedPreferences prefs = getSharedPreferences("switch", MODE_PRIVATE);
        String sonuc=prefs.getString("sonuc","");
        if(sonuc.equals("")&& sonuc==null){
            switchCompat.setChecked(false);
        }else{
            // Boolean.parseBoolean gives true only for "true" in any letter case, so an absent
            // key, which is read as "", leaves the switch off.
            switchCompat.setChecked(Boolean.parseBoolean(sonuc));
        }

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences prefs = getSharedPreferences("switch", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("sonuc", String.valueOf(isChecked));
                // commit writes synchronously, so the new value is stored before the callback
                // returns.
                editor.commit();
            }
        });
        backClick();
    }

    private void backClick() {
        back_tercih = (ImageButton) findViewById(R.id.back_tercih);
        back_tercih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
