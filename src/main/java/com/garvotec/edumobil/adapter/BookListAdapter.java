/*
 * Lists books with the name and page count, the author, a description and a finished date. Every
 * occurrence of the text "null" is removed from the displayed strings. getBooks returns the array
 * passed to the constructor, which is the one each row reads from by position.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Book;

public class BookListAdapter extends ArrayAdapter<Book> {

    private final Context mContext;
    private final Book[] mBooks;

    public Book[] getBooks() {
        return mBooks;
    }

    public BookListAdapter(Context context, int resource,
                           Book[] objects) {
        super(context, resource, objects);
        mContext = context;
        mBooks = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.book_list_item, parent, false);

        TextView txtBookAuthor = (TextView) rowView
                .findViewById(R.id.txtBookAuthor);

        TextView txtBookName = (TextView) rowView
                .findViewById(R.id.txtBookName);

        TextView txtBookDescription = (TextView) rowView
                .findViewById(R.id.txtBookDescription);

        TextView txtBookFinishedDate = (TextView) rowView
                .findViewById(R.id.txtBookFinishedDate);

        // replaceAll removes every occurrence of the substring null, including one inside a longer
        // word. For example, BookName "Atlas" with a null BookPageNumber joins to "Atlas (null
        // sf.)" and is shown as "Atlas ( sf.)".
        txtBookName.setText((mBooks[position].BookName + " (" + mBooks[position].BookPageNumber + " sf.)").replaceAll("null", ""));
        // Only the author name is cleaned here, before the label is added in front of it.
        txtBookAuthor.setText("Yazar: " + mBooks[position].BookAuthorName.replaceAll("null", ""));
        txtBookDescription.setText((mBooks[position].BookDescription).replaceAll("null", ""));
        txtBookFinishedDate.setText((mBooks[position].BookFinishedDate).replaceAll("null", ""));


        return rowView;
    }
}
