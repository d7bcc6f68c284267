/*
 * Shows a centered, full-width two-button dialog and forwards positive, negative and back presses
 * to a ButtonListener. All setup runs in the constructor, so the views exist before show() is
 * called.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quqi.browser.R;

public class ChoiceDialog extends Dialog implements View.OnClickListener{
    public TextView positiveButton;
    public TextView negativeButton;
    public Context context;
    public ButtonListener listener;

    /**
     * listener may be null; every callback checks it first, and when it is null the buttons and
     * back do nothing.
     */
    public ChoiceDialog(Context context, ButtonListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // The theme is set on the dialog's context before setContentView, so the layout is
        // inflated with R.style.m1.
        getContext().setTheme(R.style.m1);
        setContentView(R.layout.cn);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The width fills the screen and the height wraps the layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveButton = (TextView) findViewById(R.id.eb);
        negativeButton = (TextView) findViewById(R.id.ek);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * super is not called, so back never closes the dialog by itself; the listener decides what
     * happens.
     */
    @Override
    public void onBackPressed() {
        if(listener != null){
            listener.onBack();
        }
    }

    /**
     * Neither button dismisses the dialog; that is left to the listener. Clicks from any other id
     * fall through the switch unhandled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.eb:
                if(listener != null){
                    listener.onPositive();
                }
                break;
            case R.id.ek:
                if(listener != null){
                    listener.onNegative();
                }
                break;
        }
    }

    public interface ButtonListener{
        void onPositive();
        void onNegative();
        void onBack();
    }
}
