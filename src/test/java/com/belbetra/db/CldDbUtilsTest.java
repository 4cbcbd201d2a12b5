/*
 * Round-trips an annotated bean through CldDbUtils. save assigns the id, getAll and a Selector
 * query read the row back, and count confirms there is exactly one row.
 */
package com.belbetra.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.CldDbUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bean is stored in SQLite through CldDbUtils and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class CldDbUtilsTest {

    public static class PlaceBean {
        @Column(column = "id")
        @Id
        private int id;

        @Column(column = "poiName")
        private String poiName;

        @Column(column = "poiX")
        private long poiX;
    }

    @Test
    public void savesAndReadsBack() throws Exception {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        CldDbUtils.create(1);

        PlaceBean bean = new PlaceBean();
        bean.poiName = "科技园";
        bean.poiX = 413000000L;
        CldDbUtils.save(bean);
        // The bean starts with id 0, so a value above 0 shows that save wrote the generated key
        // back into the object.
        assertTrue(bean.id > 0);

        List<PlaceBean> all = CldDbUtils.getAll(PlaceBean.class);
        assertNotNull(all);
        assertEquals(1, all.size());
        assertEquals("科技园", all.get(0).poiName);
        assertEquals(413000000L, all.get(0).poiX);

        // findFirst with a condition on poiName must return the same row, matched by its id.
        PlaceBean found = CldDbUtils.getDbInstance()
                .findFirst(Selector.from(PlaceBean.class).where("poiName", "=", "科技园"));
        assertEquals(bean.id, found.id);
        assertEquals(1L, CldDbUtils.getDbInstance().count(PlaceBean.class));
    }
}
