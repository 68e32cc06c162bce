package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.edumobil.model.DrawerItem;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void parentLogsInToTheMainScreen() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        waitFor(() -> main.getVisibleFragment() != null);
        TextView name = main.findViewById(R.id.ProfileUserFullName);
        assertEquals("Elif Demir", name.getText().toString());
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        assertEquals(13, drawer.getAdapter().getCount());
        assertEquals("Ödevler", ((DrawerItem) drawer.getAdapter().getItem(1)).getTitle());
    }
}
