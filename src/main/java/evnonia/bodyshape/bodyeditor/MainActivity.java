/*
 * Entry screen with two routes. Start fires a gallery pick for any image type; when the pick comes
 * back with RESULT_OK, the chosen uri is left in the shared Utils.uri and Image_Crop opens. My
 * work opens Edit_MyWork with no data.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher: start picks a photo from the gallery and opens Image_Crop on it; my work opens
 * Edit_MyWork.
 */
public class MainActivity extends Activity {
    /**
     * Request code that ties the gallery result back to this screen in onActivityResult.
     */
    int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, PICK);
            }
        });
        findViewById(R.id.mywork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Edit_MyWork.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code falls through, so the user stays here.
        if (requestCode == PICK && resultCode == RESULT_OK) {
            Utils.uri = data.getData();
            startActivity(new Intent(getApplicationContext(), Image_Crop.class));
        }
    }
}
