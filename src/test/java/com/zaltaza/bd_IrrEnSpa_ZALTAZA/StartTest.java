package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherActivityStartsWithListAndTitle() {
        BDicty dicty = Robolectric.buildActivity(BDicty.class).setup().get();
        EditText field = dicty.findViewById(R.id.EditText01);
        ListView list = dicty.findViewById(R.id.ListView01);
        assertTrue(field.isShown());
        assertTrue(list.isShown());
        TextView title = dicty.findViewById(R.id.left_text);
        assertNotNull(title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertNotNull(dicty.findViewById(R.id.cust_title_btn1));
    }
}
