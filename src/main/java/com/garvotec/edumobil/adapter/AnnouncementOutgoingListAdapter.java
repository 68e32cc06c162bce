/*
 * Builds rows for a list of outgoing announcements, each showing a title, a description, a
 * relative time taken from the stored date string, a background chosen by status, and an
 * attachment icon. Each row is filled from the announcement at the requested position in the array
 * given to the constructor. ArrayAdapter counts that same array, so positions line up.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.AttachmentType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class AnnouncementOutgoingListAdapter extends ArrayAdapter<Announcement> {

    private final Context mContext;
    private final Announcement[] mAnnouncements;

    public AnnouncementOutgoingListAdapter(Context context, int resource,
                                           Announcement[] objects) {
        super(context, resource, objects);
        mContext = context;
        mAnnouncements = objects;
    }

    /**
     * Inflates a fresh row from row_announcement_outgoing_list on each call, then fills every view
     * from mAnnouncements[position].
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.row_announcement_outgoing_list,
                parent, false);

        TextView announcementTitle = (TextView) rowView
                .findViewById(R.id.AnnouncementOutgoingTitle);
        TextView announcementDescription = (TextView) rowView
                .findViewById(R.id.AnnouncementOutgoingDescription);
        TextView announcementOutgoingDate = (TextView) rowView
                .findViewById(R.id.AnnouncementOutgoingDate);
        ImageView announcementTypeImage = (ImageView) rowView
                .findViewById(R.id.AnnouncementTypeImage);
        // Only a status whose text is "0", in any letter case, makes the row white. Every other
        // status, empty included, makes it light gray.
        if (mAnnouncements[position].AnnouncementStatus
                .equalsIgnoreCase("0")) {
            rowView.setBackgroundResource(R.color.white);
        } else {
            rowView.setBackgroundResource(R.color.light_gray);
        }
        ImageView attachmentImage = (ImageView) rowView
                .findViewById(R.id.attachmentImageRowAnnouncement);
        // Three kinds of content type hide the icon: an empty string, the text of
        // AttachmentType.NONE in any letter case, or the literal word "null" in any letter case.
        // INVISIBLE keeps the icon's space, so the rest of the row does not shift. Any other value
        // leaves the icon as the layout defines it.
        if (mAnnouncements[position].DuyuruEkiContentType.isEmpty()
                || mAnnouncements[position].DuyuruEkiContentType
                .equalsIgnoreCase(AttachmentType.NONE.toString())
                || mAnnouncements[position].DuyuruEkiContentType
                .equalsIgnoreCase("null")) {
            attachmentImage.setVisibility(View.INVISIBLE);
        }

        announcementDescription
                .setText(mAnnouncements[position].AnnouncementDescription);
        announcementTitle.setText(mAnnouncements[position].AnnouncementTitle);

        // The date text is parsed with the pattern dd.MM.yyyy HH:mm:ss, and a new PrettyTime turns
        // the result into a phrase relative to now. A string in any other form throws inside the
        // try block. The exception is printed and the date view keeps its layout text, so one bad
        // date does not stop the row from showing.
        try {
            Date dt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
                    .parse(mAnnouncements[position].AnnouncementDate);
            PrettyTime p = new PrettyTime();
            String output = p.format(dt);
            announcementOutgoingDate.setText(output);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The type icon is fixed and does not depend on any field of the announcement.
        announcementTypeImage.setImageResource(R.drawable.general_announcement);
        return rowView;
    }
}
