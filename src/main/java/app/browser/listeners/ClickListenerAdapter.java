package app.browser.listeners;

import android.content.Intent;
import android.view.View;

import com.lornelio.browser.activity.BarcodeActivity;
import com.quqi.browser.R;

/**
 * Clicks of the QR scan screen's title bar: back leaves the screen the way the back key does; the
 * right button picks a picture (disabled until the screen resumes). The flash toggle's click needs
 * nothing here; its checked-change listener switches the torch.
 * (Guess: the right button opens the picture picker, as REQUEST_CODE_PICK_IMAGE and onResume suggest.)
 */
public class ClickListenerAdapter implements View.OnClickListener {

    public final BarcodeActivity activity;

    public ClickListenerAdapter(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.activity.onBackPressed();
        } else if (id == R.id.title_right_button) {
            v.setEnabled(false);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            this.activity.startActivityForResult(intent, BarcodeActivity.REQUEST_CODE_PICK_IMAGE);
        }
    }
}
