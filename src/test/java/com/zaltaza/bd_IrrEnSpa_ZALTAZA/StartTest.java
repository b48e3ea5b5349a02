/*
 * Smoke test that a plain launch shows the search field and the word list, and a visible custom
 * title with its reverse button present.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launcherActivityStartsWithListAndTitle() {
        start();
        // isShown is only true when the view and every ancestor are visible and attached.
        assertTrue(field.isShown());
        assertTrue(list.isShown());
        TextView title = dicty.findViewById(R.id.left_text);
        assertNotNull(title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertNotNull(dicty.findViewById(R.id.cust_title_btn1));
    }
}
