/*
 * Dialog with four checkable options. Their keys and values are parallel arrays r and q, and the
 * initial check follows BrowserSettings.getTextSizePref. Clicking an option, or the row that holds
 * it, checks it alone, sends the matching value to the callback and dismisses. The dismiss
 * listener then sends the current selection's value again. Colours follow night mode: the dialog
 * registers with ThemeManager on construction and reapplies the theme in show().
 */
package app.browser.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.ui.dialog.ActionDialog2;
import browser.settings.BrowserSettings;
import com.quqi.browser.R;

public class SearchEngineDialog2 extends ActionDialog2 implements
        View.OnClickListener {
    /**
     * Clickable rows. Each one forwards to its option: a2m to optionFirst, a2l to optionSecond,
     * a2j to optionThird and a2k to optionFourth.
     */
    public View firstRow;
    public View secondRow;
    public View thirdRow;
    public View fourthRow;

    public CheckedTextView optionFirst;
    public CheckedTextView optionSecond;
    public CheckedTextView optionThird;
    public CheckedTextView optionFourth;

    /**
     * Stays null until the stored preference matches a key or the user picks an option. While it
     * is null, the dismiss listener sends nothing.
     */
    public CheckedTextView selectedOption;
    /**
     * Used with no null check in selectByKey and selectNormalMode, so setCallback must be called
     * before the user can pick or dismiss.
     */
    public OptionSelectListener callback;
    /**
     * Keys are set as tags on options 0 to 3, so each array needs at least four entries or
     * bindOptions fails with an index error.
     */
    public String[] optionKeys;

    /**
     * Same order as optionKeys. The value at the matching key's index is what the callback
     * receives.
     */
    public String[] optionValues;

    public View sectionOne;
    public View sectionTwo;
    public View sectionThree;

    public TextView labelOne;
    public TextView labelTwo;
    public TextView labelThree;
    public TextView labelFour;

    public SearchEngineDialog2(Context context) {
        super(context);
        // Views are bound before registering with ThemeManager because onThemeChanged dereferences
        // every row, option, section and label field.
        initViews(context);
        ThemeManager.getInstance().addListener(this,true);
    }

    private void initViews(Context context) {
        setCanceledOnTouchOutside(true);
        setContentLayout(R.layout.jd);
        sectionOne = findViewById(R.id.hs);
        sectionTwo = findViewById(R.id.ht);
        sectionThree = findViewById(R.id.hu);

        setNegativeButton(R.string.ha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setTitle(getContext().getString(R.string.u0));
        // bindNavRows has to run before bindOptions, because bindOptions may hide fourthRow, which
        // is only assigned in bindNavRows.
        bindNavRows();
        bindOptions(context);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal reports the current selection, including the negative button and a
                // touch outside. After a click, onClick has already sent it once, so the callback
                // sees the same value twice.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && getSelectedOption(SearchEngineDialog2.this) != null) {
                    selectByKey(getSelectedOption(SearchEngineDialog2.this).getTag().toString());
                }


            }
        });

    }

    private void bindOptions(Context context) {
        // 待选项载入
        String currentValue = BrowserSettings.getTextSizePref(context);

        optionKeys = getContext().getResources().getStringArray(R.array.r);
        optionValues = context.getResources().getStringArray(R.array.q);

        optionFirst = (CheckedTextView) findViewById(R.id.fp);
        optionFirst.setTag(optionKeys[0]);
        optionFirst.setOnClickListener(this);
        optionSecond = (CheckedTextView) findViewById(R.id.fo);
        optionSecond.setOnClickListener(this);
        optionSecond.setTag(optionKeys[1]);
        optionThird = (CheckedTextView) findViewById(R.id.fk);
        optionThird.setTag(optionKeys[2]);
        optionThird.setOnClickListener(this);
        optionFourth = (CheckedTextView) findViewById(R.id.fl);
        optionFourth.setTag(optionKeys[3]);
        optionFourth.setOnClickListener(this);

        // Only the first matching key is checked. For example, if the preference equals
        // optionKeys[2], optionThird is checked and becomes selectedOption. If nothing matches,
        // every option starts unchecked.
        if (optionKeys[0].equals(currentValue)) {
            optionFirst.setChecked(true);
            selectedOption = optionFirst;
        } else if (optionKeys[1].equals(currentValue)) {
            optionSecond.setChecked(true);
            selectedOption = optionSecond;
        } else if (optionKeys[2].equals(currentValue)) {
            optionThird.setChecked(true);
            selectedOption = optionThird;
        } else if (optionKeys[3].equals(currentValue)) {
            optionFourth.setChecked(true);
            selectedOption = optionFourth;
        }
        labelOne = (TextView)findViewById(R.id.a_y);
        labelTwo = (TextView)findViewById(R.id.a_x);
        labelThree = (TextView)findViewById(R.id.a_v);
        labelFour = (TextView)findViewById(R.id.a_w);
        // Below Ice Cream Sandwich the fourth row is hidden, so only three options can be picked.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            fourthRow.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every key, with no early exit. Duplicate keys call the callback once per match, and an
     * unknown key calls it zero times.
     */
    private void selectByKey(String key) {
        for (int i = 0; i < optionKeys.length; i++) {
            if (key.equals(optionKeys[i])) {
                callback.onOptionSelected(optionValues[i]);
            }
        }
    }

    /**
     * Clears the old selection's selected state, which is separate from checked, then unchecks all
     * four options so at most one is checked afterwards.
     */
    private void clearSelection() {
        if (selectedOption != null) {
            selectedOption.setSelected(false);
        }
        optionSecond.setChecked(false);
        optionFourth.setChecked(false);
        optionThird.setChecked(false);
        optionFirst.setChecked(false);

    }

    private void bindNavRows() {
        firstRow = findViewById(R.id.a2m);
        firstRow.setOnClickListener(this);
        secondRow = findViewById(R.id.a2l);
        secondRow.setOnClickListener(this);
        thirdRow = findViewById(R.id.a2j);
        thirdRow.setOnClickListener(this);
        fourthRow = findViewById(R.id.a2k);
        fourthRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Option ids take the clicked view itself. Row ids go through selectView with the option
        // that row holds. Both paths dismiss right after reporting.
        switch (v.getId()) {
            case R.id.fk:
            case R.id.fl:
            case R.id.fo:
            case R.id.fp:
                clearSelection();
                selectedOption = (CheckedTextView) v;
                selectedOption.setChecked(true);
                selectByKey(selectedOption.getTag().toString());
                dismiss();
                break;
            case R.id.a2j:
                selectView(optionThird);
                dismiss();
                break;
            case R.id.a2k:
                selectView(optionFourth);
                dismiss();
                break;
            case R.id.a2l:
                selectView(optionSecond);
                dismiss();
                break;
            case R.id.a2m:

                selectView(optionFirst);
                dismiss();

                break;
        }
    }

    @Override
    public void show() {
        View popupView = getWindow().getDecorView();
        // The theme is applied just before showing, and only when the window's decor view is a
        // FrameLayout. If BrowserSettings has no instance, the day colours are used.
        if (popupView != null && popupView instanceof FrameLayout) {
            if (BrowserSettings.getInstance() != null && BrowserSettings.getInstance().isNightMode()) {
                onThemeChanged(true, ThemeManager.getInstance().getThemeType(), ThemeManager.getInstance().getThemeColorString());
            } else {
                onThemeChanged(false,ThemeManager.getInstance().getThemeType(),ThemeManager.getInstance().getThemeColorString());
            }
        }
        super.show();
    }

    public interface OptionSelectListener {
        void onOptionSelected(String option);
    }

    public void setCallback(OptionSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Only isNight picks drawables and colours here. theme and themeType are passed on to the
     * superclass unchanged.
     */
    @Override public void onThemeChanged(boolean isNight, int theme, String themeType) {
        super.onThemeChanged(isNight, theme, themeType);

        secondRow.setBackgroundResource(isNight ? R.drawable.da : R.drawable.db);
        firstRow.setBackgroundResource(isNight ? R.drawable.da : R.drawable.db);
        thirdRow.setBackgroundResource(isNight ? R.drawable.da : R.drawable.db);
        fourthRow.setBackgroundResource(isNight ? R.drawable.da : R.drawable.db);

        optionSecond.setCheckMarkDrawable(isNight?R.drawable.if_night:R.drawable.ie);
        optionFirst.setCheckMarkDrawable(isNight?R.drawable.if_night:R.drawable.ie);
        optionThird.setCheckMarkDrawable(isNight?R.drawable.if_night:R.drawable.ie);
        optionFourth.setCheckMarkDrawable(isNight?R.drawable.if_night:R.drawable.ie);

        sectionOne.setBackgroundResource(isNight?R.color.e2:R.color.e0);
        sectionTwo.setBackgroundResource(isNight?R.color.e2:R.color.e0);
        sectionThree.setBackgroundResource(isNight?R.color.e2:R.color.e0);

        labelOne.setTextColor(getContext().getResources().getColor(isNight? com.bc.datalayer.R.color.custom_dialog_content_text_night:com.bc.datalayer.R.color.custom_dialog_content_text));
        labelTwo.setTextColor(getContext().getResources().getColor(isNight? com.bc.datalayer.R.color.custom_dialog_content_text_night:com.bc.datalayer.R.color.custom_dialog_content_text));
        labelThree.setTextColor(getContext().getResources().getColor(isNight? com.bc.datalayer.R.color.custom_dialog_content_text_night:com.bc.datalayer.R.color.custom_dialog_content_text));
        labelFour.setTextColor(getContext().getResources().getColor(isNight? com.bc.datalayer.R.color.custom_dialog_content_text_night:com.bc.datalayer.R.color.custom_dialog_content_text));
    }

    /**
     * Same steps as a direct option click, plus invalidate so the option that just changed redraws
     * its check mark.
     */
    private void selectView(View view) {
        clearSelection();
        selectedOption = (CheckedTextView) view;
        selectedOption.setChecked(true);
        view.invalidate();
        selectByKey(selectedOption.getTag().toString());
    }

    /**
     * 获取当前的选择
     */
    public static CheckedTextView getSelectedOption(SearchEngineDialog2 dialog) {
        return dialog.selectedOption;
    }

    /**
     * Sends string a06 to the callback and stores "NORMAL" as the text-size preference, without
     * changing which option is checked.
     */
    public void selectNormalMode(Context context){
        callback.onOptionSelected(context.getString(R.string.a06));
        BrowserSettings.setTextSizePref(context,"NORMAL");
    }

}
