/*
 * Shows a date picker dialog that opens on the current day and passes the chosen date to a
 * listener. The listener comes from the static factory. When the fragment is rebuilt without one,
 * the hosting activity is used instead, provided it implements the listener interface.
 */
package com.garvotec.edumobil.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    /**
     * Receives the chosen date. It can stay null when neither the factory nor the activity
     * supplies one; the dialog still shows but reports the date to no one.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    // DatePickerFragment newInstance oluştur
    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setOnDateSetListener(listener);
        return fragment;
    }

    private void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    // Varsayılan tarih olarak bugünü kullanarak yeni bir DatePickerDialog örnekler
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Calendar takvim = Calendar.getInstance();
        int yil = takvim.get(Calendar.YEAR);
        // MONTH is zero-based (January is 0), which is what DatePickerDialog expects, so it is
        // passed on unchanged.
        int ay = takvim.get(Calendar.MONTH);
        int gun = takvim.get(Calendar.DAY_OF_MONTH);

        // Yeniden oluşturulan fragment'ta dinleyici yoktur: onu açan aktivite dinler
        if (onDateSetListener == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            onDateSetListener = (DatePickerDialog.OnDateSetListener) getActivity();
        }

        // Yeni bir DatePickerDialog örneği oluşturup döndürün
        return new DatePickerDialog(getActivity(), onDateSetListener, yil, ay, gun);
    }
}
