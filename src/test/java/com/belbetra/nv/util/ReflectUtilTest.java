/*
 * Checks that ReflectUtil.newInstance, given a boxed Integer, picks StringBuilder's int
 * constructor, which the capacity of 40 proves.
 */
package com.belbetra.nv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Creating an object through its constructor by reflection.
 */
public class ReflectUtilTest {

    @Test
    public void boxedArgumentFindsTheConstructorWithThePrimitiveParameter() {
        Object made = ReflectUtil.newInstance(StringBuilder.class, 40);
        assertTrue(made instanceof StringBuilder);
        assertEquals(40, ((StringBuilder) made).capacity());
    }
}
