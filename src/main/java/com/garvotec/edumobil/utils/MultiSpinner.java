/*
 * Turns a spinner into a multi-select: a tap opens a dialog of checkable items, the checks live in
 * a boolean array, and the spinner itself shows only one summary string. setItems must run first
 * to supply the items, the listener and the array. performClick then shows the dialog and onClick
 * records each toggle. onCancel is reached both by OK and by dismissal; it rebuilds the summary
 * and reports the array to the listener. spinnerId, set by the caller, decides the label and
 * whether all items start checked.
 */
package com.garvotec.edumobil.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

import java.util.List;

public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    public List<String> items;
    public List<String> itemsIdList;
    public AppCompatActivity appCompatActivity;
    public int spinnerId;
    /**
     * One flag per entry of items, by index. It is allocated in setItems and handed to the dialog
     * as its initial checks, so checks carry over between openings.
     */
    private boolean[] selected;
    private String defaultText;
    private MultiSpinnerListener listener;



    public MultiSpinner(final Context context) {
        super(context);
    }
    public MultiSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public MultiSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Copies each checkbox toggle into selected at the clicked index.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        if (isChecked) {
            selected[which] = true;
        } else {
            selected[which] = false;
        }
    }
    /**
     * OK calls dialog.cancel(), so this runs on confirm and on dismiss alike, and toggles made
     * before a dismiss are kept. E.g. 3 of 10 checked on spinner 1881 shows "3 " followed by the
     * class label.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        final StringBuffer spinnerBuffer = new StringBuffer();
        int cnt = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                cnt++;
            }

        }

        // 1881: class spinner, 1938: student spinner
        if(spinnerId == 1881){
            defaultText = cnt + " " + CustomApplication.getContext().getString(R.string.selected_class);
        }else if(spinnerId == 1938){
            defaultText = cnt + " " + CustomApplication.getContext().getString(R.string.selected_student);
        }

        // For any other spinner id, defaultText keeps its earlier value.
        final ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, new String[] { defaultText });
        setAdapter(adapter);
        listener.onItemsSelected(selected, spinnerId);
    }
    /**
     * Returns false and opens nothing until setItems has supplied items. An exception while
     * building the dialog is only printed, and the click still counts as handled.
     */
    @Override
    public boolean performClick() {
        if (items != null) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appCompatActivity, R.style.CustomDialog));
                builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(this);
                builder.setTitle(R.string.select_one);
                builder.setCancelable(true);
                builder.setIcon(R.drawable.select_finger);
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets every check on each call. allText is the label for spinners other than 1938; spinner
     * 1938 starts fully checked and shows the count with countLabel, e.g. 24 items give "24 "
     * followed by countLabel.
     */
    public void setItems(final List<String> items, final String allText,final MultiSpinnerListener listener, String countLabel) {
        this.items = items;
        this.defaultText = allText;
        this.listener = listener;
        selected = new boolean[items.size()];

        // the student spinner starts with all items selected
        if(spinnerId == 1938){
            for (int i = 0; i < selected.length; i++){
                selected[i] = true;
            }
            defaultText = selected.length + " " + countLabel;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, new String[] { defaultText });
        setAdapter(adapter);
    }

    /**
     * Changes only the displayed text and leaves the defaultText field as it was; the next
     * onCancel redraws ids 1881 and 1938 from the count.
     */
    public void setDefaultText(String defaultText){
        final ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, new String[] { defaultText });
        setAdapter(adapter);
    }

    /**
     * Receives the spinner's own selected array, not a copy, along with its id.
     */
    public interface MultiSpinnerListener {
        public void onItemsSelected(boolean[] selected, int spinnerId);
    }
}
