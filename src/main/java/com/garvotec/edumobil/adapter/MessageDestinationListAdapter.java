/*
 * Shows a checkable list of message recipients, one row per MessageDestinationModel, and writes
 * each checkbox tap straight back into that model's UserSelected flag. Because the same array is
 * shared with the superclass and returned by getDestinations, a caller can read the chosen
 * recipients from those objects after the user has ticked boxes.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.MessageDestinationModel;

public class MessageDestinationListAdapter extends ArrayAdapter<MessageDestinationModel>
{
    /**
     * Returns the constructor's array itself, whose UserSelected flags reflect the taps made in
     * the rows.
     */
    public MessageDestinationModel[] getDestinations() {
        return mMessageDestinationModels;
    }

    private final Context mContext;
    private final MessageDestinationModel[] mMessageDestinationModels;

    public MessageDestinationListAdapter(Context context, int resource, MessageDestinationModel[] objects) {

        super(context, resource, objects);
        mContext = context;
        mMessageDestinationModels = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.row_message_destination_list, parent, false);

        // 3. Get the checkbox and name views from the rowView

        CheckBox checkDestination = (CheckBox) rowView.findViewById(R.id.checkBoxDestination);
        final TextView userFullNameView = (TextView) rowView.findViewById(R.id.txtDestinationFullName);

        userFullNameView.setText(mMessageDestinationModels[position].UserName);
        // The box is set from the model each time a row is built, so a ticked recipient stays
        // ticked when its row is rebuilt after scrolling.
        checkDestination.setChecked(mMessageDestinationModels[position].UserSelected);

        // The row's tag holds its checkbox and the checkbox's tag holds its model, so the click
        // handler can reach the model from the clicked view alone.
        rowView.setTag(checkDestination);
        checkDestination.setTag(mMessageDestinationModels[position]);

        // A click listener fires on user taps but not on the setChecked call above, so binding a
        // row never writes back into the model.
        checkDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBoxDestination = (CheckBox) v;
                if (checkBoxDestination != null) {
                    MessageDestinationModel temp_destination = (MessageDestinationModel) checkBoxDestination.getTag();
                    temp_destination.UserSelected = checkBoxDestination.isChecked();
                }
            }
        });

        return rowView;
    }
}
