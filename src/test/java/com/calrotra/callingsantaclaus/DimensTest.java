package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import app.resources.Dimens;

/** The dimension ids are read by field name, the blank finals set too, and no value is reused. */
public class DimensTest {

    @Test
    public void idsAreReadByNameAndUnique() throws Exception {
        assertEquals(2131100598, Dimens.class.getField("mtrl_min_touch_target_size").getInt(null));
        Set<Integer> values = new HashSet<>();
        for (Field field : Dimens.class.getFields()) {
            assertTrue(field.getName(), values.add(field.getInt(null)));
        }
    }
}
